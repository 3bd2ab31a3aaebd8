/*
 * Shows a tree and a table side by side in one scroll pane. The table is the scrolled view, the
 * tree is the row header, and a header label fills the top corner on the leading side. The tree
 * copies the table's row height, so tree row N sits beside table row N. Selection is mirrored
 * between the two by row index, and the shared m_ignore flag stops the two listeners from echoing
 * each other. Look-and-feel changes arrive through LAFManager and restyle the table, tree, header
 * and viewport in turn. After cleanUp every part is null, so no other method can be used.
 */
package com.ibm.iseries.debug.panel;

import com.ibm.iseries.debug.event.LAFEvent;
import com.ibm.iseries.debug.listener.LAFListener;
import com.ibm.iseries.debug.manager.LAFManager;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TreeTablePane extends JScrollPane implements LAFListener,
        TreeSelectionListener, TreeExpansionListener, ListSelectionListener {

    protected TreeHeader m_treeHeader = null;

    protected Tree m_tree = null;

    protected TreeModel m_treeModel = null;

    protected Table m_table = null;

    protected TableModel m_tableModel = null;

    /**
     * True while one selection listener is pushing its change to the other component; both
     * valueChanged methods return at once while it is set.
     */
    protected boolean m_ignore = false;

    /**
     * Text drawn centered over the pane after normal painting; null means nothing extra is drawn.
     */
    protected String m_paneText = null;

    /**
     * Pixel width of m_paneText, measured in setPaneText with the font current at that moment and
     * used by paint to center the text.
     */
    protected int m_paneTextWidth = 0;

    /**
     * Creates an empty pane whose fields all stay null, so the listener, look-and-feel and refresh
     * methods cannot be used on it.
     */
    public TreeTablePane() {
    }

    public TreeTablePane(String treeHeader, TreeModel treeModel,
            TableModel tableModel) {
        setMinimumSize(new Dimension(10, 10));
        m_tableModel = tableModel;
        m_table = new Table(this, tableModel);
        m_treeHeader = new TreeHeader(this, treeHeader);
        m_treeModel = treeModel;
        // Built after the table and the header because its constructor takes its row height from
        // m_table and its minimum width from m_treeHeader's text.
        m_tree = new Tree(this, m_treeModel, m_treeHeader);
        Util.setOrientation(this);
        Util.setOrientation(m_tree);
        setViewportView(m_table);
        setRowHeaderView(m_tree);
        // The corner above the row header is on the left for left-to-right text and on the right
        // otherwise, so the header label always sits over the tree.
        setCorner(MRI.isLtoR() ? JScrollPane.UPPER_LEFT_CORNER
                : JScrollPane.UPPER_RIGHT_CORNER, m_treeHeader);

        m_table.getTableHeader().setReorderingAllowed(false);

        // Both selection listeners point back to this pane, which forwards each change to the
        // other component.
        m_tree.addTreeSelectionListener(this);
        m_tree.addTreeExpansionListener(this);
        m_table.getSelectionModel().addListSelectionListener(this);

        lookAndFeelModifications();

        // Registers for look-and-feel changes; cleanUp removes this registration again.
        LAFManager.instance().addListener(this);
    }

    public JComponent getComponent() {
        return (JComponent) this;
    }

    public void cleanUp() {
        // The LAFManager registration and the three listeners are removed before the fields are
        // nulled, so no later event reaches a pane whose parts are gone; any later call that
        // touches the tree or table fails with a NullPointerException.
        LAFManager.instance().removeListener(this);
        m_tree.removeTreeSelectionListener(this);
        m_tree.removeTreeExpansionListener(this);
        m_table.getSelectionModel().removeListSelectionListener(this);
        m_treeHeader = null;
        m_tree = null;
        m_treeModel = null;
        m_table = null;
        m_tableModel = null;
        m_paneText = null;
    }

    public void lookAndFeelModifications() {
        // The viewport area below the last table row takes the table's background instead of the
        // scroll pane's.
        getViewport().setBackground(m_table.getBackground());
    }

    public void paint(Graphics g) {
        super.paint(g);

        if (m_paneText != null) {
            // The text is centered across the width and uses the vertical middle as its baseline;
            // a 400-pixel-wide pane with 100-pixel text gives x = 150.
            int x = (getWidth() - m_paneTextWidth) / 2;
            int y = getHeight() / 2;
            g.drawString(m_paneText, x, y);
        }
    }

    public void setPaneText(String text) {
        m_paneText = text;
        if (m_paneText != null) {
            // Width is only measured for non-null text; null leaves the old width, but paint then
            // skips drawing.
            m_paneTextWidth = getFontMetrics(getFont()).stringWidth(
                    m_paneText);
        }
    }

    /**
     * @return The m_tree value.
     */
    public JTree getTree() {
        return m_tree;
    }

    /**
     * @return The m_treeModel value.
     */
    public TreeModel getTreeModel() {
        return m_treeModel;
    }

    /**
     * @return The m_table value.
     */
    public JTable getTable() {
        return m_table;
    }

    /**
     * @return The m_tableModel value.
     */
    public TableModel getTableModel() {
        return m_tableModel;
    }

    public void refreshTreeAndTable() {
        // Repaints only the visible part of each component, without laying them out again.
        m_tree.repaint(m_tree.getVisibleRect());
        m_table.repaint(m_table.getVisibleRect());
    }

    protected void ignoreSelectionListeners(boolean setting) {
        m_ignore = setting;
    }

    public void lookAndFeelChanged(LAFEvent lafe) {
        // The tree is restyled after the table because it copies the table's row height; the
        // viewport comes last so it takes the table's current background.
        m_table.lookAndFeelModifications();
        m_tree.lookAndFeelModifications();
        m_treeHeader.lookAndFeelModifications();
        lookAndFeelModifications();
    }

    /**
     * Expanding or collapsing changes which rows the tree shows, so the table is revalidated as
     * well as repainted to stay in step with it.
     */
    public void treeCollapsed(TreeExpansionEvent event) {
        m_tree.repaint();
        m_table.revalidate();
        m_table.repaint();
    }

    /**
     * Same refresh as treeCollapsed.
     */
    public void treeExpanded(TreeExpansionEvent event) {
        m_tree.repaint();
        m_table.revalidate();
        m_table.repaint();
    }

    public void valueChanged(TreeSelectionEvent event) {
        // Ignore selection changes caused by synchronizing with the table.
        if (m_ignore) {
            return;
        }
        // Set before the table is touched, so the ListSelectionEvent this causes is ignored, and
        // cleared again at the end.
        ignoreSelectionListeners(true);

        TreePath path = event.getPath();
        // Tree rows and table rows share indices: selecting the tree's third visible row selects
        // table row 2.
        int row = m_tree.getRowForPath(path);
        if (event.isAddedPath()) {
            // An added path selects that single table row; a removed path clears the table's
            // selection.
            m_table.setRowSelectionInterval(row, row);
        } else {
            m_table.clearSelection();
        }

        ignoreSelectionListeners(false);
    }

    public void valueChanged(ListSelectionEvent event) {
        // Ignore selection changes caused by synchronizing with the tree.
        if (m_ignore) {
            return;
        }
        ignoreSelectionListeners(true);

        // The table allows only one selected row, so the minimum index is that row, and the tree
        // row with the same index is selected.
        ListSelectionModel lsm = (ListSelectionModel) event.getSource();
        if (!lsm.isSelectionEmpty()) {
            int row = lsm.getMinSelectionIndex();
            m_tree.setSelectionRow(row);
        } else {
            m_tree.clearSelection();
        }

        ignoreSelectionListeners(false);
    }

    /**
     * Label for the scroll pane corner, styled from the UIManager TableHeader keys so it matches
     * the table's column headers.
     */
    protected static class TreeHeader extends JLabel {

        private final TreeTablePane owner;

        public TreeHeader(TreeTablePane owner, String text) {
            super(text, SwingConstants.CENTER);
            this.owner = owner;
            setOpaque(true);
            lookAndFeelModifications();
        }

        public void lookAndFeelModifications() {
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            setForeground(UIManager.getColor("TableHeader.foreground"));
            setBackground(UIManager.getColor("TableHeader.background"));
            setFont(UIManager.getFont("TableHeader.font"));
        }
    }

    /**
     * Table used as the scrolled view, limited to one selected row and to rows at least 18 pixels
     * high.
     */
    protected static class Table extends JTable {

        private final TreeTablePane owner;

        public Table(TreeTablePane owner, TableModel model) {
            super(model);
            this.owner = owner;
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // A row height of 16 is raised to 18; heights of 18 or more are kept.
            if (getRowHeight() < 18) {
                setRowHeight(18);
            }
            lookAndFeelModifications();
        }

        public void lookAndFeelModifications() {
        }

        /**
         * Takes part in focus traversal only when it has rows.
         */
        public boolean isFocusTraversable() {
            return getRowCount() > 0;
        }

        /**
         * Returns true for pressed letter or digit keys during an edit, whatever super
         * returned, and for keys that super handled and the scroll pane binds too, so they do not
         * scroll the view again; every other key reports false, so the window's keys still act.
         */
        protected boolean processKeyBinding(KeyStroke ks, KeyEvent e,
                int condition, boolean pressed) {
            boolean handled = super.processKeyBinding(ks, e, condition, pressed)
                    && owner.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(ks) != null;

            // While editing, letter and digit key presses count as consumed.
            if (pressed) {
                // getEditingRow is -1 when no cell is being edited, so this branch only applies
                // during an edit.
                if (getEditingRow() >= 0
                        && Character.isLetterOrDigit(e.getKeyChar())) {
                    return true;
                }
            }
            return handled;
        }
    }

    /**
     * Row-header tree with a hidden root, kept at least as wide as its header label and painted
     * with the table's grid colour along its bottom and right edges.
     */
    protected static class Tree extends JTree {

        /**
         * False under Motif, where the right grid line is not drawn; reset to true on every
         * look-and-feel change.
         */
        private boolean m_paintRightEdge = true;

        // Header text width plus 20
        private int m_minWidth = 0;

        private final TreeTablePane owner;

        public Tree(TreeTablePane owner, TreeModel model, TreeHeader header) {
            super(model);
            this.owner = owner;
            // For header text 60 pixels wide, the minimum width is 80.
            m_minWidth = header.getFontMetrics(header.getFont()).stringWidth(
                    header.getText())
                    + 20;
            getSelectionModel().setSelectionMode(
                    TreeSelectionModel.SINGLE_TREE_SELECTION);
            setRootVisible(false);
            setShowsRootHandles(true);
            setScrollsOnExpand(false);
            lookAndFeelModifications();
        }

        public void lookAndFeelModifications() {
            // Row height follows the table, so each tree row sits beside its table row.
            setRowHeight(owner.m_table.getRowHeight());

            // Reset before the look-and-feel test, so switching away from Motif brings back the
            // right edge line.
            m_paintRightEdge = true;
            String lafName = LAFManager.instance().getLookAndFeel();
            if (lafName.equals("javax.swing.plaf.metal.MetalLookAndFeel")) {
                putClientProperty("JTree.lineStyle", "Angled");
            } else if (lafName
                    .equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel")) {
                m_paintRightEdge = false;
                setBackground(UIManager.getColor("Table.background"));
            }
        }

        /**
         * Takes part in focus traversal only when it has rows.
         */
        public boolean isFocusTraversable() {
            return getRowCount() > 0;
        }

        /**
         * Reports at least m_minWidth even when laid out narrower, so paint draws the right edge
         * at that width.
         */
        public int getWidth() {
            int width = super.getWidth();
            if (width < m_minWidth) {
                width = m_minWidth;
            }
            return width;
        }

        /**
         * The row-header viewport takes its preferred size from this, so the tree column is never
         * narrower than m_minWidth.
         */
        public Dimension getPreferredScrollableViewportSize() {
            Dimension pssize = super.getPreferredScrollableViewportSize();
            if (pssize.width < m_minWidth) {
                pssize.width = m_minWidth;
            }
            return pssize;
        }

        public void paint(Graphics g) {
            super.paint(g);
            Color origColor = g.getColor();
            Color gridColor = owner.m_table.getGridColor();
            g.setColor(gridColor);
            // bottom is the last pixel row of the last tree row: 5 rows of 18 pixels give 89.
            int bottom = getRowCount() * getRowHeight() - 1;
            int right = getWidth() - 1;
            g.drawLine(0, bottom, right, bottom);
            if (m_paintRightEdge) {
                g.drawLine(right, 0, right, bottom);
            }
            g.setColor(origColor);

            // While the tree has focus, the table's view is moved to the tree's vertical position,
            // so the rows stay aligned.
            if (hasFocus()) {
                Rectangle visRect1 = owner.m_tree.getVisibleRect();
                Rectangle visRect2 = owner.m_table.getVisibleRect();
                if (visRect1.y != visRect2.y) {
                    visRect2.y = visRect1.y;
                    owner.m_table.scrollRectToVisible(visRect2);
                }
            }
        }

    }

}
