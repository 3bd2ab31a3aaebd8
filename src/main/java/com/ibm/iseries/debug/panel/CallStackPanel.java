/*
 * Shows the program call stack as a read-only, single-selection table inside a tab panel. The
 * panel keeps its data current by sending a CallStackRequest when the debug context changes. If it
 * is hidden or suspended at that moment it only sets m_notCurrent and asks again once it is shown,
 * and the rows arrive later through setCallStack. Users can choose and reorder columns.
 * m_currentColumns holds the column id for each model position, and mapColIndex mirrors positions
 * for right-to-left layouts, so settings and column lists are always kept in left-to-right order.
 * The selected row drives the go-to-source, add-program and copy actions. init() must run before
 * use, because the context menu and settings depend on the context.
 */
package com.ibm.iseries.debug.panel;

import com.ibm.iseries.debug.CallStackDescriptor;
import com.ibm.iseries.debug.event.ContextEvent;
import com.ibm.iseries.debug.event.LAFEvent;
import com.ibm.iseries.debug.listener.ContextListener;
import com.ibm.iseries.debug.listener.LAFListener;
import com.ibm.iseries.debug.request.CallStackRequest;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.ContextMenu;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.TabPanel;
import com.ibm.iseries.debug.util.TabbedPane;
import com.ibm.iseries.debug.util.Util;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

// Panel on debugger gui that shows program call stack.

public class CallStackPanel extends TabPanel implements ContextListener, LAFListener, MouseListener, ListSelectionListener, ClipboardOwner
{
    /**
     * Returned by getKey and used as the prefix of the saved settings keys, for example
     * callStackCols, callStackCol0 and callStackCol0Width.
     */
    public static final String KEY = "callStack"; //$NON-NLS-1$
    private static final String GIF = "/com/ibm/iseries/debug/dbg021.gif"; //$NON-NLS-1$

    /**
     * Reads the panel's fields directly. The col argument is a model position, and
     * m_currentColumns[col] turns it into a column id that selects the descriptor field.
     */
    private static class TblModel extends AbstractTableModel
    {
        private final CallStackPanel panel;

        private TblModel(CallStackPanel panel) {
            this.panel = panel;
        }

        public int getColumnCount() {return panel.m_currentColumnCount;}
        /**
         * A null stack gives zero rows, which is how clear() empties the table.
         */
        public int getRowCount() {return panel.m_stack!=null ? panel.m_stack.length : 0;}
        public String getColumnName(int col) {return panel.getColumnNameFromId(panel.m_currentColumns[col]);}
        public Object getValueAt(int row, int col)
        {
            switch(panel.m_currentColumns[col])
            {
            case METHOD_COL: return panel.m_stack[row].getProcedure();
            case MODULE_COL: return panel.m_stack[row].getModuleName();
            // A positive offset is shown as a number, for example 42 becomes "42", while zero or a
            // negative offset shows as a blank cell.
            case LINE_NUM_COL: return panel.m_stack[row].getOffset()>0 ? String.valueOf(panel.m_stack[row].getOffset()) : "";
            case STMT_NUM_COL: return String.valueOf(panel.m_stack[row].getStatement());
            case PGM_NAME_COL: return panel.m_stack[row].getPgmName();
            case PGM_LIB_COL: return panel.m_stack[row].getPgmLibrary();
            }
            return "";
        }

        /**
         * Caches the String class on first use. Every column reports String, which matches the
         * values getValueAt returns.
         */
        static Class stringClass;

        public Class getColumnClass(int column)
        {
            Class objclass;
            if (stringClass != null) {
                objclass = stringClass;
            }
            else {
                objclass = stringClass = classForName("java.lang.String");
            }
            return objclass;
        }

        /**
         * Wraps the checked ClassNotFoundException in an unchecked error so getColumnClass needs
         * no throws clause.
         */
        static Class classForName(String s)
        {
            try
            {
                return Class.forName(s);
            }
            catch(ClassNotFoundException ex)
            {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }


        public boolean isCellEditable(int row, int column) { return false; }
    }

    private static class Tbl extends JTable
    {
        private final CallStackPanel panel;

        public Tbl(CallStackPanel panel, TblModel model)
        {
            super(model);
            this.panel = panel;
        }

        /**
         * Keyboard focus traversal reaches the table only when it has rows.
         */
        public boolean isFocusTraversable()
        {
            return getRowCount()>0;
        }
    }

    private TabScrollPane m_scrollPane;
    private Tbl m_table;
    private TblModel m_tableModel;
    private ContextMenu m_contextMenu;
    /**
     * Set when a context change arrives while the panel is hidden or suspended. setExposed then
     * requests a fresh stack.
     */
    private boolean m_notCurrent;
    /**
     * View id from the latest context event. setCallStack selects the first row whose descriptor
     * has this id.
     */
    private String m_viewId;
    private int m_offset;
    private CallStackDescriptor[] m_stack;

    private int m_currentColumnCount;
    /**
     * Indexed by model position, and each entry holds a column id from 0 to COL_COUNT-1. Its
     * length always equals m_currentColumnCount.
     */
    private int[] m_currentColumns;
    /**
     * Keyed by the localized names from getColumnNameFromId, so names passed to setCurrentColumns
     * must be those same strings.
     */
    private HashMap m_columnNameToId;           // map of column name --> column id

    /**
     * The ids also give the default left-to-right column order.
     */
    private static final int COL_COUNT = 6;
    private static final int METHOD_COL = 0;
    private static final int MODULE_COL = 1;
    private static final int LINE_NUM_COL = 2;
    private static final int STMT_NUM_COL = 3;
    private static final int PGM_NAME_COL = 4;
    private static final int PGM_LIB_COL = 5;

    public CallStackPanel()
    {
        super(MRI.get("DBG_CALL_STACK"), MRI.getIcon(0, GIF)); //$NON-NLS-1$
        m_scrollPane = null;
        m_table = null;
        m_tableModel = new TblModel(this);
        m_table = new Tbl(this, m_tableModel);
        m_scrollPane = new TabScrollPane(this, m_table);
        m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_table.getSelectionModel().addListSelectionListener(this);
        m_table.getTableHeader().setReorderingAllowed(false);
        // Raises the row height to at least 18 and never lowers a larger one.
        if (m_table.getRowHeight() < 18) m_table.setRowHeight(18);
        addFocusListener(m_table);
        addFocusListener(m_scrollPane.getViewport());
        m_table.addMouseListener(this);
        m_scrollPane.getViewport().addMouseListener(this);
        m_notCurrent = false;
        m_viewId = ""; //$NON-NLS-1$
        m_offset = 0;
        m_stack = null;

        m_currentColumnCount = 0;
        m_currentColumns = null;
        m_columnNameToId = new HashMap();
        for (int c=0; c<COL_COUNT; c++)
        {
            m_columnNameToId.put(getColumnNameFromId(c), new Integer(c));
        }

        Util.setAccessible(m_table, m_name);
        Util.setOrientation(m_scrollPane);
    }

    /**
     * Runs from init and again on every look-and-feel change. The viewport background is matched
     * to the table so the area below the rows blends in, and the context menu is rebuilt from the
     * class named under the callStackContextMenu config key.
     */
    private void lookAndFeelModifications()
    {
        m_scrollPane.getViewport().setBackground(m_table.getBackground());

        String key = "callStackContextMenu"; //$NON-NLS-1$
        String className = m_ctxt.getConfig().getString(key, ""); //$NON-NLS-1$
        m_contextMenu = (ContextMenu)Util.loadObject(className);
        m_contextMenu.init(m_ctxt.getActionGroup());
    }

    /**
     * Empties the table and clears m_notCurrent, so exposing the panel afterwards does not trigger
     * a request.
     */
    public void clear(boolean resetContext)
    {
        m_stack = null;
        m_notCurrent = false;
        m_tableModel.fireTableDataChanged();
    }

    /**
     * Removes any go-to-source or add-program target and disables all three actions, for example
     * when the panel goes inactive or a popup opens outside any row.
     */
    private void clearActionContext()
    {
        m_ctxt.getActionGroup().clearGotoSrcContext();
        m_ctxt.getActionGroup().clearAddPgmContext();

        m_ctxt.getAction("gosrc").setEnabled(false); //$NON-NLS-1$
        m_ctxt.getAction("addpgm").setEnabled(false); //$NON-NLS-1$
        m_ctxt.getAction("copy").setEnabled(false); //$NON-NLS-1$
    }

    /**
     * Does nothing unless the table has focus, so other panels keep their own action state. A
     * selected row with a non-empty view id and a positive offset becomes a go-to-source target.
     * Any other selected row becomes an add-program target built from its library, name and type.
     * Copy is enabled whenever a row is selected.
     */
    private void prepareActionContext()
    {
        if (!m_table.hasFocus()) return;

        int rowSelected = -1;
        boolean canGoToSrc = false;
        boolean canAddPgm = false;

        m_ctxt.getActionGroup().clearGotoSrcContext();
        m_ctxt.getActionGroup().clearAddPgmContext();

        if (m_stack!=null && m_table.getSelectedRowCount()>0)
        {
            rowSelected = m_table.getSelectedRow();
            if (rowSelected >= 0)
            {
                CallStackDescriptor stack = m_stack[rowSelected];
                if (stack.getViewId().length()>0 && stack.getOffset()>0)
                {
                    m_ctxt.getActionGroup().setGotoSrcContext(stack.getViewId(), stack.getOffset());
                    canGoToSrc = true;
                }
                else
                {
                    m_ctxt.getActionGroup().setAddPgmContext(stack.getPgmLibrary(), stack.getPgmName(), stack.getPgmType());
                    canAddPgm = true;
                }
            }
        }

        m_ctxt.getAction("gosrc").setEnabled(canGoToSrc); //$NON-NLS-1$
        m_ctxt.getAction("addpgm").setEnabled(canAddPgm); //$NON-NLS-1$
        m_ctxt.getAction("copy").setEnabled(rowSelected>=0); //$NON-NLS-1$
    }

    /**
     * Only sends the request. The table changes when setCallStack is later called with the reply.
     */
    private void requestCallStack()
    {
        CallStackRequest req = new CallStackRequest();
        m_ctxt.sendRequest(req);
    }

    /**
     * The stack must not be null, because its length is read right after the model refresh. Only
     * the first row whose view id equals m_viewId is selected, and the loop stops there.
     */
    public void setCallStack(CallStackDescriptor[] stack)
    {
        m_stack = stack;
        m_tableModel.fireTableDataChanged();
        if (m_stack.length > 0)
        {
            for (int i=0; i<m_stack.length; i++)
            {
                if (m_stack[i].getViewId().equals(m_viewId))
                {
                    m_table.setRowSelectionInterval(i, i);
                    break;
                }
            }
        }
        m_notCurrent = false;
    }

    /**
     * Left-to-right returns pos unchanged. Right-to-left mirrors it, so with six columns position
     * 0 maps to 5 and 5 maps to 0, and applying it twice gives back the original.
     */
    private int mapColIndex(int pos)
    {
        return m_isLtoR ? pos : m_currentColumnCount-pos-1;
    }

    /**
     * The context menu and saved columns are set up before the listeners are added, so a context
     * or look-and-feel event never finds them missing.
     */
    public void init(DebugContext ctxt, TabbedPane parent)
    {
        super.init(ctxt, parent);
        lookAndFeelModifications();
        restoreSettings();
        m_ctxt.getManager("ctxtmgr").addListener(this); //$NON-NLS-1$
        m_ctxt.getManager("lafmgr").addListener(this); //$NON-NLS-1$
    }

    /**
     * Listeners are removed before the fields are nulled. After this call the panel cannot be used
     * again.
     */
    public void cleanUp()
    {
        m_ctxt.getManager("ctxtmgr").removeListener(this); //$NON-NLS-1$
        m_ctxt.getManager("lafmgr").removeListener(this); //$NON-NLS-1$
        removeFocusListener(m_table);
        removeFocusListener(m_scrollPane.getViewport());
        m_table.removeMouseListener(this);
        m_scrollPane.getViewport().removeMouseListener(this);
        m_scrollPane = null;
        m_table = null;
        m_tableModel = null;
        m_contextMenu = null;
        m_viewId = null;
        m_stack = null;
        m_columnNameToId = null;
        super.cleanUp();
    }

    public String getHelpId()
    {
        return "dbgcallstk_p"; //$NON-NLS-1$
    }

    public String getKey()
    {
        return KEY;
    }

    public JComponent getComponent()
    {
        return m_scrollPane;
    }

    public boolean canDoCopy()
    {
        return m_table.getSelectedRowCount()>0;
    }

    /**
     * Copies only the selected cell's text. With no selected column it falls back to view position
     * 0. The cast is safe because every getValueAt branch returns a String.
     */
    public void copy()
    {
        int row = m_table.getSelectedRow();
        int column = m_table.getSelectedColumn();
        if (column < 0) column = 0;
        if (row>=0 && column>=0)
        {
            String value = (String)m_tableModel.getValueAt(row, column);
            StringSelection str = new StringSelection(value);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(str, this);
        }
    }

    // Method overrides

    public void setActivePanel(boolean active)
    {
        // Becoming active rebuilds the action context from the selection, and becoming inactive
        // disables the actions this panel controls.
        super.setActivePanel(active);
        if (active)
        {
            prepareActionContext();
        }
        else
        {
            clearActionContext();
        }
    }

    /**
     * A stack deferred while hidden is fetched on exposure, unless the panel is suspended. Hiding
     * the panel re-enables addpgm, which prepareActionContext may have disabled.
     */
    public void setExposed(boolean exposed)
    {
        super.setExposed(exposed);
        if (exposed)
        {
            if (m_notCurrent && !isSuspended())
                requestCallStack();
        }
        if (!exposed)
        {
            m_ctxt.getAction("addpgm").setEnabled(true); //$NON-NLS-1$
        }
    }

    public boolean canDoSuspend()
    {
        return true;
    }

    /**
     * Suspending empties the table and resuming always requests a fresh stack. The scroll pane
     * shows the suspended text only while suspended.
     */
    public void setSuspended(boolean suspend)
    {
        super.setSuspended(suspend);
        if (suspend)
        {
            clear(true);
        }
        else
        {
            requestCallStack();
        }
        m_scrollPane.setText(suspend ? MRI.get("DBG_SUSPENDED") : null); //$NON-NLS-1$
    }

    public boolean canDoColumns()
    {
        return true;
    }

    /**
     * Returns the names of column ids missing from the current layout, in id order. With all six
     * columns shown the list is empty.
     */
    public ArrayList getAvailableColumns()
    {
        ArrayList available = new ArrayList();
        if (m_currentColumnCount < COL_COUNT)
        {
            for (int i=0; i<COL_COUNT; i++)
            {
                boolean found = false;
                for (int j=0; j<m_currentColumnCount; j++)
                {
                    if (m_currentColumns[j] == i)
                    {
                        found = true;
                        break;
                    }
                }
                if (!found) available.add(getColumnNameFromId(i));
            }
            return available;
        }
        return available;
    }

    /**
     * Walks the positions through mapColIndex, so names come out left to right whatever the
     * orientation.
     */
    public ArrayList getCurrentColumns()
    {
        ArrayList current = new ArrayList();
        for (int i=0; i<m_currentColumnCount; i++)
        {
            int pos = mapColIndex(i);
            current.add(getColumnNameFromId(m_currentColumns[pos]));
        }
        return current;
    }

    /**
     * Each name must be a key of m_columnNameToId, or id is null and intValue throws
     * NullPointerException. Names are given left to right and stored mirrored for right-to-left
     * layouts.
     */
    public void setCurrentColumns(ArrayList current)
    {
        m_currentColumnCount = current.size();
        m_currentColumns = new int[m_currentColumnCount];
        for (int i=0; i<m_currentColumnCount; i++)
        {
            String colName = (String)current.get(i);
            Integer id = (Integer)m_columnNameToId.get(colName);
            int pos = mapColIndex(i);
            m_currentColumns[pos] = id.intValue();
        }
        m_tableModel.fireTableStructureChanged();
    }

    /**
     * With a right-to-left layout of three columns, i=0 reads model position 2, so Col0 always
     * describes the leftmost column as seen on screen.
     */
    public void saveSettings()
    {
        String key = getKey();

        // Column widths are saved as absolute left-to-right location.
        m_userCfg.setInt(key+"Cols", m_currentColumnCount); //$NON-NLS-1$
        for (int i=0; i<m_currentColumnCount; i++)
        {
            int pos = mapColIndex(i);
            m_userCfg.setInt(key+"Col"+i, m_currentColumns[pos]); //$NON-NLS-1$
            m_userCfg.setInt(key+"Col"+i+"Width", m_table.getColumnModel().getColumn(pos).getWidth()); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Remove any no-longer-needed entries.
        for (int i=m_currentColumnCount; i<COL_COUNT; i++)
        {
            m_userCfg.remove(key+"Col"+i); //$NON-NLS-1$
            m_userCfg.remove(key+"Col"+i+"Width"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * A missing or zero count, or any missing column id, falls back to the full default layout and
     * skips the widths.
     */
    public void restoreSettings()
    {
        String key = getKey();

        m_currentColumnCount = m_userCfg.getInt(key+"Cols", 0); //$NON-NLS-1$
        if (m_currentColumnCount <= 0)
        {
            initDefaultColumns();
            return;
        }
        m_currentColumns = new int[m_currentColumnCount];
        for (int i=0; i<m_currentColumnCount; i++)
        {
            int pos = mapColIndex(i);
            m_currentColumns[pos] = m_userCfg.getInt(key+"Col"+i, -1); //$NON-NLS-1$
            if (m_currentColumns[pos] < 0) {
                initDefaultColumns();
                return;
            }
        }
        // The structure change rebuilds the table's column objects, so widths set before it would
        // be discarded. That is why widths are applied in a second pass.
        m_tableModel.fireTableStructureChanged();

        // Need to do separate loop below since columns have to be set ok above.
        for (int i=0; i<m_currentColumnCount; i++)
        {
            int pos = mapColIndex(i);
            int width = m_userCfg.getInt(key+"Col"+i+"Width", -1); //$NON-NLS-1$ //$NON-NLS-2$
            // A stored width of -1, meaning none was saved, leaves the default width in place.
            if (width >= 0) m_table.getColumnModel().getColumn(pos).setPreferredWidth(width);
        }
    }

    /**
     * Shows all six columns in id order, left to right. In a right-to-left layout position 5-i
     * gets id i, so Method ends up rightmost.
     */
    private void initDefaultColumns()
    {
        m_currentColumnCount = COL_COUNT;
        m_currentColumns = new int[m_currentColumnCount];
        for (int i=0; i<m_currentColumnCount; i++)
        {
            int pos = mapColIndex(i);
            m_currentColumns[pos] = i;
        }
        m_tableModel.fireTableStructureChanged();
    }

    /**
     * Returns localized header text, and unknown ids give an empty string.
     */
    private String getColumnNameFromId(int id)
    {
        switch (id)
        {
        case METHOD_COL: return MRI.get("DBG_METHOD"); //$NON-NLS-1$
        case MODULE_COL: return MRI.get("DBG_MODULE"); //$NON-NLS-1$
        case LINE_NUM_COL: return MRI.get("DBG_LINE"); //$NON-NLS-1$
        case STMT_NUM_COL: return MRI.get("DBG_STATEMENT"); //$NON-NLS-1$
        case PGM_NAME_COL: return MRI.get("DBG_PROGRAM"); //$NON-NLS-1$
        case PGM_LIB_COL: return MRI.get("DBG_LIBRARY"); //$NON-NLS-1$
        default: return "";
        }
    }

    // Event handlers

    public void contextChanged(ContextEvent event)
    {
        switch (event.getType())
        {
        case 0:
        case 1:
            m_viewId = event.getViewId();
            m_offset = event.getOffset();
            if (isSuspended() || !isExposed())
            {
                m_notCurrent = true;
            }
            else
            {
                requestCallStack();
            }
            break;
        case 3:
            clear(true);
            break;
        }
    }

    public void lookAndFeelChanged(LAFEvent event)
    {
        lookAndFeelModifications();
    }

    /**
     * Called from both press and release because the popup trigger fires on different events on
     * different platforms. Right-clicking an unselected row selects it, and valueChanged then
     * prepares the actions. Clicking below the rows clears them.
     */
    private boolean handlePopupMenu(MouseEvent event)
    {
        boolean onContextMenu = false;
        if (event.isPopupTrigger())
        {
            int row = m_table.rowAtPoint(event.getPoint());
            if (row >= 0) {
                if (m_table.isRowSelected(row))
                    prepareActionContext();
                else
                    m_table.setRowSelectionInterval(row, row);
            }
            else {
                clearActionContext();
            }
            m_contextMenu.show((JComponent)event.getSource(), event.getX(), event.getY());
            onContextMenu = true;
        }
        return onContextMenu;
    }

    /**
     * Focus is requested first, because prepareActionContext does nothing while the table lacks
     * focus. A double-click runs go-to-source when the row allows it, and otherwise shows a
     * not-under-debug message.
     */
    public void mousePressed(MouseEvent event)
    {
        ((JComponent)event.getSource()).requestFocus();
        if (!handlePopupMenu(event))
        {
            if (event.getClickCount() == 2)
            {
                prepareActionContext();
                Action gosrc = m_ctxt.getAction("gosrc"); //$NON-NLS-1$
                if (gosrc!=null && gosrc.isEnabled())
                {
                    m_ctxt.clearMessage();
                    gosrc.run();
                }
                else
                {
                    m_ctxt.setMessage(MRI.get("DBG_CALLSTACK_NOT_UNDER_DEBUG")); //$NON-NLS-1$
                }
            }
        }
    }

    public void mouseClicked(MouseEvent event) {}

    public void mouseReleased(MouseEvent event) {handlePopupMenu(event);}

    public void mouseEntered(MouseEvent event) {}
    public void mouseExited(MouseEvent event) {}

    /**
     * Each selection change recomputes which actions apply to the new row.
     */
    public void valueChanged(ListSelectionEvent event)
    {
        prepareActionContext();
    }

    // Clipboard owner interface implementation

    public void lostOwnership(Clipboard clip, Transferable trans) { }
}
