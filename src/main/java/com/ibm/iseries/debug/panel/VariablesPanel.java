package com.ibm.iseries.debug.panel;

import com.ibm.iseries.debug.VariableDescriptor;
import com.ibm.iseries.debug.event.ContextEvent;
import com.ibm.iseries.debug.event.LAFEvent;
import com.ibm.iseries.debug.listener.ContextListener;
import com.ibm.iseries.debug.listener.LAFListener;
import com.ibm.iseries.debug.request.EvalVarRequest;
import com.ibm.iseries.debug.util.ContextMenu;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.TabPanel;
import com.ibm.iseries.debug.util.TabbedPane;
import com.ibm.iseries.debug.util.Util;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
* Display abstract class for variables panel.
*/
public abstract class VariablesPanel extends TabPanel
     implements ContextListener, LAFListener, TreeSelectionListener,
                TreeExpansionListener, MouseListener, ClipboardOwner
{
    /**
     * VariableRenderer class.
     *
     * Renderer for the <code>VariablesPanel</code> tree.
     */
    protected static class VariableRenderer extends DefaultTreeCellRenderer {
        /**
         * The panel to render.
         */
        private final VariablesPanel panel;

        /**
         * Icons to display.
         */
        private ImageIcon m_structIcon = null, m_arrayIcon = null,
                          m_ptrIcon = null, m_charIcon = null,
                          m_strIcon = null, m_intIcon = null,
                          m_floatIcon = null, m_simpleIcon = null;

        /**
         * Constructor.
         *
         * @panel The panel to render.
         */
        public VariableRenderer(VariablesPanel panel) {
            super();
            this.panel = panel;
            m_structIcon = MRI.getIcon(0,
                                       VariablesPanel.STRUCT_GIF);
            m_arrayIcon  = MRI.getIcon(0,
                                       VariablesPanel.ARRAY_GIF);
            m_ptrIcon    = MRI.getIcon(0,
                                       VariablesPanel.PTR_GIF);
            m_charIcon   = MRI.getIcon(0,
                                       VariablesPanel.CHAR_GIF);
            m_strIcon    = MRI.getIcon(0,
                                       VariablesPanel.STR_GIF);
            m_intIcon    = MRI.getIcon(0,
                                       VariablesPanel.INT_GIF);
            m_floatIcon  = MRI.getIcon(0,
                                       VariablesPanel.FLOAT_GIF);
            m_simpleIcon = MRI.getIcon(0,
                                       VariablesPanel.SIMPLE_GIF);
        }

        /**
         * Tree cell display method.
         *
         * @param tree The tree.
         * @param node The object to display.
         * @param select <code>true</code> if the node is selected.
         * @param expanded <code>true</code> if the node is expanded.
         * @param leaf <code>true</code> if the node is a leaf.
         * @param row The index of the row.
         * @param hasFocus <code>true</code> if the node has the focus.
         * @returns The component to return.
         */
        public Component getTreeCellRendererComponent(JTree tree,
                                                      Object node,
                                                      boolean select,
                                                      boolean expanded,
                                                      boolean leaf,
                                                      int row,
                                                      boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, node, select,
                                               expanded, leaf, row, hasFocus);
            // Only nodes holding a descriptor get an icon and tooltip; others, such as the
            // empty-string root, keep the default rendering.
            Object uo = ((DefaultMutableTreeNode)node).getUserObject();
            if (uo instanceof VariableDescriptor) {
                VariableDescriptor vd = (VariableDescriptor)uo;
                int type = vd.getType();
                switch (type) {
                case 1:
                case 2:
                    setIcon(m_charIcon);
                    setToolTipText(vd.getEvalName());
                    break;

                case 4:
                case 5:
                case 6:
                case 7:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 30:
                case 34:
                case 35:
                case 36:
                case 37:
                    setIcon(m_intIcon);
                    setToolTipText(vd.getEvalName());
                    break;

                case 8:
                case 9:
                    setIcon(m_floatIcon);
                    setToolTipText(vd.getEvalName());
                    break;

                case 10:
                case 11:
                    setIcon(m_ptrIcon);
                    setToolTipText(vd.getEvalName());
                    break;

                case 14:
                    setIcon(m_arrayIcon);
                    setToolTipText(vd.getEvalName());
                    break;

                case 13:
                    // Structures show no tooltip, clearing any tooltip left by the previous cell,
                    // since this renderer component is reused.
                    setIcon(m_structIcon);
                    setToolTipText(null);
                    break;

                case 16:
                    setIcon(m_strIcon);
                    setToolTipText(vd.getEvalName());
                    break;

                case 31:
                case 32:
                case 33:
                    setIcon(m_strIcon);
                    // These types share the string icon but their tooltip has a leading asterisk.
                    setToolTipText("*" + vd.getEvalName());
                    break;

                default:
                    setIcon(m_simpleIcon);
                    setToolTipText(vd.getEvalName());
                    break;
                }
            }

            return this;
        }
    }

    /**
     * The corresponding GIF file for each known type.
     */
    protected static final String
        STRUCT_GIF    = "/com/ibm/iseries/debug/dbg024.gif",
        ARRAY_GIF     = "/com/ibm/iseries/debug/dbg025.gif",
        PTR_GIF       = "/com/ibm/iseries/debug/dbg046.gif",
        CHAR_GIF      = "/com/ibm/iseries/debug/dbg049.gif",
        STR_GIF       = "/com/ibm/iseries/debug/dbg051.gif",
        INT_GIF       = "/com/ibm/iseries/debug/dbg050.gif",
        FLOAT_GIF     = "/com/ibm/iseries/debug/dbg048.gif",
        SIMPLE_GIF    = "/com/ibm/iseries/debug/dbg026.gif";

    /**
     * Null pointer value.
     */
    protected static final String NULL_PTR = "SPP:*NULL";

    /**
     * The underscore string.
     */
    protected static final String UNDERSCORE = "_";

    /**
     * The TreeTablePane to display.
     */
    protected TreeTablePane m_pane = null;

    /**
     * The tree to display.
     */
    protected JTree m_tree = null;

    /**
     * The tree model.
     */
    protected DefaultTreeModel m_treeModel = null;

    /**
     * The tree root.
     */
    protected DefaultMutableTreeNode m_root = null;

    /**
     * The table to display.
     */
    protected JTable m_table = null;

    /**
     * The table model.
     */
    protected AbstractTableModel m_tableModel = null;

    /**
     * The context menu.
     */
    protected ContextMenu m_contextMenu = null;

    /**
     * The variable renderer.
     */
    protected VariableRenderer m_varRenderer = null;

    /**
     * <code>true</code> if not current; <code>false</code>
     * otherwise.
     */
    protected boolean m_notCurrent = false;

    /**
     * The display panel type.
     */
    protected int m_panelType = -1;

    /**
     * The current view id.
     */
    protected String m_viewId = "";

    /**
     * The current offset.
     */
    protected int m_offset = 0;

    /**
     * The current procedure id.
     */
    protected int m_procId = -1;

    /**
     * Do we validate the variable list with every request.
     */
    protected boolean m_validate = false;

    /**
     * The action target node.
     */
    protected DefaultMutableTreeNode m_actionNode = null;

    /**
     * The action target path.
     */
    protected TreePath m_actionPath = null;

    /**
     * Attribute lists.
     */
    protected HashMap m_expanded = null,
                      m_derefed = null,
                      m_bounded = null,
                      m_forget = null,
                      m_nodes = null,
                      m_paths = null,
                      m_eval = null;

    /**
     * Constructor.
     *
     * @param panelType The display panel type.
     * @param title The title of the panel.
     * @param icon The icon.
     */
    public VariablesPanel(int panelType, String title, ImageIcon icon) {
        super(title, icon);
        m_panelType = panelType;

        // The root holds an empty string, so it is the one node whose user object is not a
        // descriptor.
        m_root = new DefaultMutableTreeNode("");
        m_treeModel = new DefaultTreeModel(m_root);

        m_tableModel = createTableModel();

        m_pane = new TreeTablePane(MRI.get("DBG_NAME"), m_treeModel, m_tableModel);

        m_tree = m_pane.getTree();
        m_table = m_pane.getTable();

        m_tree.addTreeSelectionListener(this);
        m_tree.addTreeExpansionListener(this);
        m_tree.addMouseListener(this);

        m_table.addMouseListener(this);

        m_pane.getViewport().addMouseListener(this);

        // The tree, table and viewport are passed to addFocusListener here and handed back in
        // cleanUp in the same order.
        addFocusListener(m_tree);
        addFocusListener(m_table);
        addFocusListener(m_pane.getViewport());

        Util.setAccessible(m_tree, m_name);
        Util.setAccessible(m_table, m_name);

        m_expanded = new HashMap();
        m_derefed = new HashMap();
        m_bounded = new HashMap();
        m_forget = new HashMap();
        m_nodes = new HashMap();
        m_paths = new HashMap();
        m_eval = new HashMap();
    }

    /**
     * Provide L&F specific modifications.
     */
    protected void lookAndFeelModifications() {
        // The tree is registered with the tooltip manager only on the first call; later look and
        // feel changes only replace the renderer.
        if (m_varRenderer == null) {
            ToolTipManager.sharedInstance().registerComponent(m_tree);
        }
        m_varRenderer = new VariableRenderer(this);
        m_tree.setCellRenderer(m_varRenderer);
    }

    /**
     * Clear the tree and the table.
     *
     * @param keepAttributes <code>true</code> if all the attributes
     * should be kept; <code>false</code> otherwise.
     */
    public void clear(boolean keepAttributes) {
        m_notCurrent = false;

        if (!keepAttributes) {
            clearAllAttributes();
        }

        // Only the node map is cleared with the children; the other attribute lists survive when
        // keepAttributes is true, so a rebuild can restore them.
        m_root.removeAllChildren();
        m_nodes.clear();
        m_treeModel.reload();
        m_tableModel.fireTableDataChanged();
        m_pane.refreshTreeAndTable();
    }

    /**
     * Return the type of the panel.
     *
     * @return The type.
     */
    public int getPanelType() {
        return m_panelType;
    }

    /**
     * Set the not current flag.
     */
    public void variablesMayHaveChanged() {
        m_notCurrent = true;
    }

    /**
     * When a variable has been modified, and the entire display
     * is not being refreshed, this method is called to update
     * the node of the variable, refresh the table and show
     * a message in the status.
     *
     * @param vd The modified variable.
     */
    public void variableModified(VariableDescriptor vd) {
        DefaultMutableTreeNode treeNode =
            (DefaultMutableTreeNode)m_nodes.get(key(vd));

        // A variable with no node in the current display is ignored without any message.
        if (treeNode != null) {
            setVariableDescriptor(treeNode, vd);
            m_tableModel.fireTableDataChanged();
            Object values[] =  { vd.getEvalName() };
            String msg = MessageFormat.format(MRI.get("DBG_VAR_MODIFIED_FMT"), values);
            m_ctxt.setMessage(msg);
        }
    }

    /**
     * Update the tree when a pointer variable has been dereferenced
     * properly.
     *
     * @param vds The calculated variables.
     */
    public void variableEvaled(VariableDescriptor vds[]) {
        VariableDescriptor vd = null;

        for (int i = 0; i < vds.length; ++i) {
            vd = vds[i];
            String key = key(vd);
            DefaultMutableTreeNode treeNode =
                (DefaultMutableTreeNode)m_nodes.get(key);
            if (treeNode != null) {
                VariableDescriptor oldvd = setVariableDescriptor(treeNode, vd);

                if (vd.hasChildren()) {
                    VariableDescriptor children[] = vd.getChildren();
                    // A node with no children yet gets the evaluated children inserted with
                    // notification, and becomes the action path so its selection is restored
                    // afterwards.
                    if (treeNode.getChildCount() == 0) {
                        m_actionPath = new TreePath(treeNode.getPath());
                        rememberExpanded(key, vd, m_actionPath);
                        for (int j = 0; j < children.length; ++j) {
                            insertVariableNode(treeNode, children[j], j, true);
                        }

                        // expand the base if a pointer to a structure
                        if ((vd.getType() == 10) &&
                            (children[0].getType() == 13)) {

                                DefaultMutableTreeNode child =
                                    (DefaultMutableTreeNode) treeNode.getChildAt(0);

                                TreePath path = new TreePath(child.getPath());
                                String childKey = key(children[0]);

                                rememberExpanded(childKey, children[0], path);
                        }
                    } else {
                        // With validation on, a changed descriptor rebuilds all children silently
                        // and then reloads the node once; otherwise the existing children are only
                        // refreshed through the key map.
                        if (m_validate && !vd.equals(oldvd)) {
                            // The descriptor changed - rebuild its children in the tree
                            treeNode.removeAllChildren();
                            for (int j = 0; j < children.length; ++j) {
                                insertVariableNode(treeNode, children[j], j, false);
                            }
                            m_treeModel.reload(treeNode);
                        } else {
                            // Just update the existing children
                            for (int j = 0; j < children.length; ++j) {
                                  updateVariableNode(children[j]);
                            }
                        }
                    }
                } else {
                    // Not a complex variable...possibly a Pointer set to NULL
                    if (treeNode.getChildCount() > 0) {
                        treeNode.removeAllChildren();
                        m_treeModel.reload(treeNode);
                    }
                }
            }
        }

        // Restore expansion and selection once all variables have
        // been restored.
        restoreTreeState(false);
    }

    /**
     * Send an EvalVarRequest.
     */
    protected void requestEvalVariables() {
        // Nothing is posted or sent when no variable is waiting for evaluation.
        if (m_eval.size() > 0) {
            m_ctxt.postClock();

            // reconstruct the vd list for the request
            ArrayList vds = new ArrayList();
            Collection c = m_eval.values();
            Iterator it = c.iterator();
            VariableDescriptor vd = null;
            while (it.hasNext()) {
                vd = (VariableDescriptor)it.next();
                // Pointers go into the request only while they hold a valid pointer; every other
                // remembered type is always sent.
                if (vd.getType() == 10) {
                    if (vd.isValidPtr()) {
                        vds.add(vd);
                    }
                } else {
                    vds.add(vd);
                }
            }

            EvalVarRequest evr = new EvalVarRequest(m_panelType,
                                                    m_ctxt.getVariableDisplayMask(),
                                                    vds);
            m_ctxt.sendRequest(evr);
        }
    }

    /**
     * Drop the derefed, bounded and eval attributes of the variables
     * collected for forgetting, then clear the forget list.
     */
    protected void forgetEvalVariables() {
        if (m_forget.size() > 0) {
            VariableDescriptor vd = null;
            String key = null;

            // Forgetting the derefed and bounded state also removes the key from the eval list, so
            // the next evaluation request leaves these variables out.
            Collection c = m_forget.values();
            Iterator it = c.iterator();
            while (it.hasNext()) {
                vd = (VariableDescriptor)it.next();
                key = key(vd);

                forgetDerefed(key);
                forgetBounded(key);
                forgetEval(key);
            }

            // The forget list is emptied only after every collected key has been dropped from the
            // attribute lists.
            m_forget.clear();
        }
    }

    /**
     * Provide a type specific table model.
     *
     * @return The table model to use.
     */
    protected abstract AbstractTableModel createTableModel();

    /**
     * Provide a type specific tree node.
     *
     * @param parent The parent node.
     * @param vd The variable to display.
     * @return The node to insert into the tree.
     */
    protected abstract DefaultMutableTreeNode
            createTreeNode(DefaultMutableTreeNode parent,
                           VariableDescriptor vd);

    /**
     * Provide a type specific key.
     *
     * @param vd The variable.
     * @return The key.
     */
    protected abstract String key(VariableDescriptor vd);

    /**
     * Provide a retrieve variables method.
     */
    protected abstract void requestVariables();

    /**
     * Return a variable descriptor at a specific index.
     *
     * @param index The index to test.
     * @return The variable descriptor, if any.
     */
    protected VariableDescriptor getVariableDescriptor(int index) {
        TreePath treePath = m_tree.getPathForRow(index);
        if (treePath == null) {
            return null;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                                      treePath.getLastPathComponent();
        return (VariableDescriptor)(node.getUserObject());
    }

    /**
     * Set the object the tree node is displaying.
     *
     * @param node The tree node.
     * @param vd The new object.
     * @return The old object.
     */
    protected VariableDescriptor setVariableDescriptor(DefaultMutableTreeNode node,
                                                       VariableDescriptor vd) {
        String key = key(vd);
        // The old descriptor is returned so callers can tell whether the node's content changed.
        VariableDescriptor nodevd = (VariableDescriptor)node.getUserObject();
        node.setUserObject(vd);

        // Mark this node as current (as expanded state was
        // determined by last tree display). This way these
        // nodes' children can be used in the next repaint
        // of the tree.
        if (isExpanded(key)) {
            rememberExpanded(key, vd, null);
        }
        if (isDerefed(key)) {
            rememberDerefed(key, vd, false);
        }
        if (isBounded(key)) {
            rememberBounded(key, vd, false);
        }
        if (isEval(key)) {
            rememberEval(key, vd);
        }

        return nodevd;
    }

    /**
     * Restore the expanded and selected rows in the tree.
     *
     * @param reload <code>true</code> if the entire tree needs to
     * be reloaded; <code>false</code> otherwise.
     */
    protected void restoreTreeState(boolean reload) {
        if (reload) {
            m_treeModel.reload();
        }

        m_tableModel.fireTableDataChanged();

        // restore expanded state
        if (m_paths.size() > 0) {
            // The expansion listener is removed while paths are reopened so that treeExpanded does
            // not remember them again and rerun tempUnforgetAttributes for each one.
            m_tree.removeTreeExpansionListener(this);

            for (Iterator i = m_paths.values().iterator(); i.hasNext(); ) {
                TreePath treePath = (TreePath)i.next();
                // Only collapsed paths are expanded; stored paths are replayed in hash order, not
                // tree order.
                if (!m_tree.isExpanded(treePath)) {
                    m_tree.expandPath(treePath);
                }
            }

            m_tree.addTreeExpansionListener(this);
        }

        // Restore action path
        if (m_actionPath != null) {
            // The action path is used once and then cleared, so a later restore keeps the current
            // selection.
            m_tree.setSelectionPath(m_actionPath);
            prepareActionContext(m_tree.getRowForPath(m_actionPath));
            m_actionPath = null;
        }
    }

    /**
     * Update the action group when tree selection changes.
     *
     * @param row The row selected in the tree.
     */
    protected void prepareActionContext(int row) {
        // Action state is only recalculated while the tree or the table holds the focus; otherwise
        // the actions keep their previous state.
        if (!m_tree.hasFocus() && !m_table.hasFocus()) {
            return;
        }

        m_ctxt.getActionGroup().clearVarContext();

        // Initialize btn enabled state to FALSE
        boolean derefEnabled = false, boundsEnabled = false;
        boolean resetEnabled = false;

        if (row >= 0) {
            DefaultMutableTreeNode treeNode;
            VariableDescriptor vd;
            // A non-negative row is assumed to map to a tree path; a row past the last visible row
            // would give a null path here.
            TreePath treePath = m_tree.getPathForRow(row);

            treeNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();
            vd = (VariableDescriptor)treeNode.getUserObject();
            String key = key(vd);

            // Remember the action target node.
            m_actionNode = treeNode;

            // Could the action apply to this node?
            switch (vd.getType()) {
            case 10:
                // Dereference and bounds are offered only for a non-null pointer that is not yet
                // expanded into children; reset is offered whenever either attribute is set, even
                // on a null pointer.
                if (!vd.getValue().equals(NULL_PTR)) {
                    // Dereference and bounds apply if node is leaf
                    derefEnabled = boundsEnabled = !vd.hasChildren();
                }
                // determine the state of the reset btn for leaf nodes
                // if dref or bnds have been applied or reset
                if (isDerefed(key) || isBounded(key)) {
                    resetEnabled = true;
                }
                break;

            // Arrays can only be bounded, so reset depends only on the bounded state.
            case 14:
                // De-referencing does not apply
                boundsEnabled = true;
                // determine the state of the reset btn for array nodes
                // if dref or bnds have been applied
                if (isBounded(key)) {
                    resetEnabled = true;
                }
                break;
            default:
                break;
            }
            m_ctxt.getActionGroup().setVarContext(vd);
        }

        m_ctxt.getAction("dref").setEnabled(derefEnabled);
        m_ctxt.getAction("abnds").setEnabled(boundsEnabled);
        m_ctxt.getAction("reset").setEnabled(resetEnabled);
        // Copy follows only whether a row was given, regardless of the variable type.
        m_ctxt.getAction("copy").setEnabled(row >= 0);
    }

    /**
     * Reset the action context on focus lost or panel deactivation.
     */
    protected void clearActionContext() {
        m_ctxt.getAction("dref").setEnabled(false);
        m_ctxt.getAction("abnds").setEnabled(false);
        m_ctxt.getAction("reset").setEnabled(false);
        m_ctxt.getAction("copy").setEnabled(false);
    }

    /**
     * Forget all attributes for this node and its subs.
     *
     * @param vd Root variable descriptor of attributes to forget.
     */
    public void forgetAllAttributes(VariableDescriptor vd) {
        if (m_actionNode != null) {
            // The descriptor's whole subtree of attributes is dropped but its own node stays in
            // the key map, then the node's children are removed and reloaded.
            clearAllAttributes(vd, false);
            m_actionNode.removeAllChildren();
            m_treeModel.reload(m_actionNode);

            // Selection path is lost, restore it and context.
            TreePath treePath = new TreePath(m_actionNode.getPath());
            // Reloading the node loses the selection, so it is set again and the action state
            // recomputed for the same row.
            m_tree.setSelectionPath(treePath);
            prepareActionContext(m_tree.getRowForPath(treePath));
        }
    }

    /**
     * Clear all attributes from current context.
     */
    public void clearAllAttributes() {
        m_expanded.clear();
        m_derefed.clear();
        m_bounded.clear();
        m_forget.clear();
        m_nodes.clear();
        m_paths.clear();
        m_eval.clear();
        // These fields are scoped to a particular mouse event.
        // Reset them on context change.
        m_actionNode = null;
        m_actionPath = null;
    }

    /**
     * Forget all attributes from current context.
     *
     * @param vd The root of the tree to clear.
     * @param clearNode <code>true</code> if the node is also to be cleared.
     */
    protected void clearAllAttributes(VariableDescriptor vd, boolean clearNode) {
        String key = key(vd);

        if (clearNode) {
            // Only descendants are removed from the node map; the root of the call keeps its node.
            m_nodes.remove(key);
        }
        forgetDerefed(key);
        forgetBounded(key);

        // Expanded and eval state are only dropped for variables with children; leaves keep theirs
        // apart from the derefed and bounded state removed above.
        if (vd.hasChildren()) {
             forgetExpanded(key);
             forgetEval(key);
             VariableDescriptor children[] = vd.getChildren();

             for (int i = 0; i < children.length; ++i) {
                VariableDescriptor nvd = children[i];
                key(nvd);
                clearAllAttributes(nvd, true);
             }

             // Children are removed from the descriptor after their own attributes are cleared,
             // since the recursion needs their keys.
             vd.removeChildren();
        }

        // Bounds are reset on every descriptor in the subtree, children included.
        vd.setBounds("");
    }

    /**
     * Mark a key as expanded.
     *
     * @param key The key of the element to mark as expanded.
     * @param vd Associated variable descriptor.
     * @param path Mark its path if known.
     */
    public void rememberExpanded(String key, VariableDescriptor vd, TreePath path) {
        m_expanded.put(key, vd);
        if (path != null) {
            // The path is optional; a null path keeps any stored path for the key.
            m_paths.put(key, path);
        }
    }

    /**
     * Forget a key as expanded.
     *
     * @param key The key of the element to forget.
     */
    public void forgetExpanded(String key) {
        m_expanded.remove(key);
        // Name -> Path table can be trimmed too.
        m_paths.remove(key);
    }

    /**
     * Determine if key is expanded.
     *
     * @param key The key of the element to check.
     * @return <code>true</code> if it is; <code>false</code> otherwise.
     */
    public boolean isExpanded(String key) {
        return (m_expanded.get(key) != null);
    }

    /**
     * Mark a key as de-referenced.
     *
     * @param key The key of the element to mark as de-referenced.
     * @param vd Associated variable descriptor.
     * @param removeEval Forget pointer in the bounded list and
     * remember in eval list.
     */
    public void rememberDerefed(String key, VariableDescriptor vd, boolean removeEval) {
        // A null key is computed from the descriptor, so callers can pass either.
        if (key == null) {
            key = key(vd);
        }
        m_derefed.put(key, vd);
        // A dereference replaces any bounds on the same key, because forgetBounded also drops the
        // eval entry that rememberEval then adds back.
        if (removeEval) {
            forgetBounded(key);
            rememberEval(key, vd);
        }
    }

    /**
     * Forget a key as de-referenced.
     *
     * @param vd The variable descriptor to forget.
     */
    public void forgetDerefed(VariableDescriptor vd) {
        forgetDerefed(key(vd));
    }

    /**
     * Forget a key as de-referenced.
     *
     * @key The key to forget.
     */
    public void forgetDerefed(String key) {
        m_derefed.remove(key);
        // Forgetting a dereference always removes the eval entry too, even if the key is still
        // bounded.
        forgetEval(key);
    }

    /**
     * Determine if key is de-referenced.
     *
     * @param key the key to check for.
     * @return <code>true</code> if it is; <code>false</code> otherwise.
     */
    public boolean isDerefed(String key) {
        return (m_derefed.get(key) != null);
    }

    /**
     * Mark a key as bounded.
     *
     * @param key The key to mark.
     * @param vd Associated variable descriptor.
     * @param removeEval Forget pointer in the derefed list and
     * remember in eval list.
     */
    public void rememberBounded(String key, VariableDescriptor vd, boolean removeEval) {
        if (key == null) {
            key = key(vd);
        }
        m_bounded.put(key, vd);
        // Bounds replace any dereference on the same key; the order matters because forgetDerefed
        // also removes the eval entry.
        if (removeEval) {
            forgetDerefed(key);
            rememberEval(key, vd);
        }
    }

    /**
     * Forget a key as bounded.
     *
     * @param vd The variable descriptor to forget.
     */
    public void forgetBounded(VariableDescriptor vd) {
        forgetBounded(key(vd));
    }

    /**
     * Forget a key as bounded.
     *
     * @param key The key to forget.
     */
    public void forgetBounded(String key) {
        m_bounded.remove(key);
        // Forgetting bounds always removes the eval entry too, even if the key is still derefed.
        forgetEval(key);
    }

    /**
     * Determine if a key is bounded.
     *
     * @param key The key to check.
     * @return <code>true</code> if it is; <code>false</code> otherwise.
     */
    public boolean isBounded(String key) {
        return (m_bounded.get(key) != null);
    }

    /**
     * Mark a key as to be evaluated.
     *
     * @param key The key to mark.
     * @param vd Associated variable descriptor.
     */
    private void rememberEval(String key, VariableDescriptor vd) {
        m_eval.put(key, vd);
    }

    /**
     * Unmark a key as to be evaluated.
     *
     * @param key The key to unmark.
     */
    private void forgetEval(String key) {
        m_eval.remove(key);
    }

    /**
     * Determine if key is to be evaluated.
     *
     * @param key The key to check.
     * @return <code>true</code> if it is; <code>false</code> otherwise.
     */
    private boolean isEval(String key) {
        return (m_eval.get(key) != null);
    }

    /**
     * Forget all attributes from current context before display (re)build.
     * <p>
     * Collect variables with attributes <code>derefed</code> and <code>bounded</code>
     * in the forget list, and forget the expanded state of the sub nodes.
     * (See <code>forgetEvalVariables()</code> for more info.)
     * <p>
     *
     * @param node The current item in the tree traversal.
     * @param vd The corresponding node variable descriptor.
     * @param key The corresponding variable key.
     */
    protected void tempForgetAttributes(DefaultMutableTreeNode node,
                                        VariableDescriptor vd, String key) {
        DefaultMutableTreeNode subnode = null;
        VariableDescriptor nvd = null;
        String nkey = null;

        if (key == null) {
            key = key(vd);
        }

        switch (vd.getType()) {
        case 10:
            // Only pointers that are derefed or bounded and arrays that are bounded are collected;
            // they stay listed until forgetEvalVariables drops them or an expansion takes them
            // back out.
            if (isDerefed(key) || isBounded(key)) {
                m_forget.put(key, vd);
            }
            break;

        case 14:
            if (isBounded(key)) {
                m_forget.put(key, vd);
            }
            break;
        }

        int n = node.getChildCount();
        for (int i = 0;  i < n; ++i) {
            subnode = (DefaultMutableTreeNode)node.getChildAt(i);
            nvd = (VariableDescriptor)subnode.getUserObject();
            nkey = key(nvd);

            // Descendants with children lose their expanded state, but the node passed in is left
            // for the caller to forget.
            if (nvd.hasChildren()) {
                 forgetExpanded(nkey);
            }

            // The walk follows the nodes currently in the tree, so children never inserted, such
            // as array elements outside bounds, are not visited.
            tempForgetAttributes(subnode, nvd, nkey);
        }
    }

    /**
     * Restore attributes during display rebuild.
     * <p>
     * Pointers and arrays found among the expanded descendants are taken
     * out of the forget list again, and every expanded descendant is
     * remembered as expanded.
     * <p>
     *
     * @param path The current item in the tree traversal.
     * @param vd The corresponding variable descriptor.
     * @param key The corresponding variable key.
     */
    protected void tempUnforgetAttributes(TreePath path, VariableDescriptor vd,
                                          String key) {
        TreePath subpath = null;
        VariableDescriptor nvd = null;
        String nkey = null;
        Enumeration e = null;

        if (key == null) {
            key = key(vd);
        }

        // getExpandedDescendants returns null when the path is not expanded, which ends the walk
        // with no change.
        e = m_tree.getExpandedDescendants(path);

        if (e == null) {
            return;
        }

        while (e.hasMoreElements()) {
            subpath = (TreePath)e.nextElement();

            DefaultMutableTreeNode subnode =
                (DefaultMutableTreeNode)subpath.getLastPathComponent();
            nvd = (VariableDescriptor)subnode.getUserObject();
            nkey = key(nvd);

            switch (nvd.getType()) {
            case 10:
            case 14:
                // A pointer or array found expanded again is taken back out of the forget list so
                // its dereference or bounds survive the next forget pass.
                m_forget.remove(nkey);
                break;
             }

            rememberExpanded(nkey, nvd, subpath);
        }
    }

    /**
     * Insert variable descriptor as a node into the tree.
     *
     * @param parent The parent node.
     * @param vd The variable descriptor to insert.
     * @param childIndex The index of the node in the collection
     * of its siblings.
     * @param doNotify Fire a tree notify event if <code>true</code>.
     * @returns The new node.
     */
    protected DefaultMutableTreeNode
        insertVariableNode(DefaultMutableTreeNode parent,
                           VariableDescriptor vd,
                           int childIndex,
                           boolean doNotify) {
        DefaultMutableTreeNode treeNode = createTreeNode(parent, vd);
        String key = key(vd);

        // The key-to-node map is updated before the node is inserted, so later evaluation results
        // for this key find the node; a duplicate key replaces the earlier node in the map.
        m_nodes.put(key, treeNode);
        if (doNotify) {
            // With doNotify the model fires an insert event per node; without it the caller must
            // reload the parent afterwards, as the rebuild branch in variableEvaled does.
            m_treeModel.insertNodeInto(treeNode, parent, childIndex);
        }
        else {
            parent.insert(treeNode, childIndex);
        }

        // If pointer has been de-referenced or bounded, add the variable descriptor
        // returned from the evaluation and insert its children.
        if ((vd.getType() == 10)
            && !vd.getValue().equals(NULL_PTR)
            && (isDerefed(key) || isBounded(key))) {

            VariableDescriptor refvd = null;
            // A key can be in both the derefed and bounded lists only if they were remembered
            // without removeEval; in that case the derefed descriptor wins.
            if (isDerefed(key)) {
                refvd = (VariableDescriptor)m_derefed.get(key);
            }
            else {
                refvd = (VariableDescriptor)m_bounded.get(key);
            }
            // The pointer's own descriptor takes the bounds of the stored evaluated descriptor and
            // is queued for evaluation, while the node then displays the evaluated descriptor, so
            // its children come from refvd rather than vd.
            vd.setBounds(refvd.getBounds());
            rememberEval(key, vd);
            treeNode.setUserObject(refvd);
            if (refvd.hasChildren()) {
                if (isExpanded(key)) {
                    // The expanded path is stored for the node before its children are added, so
                    // restoreTreeState can expand it once the subtree exists.
                    m_paths.put(key, new TreePath(treeNode.getPath()));
                }
                VariableDescriptor children[] = refvd.getChildren();
                for (int i = 0; i < children.length; ++i) {
                    insertVariableNode(treeNode, children[i], i, doNotify);
                }
            }
        }

        if (vd.hasChildren()) {
            VariableDescriptor children[] = vd.getChildren();

            // Remember name and path of node to have children.
            if (isExpanded(key)) {
                m_paths.put(key, new TreePath(treeNode.getPath()));
            }

            int from = 0, to = children.length - 1;

            // Bounded arrays only show the children within their bounds.
            if ((vd.getType() == 14) &&
                (isBounded(key))) {
                // For a bounded array of ten children with bounds 3 and 5, only children[3],
                // children[4] and children[5] are inserted; the bounds index directly into the
                // children array, so they must lie within 0..length-1.
                from = vd.getLowBound();
                to = vd.getHiBound();
            }

            // Only indices from..to are inserted, at positions counted from 0.
            for (int i = from; i <= to; ++i) {
                insertVariableNode(treeNode, children[i], i - from, doNotify);
            }
        }

        return treeNode;
    }

    /**
     * Update a node, only used when not doing a reload
     * of the entire tree.
     *
     * @param vd The variable descriptor.
     */
    protected void updateVariableNode(VariableDescriptor vd) {
        DefaultMutableTreeNode treeNode =
            (DefaultMutableTreeNode)m_nodes.get(key(vd));

        if (treeNode != null) {
            setVariableDescriptor(treeNode, vd);

            if (vd.hasChildren()) {
                VariableDescriptor children[] = vd.getChildren();
                for (int i = 0; i < children.length; ++i) {
                    updateVariableNode(children[i]);
                }
            }
        }
    }

    /**
     * LIFECYCLE METHODS
     */
    /**
     * Initialize the tab panel.
     *
     * @param ctxt The debug context.
     * @param tab The tabbed pane its in.
     */
    public void init(DebugContext ctxt, TabbedPane tab) {
        super.init(ctxt, tab);
        lookAndFeelModifications();
        m_ctxt.getManager("ctxtmgr").addListener(this);
        m_ctxt.getManager("lafmgr").addListener(this);
    }

    /**
     * Clean up.
     */
    public void cleanUp() {
        ToolTipManager.sharedInstance().unregisterComponent(m_tree);
        m_pane.cleanUp();
        m_ctxt.getManager("ctxtmgr").removeListener(this);
        m_ctxt.getManager("lafmgr").removeListener(this);

        removeFocusListener(m_tree);
        removeFocusListener(m_table);
        removeFocusListener(m_pane.getViewport());

        m_pane = null;
        m_tree = null;
        m_treeModel = null;
        m_root = null;
        m_table = null;
        m_tableModel = null;
        m_contextMenu = null;
        m_varRenderer = null;
        m_viewId = null;
        m_actionNode = null;
        m_actionPath = null;
        m_expanded = null;
        m_derefed = null;
        m_bounded = null;
        m_forget = null;
        m_nodes = null;
        m_paths = null;
        m_eval = null;

        super.cleanUp();
    }

    /**
     * Return the root component.
     *
     * @return The root component.
     */
    public JComponent getComponent() {
        return m_pane.getComponent();
    }

    /**
     * Called by the tab panel if set selected.
     *
     * @param selected <code>true</code> if the panel is set selected;
     * <code>false</code> otherwise.
     */
    public void setActivePanel(boolean selected) {
        super.setActivePanel(selected);
        if (selected) {
            // The saved action node is selected again only if the tree has rows, and its path is
            // rebuilt from the node, so a node removed from the tree gives a path with no row.
            if (m_tree.getRowCount() > 0 && m_actionNode != null) {
                TreePath treePath = new TreePath(m_actionNode.getPath());
                // Restore saved selection path to initialize action group.
                m_tree.setSelectionPath(treePath);
                prepareActionContext(m_tree.getRowForPath(treePath));
            }
        } else {
            clearActionContext();
        }
    }

    /**
     * Our visibility has changed.
     *
     * @param visible <code>true</code> if we are visible; <code>false</code>
     * otherwise.
     */
    public void setExposed(boolean visible) {
        super.setExposed(visible);
        // A deferred refresh runs when the panel becomes visible, but only if it was marked not
        // current and is not suspended.
        if (visible && m_notCurrent && !isSuspended()) {
            requestVariables();
        }
    }

    /**
     * Returns true if copy can be applied at this moment.
     *
     * @return <code>true</code> if it can; <code>false</code> otherwise.
     */
    public boolean canDoCopy() {
        // Copy availability follows the table selection, while copy itself reads the tree
        // selection.
        return m_table.getSelectedRow() >= 0;
    }

    /**
     * Copy the value of the selected object to the clipboard.
     */
    public void copy() {
        TreePath treePath = m_tree.getSelectionPath();
        if (treePath != null) {
            DefaultMutableTreeNode treeNode =
                (DefaultMutableTreeNode)treePath.getLastPathComponent();
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                new StringSelection(treeNode.toString()), this);
        }
    }

    /**
     * Returns true if suspend can be applied at this moment.
     *
     * @return <code>true</code> if it can; <code>false</code> otherwise.
     */
    public boolean canDoSuspend() {
        return true;
    }

    /**
     * Set the suspended state of the panel.
     *
     * @param suspended <code>true</code> if suspended; <code>false</code>
     * otherwise.
     */
    public void setSuspended(boolean suspended) {
        super.setSuspended(suspended);
        if (suspended) {
            // Suspending clears the display but keeps the attributes, so resuming can rebuild with
            // the same expansion, dereference and bounds.
            clear(true);
        } else {
            requestVariables();
        }
        m_pane.setPaneText(
            suspended ? MRI.get("DBG_SUSPENDED") : null);
    }

    /**
     * LISTENER METHODS
     */
    /**
     * Called when the debug context changes.
     *
     * @param ctxtEvent The context event.
     */
    public void contextChanged(ContextEvent ctxtEvent) {
        switch (ctxtEvent.getType()) {
        case 3:
            clear(true);
            break;

        case 0:
            m_viewId = ctxtEvent.getViewId();
            m_offset = ctxtEvent.getOffset();

            // Variables are requested only when the panel is active and visible; otherwise they
            // are marked not current and fetched when it is exposed.
            if (!isSuspended() && isExposed()) {
                requestVariables();
            } else {
                m_notCurrent = true;
            }
            break;

        case 4:
            // Only the local variables panel follows this event.
            if (m_panelType == 1) {
                m_viewId = ctxtEvent.getViewId();
                m_offset = ctxtEvent.getOffset();

                if (!isSuspended() && isExposed()) {
                    requestVariables();
                } else {
                    m_notCurrent = true;
                }
            }
            break;


        case 5:
            // This event always requests variables, without checking the suspended or exposed
            // state.
            requestVariables();
            break;
        }
    }

    /**
     * Called when the look and feel changes.
     * @param lafEvent The look and feel event.
     */
    public void lookAndFeelChanged(LAFEvent lafEvent) {
        lookAndFeelModifications();
    }

    /**
     * Called when the tree selection changes.
     *
     * @param tsEvent The selection event.
     */
    public void valueChanged(TreeSelectionEvent tsEvent) {
        if (tsEvent.isAddedPath()) {
            // A tree node has been selected, make sure the available
            // actions are displaying the correct status.
            prepareActionContext(m_tree.getRowForPath(tsEvent.getPath()));
        }
    }

    /**
     * Called when a node is to be expanded.
     *
     * @param teEvent The tree expansion event.
     */
    public void treeExpanded(TreeExpansionEvent teEvent) {
        TreePath treePath = teEvent.getPath();
        DefaultMutableTreeNode treeNode =
             (DefaultMutableTreeNode)treePath.getLastPathComponent();
        VariableDescriptor vd = (VariableDescriptor)treeNode.getUserObject();
        String key = key(vd);

        // The node is remembered first, then its expanded descendants restore their own expansion
        // and attribute state.
        rememberExpanded(key, vd, treePath);
        tempUnforgetAttributes(treePath, vd, key);
    }

    /**
     * Called when a node is to be collapsed.
     *
     * @param teEvent The tree expansion event.
     */
    public void treeCollapsed(TreeExpansionEvent teEvent) {
        DefaultMutableTreeNode treeNode =
             (DefaultMutableTreeNode)teEvent.getPath().getLastPathComponent();
        VariableDescriptor vd = (VariableDescriptor)treeNode.getUserObject();
        String key = key(vd);

        forgetExpanded(key);
        // Collapsing drops the node's expansion and collects its subtree's pointer and array
        // attributes for forgetting.
        tempForgetAttributes(treeNode, vd, key);
    }

    /**
     * Notify this class that it no longer has ownership of the
     * clipboard contents.
     *
     * @param clipboard The clipboard.
     * @param btn The transferrable object.
     */
    public void lostOwnership(Clipboard clipboard, Transferable btn) {}

    /**
     * Methods dealing with mouse events.
     */

    /**
     * Checks for a popup trigger and displays the popup menu
     * appropriate to the event.
     *
     * @param event The mouse event.
     */
    protected boolean handlePopupMenu(MouseEvent event) {
        boolean stop = false;
        if (event.isPopupTrigger()) {
            JComponent comp = (JComponent)event.getSource();
            // A popup over a table or tree row selects that row, and the selection listener
            // updates the actions; an already selected row is recomputed directly since no
            // selection event fires.
            if (comp == m_table) {
                int row = m_table.rowAtPoint(event.getPoint());
                if (row >= 0) {
                    if (m_table.isRowSelected(row)) {
                        prepareActionContext(row);
                    }
                    else {
                        m_table.setRowSelectionInterval(row, row);
                    }
                }
            }
            else if (comp == m_tree) {
                int row = m_tree.getRowForLocation(event.getPoint().x,
                                                   event.getPoint().y);
                if (row >= 0) {
                    if (m_tree.isRowSelected(row)) {
                        prepareActionContext(row);
                    }
                    else {
                        m_tree.setSelectionRow(row);
                    }
                }
            }
            else {
                // A popup outside the tree and the table clears the variable context and disables
                // the row actions.
                prepareActionContext(-1);
            }
            m_contextMenu.show(comp, event.getX(), event.getY());
            stop = true;
        }

        return stop;
    }

    /**
     * If popup trigger, do popup menu.
     * Otherwise, move input focus.
     *
     * @param event The mouse event.
     */
    public void mousePressed(MouseEvent event) {
        ((JComponent)event.getSource()).requestFocus();
        if (!handlePopupMenu(event)) {
            // The row is taken from the table even when the press was on the tree or the viewport,
            // using the event point in that component's coordinates.
            int row = m_table.rowAtPoint(event.getPoint());
            if (row >= 0) {
                if (m_table.isRowSelected(row)) {
                    prepareActionContext(row);
                }
                else {
                    m_table.setRowSelectionInterval(row, row);
                }
            }
        }
    }

    /**
     * Check for popup trigger and show the menu if so.
     *
     * @param event The mouse event.
     */
    public void mouseReleased(MouseEvent event) {
        handlePopupMenu(event);
    }

    /**
     * Handle mouse click by doing nothing.
     *
     * @param event The mouse event.
     */
    public void mouseClicked(MouseEvent event) {}

    /**
     * Handle mouse entering the tree by doing nothing.
     *
     * @param event The mouse event.
     */
    public void mouseEntered(MouseEvent event) {}

    /**
     * Handle mouse exiting the tree by doing nothing.
     *
     * @param event The mouse event.
     */
    public void mouseExited(MouseEvent event) {}
}
