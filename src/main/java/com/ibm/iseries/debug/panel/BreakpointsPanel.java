/*
 * Shows breakpoints in a Swing tree of groups, then programs, then modules (or, for type 2
 * programs, descriptors directly), then breakpoint descriptors. It keeps that tree in step with
 * breakpoint, breakpoint-group and look-and-feel events from the context's managers: nodes are
 * inserted, removed, renamed or reselected at indexes taken from the group, program and module
 * sort orders, and status messages are posted unless disabled. Selection changes, popups and
 * double clicks run prepareActionContext, which gathers the selected descriptors and group names
 * into shared lists and pushes them to the debug actions. Drag and drop reuses that descriptor
 * list: a gesture records the dragged group, program and module, validateDrop limits the targets,
 * and drop asks the group manager to move the breakpoints. init must follow construction, because
 * it creates the renderers and context menu and then registers the listeners; cleanUp unregisters
 * them and drops the references.
 */
package com.ibm.iseries.debug.panel;

import com.ibm.iseries.debug.BreakpointDescriptor;
import com.ibm.iseries.debug.BreakpointGroup;
import com.ibm.iseries.debug.BreakpointIcon;
import com.ibm.iseries.debug.BreakpointSwatchIcon;
import com.ibm.iseries.debug.event.BreakpointEvent;
import com.ibm.iseries.debug.event.BreakpointGroupEvent;
import com.ibm.iseries.debug.event.LAFEvent;
import com.ibm.iseries.debug.listener.BreakpointGroupListener;
import com.ibm.iseries.debug.listener.BreakpointListener;
import com.ibm.iseries.debug.listener.LAFListener;
import com.ibm.iseries.debug.manager.BreakpointGroupManager;
import com.ibm.iseries.debug.manager.LAFManager;
import com.ibm.iseries.debug.manager.PgmManager;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.ContextMenu;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.TabPanel;
import com.ibm.iseries.debug.util.TabbedPane;
import com.ibm.iseries.debug.util.Util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
Breakpoints panel, which displays breakpoints as a JTree.

@see TabPanel
*/

public class BreakpointsPanel
extends TabPanel
implements BreakpointListener, BreakpointGroupListener, LAFListener, MouseListener, ActionListener,
           TreeSelectionListener, DragSourceListener, DropTargetListener, DragGestureListener, ClipboardOwner
{
    /**
    Breakpoints panel key.
    */

    public static final String KEY = "breakpoints";


    // Breakpoint icon.

    private static final String GIF = "/com/ibm/iseries/debug/dbg017.gif";


    // Tree node depth constants.

    private static final int ROOT_LEVEL        = 0;
    /**
     * Node depths below the root: 1 holds groups, 2 programs, 3 modules or class descriptors, 4
     * descriptors under a module.
     */
    private static final int GROUP_LEVEL       = 1;
    private static final int PGM_LEVEL         = 2;
    private static final int MODULE_LEVEL      = 3;
    /**
     * Shares depth 3 with MODULE_LEVEL; isModulePath and isClassDescriptorPath tell the two apart
     * only by the node's user object type.
     */
    private static final int CLASS_DESC_LEVEL  = 3;
    private static final int DESC_LEVEL        = 4;

    /**
     * Path component counts are one more than the depth because a TreePath includes the root; a
     * descriptor under a module has a 5-node path: root, group, program, module, descriptor.
     */
    private static final int ROOT_COUNT        = ROOT_LEVEL + 1;
    private static final int GROUP_COUNT       = GROUP_LEVEL + 1;
    private static final int PGM_COUNT         = PGM_LEVEL + 1;
    private static final int MODULE_COUNT      = MODULE_LEVEL + 1;
    private static final int CLASS_DESC_COUNT  = CLASS_DESC_LEVEL + 1;
    private static final int DESC_COUNT        = DESC_LEVEL + 1;

    // Action keys. 

    private static final String DELETE = "delete";

    /**
     * Wraps m_tree and is the component handed to the tab through getComponent.
     */
    private JScrollPane m_scrollPane;
    private DefaultMutableTreeNode m_root;
    private JTree m_tree;
    private DefaultTreeModel m_treeModel;               // Model for tree panel.
    private TreeSelectionModel m_treeSelect;            // Selection model for tree panel.
    /**
     * Filled by prepareActionContext from the current selection and read later by drop, which
     * moves exactly these descriptors; it is refreshed only while the tree has focus.
     */
    private ArrayList m_descriptors;                    // Selected breakpoint descriptors.
    /**
     * Names of the selected groups, passed to the action group as the delete-group context.
     */
    private ArrayList m_groups;                         // Selected breakpoint groups by name.
    /**
     * Maps a group name to its tree node; the insert, remove, rename, load and clear handlers keep
     * it matching the root's children, and breakpointChanged finds group nodes through it.
     */
    private HashMap m_groupNodes;                       // Group nodes indexed by name.

    // Cell renderers.

    private RootRenderer m_rootRenderer;
    /**
     * These renderers are reached only through m_rootRenderer, which is installed on the tree and
     * picks one of them by user object type.
     */
    private GroupRenderer m_groupRenderer;
    private ProgramRenderer m_pgmRenderer;
    private ModuleRenderer m_moduleRenderer;
    private BreakRenderer m_breakRenderer;

    // Context menu.

    private ContextMenu m_contextMenu;

    // Drag-and-drop objects.

    private DragSource m_dragSource;
    private DropTarget m_dropTarget;
    /**
     * Set by dragGestureRecognized and cleared after an accepted drop; validateDrop uses this and
     * the next three fields to limit targets.
     */
    private TreePath m_dragPath;
    /**
     * Group that owns the dragged selection; drop moves breakpoints out of this group's id.
     */
    private BreakpointGroup m_dragGroup;
    /**
     * Null when a whole group is dragged, because that path ends before PGM_LEVEL.
     */
    private BreakpointGroup.Program m_dragPgm;
    /**
     * Set only for module paths and descriptors under a module, so program and class descriptor
     * drags leave it null.
     */
    private BreakpointGroup.Module m_dragModule;
    /**
     * Set by a popup trigger so that the drag gesture the same click may raise is skipped; it
     * stays set until the next gesture consumes it.
     */
    private boolean m_ignoreDrag;

    // Message flag.

    private boolean m_disableMsgs;

    // Manager.

    private BreakpointGroupManager m_brkgrpMgr;


    /**
    Constructs a breakpoints panel.
    */

    public BreakpointsPanel()
    {
        // Tab title and icon come from the MRI resources, the icon from the GIF path above.
        super (MRI.get("DBG_BREAKPOINTS"), MRI.getIcon(0, GIF));

        // The root starts with no children; group nodes are added only when group events arrive.
        m_root = new DefaultMutableTreeNode(MRI.get("DBG_BREAKPOINT_GROUPS"));
        m_groupNodes = new HashMap();
        m_descriptors = new ArrayList();
        m_groups = new ArrayList();

        m_tree = new JTree();
        m_treeModel = new DefaultTreeModel(m_root);
        // Kept for reading the selected paths in setActivePanel, popups and valueChanged.
        m_treeSelect = m_tree.getSelectionModel();
        m_tree.setModel(m_treeModel);
        m_tree.addMouseListener(this);
        m_tree.addTreeSelectionListener(this);

        // WHEN_IN_FOCUSED_WINDOW makes Delete fire anywhere in the window, which is why
        // actionPerformed checks that the tree has focus before deleting anything.
        m_tree.registerKeyboardAction(this, DELETE, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
                                      JComponent.WHEN_IN_FOCUSED_WINDOW);

        // The small minimum size lets the panel shrink far within its container.
        m_scrollPane = new JScrollPane(m_tree);
        m_scrollPane.setMinimumSize(new Dimension(10, 10));
        addFocusListener(m_tree);
        addFocusListener(m_scrollPane.getViewport());

        Util.setAccessible(m_tree, m_name);
        Util.setOrientation(m_scrollPane);
        Util.setOrientation(m_tree);

        // The tree is both drop target and drag source, with this panel handling both sides; only
        // move gestures are recognised.
        m_dropTarget = new DropTarget(m_tree, this);
        m_dragSource = new DragSource();
        m_dragSource.createDefaultDragGestureRecognizer(m_tree, DnDConstants.ACTION_MOVE, this);
    }

    /**
    Modifications for the look and feel.
    */

    private void lookAndFeelModifications()
    {
        // Angled connecting lines are set only under the Metal look and feel, matched by its class
        // name.
        if (LAFManager.instance().getLookAndFeel().equals("javax.swing.plaf.metal.MetalLookAndFeel"))
            m_tree.putClientProperty("JTree.lineStyle", "Angled");

        // The renderers are rebuilt on every call so their icons are sized again from the tree's
        // current font; only the root renderer is installed, and it hands other node types to the
        // rest.
        m_rootRenderer = new RootRenderer(this);
        m_groupRenderer = new GroupRenderer(this);
        m_pgmRenderer = new ProgramRenderer(this);
        m_moduleRenderer = new ModuleRenderer(this);
        m_breakRenderer = new BreakRenderer(this);
        m_tree.setCellRenderer(m_rootRenderer);

        // The context menu class is named by the brkContextMenu config entry and created through
        // Util.loadObject, then bound to the shared action group; m_ctxt must already be set, so
        // this runs only after super.init.
        m_contextMenu = (ContextMenu)Util.loadObject(m_ctxt.getConfig().getString("brkContextMenu", ""));
        m_contextMenu.init(m_ctxt.getActionGroup());
    }

    /**
    Disables informative messages, such as "Breakpoints removed.".
    */

    public void disableMessages()
    {
        // Checked at the start of setPluralMessage and setSingularMessage; tree updates still
        // happen while messages are off.
        m_disableMsgs = true;
    }

    /**
    Enables informative messages, such as "Breakpoints removed.".
    */

    public void enableMessages()
    {
        m_disableMsgs = false;
    }
    
    /**
    Returns true if informative messages are disabled.
    */
    
    public boolean messagesDisabled()
    {
        return m_disableMsgs;
    }

    /**
    Returns the last component of the tree selection path.
    */

    private Object getUserObject(TreePath path)
    {
        // The user object is the group, program, module or descriptor the node was built with.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
        return node.getUserObject();
    }

    /**
    Returns the tree node user object at <i>level</i> of the selection path.
    */

    private Object getUserObject(TreePath path, int level)
    {
        // A path of count n reaches depths 0 to n-1, so a deeper level gives null; e.g. a group
        // path has count 2, and asking for PGM_LEVEL 2 gives 1 < 2 and returns null.
        if (path.getPathCount() - 1 < level)
            return null;
        else
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getPathComponent(level);
            return node.getUserObject();
        }
    }

    /**
    Returns true if path is the root.
    */

    private boolean isRootPath(TreePath path)
    {
        // Only the root path has a single component.
        return (path.getPathCount() == ROOT_COUNT);
    }

    /**
    Returns true if path is a group.
    */

    private boolean isGroupPath(TreePath path)
    {
        // Depth alone identifies groups and programs, since this panel inserts only group objects
        // under the root and only program objects under group nodes.
        return (path.getPathCount() == GROUP_COUNT);
    }

    /**
    Returns true if path is a program.
    */

    private boolean isPgmPath(TreePath path)
    {
        return (path.getPathCount() == PGM_COUNT);
    }

    /**
    Returns true if path is a module.
    */

    private boolean isModulePath(TreePath path)
    {
        boolean isModule = false;

        // Depth 3 holds either a module or a class descriptor, so the user object type decides.
        if (path.getPathCount() == MODULE_COUNT)
        {
            Object obj = getUserObject(path);
            if (obj instanceof BreakpointGroup.Module)
                isModule = true;
        }

        return isModule;
    }

    /**
    Returns true if path is a class file descriptor node.
    */

    private boolean isClassDescriptorPath(TreePath path)
    {
        boolean isClassDescriptor = false;

        // Class descriptors sit directly under a type 2 program, at the same depth as modules.
        if (path.getPathCount() == CLASS_DESC_COUNT)
        {
            Object obj = getUserObject(path);

            if (obj instanceof BreakpointDescriptor)
                isClassDescriptor = true;
        }

        return isClassDescriptor;
    }

    /**
    Returns true if path is a descriptor.
    */

    private boolean isDescriptorPath(TreePath path)
    {
        boolean isDescriptor = false;

        // Depth 4 is reached only under module nodes, but the type is still checked.
        if (path.getPathCount() == DESC_COUNT)
        {
            Object obj = getUserObject(path);

            if (obj instanceof BreakpointDescriptor)
                isDescriptor = true;
        }

        return isDescriptor;
    }

    /**
    Returns the child program node which matches the program path, or null.
    */

    private DefaultMutableTreeNode getPgmNode(DefaultMutableTreeNode parentNode, BreakpointGroup group,
                                              String pgmPath)
    {
        DefaultMutableTreeNode node = null;

        // The sort order is read like a binary search result: a non-negative value is the
        // program's position, and a negative one is decoded as -(index)-1; e.g. -3 becomes 2.
        int index = group.programSortOrder(pgmPath);

        if (index < 0)
            index = (index*-1)-1;

        // The child at that position is accepted only if its string form, the program object's
        // toString, equals the path; an index at or past the child count, or a different program
        // there, gives null.
        if (index < parentNode.getChildCount())
        {
            node = (DefaultMutableTreeNode)parentNode.getChildAt(index);

            String path = node.toString();

            if (!pgmPath.equals(path))
                node = null;
        }

        return node;
    }

    /**
    Returns the child module node which module name matches module, or null.
    */

    private DefaultMutableTreeNode getModuleNode(DefaultMutableTreeNode parentNode,
                                                 BreakpointGroup.Program program, String module)
    {
        DefaultMutableTreeNode node = null;

        // Same lookup as getPgmNode, using the program's module sort order and comparing module
        // names.
        int index = program.moduleSortOrder(module);

        if (index < 0)
            index = (index*-1)-1;

        if (index < parentNode.getChildCount())
        {
            node = (DefaultMutableTreeNode)parentNode.getChildAt(index);

            String name = node.toString();

            if (!module.equals(name))
                node = null;
        }

        return node;
    }

    /**
    Prepares the action context based on what is selected.
    */

    private void prepareActionContext(TreePath[] selectionPaths)
    {
        TreePath path;
        // isPgm stays true only while every selected path is a group or the root; selecting any
        // program, module or descriptor clears it.
        boolean isPgm = true;
        // Counts the selected group nodes for the action update.
        int groupCount = 0;

        // Ignore if tree does not have focus.

        if (!m_tree.hasFocus())
            return;

        // Clear context.

        m_ctxt.getActionGroup().clearDltGroupContext();
        m_ctxt.getActionGroup().clearLnBrkContext();
        // Both lists are reused across calls; clearing them makes each call describe only the
        // current selection.
        m_descriptors.clear();
        m_groups.clear();

        // Update the breakpoint actions to what is selected, if anything.

        if ((selectionPaths == null) || (selectionPaths.length == 0) ||
            (selectionPaths.length == 1 && isRootPath(selectionPaths[0])))
        {
            // Nothing, or the root alone, selected: actions go back to their default state and
            // copy is disabled.
            m_ctxt.updateBreakpointActions();
            m_ctxt.getAction("copy").setEnabled(false);
        }

        else
        {
            // A root path within a multiple selection matches none of the branches and is skipped.
            for (int i = 0; i < selectionPaths.length; i++)
            {
                path = selectionPaths[i];

                if (isGroupPath(path))
                {
                    BreakpointGroup group = (BreakpointGroup)getUserObject(path);
                    // Each container appends every descriptor below it to m_descriptors, so
                    // selecting a group gathers all the breakpoints it holds.
                    group.getDescriptors(m_descriptors);
                    m_groups.add(group.getGroupName());
                    groupCount++;
                }
    
                else if (isPgmPath(path))
                {
                    BreakpointGroup.Program program = (BreakpointGroup.Program)getUserObject(path);
                    program.getDescriptors(m_descriptors);
                    isPgm = false;
                }
    
                else if (isModulePath(path))
                {
                    BreakpointGroup.Module module = (BreakpointGroup.Module)getUserObject(path);
                    module.getDescriptors(m_descriptors);
                    isPgm = false;
                }
    
                else if ((isDescriptorPath(path)) ||
                         (isClassDescriptorPath(path)))
                {
                    // A single descriptor, under a module or directly under a type 2 program, is
                    // added as is.
                    BreakpointDescriptor descriptor = (BreakpointDescriptor)getUserObject(path);
                    m_descriptors.add(descriptor);
                    isPgm = false;
                }
            }

            // The actions learn whether only groups are selected, how many groups, and which
            // descriptors; the same descriptors become the line-breakpoint context and the group
            // names the delete-group context.
            m_ctxt.updateBreakpointActions(isPgm, groupCount, m_descriptors);
            m_ctxt.getActionGroup().setDltGroupContext(m_groups);
            m_ctxt.getActionGroup().setLnBrkContext(m_descriptors);
            m_ctxt.getAction("copy").setEnabled(selectionPaths.length > 0);
        }
    }

    /**
    Clears the action context.
    */

    private void clearActionContext()
    {
        // Resets the actions to their no-selection state; used when the panel becomes inactive.
        m_ctxt.updateBreakpointActions();
        m_ctxt.getAction("copy").setEnabled(false);
    }

    /**
    Inits the panel.
    */

    public void init(DebugContext ctxt, TabbedPane tabs)
    {
        // super.init comes first because lookAndFeelModifications reads m_ctxt for the config and
        // the action group.
        super.init(ctxt, tabs);

        lookAndFeelModifications();

        // The panel listens to the breakpoint, breakpoint group and look-and-feel managers;
        // cleanUp removes the same three.
        m_ctxt.getManager("brkmgr").addListener(this);
        m_ctxt.getManager("brkgrpmgr").addListener(this);
        m_ctxt.getManager("lafmgr").addListener(this);
        // Cached for sort orders, group lookups, group colors in the renderer, and moving
        // breakpoints on drop.
        m_brkgrpMgr = (BreakpointGroupManager)m_ctxt.getManager("brkgrpmgr");
    }

    /**
    Cleans up the panel.
    */

    public void cleanUp()
    {
        // Listeners are removed before the fields are nulled so no later event reaches a panel
        // whose tree is gone.
        m_ctxt.getManager("brkmgr").removeListener(this);
        m_ctxt.getManager("brkgrpmgr").removeListener(this);
        m_ctxt.getManager("lafmgr").removeListener(this);

        removeFocusListener(m_tree);
        removeFocusListener(m_scrollPane.getViewport());

        m_scrollPane = null;
        m_root = null;
        m_tree = null;
        m_treeModel = null;
        m_treeSelect = null;
        m_descriptors = null;
        m_groups = null;
        m_groupNodes = null;

        m_rootRenderer = null;
        m_groupRenderer = null;
        m_pgmRenderer = null;
        m_moduleRenderer = null;
        m_breakRenderer = null;

        m_contextMenu = null;

        m_dragSource = null;
        m_dropTarget = null;
        m_dragPath = null;
        m_dragGroup = null;
        m_dragPgm = null;
        m_dragModule = null;

        m_brkgrpMgr = null;

        // The superclass is cleaned up last, after this panel's own references.
        super.cleanUp();
    }

    /**
    Returns the help id.
    */

    public String getHelpId()
    {
        return "dbgbrkpts_p";
    }

    /**
    Returns the key name.
    */

    public String getKey()
    {
        return KEY;
    }

    /**
    Returns the scrollpane containing the tree. 
    */

    public JComponent getComponent()
    {
        // The scroll pane, not the bare tree, is what the tab shows.
        return m_scrollPane;
    }

    /**
    Indicates if the panel is active and updates the action context.
    */

    public void setActivePanel(boolean active)
    {
        // On activation the current selection rebuilds the action context, though
        // prepareActionContext still does nothing unless the tree holds focus.
        super.setActivePanel(active);

        if (active)
        {
            TreePath[] paths = m_treeSelect.getSelectionPaths();
            prepareActionContext(paths);
        }

        else
            clearActionContext();
    }

    /**
    Returns true if a copy can be done.
    */

    public boolean canDoCopy()
    {
        // Only the lead selection matters, matching what copy reads.
        return (m_tree.getSelectionPath() != null); 
    }

    /**
    Copies what is selected.
    */

    public void copy()
    {
        // Copies the string form of the lead selected node, its user object's toString, even when
        // more paths are selected.
        TreePath path = m_tree.getSelectionPath();

        if (path != null)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            // The panel passes itself as clipboard owner; its lostOwnership does nothing.
            clipboard.setContents(new StringSelection(node.toString()), this);
        }
    }

    /**
    Receives breakpoint group events.
    */

    public void breakpointGroupChanged(BreakpointGroupEvent e)
    {
        // The event type picks the change: 3 adds a group, 4 removes one, 1 builds nodes for every
        // group, 2 clears all, and 5 renames.
        switch (e.getType())
        {
            case 3:
                insertGroupNode(e.getGroup());
                break;

            case 4:
                removeGroupNode(e.getGroup().getGroupName());
                break;

            case 1:
            {
                // Each group is inserted at its list index, so with an empty root the tree order
                // equals the manager's list order.
                ArrayList groupList = m_brkgrpMgr.getGroups();
                int size = groupList.size();

                for (int i = 0; i < size; i++)
                {
                    BreakpointGroup theGroup =(BreakpointGroup)groupList.get(i);
                    DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(theGroup);
                    m_groupNodes.put(theGroup.getGroupName(), groupNode);
                    m_treeModel.insertNodeInto(groupNode, m_root, i);
                }

                // Row 0 is the root, so expanding it shows the group nodes.
                m_tree.expandRow(0);

                break;
            }

            // Clearing removes all group nodes from the tree and from m_groupNodes.
            case 2:
                // removeAllChildren works on the node directly and sends no model events, so
                // reload tells the tree its structure changed.
                m_root.removeAllChildren();
                m_groupNodes.clear();
                m_treeModel.reload();
                break;

            case 5:
                // Only the name map and the node display change; repainting the visible area
                // redraws the renamed label.
                renameGroupNode(e.getPrevName(), e.getGroup());
                Rectangle bounds = m_tree.getVisibleRect();
                m_tree.repaint(bounds);
                break;
        }
    }

    /**
    Inserts a new breakpoint group node.
    */

    private void insertGroupNode(BreakpointGroup theGroup)
    {
        // A name that is already mapped is ignored, so a repeated insert adds no second node.
        DefaultMutableTreeNode groupNode =
                (DefaultMutableTreeNode)m_groupNodes.get(theGroup.getGroupName());

        if (groupNode == null)
            {
            groupNode = new DefaultMutableTreeNode(theGroup);
            m_groupNodes.put(theGroup.getGroupName(), groupNode);
            // The manager's sort order for the name gives the child index under the root.
            int i = m_brkgrpMgr.sortOrder(theGroup.getGroupName());
            m_treeModel.insertNodeInto(groupNode, m_root, i);
        }
    }

    /**
    Removes breakpoints nodes based on name.
    */

    private void removeGroupNode(String name)
    {
        DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode)m_groupNodes.get(name);

        if (groupNode != null)
            {
            // The node is detached through the model so the tree updates, then its subtree is
            // dropped and its name unmapped; an unknown name changes nothing.
            m_treeModel.removeNodeFromParent(groupNode);
            groupNode.removeAllChildren();
            m_groupNodes.remove(name);
        }
    }

    /**
    Renames a breakpoint group node.
    */

    private void renameGroupNode(String oldname, BreakpointGroup newGroup)
    {
        // Nothing happens when the name is unchanged or the old name has no node.
        if (!oldname.equals(newGroup.getGroupName()))
            {
            DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode)m_groupNodes.get(oldname);
            if (groupNode != null)
                {
                // The same node is re-keyed under the new name, and nodeChanged makes the tree
                // remeasure and redraw its label.
                m_groupNodes.remove(oldname);
                m_groupNodes.put(newGroup.getGroupName(), groupNode);
                m_treeModel.nodeChanged(groupNode);
            }
        }
    }

    /**
    Receives breakpoint events.
    */

    public void breakpointChanged(BreakpointEvent e)
    {
        // node caches the group node for the current group id while the loop walks the
        // descriptors.
        DefaultMutableTreeNode node = null;
        BreakpointGroup group = null;
        // -1 starts the cache empty so the first descriptor's group is looked up.
        int groupId = -1;
        String pgmPath;

        int count = e.getCount();

        // The existing selection is dropped so that, for adds and state changes, only the affected
        // descriptors end up selected.
        if (count > 0)
            m_tree.clearSelection();

        // Descriptors are handled in event order; consecutive ones sharing a group id reuse the
        // cached group and node.
        for (int i = 0; i < count; i++)
        {
            BreakpointDescriptor descriptor = e.getDescriptorAt(i);

            // Only get these if the group id has changed.

            if (descriptor.getGroupId() != groupId)
            {
                groupId = descriptor.getGroupId();
                // An unknown group id leaves group and node null; the removal branch stops when
                // node is null.
                group = m_brkgrpMgr.getGroup(groupId);

                if (group != null)
                    node = (DefaultMutableTreeNode)m_groupNodes.get(group.getGroupName());
                else
                    node = null;
            }

            // Types 1 and 6 add nodes, 2 and 5 remove them, and 3 and 4 select the existing
            // descriptor node and redraw it.
            switch (e.getType())
            {
                case 1:
                case 6:
                {
                    // Get program and retrieve program node.

                    BreakpointGroup.Program program = group.getProgram(descriptor.getViewId());
                    // The program comes from the group by view id; its node is found by path or
                    // else created at the group's sort position.
                    pgmPath = program.getPgmPath();

                    DefaultMutableTreeNode pgmNode = getPgmNode(node, group, pgmPath);
                    if (pgmNode == null)
                        pgmNode = insertPgmNode(node, group, program);

                    // Insert module node based on program type.

                    if (program.getPgmType() != 2)
                    {
                        // Programs of a type other than 2 keep descriptors under module nodes: a
                        // new module node gets the descriptor as its first child, and an existing
                        // one gets it at the module's sort position.
                        BreakpointGroup.Module module = program.getModule(descriptor.getViewId());
                        String moduleName = module.getModuleName();

                        DefaultMutableTreeNode moduleNode = getModuleNode(pgmNode, program, moduleName);
                        if (moduleNode == null)
                            moduleNode = insertModuleNode(pgmNode, program, module, descriptor);

                        else
                            insertDescriptorNode(moduleNode, module, descriptor);
                    }

                    else
                        insertClassDescriptorNode(pgmNode, program, descriptor);

                    // The message is set once, after the last descriptor: a detailed singular
                    // message when the event carries one descriptor, a plural one otherwise; type
                    // 6 has no message case, so none is shown.
                    if (i == count-1)
                    {
                        if (e.getCount() == 1)
                            setSingularMessage(e, descriptor);
                        else
                            setPluralMessage(e);
                    }

                    break;
                }

                case 2:
                case 5:
                {
                    DefaultMutableTreeNode pgmNode;

                    // The message is set before the lookups below, so it appears even when no node
                    // is found; type 5 has no message case.
                    if (i == count-1)
                    {
                        if (e.getCount() == 1)
                            setSingularMessage(e, descriptor);
                        else
                            setPluralMessage(e);
                    }

                    // Without a group node there is nothing to remove.
                    if (node == null)
                        break;

                    // The program path and module name come from the program manager by view id
                    // rather than from the group, because the group may no longer return a program
                    // or module for this view, as the checks below handle.
                    PgmManager pgmMgr = (PgmManager)m_ctxt.getManager("pgmmgr");
                    pgmPath = pgmMgr.getPgmPath(descriptor.getViewId());
                    pgmNode = getPgmNode(node, group, pgmPath);

                    if (pgmNode == null)
                        break;

                    // A null program means the group has no program for this view any more, so the
                    // whole program node and its subtree are removed.
                    BreakpointGroup.Program program = group.getProgram(descriptor.getViewId());

                    if (program == null)
                    {
                        m_treeModel.removeNodeFromParent(pgmNode);
                        pgmNode.removeAllChildren();
                        break;
                    }

                    if (program.getPgmType() != 2)
                    {
                        DefaultMutableTreeNode moduleNode =
                            getModuleNode(pgmNode, program, pgmMgr.getModuleName(descriptor.getViewId()));

                        // No module node means nothing is shown to remove.
                        if (moduleNode == null)
                            break;

                        // A null module likewise removes the module node together with its
                        // descriptors.
                        BreakpointGroup.Module module = program.getModule(descriptor.getViewId());

                        if (module == null)
                        {
                            m_treeModel.removeNodeFromParent(moduleNode);
                            moduleNode.removeAllChildren();
                            break;
                        }

                        // The module's sort result for the offset is decoded as (index*-1)-1 to
                        // find the child to remove; e.g. -2 selects child 1.
                        int index = module.descriptorSortOrder(descriptor.getOffset());
                        DefaultMutableTreeNode descrNode =
                                (DefaultMutableTreeNode)moduleNode.getChildAt((index*-1)-1);
                        m_treeModel.removeNodeFromParent(descrNode);
                    }

                    else
                    {
                        // Type 2 programs hold descriptors directly, so the program's descriptor
                        // index is decoded the same way against the program node's children.
                        int index = program.descriptorIndex(descriptor.getOffset());
                        DefaultMutableTreeNode descrNode =
                                (DefaultMutableTreeNode)pgmNode.getChildAt((index*-1)-1);
                        m_treeModel.removeNodeFromParent(descrNode);
                    }

                    break;
                }

                case 3:
                case 4:
                {
                    // Find and select the descriptor if located.

                    DefaultMutableTreeNode descrNode = null;

                    // Get program and retrieve program node.

                    BreakpointGroup.Program program = group.getProgram(descriptor.getViewId());
                    // State changes locate existing nodes; here the sort results are used as child
                    // indexes directly, without decoding.
                    pgmPath = program.getPgmPath();

                    DefaultMutableTreeNode pgmNode = getPgmNode(node, group, pgmPath);

                    // Locate module node based on program type.

                    if (program.getPgmType() != 2)
                    {
                        BreakpointGroup.Module module = program.getModule(descriptor.getViewId());
                        String moduleName = module.getModuleName();

                        DefaultMutableTreeNode moduleNode = getModuleNode(pgmNode, program, moduleName);
                        // The descriptor's sort position within the module gives its child index.
                        int descrIndex = module.descriptorSortOrder(descriptor.getOffset());
                        descrNode = (DefaultMutableTreeNode)moduleNode.getChildAt(descrIndex);
                    }

                    else
                    {
                        int index = program.descriptorIndex(descriptor.getOffset());
                        descrNode = (DefaultMutableTreeNode)pgmNode.getChildAt(index);
                    }

                    if (descrNode != null)
                    {
                        // Each found node is added to the selection, so a multi-descriptor event
                        // selects every changed breakpoint.
                        TreePath path = new TreePath(descrNode.getPath());
                        m_tree.addSelectionPath(path);
                    }

                    if (i == count-1)
                    {
                        if (count == 1)
                        {
                            // A single change reloads just that node so its enabled or disabled
                            // icon redraws; several changes instead repaint the visible area once,
                            // after the last descriptor.
                            m_treeModel.reload(descrNode);
                            setSingularMessage(e, descriptor);
                        }

                        else
                        {
                            Rectangle bounds = m_tree.getVisibleRect();
                            m_tree.repaint(bounds);
                            setPluralMessage(e);
                        }
                    }

                    break;
                }
            }
        }
    }

    /**
    Sets a message for a plural change.
    */

    private void setPluralMessage(BreakpointEvent e)
    {
        // Nothing is posted while messages are disabled.
        if (m_disableMsgs)
            return;

        String msg = null;

        // Types 1 to 4 map to the added, removed, enabled and disabled message keys; any other
        // type leaves msg null, and no message is set.
        switch (e.getType())
        {
            case 1:
                msg = MRI.get("DBG_BREAKS_ADDED");
                break;

            case 2:
                msg = MRI.get("DBG_BREAKS_REMOVED");
                break;

            case 3:
                msg = MRI.get("DBG_BREAKS_ENABLED");
                break;

            case 4:
                msg = MRI.get("DBG_BREAKS_DISABLED");
                break;
        }

        if (msg != null)
            m_ctxt.setMessage(msg);
    }

    /**
    Sets a message for a singular change.
    */

    private void setSingularMessage(BreakpointEvent e, BreakpointDescriptor descriptor)
    {
        if (m_disableMsgs)
            return;

        String msg = null;

        switch (e.getType())
        {
            case 1:
            {
                // The offset is the only format argument for an added breakpoint.
                Object[] parms = { new Integer(descriptor.getOffset()) };
                msg = MessageFormat.format(MRI.get("DBG_BREAK_ADDED_FMT"), parms);
                break;
            }

            case 2:
            {
                // Removed, enabled and disabled messages choose among four formats: with both
                // condition and thread, condition only, thread only, or neither; the arguments
                // follow in the order offset, condition, thread.
                String cond = descriptor.getCondition();
                String thread = descriptor.getThreadId();

                // An empty condition or thread string counts as absent.
                if (cond.length() > 0)
                {
                    if (thread.length() > 0)
                    {
                        Object[] parms = { new Integer(descriptor.getOffset()), cond, thread };
                        msg = MessageFormat.format(MRI.get("DBG_COND_TBREAK_REMOVED_FMT"), parms);
                    }

                    else
                    {
                        Object[] parms = { new Integer(descriptor.getOffset()), cond };
                        msg = MessageFormat.format(MRI.get("DBG_COND_BREAK_REMOVED_FMT"), parms);
                    }
                }

                else
                {
                    if (thread.length() > 0)
                    {
                        Object[] parms = { new Integer(descriptor.getOffset()), thread };
                        msg = MessageFormat.format(MRI.get("DBG_TBREAK_REMOVED_FMT"), parms);
                    }

                    else
                    {
                        Object[] parms = { new Integer(descriptor.getOffset()) };
                        msg = MessageFormat.format(MRI.get("DBG_BREAK_REMOVED_FMT"), parms);
                    }
                }

                break;
            }

            // Same four-way choice as for removal, using the enabled formats.
            case 3:
            {
                String cond = descriptor.getCondition();
                String thread = descriptor.getThreadId();

                if (cond.length() > 0)
                {
                    if (thread.length() > 0)
                    {
                        Object[] parms = { new Integer(descriptor.getOffset()), cond, thread };
                        msg = MessageFormat.format(MRI.get("DBG_COND_TBREAK_ENABLED_FMT"), parms);
                    }

                    else
                    {
                        Object[] parms = { new Integer(descriptor.getOffset()), cond };
                        msg = MessageFormat.format(MRI.get("DBG_COND_BREAK_ENABLED_FMT"), parms);
                    }
                }

                else
                {
                    if (thread.length() > 0)
                    {
                        Object[] parms = { new Integer(descriptor.getOffset()), thread };
                        msg = MessageFormat.format(MRI.get("DBG_TBREAK_ENABLED_FMT"), parms);
                    }

                    else
                    {
                        Object[] parms = { new Integer(descriptor.getOffset()) };
                        msg = MessageFormat.format(MRI.get("DBG_BREAK_ENABLED_FMT"), parms);
                    }
                }

                break;
            }

            // Same four-way choice again, using the disabled formats.
            case 4:
            {
                String cond = descriptor.getCondition();
                String thread = descriptor.getThreadId();

                if (cond.length() > 0)
                {
                    if (thread.length() > 0)
                    {
                        Object[] parms = { new Integer(descriptor.getOffset()), cond, thread };
                        msg = MessageFormat.format(MRI.get("DBG_COND_TBREAK_DISABLED_FMT"), parms);
                    }

                    else
                    {
                        Object[] parms = { new Integer(descriptor.getOffset()), cond };
                        msg = MessageFormat.format(MRI.get("DBG_COND_BREAK_DISABLED_FMT"), parms);
                    }
                }

                else
                {
                    if (thread.length() > 0)
                    {
                        Object[] parms = { new Integer(descriptor.getOffset()), thread };
                        msg = MessageFormat.format(MRI.get("DBG_TBREAK_DISABLED_FMT"), parms);
                    }

                    else
                    {
                        Object[] parms = { new Integer(descriptor.getOffset()) };
                        msg = MessageFormat.format(MRI.get("DBG_BREAK_DISABLED_FMT"), parms);
                    }
                }

                break;
            }
        }

        // A type without a case leaves msg null and the status message untouched.
        if (msg != null)
            m_ctxt.setMessage(msg);
    }

    /**
    Ensures path node is visible.
    */

    private void ensureVisible(TreePath path)
    {
        Rectangle visRect = m_tree.getVisibleRect();
        Rectangle pathRect = m_tree.getPathBounds(path);
        // Scrolls only when the node lies partly above or below the view; e.g. view y from 100 to
        // 300 and node y 320 with height 18: 338 > 300, so the view's top moves to 320 while
        // keeping its height.
        if (pathRect.y < visRect.y || (pathRect.y + pathRect.height) > (visRect.y + visRect.height))
        {
            // Jump to it.

            visRect.y = pathRect.y;
            m_tree.scrollRectToVisible(visRect);
        }
    }

    /**
    Inserts a program node into the group tree.
    */

    private DefaultMutableTreeNode insertPgmNode(DefaultMutableTreeNode groupNode, BreakpointGroup group,
                                                 BreakpointGroup.Program program)
    {
        // Insert program node.

        DefaultMutableTreeNode pgmNode = new DefaultMutableTreeNode(program);
        // The group's program sort order for the path is passed directly as the child index.
        m_treeModel.insertNodeInto(pgmNode, groupNode, group.programSortOrder(program.getPgmPath()));

        // Return program node.

        return pgmNode;
    }

    /**
    Inserts a module node into the program tree.
    */

    private DefaultMutableTreeNode insertModuleNode(DefaultMutableTreeNode pgmNode,
                                                    BreakpointGroup.Program program, BreakpointGroup.Module module,
                                                    BreakpointDescriptor descriptor)
    {
        // Insert module node.

        DefaultMutableTreeNode moduleNode = new DefaultMutableTreeNode(module);
        // The module goes at the program's module sort position.
        m_treeModel.insertNodeInto(moduleNode, pgmNode, program.moduleSortOrder(module.getModuleName()));

        // New module node, so the descriptor is its first child.

        DefaultMutableTreeNode descrNode = new DefaultMutableTreeNode(descriptor);
        // A new module node holds only this descriptor, so it takes index 0.
        m_treeModel.insertNodeInto(descrNode, moduleNode, 0);

        // The module is expanded and scrolled into view, and its descriptor is added to the
        // selection that breakpointChanged cleared.
        TreePath path = new TreePath(moduleNode.getPath());
        m_tree.expandPath(path);
        ensureVisible(path);

        path = new TreePath(descrNode.getPath());
        m_tree.addSelectionPath(path);

        // Return module node.

        return moduleNode;
    }

    /**
    Inserts a descriptor node into the module tree.
    */

    private DefaultMutableTreeNode insertDescriptorNode(DefaultMutableTreeNode moduleNode,
                                                        BreakpointGroup.Module module,
                                                        BreakpointDescriptor descriptor)
    {
        // Insert descriptor node.

        DefaultMutableTreeNode descrNode = new DefaultMutableTreeNode(descriptor);
        // Position comes from the module's descriptor sort order for the offset.
        m_treeModel.insertNodeInto(descrNode, moduleNode, module.descriptorSortOrder(descriptor.getOffset()));

        TreePath path = new TreePath(descrNode.getPath());
        m_tree.addSelectionPath(path);

        // Return descriptor node.

        return descrNode;
    }

    /**
    Inserts a class file descriptor node into the program tree.
    */

    private DefaultMutableTreeNode insertClassDescriptorNode(DefaultMutableTreeNode pgmNode,
                                                             BreakpointGroup.Program program,
                                                             BreakpointDescriptor descriptor)
    {
        // Insert descriptor node.

        DefaultMutableTreeNode descrNode = new DefaultMutableTreeNode(descriptor);
        // Type 2 programs place the descriptor under the program node at the program's descriptor
        // index.
        m_treeModel.insertNodeInto(descrNode, pgmNode, program.descriptorIndex(descriptor.getOffset()));

        TreePath path = new TreePath(descrNode.getPath());
        m_tree.addSelectionPath(path);

        // Return descriptor node.

        return descrNode;
    }

    /**
    Adjusts the tree renderer to changes in the look and feel.
    */

    public void lookAndFeelChanged(LAFEvent e)
    {
        // Renderers and the context menu are recreated for the new look and feel and font.
        lookAndFeelModifications();
    }

    /**
    If the popup trigger indicates the popup menu should be activated, show the popup menu.
    */

    private boolean handlePopupMenu(MouseEvent e)
    {
        boolean handled = false;

        // Popup triggers are checked on both press and release, because platforms differ in which
        // of the two reports them.
        if (e.isPopupTrigger())
        {
            TreePath path = m_tree.getPathForLocation(e.getX(), e.getY());
            if (path != null)
            {
                // Right-clicking inside the selection keeps it and refreshes the action context;
                // clicking outside it replaces the selection, and the selection listener refreshes
                // the context; clicking empty space resets the actions.
                if (m_tree.isPathSelected(path))
                {
                    TreePath[] paths = m_treeSelect.getSelectionPaths();
                    prepareActionContext(paths);
                }

                else
                    m_tree.setSelectionPath(path);
            }

            else
                m_ctxt.updateBreakpointActions();

            // Ignore the next drag gesture, which the popup click may trigger.

            m_ignoreDrag = true;

            // The drag flag is set just before this so the click cannot start a drag; the menu
            // opens at the click point in tree coordinates.
            m_contextMenu.show(m_tree, e.getX(), e.getY());
            handled = true;
        }

        return handled;
    }

    /**
    Shows the popup menu on the popup trigger; a double click on a breakpoint goes to its source.
    */

    public void mousePressed(MouseEvent e)
    {
        // A press that shows the popup is not also treated as a double click.
        if (!handlePopupMenu(e))
            if (e.getClickCount() == 2)
            {
                TreePath path = m_tree.getPathForLocation(e.getX(), e.getY());
                if (path != null)
                    if ((isDescriptorPath(path)) ||
                        (isClassDescriptorPath(path)))
                    {
                        // The action context is rebuilt first so the gosrc action works on the
                        // current selection.
                        TreePath[] paths = m_treeSelect.getSelectionPaths();
                        prepareActionContext(paths);
                        m_ctxt.getAction("gosrc").run();
                    }
            }
    }

    /**
    If the popup trigger indicates the popup menu should be activated, show the popup menu.
    */

    public void mouseReleased(MouseEvent e)
    {
        // Release is the popup trigger on some platforms, so it gets the same handling as press.
        handlePopupMenu(e);
    }

    /**
     * Clicks, enters and exits need no handling; press and release cover popups and double clicks.
     */
    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    /**
    Implements Swing actions.
    */

    public void actionPerformed(ActionEvent e)
    {
        String ac = e.getActionCommand();

        // Only the Delete keystroke registered in the constructor sends this command.
        if (ac.equals(DELETE))
        {
            // Delete groups if possible, else delete breakpoints. 

            if (m_tree.hasFocus())
            {
                // Group deletion comes first: the dgrp action runs when present and enabled,
                // otherwise the rbrk action if present and enabled; if neither is, Delete does
                // nothing.
                Action a = m_ctxt.getAction("dgrp");
                if ((a != null) && (a.isEnabled()))
                    a.run();

                else
                {
                    a = m_ctxt.getAction("rbrk");
                    if ((a != null) && (a.isEnabled()))
                        a.run();
                }
            }
        }
    }

    /**
    Process selections from the tree.
    */

    public void valueChanged(TreeSelectionEvent e)
    {
        // Every selection change, including those the panel makes itself, refreshes the action
        // context, subject to the focus check in prepareActionContext.
        TreePath[] paths = m_treeSelect.getSelectionPaths();
        prepareActionContext(paths);
    }

    /**
    Ignore this event.
    */

    public void lostOwnership(Clipboard clipboard, Transferable transferable)
    {
    }

    /**
    Ignore this event.
    */

    public void dragDropEnd(DragSourceDropEvent dsde)
    {
    }

    /**
    Ignore this event.
    */

    public void dragEnter(DragSourceDragEvent dsde)
    {
    }

    /**
    Ignore this event.
    */

    public void dragExit(DragSourceEvent dse)
    {
    }

    /**
    Ignore this event.
    */

    public void dragOver(DragSourceDragEvent dsde)
    {
    }

    /**
    Ignore this event.
    */

    public void dropActionChanged(DragSourceDragEvent dsde)
    {
    }

    /**
    Returns true if the destination path is valid.
    */

    public boolean validateDrop(TreePath destPath)
    {
        // We cannot drop on an empty region, the root, or descriptor nodes.

        if ((destPath == null) || (isRootPath(destPath)) ||
            (isDescriptorPath(destPath)) || (isClassDescriptorPath(destPath)))
            return false;

        // We cannot drop on a path that is deeper than our drag path.

        if (m_dragPath != null)
        {
            // A target deeper than the dragged node is refused; e.g. a dragged program path of
            // count 3 cannot drop on a module path of count 4, but can drop on a group path of
            // count 2.
            int dragCount = m_dragPath.getPathCount();
            int destCount = destPath.getPathCount();

            if (dragCount < destCount)
                return false;
        }

        // Only drop to other groups.

        if (m_dragGroup != null)
        {
            // Paths that reach here have at least two components, so the group level is present;
            // dropping back into the dragged group is refused.
            BreakpointGroup destGroup = (BreakpointGroup)getUserObject(destPath, GROUP_LEVEL);

            if (destGroup.getGroupId() == m_dragGroup.getGroupId())
                return false;
        }

        // Only drop to same program.

        if (m_dragPgm != null)
        {
            // A target that reaches program depth must have the same program path; a group target
            // has no program there and passes.
            BreakpointGroup.Program destPgm = (BreakpointGroup.Program)getUserObject(destPath, PGM_LEVEL);

            if (destPgm != null)
                if (!destPgm.getPgmPath().equals(m_dragPgm.getPgmPath()))
                    return false;
        }

        // Only drop to same module.

        if (m_dragModule != null)
        {
            // Descriptor and class descriptor targets were already refused, so a target reaching
            // depth 3 here holds a module, and its name must match the dragged module's.
            BreakpointGroup.Module destModule = (BreakpointGroup.Module)getUserObject(destPath, MODULE_LEVEL);

            if (destModule != null)
                if (!destModule.getModuleName().equals(m_dragModule.getModuleName()))
                    return false;
        }

        return true;
    }

    /**
    Reject drop depending on validation.
    */

    public void dragOver(DropTargetDragEvent dtde)
    {
        // Only move drags carrying plain strings are considered; anything else is refused before
        // the path is checked.
        if ((dtde.getDropAction() != DnDConstants.ACTION_MOVE) ||
            (!dtde.isDataFlavorSupported(DataFlavor.stringFlavor)))
            dtde.rejectDrag();

        else
        {
            Point loc = dtde.getLocation();
            // The target is the node under the pointer, or null over empty space, which
            // validateDrop refuses.
            TreePath destPath = m_tree.getPathForLocation(loc.x, loc.y);
            if (validateDrop(destPath))
                dtde.acceptDrag(DnDConstants.ACTION_MOVE);
            else
                dtde.rejectDrag();
        }
    }

    /**
    Rejects drop depending on validation.
    */

    public void dragEnter(DropTargetDragEvent dtde)
    {
        // Entering uses the same checks as moving over the tree.
        dragOver(dtde);
    }

    /**
    Accepts drop if valid. Ignore while dropping originates outside of the breakpoints panel.
    */

    public void drop(DropTargetDropEvent dtde)
    {
        Point loc = dtde.getLocation();
        TreePath destPath = m_tree.getPathForLocation(loc.x, loc.y);

        if (!validateDrop(destPath))
            dtde.rejectDrop();

        else
        {
            // Ensure that data is known to be ours.

            try
            {
                Transferable tr = dtde.getTransferable();
                // The dragged data must be the exact marker string that dragGestureRecognized puts
                // into the transfer, so drags from elsewhere are refused.
                String keyString =
                    (String)tr.getTransferData(DataFlavor.stringFlavor);

                if ((keyString == null) || (!keyString.equals("DBG_BREAKPOINTS_PANEL")))
                {
                    dtde.rejectDrop();
                    return;
                }
            }

            catch (Throwable t)
            {
                // Any failure while reading the data prints the stack trace and refuses the drop.
                t.printStackTrace();
                dtde.rejectDrop();
                return;
            }

            // Get new group node and move breakpoints.

            BreakpointGroup destGroup = (BreakpointGroup)getUserObject(destPath, GROUP_LEVEL);

            // The moved breakpoints are m_descriptors, gathered from the selection by
            // prepareActionContext rather than from the drag path; they move from the dragged
            // group's id to the target's group id.
            m_brkgrpMgr.moveBreakpoints(m_dragGroup.getGroupId(), destGroup.getGroupId(), m_descriptors);

            dtde.acceptDrop(DnDConstants.ACTION_MOVE);

            // Drag state is cleared only after an accepted drop; a refused drop leaves it until
            // the next gesture resets it.
            m_dragPath = null;
            m_dragGroup = null;
            m_dragPgm = null;
            m_dragModule = null;
        }
    }

    /**
    Ignore this event.
    */

    public void dropActionChanged(DropTargetDragEvent dtde)
    {
    }

    /**
    Ignore this event.
    */

    public void dragExit(DropTargetEvent dte)
    {
    }

    /**
    Validates the selection before calling dragSource.startDrag(). 
    */

    public void dragGestureRecognized(DragGestureEvent dge)
    {
        // The first gesture after a popup trigger is swallowed and the flag reset.
        if (m_ignoreDrag)
        {
            m_ignoreDrag = false;
            return;
        }

        // State from an earlier drag is cleared so a refused gesture leaves nothing behind.
        m_dragPath = null;
        m_dragGroup = null;
        m_dragPgm = null;
        m_dragModule = null;

        // Nothing to drag without a selection below the root.

        TreePath path = m_tree.getSelectionPath();
        // Only the lead selection is inspected; nothing is dragged when there is no selection or
        // the root is selected.
        if (path == null || isRootPath(path))
            return;

        BreakpointGroup group = (BreakpointGroup)getUserObject(path, GROUP_LEVEL);

        // A group without breakpoints cannot be dragged.
        if (!group.hasBreakpoints())
            return;

        m_dragPath = path;
        m_dragGroup = group;
        // Null for a group path, which ends before the program level.
        m_dragPgm = (BreakpointGroup.Program)getUserObject(path, PGM_LEVEL);

        // The module is recorded for module paths and descriptors under a module; class descriptor
        // paths also reach depth 3 but hold a descriptor there, so they are left out.
        if (isModulePath(path) || isDescriptorPath(path))
            m_dragModule = (BreakpointGroup.Module)getUserObject(path, MODULE_LEVEL);

        // The transfer carries only the marker string that drop checks; the breakpoints themselves
        // reach drop through m_descriptors.
        m_dragSource.startDrag(dge, DragSource.DefaultMoveDrop, new StringSelection("DBG_BREAKPOINTS_PANEL"),
                               this);
    }

    /**
    Root node cell renderer.
    */

    private static class RootRenderer extends DefaultTreeCellRenderer 
    {
        // Owning panel.

        private final BreakpointsPanel panel;

        /**
        Constructs a cell renderer.
        */

        public RootRenderer(BreakpointsPanel theBrkPanel)
        {
            super();
            // The panel reference gives access to the root node and to the other renderers, which
            // lookAndFeelModifications replaces.
            panel = theBrkPanel;
        }

        /**
        Returns a cell renderer component based on node.
        */

        public Component getTreeCellRendererComponent(JTree tree, Object val, boolean selected,
                                                      boolean expanded, boolean leaf, int row,
                                                      boolean hasFocus)
        {
            Component c = null;
            Object obj = null;

            DefaultMutableTreeNode node = (DefaultMutableTreeNode)val;
            obj = node.getUserObject();

            // The root, and any node with an unknown user object, use this renderer's default
            // rendering; every other node goes to the panel renderer for its user object type.
            if (val == panel.m_root)
            {
                super.getTreeCellRendererComponent(tree, val, selected, expanded, leaf, row, hasFocus);
                c = this;
            }

            else if (obj instanceof BreakpointGroup)
                c = panel.m_groupRenderer.getTreeCellRendererComponent(
                        tree, val, selected, expanded, leaf, row, hasFocus);

            else if (obj instanceof BreakpointGroup.Program)
                c = panel.m_pgmRenderer.getTreeCellRendererComponent(
                        tree, val, selected, expanded, leaf, row, hasFocus);

            else if (obj instanceof BreakpointGroup.Module)
                c = panel.m_moduleRenderer.getTreeCellRendererComponent(
                        tree, val, selected, expanded, leaf, row, hasFocus);

            else if (obj instanceof BreakpointDescriptor)
                c = panel.m_breakRenderer.getTreeCellRendererComponent(
                        tree, val, selected, expanded, leaf, row, hasFocus);

            else
            {
                super.getTreeCellRendererComponent(tree, val, selected, expanded, leaf, row, hasFocus);
                c = this;
            }

            return c;
        }
    }

    /**
    A cell renderer that supports a breakpoint group icon.
    */

    private static class GroupRenderer extends DefaultTreeCellRenderer 
    {
        private BreakpointSwatchIcon m_icon;

        // Owning panel.

        private final BreakpointsPanel panel;

        /**
        Constructs a cell renderer.
        */

        public GroupRenderer(BreakpointsPanel theBrkPanel)
        {
            super();

            panel = theBrkPanel;
            m_icon = null;

            // Size the icon to the tree font.

            FontMetrics fontMet = panel.m_tree.getFontMetrics(panel.m_tree.getFont());
            // The swatch is sized to the tree font's line height minus 4; e.g. a height of 16
            // gives size 12, fixed until the renderers are rebuilt.
            int size = fontMet.getHeight();
            m_icon = new BreakpointSwatchIcon(size-4);

            // The same icon serves leaf, open and closed groups.
            setLeafIcon(m_icon);
            setOpenIcon(m_icon);
            setClosedIcon(m_icon);
        }

        /**
        Returns a breakpoint group renderer component.
        */

        public Component getTreeCellRendererComponent(JTree tree, Object val, boolean selected,
                                                      boolean expanded, boolean leaf, int row,
                                                      boolean hasFocus)
        {
            // The default label and colors are set first, then the icon is adjusted for this
            // group.
            super.getTreeCellRendererComponent(tree, val, selected, expanded, leaf, row, hasFocus);

            DefaultMutableTreeNode node = (DefaultMutableTreeNode)val;
            BreakpointGroup group = (BreakpointGroup)node.getUserObject();

            // One icon instance serves every group row, so its gradient and color are reset for
            // each row before it is painted; the gradient is on only when the row is neither
            // selected nor expanded.
            m_icon.setGradient(!selected && !expanded);
            m_icon.setColor(group.getColor());
            setIcon(m_icon);

            return this;
        }
    }

    /**
    Pgm cell renderer.
    */

    private static class ProgramRenderer extends DefaultTreeCellRenderer 
    {
        // Owning panel.

        private final BreakpointsPanel panel;

        /**
        Constructs a cell renderer.
        */

        public ProgramRenderer(BreakpointsPanel theBrkPanel)
        {
            // No rendering method is overridden, so program nodes use the default label and icons.
            super();
            panel = theBrkPanel;
        }
    }

    /**
    Module cell renderer.
    */

    private static class ModuleRenderer extends DefaultTreeCellRenderer 
    {
        // Owning panel.

        private final BreakpointsPanel panel;

        /**
        Constructs a cell renderer.
        */

        public ModuleRenderer(BreakpointsPanel theBrkPanel)
        {
            // Module nodes likewise render with the default label and icons.
            super();
            panel = theBrkPanel;
        }
    }

    /**
    A cell renderer that scales the breakpoint icon to the tree font and colors it by group.
    */

    private static class BreakRenderer extends DefaultTreeCellRenderer
    {
        private BreakpointIcon m_icon;

        // Owning panel.

        private final BreakpointsPanel panel;

        /**
        Constructs a cell renderer.
        */

        public BreakRenderer(BreakpointsPanel theBrkPanel)
        {
            super();

            panel = theBrkPanel;
            m_icon = null;

            // Create sized icon.

            FontMetrics fontMet = panel.m_tree.getFontMetrics(panel.m_tree.getFont());
            // The icon size is the font's ascent plus descent, forced odd; e.g. 12 + 4 = 16
            // becomes 15, while 15 stays 15.
            int size = fontMet.getAscent() + fontMet.getDescent();
            if (size%2 == 0)
                size--;

            m_icon = new BreakpointIcon(size);

            // The same sized icon serves leaf, open and closed descriptor nodes.
            setLeafIcon(m_icon);
            setOpenIcon(m_icon);
            setClosedIcon(m_icon);
        }

        /**
        Returns a breakpoint renderer component.
        */

        public Component getTreeCellRendererComponent(JTree tree, Object val, boolean selected,
                                                      boolean expanded, boolean leaf, int row,
                                                      boolean hasFocus)
        {
            super.getTreeCellRendererComponent(tree, val, selected, expanded, leaf, row, hasFocus);

            DefaultMutableTreeNode node = (DefaultMutableTreeNode)val;
            BreakpointDescriptor descriptor = (BreakpointDescriptor)node.getUserObject();

            // The icon takes the color of the descriptor's group from the manager and is drawn
            // enabled only when the descriptor state is 1; as with groups, one icon instance is
            // reset for each row.
            int groupid = descriptor.getGroupId();
            m_icon.setColor(panel.m_brkgrpMgr.getGroupColor(groupid));
            m_icon.setEnabled(descriptor.getState() == 1);

            return this;
        }
    }
}
