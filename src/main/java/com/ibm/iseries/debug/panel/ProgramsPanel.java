package com.ibm.iseries.debug.panel;

import com.ibm.iseries.debug.ModuleDescriptor;
import com.ibm.iseries.debug.PgmDescriptor;
import com.ibm.iseries.debug.event.LAFEvent;
import com.ibm.iseries.debug.event.PgmEvent;
import com.ibm.iseries.debug.listener.LAFListener;
import com.ibm.iseries.debug.listener.PgmListener;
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
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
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

public class ProgramsPanel extends TabPanel
	implements PgmListener, LAFListener, MouseListener, ActionListener, 
			   TreeSelectionListener, ClipboardOwner
{
	public static final String KEY = "programs";
	
	private static final String GIF				= "/com/ibm/iseries/debug/dbg016.gif";
	private static final String PGM_GIF			= "/com/ibm/iseries/debug/dbg032.gif";
	private static final String SRVPGM_GIF		= "/com/ibm/iseries/debug/dbg033.gif";
	private static final String MODULE_GIF		= "/com/ibm/iseries/debug/dbg034.gif";
	private static final String CLASS_GIF		= "/com/ibm/iseries/debug/dbg036.gif";
	
	private static final int ROOT_LEVEL			= 0;
	private static final int TYPE_LEVEL			= 1;
	private static final int PGM_LEVEL			= 2;
	private static final int MODULE_LEVEL		= 3;
	
	private static final int ROOT_COUNT			= 1;
	private static final int TYPE_COUNT			= 2;
	private static final int PGM_COUNT			= 3;
	private static final int MODULE_COUNT		= 4;
	
	private static final String DELETE			= "delete";
	
	/** Tree in a scroll pane.                            ***/
	private JScrollPane m_scrollPane = null;
	/** Tree for displaying programs and their modules.   ***/
	private JTree m_tree = null;
	/** Top level root node.                              ***/
	private DefaultMutableTreeNode m_root = null;
	/** Second level node for programs.                   ***/
	private DefaultMutableTreeNode m_pgmNode = null;
	/** Second level node for service programs.           ***/
	private DefaultMutableTreeNode m_srvPgmNode = null;
	/** Second level node for class files.                ***/
	private DefaultMutableTreeNode m_classNode = null;
	/** Model describing the tree.                        ***/
	private DefaultTreeModel m_treeModel = null;
	/** Selection model for tree.                         ***/
	private TreeSelectionModel m_treeSelect = null;
	/** Renderer for programs and modules in tree.        ***/ 
	private ProgramRenderer m_pgmRenderer = null;
	/** Context menu for programs and modules.            ***/ 
	private ContextMenu m_contextMenu = null;
	
	/** Array of descriptors for removing programs.       ***/
	private ArrayList m_descriptors = null;
	
	/*-------------------------------------------------------------------------
	 * Tab Panel Methods
	 *-----------------------------------------------------------------------*/
	
	public ProgramsPanel()
	{
		super(MRI.get("DBG_PROGRAMS"), 
			  MRI.getIcon(0, GIF));

		m_root = new DefaultMutableTreeNode();

		m_pgmNode = new DefaultMutableTreeNode(MRI.get("DBG_PROGRAMS"));
		m_srvPgmNode = new DefaultMutableTreeNode(MRI.get("DBG_SERVICE_PROGRAMS"));
		m_classNode = new DefaultMutableTreeNode(MRI.get("DBG_CLASS_FILES"));
	
		m_root.add(m_pgmNode);
		m_root.add(m_srvPgmNode);
		m_root.add(m_classNode);

		m_tree = new JTree();
		m_treeModel = new DefaultTreeModel(m_root);
		m_treeSelect = m_tree.getSelectionModel();
		
		m_tree.setRootVisible(false);				
		m_tree.setModel(m_treeModel);
		m_tree.addMouseListener(this);
		m_tree.addTreeSelectionListener(this);
		
		// A minimum row height of 18 is enforced so the node icons fit in each row.
		if (m_tree.getRowHeight() < 18)
			m_tree.setRowHeight(18);
			
		// The Delete key is bound for the whole focused window, so actionPerformed must check that
		// the tree has focus before removing.
		m_tree.registerKeyboardAction(this,
			DELETE, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), 
			JComponent.WHEN_IN_FOCUSED_WINDOW);

		m_scrollPane = new JScrollPane(m_tree);
		m_scrollPane.setMinimumSize(new Dimension(10, 10));
		
		// The tree and the viewport are added as focus listeners to the panel, and cleanUp removes
		// them in the same way.
		this.addFocusListener(m_tree);
		this.addFocusListener(m_scrollPane.getViewport());
	
		Util.setAccessible(m_tree, m_name);
		
		// Orient the components to the locale
		Util.setOrientation(m_scrollPane);
		Util.setOrientation(m_tree);
		
		m_descriptors = new ArrayList();
	}

	/*=========================================================================
	 * LAF Modification Helpers  
	 *=======================================================================*/

	/**
	 * Make necessary look and feel modifications (line style, context menu
	 * and renderer).
	 ***/
	public void lookAndFeelModifications()
	{
		// The angled line style is set only for the Metal look and feel.
		if (LAFManager.instance().getLookAndFeel().equals("javax.swing.plaf.metal.MetalLookAndFeel"))
			m_tree.putClientProperty("JTree.lineStyle", "Angled");	
			
		// The context menu class is named by the pgmContextMenu configuration key and loaded when
		// this runs, so it is rebuilt on every look and feel change.
		m_contextMenu = 
			(ContextMenu) Util.loadObject(
				m_ctxt.getConfig().getString("pgmContextMenu", ""));
		m_contextMenu.init(m_ctxt.getActionGroup());
		
		m_pgmRenderer = new ProgramRenderer(this);
		m_tree.setCellRenderer(m_pgmRenderer);
	}
	
	/*=========================================================================
	 * Tree Methods  
	 *=======================================================================*/

	/**
	 * Returns the user object associated with the path.
	 *
	 * @param path the path to the selected node
	 * @return the user object
	 ***/
	private Object getUserObject(TreePath path)
	{
		DefaultMutableTreeNode node = 
			(DefaultMutableTreeNode) path.getLastPathComponent();			

		return node.getUserObject();
	}

	/**
	 * Returns a user object at the index.
	 *
	 * @param path the path to the selected node
	 * @param index the index of the components
	 * @return the user object
	 ***/
	private Object getUserObject(TreePath path, int index)
	{
		// A path shorter than the requested level has no node there, so null is returned; for
		// example, a type path of count 2 asked for level 2 gives null.
		if ((path.getPathCount() - 1 < index))
			return null;

		DefaultMutableTreeNode node = 
			(DefaultMutableTreeNode) path.getPathComponent(index);			

		return node.getUserObject();
	}

	/**
	 * Returns whether the path is to a root node.
	 *
	 * @param path the path to the selected node
	 * @return whether it is a root node
	 ***/
	private boolean isRootPath(TreePath path)
	{
		return path.getPathCount() == ROOT_COUNT;
	}

	/**
	 * Returns whether the path is to a second level node (program, srv pgm or
	 * class file)
	 *
	 * @param path the path to the last selected node
	 * @return whether it is a second level node
	 ***/
	private boolean isTypePath(TreePath path)
	{
		return path.getPathCount() == TYPE_COUNT;
	}
	
	/**
	 * Returns whether the path is to a third level node (program/srv pgm/class)
	 *
	 * @param path the path to the last selected node
	 * @return whether it is a third level node
	 ***/
	private boolean isPgmPath(TreePath path)
	{
		return path.getPathCount() == PGM_COUNT;
	}

	/**
	 * Returns whether the path is to a fourth level node (module)
	 *
	 * @param path the path to the last selected node
	 * @return whether it is a fourth level node
	 ***/
	private boolean isModulePath(TreePath path)
	{
		return path.getPathCount() == MODULE_COUNT;
	}

	/*=========================================================================
	 * Action Context Methods
	 *=======================================================================*/

	/**
	 * Prepares the add/remove context for the selected nodes.
	 *
	 * @param paths the paths to the selected nodes (null if none)
	 ***/
	private void prepareActionContext(TreePath paths[])
	{
		// Only a focused tree sets the shared add, remove and go-to-source context, so another
		// panel's context is not overwritten.
		if (m_tree.hasFocus() == false)
			return;

		// All contexts and the removal list are cleared first so nothing left over from an earlier
		// selection survives into this one.
		m_ctxt.getActionGroup().clearAddPgmContext();  
		m_ctxt.getActionGroup().clearRmvPgmContext();    
		m_ctxt.getActionGroup().clearGotoSrcContext();    
		m_descriptors.clear();

		if (paths == null || paths.length == 0)
		{
			m_ctxt.getAction("rmvpgm").setEnabled(false);
			m_ctxt.getAction("gosrc").setEnabled(false);
			m_ctxt.getAction("copy").setEnabled(false);
			return;
		}

		// Adding a program is enabled only while the start-debug action is disabled.
		boolean addEnabled = !m_ctxt.getAction("strdbg").isEnabled();
		boolean rmvEnabled = false;
		boolean gosrcEnabled = false;

		PgmDescriptor pgmd = null;

		for (int i=0; i<paths.length; ++i)
		{
			TreePath path = paths[i];

			if (isTypePath(path))
			{
				// A category node sets the add context only when it is the sole selection; with
				// several selected, the type chosen stays ambiguous.
				if (paths.length == 1)
				{
					DefaultMutableTreeNode node = 
						(DefaultMutableTreeNode) path.getLastPathComponent();
					
					if (node == m_pgmNode)
						m_ctxt.getActionGroup().setAddPgmContext(0); 
					else if (node == m_srvPgmNode)
						m_ctxt.getActionGroup().setAddPgmContext(1);
					else if (node == m_classNode)
						m_ctxt.getActionGroup().setAddPgmContext(2);
				}			
			}
			else
			{				
				// Every non-type path reaching this point is a program or module path, both at
				// least three deep, so the PGM_LEVEL node is always a program descriptor.
				pgmd = (PgmDescriptor) getUserObject(path, PGM_LEVEL);
				
				m_ctxt.getActionGroup().setAddPgmContext(pgmd.getPgmType());
	
				if (isPgmPath(path))
				{
					// Only allow go to source on Java programs from the 
					// program level tree nodes.
	
					if (paths.length == 1 && pgmd.getPgmType() == 2)
					{
						gosrcEnabled = true;
						m_ctxt.getActionGroup().setGotoSrcContext(
							pgmd.getModuleAt(0).getViewId(), -1);           								
					}
					
					m_descriptors.add(pgmd);
					rmvEnabled = true;
				}
				else if (paths.length == 1 && isModulePath(path))
				{
					gosrcEnabled = true;
					ModuleDescriptor module = (ModuleDescriptor) getUserObject(path);
					m_ctxt.getActionGroup().setGotoSrcContext(module.getViewId(), -1);           								
				}
			}
		}
		
		// The remove context is set only when at least one program node is selected; module and
		// category selections add nothing to the list.
		if (m_descriptors.size() > 0)
			m_ctxt.getActionGroup().setRmvPgmContext(m_descriptors);           								

		m_ctxt.getAction("addpgm").setEnabled(addEnabled);
		m_ctxt.getAction("rmvpgm").setEnabled(rmvEnabled);
		m_ctxt.getAction("gosrc").setEnabled(gosrcEnabled);
		
		// The copy action is always enabled when an item is selected.
		
		m_ctxt.getAction("copy").setEnabled(paths.length > 0);
	}
	
	/**
	 * Clears the action context.
	 ***/
	private void clearActionContext()
	{
		m_ctxt.getAction("rmvpgm").setEnabled(false);
		m_ctxt.getAction("gosrc").setEnabled(false);
		m_ctxt.getAction("copy").setEnabled(false);
	}
	
	/*=========================================================================
	 * Search Helpers  
	 *=======================================================================*/
	
	/**
	 * Searches a tree for the name.
	 *
	 * @param node the node to search for
	 * @param name the name to search for
	 * @param checkSelf whether to check the node itself for the name
	 * @return the node found (or null if not found)
	 ***/
	private DefaultMutableTreeNode searchDescendants(
		DefaultMutableTreeNode node, String name, boolean checkSelf)
	{
		// The name is expected in upper case already, since each node's text is upper-cased before
		// the substring test; find does this for its callers.
		if (checkSelf && node.toString().toUpperCase().indexOf(name) >= 0)
			return node;

		int count = node.getChildCount();

		for (int i=0; i<count; ++i)
		{
			DefaultMutableTreeNode found = 
				searchDescendants((DefaultMutableTreeNode) node.getChildAt(i), name, true);
			
			if (found != null)
				return found;
		}
		
		return null;
	}
	
	/**
	 * Searches only the children of a tree.
	 *
	 * @param node the node whose children are searched
	 * @param startAt the index of the first child to check
	 * @param name the name to search for
	 * @return the node found (or null if not found)
	 ***/
	private DefaultMutableTreeNode searchChildren(
		DefaultMutableTreeNode node, int startAt, String name)
	{
		int count = node.getChildCount();

		for (int i=startAt; i<count; ++i)
		{
			DefaultMutableTreeNode child = 
				(DefaultMutableTreeNode) node.getChildAt(i);
				
			if (child.toString().toUpperCase().indexOf(name) >= 0)
				return child;
		}
		
		return null;
	}

	/**
	 * Ensures that the specified tree path is visible.
	 * 	
	 * @param path the tree path to make visible
	 ***/
	private void ensureVisible(TreePath path)
	{
		Rectangle vis = m_tree.getVisibleRect();
		Rectangle bounds = m_tree.getPathBounds(path);

		// Scrolling happens only when the row is partly or wholly outside the visible area, and
		// then the row is placed at the top of the view.
		if (bounds.y < vis.y ||
			bounds.y + bounds.height > vis.y + vis.height)
		{
			vis.y = bounds.y;
			m_tree.scrollRectToVisible(vis);
		}
	}

	/*=========================================================================
	 * Tab Panel Methods  
	 *=======================================================================*/

	/**
	 * Initialize the panel.
	 *
	 * @param ctxt the debug context
	 * @param parent the parent tabbed pane
	 ***/
	public void init(DebugContext ctxt, TabbedPane parent)
	{
		// The superclass init must run first because lookAndFeelModifications reads m_ctxt.
		super.init(ctxt, parent);
		lookAndFeelModifications();
		
		m_ctxt.getManager("pgmmgr").addListener(this);
		m_ctxt.getManager("lafmgr").addListener(this);
	}	

	/**
	 * Clean up the panel.
	 ***/
	public void cleanUp()
	{
		// Listeners are removed before the fields are nulled so no event reaches a panel whose
		// tree is gone.
		m_ctxt.getManager("pgmmgr").removeListener(this);
		m_ctxt.getManager("lafmgr").removeListener(this);

		this.removeFocusListener(m_tree);
		this.removeFocusListener(m_scrollPane.getViewport());

		m_scrollPane = null;
		m_tree = null;
		m_root = null;
		m_pgmNode = null;
		m_srvPgmNode = null;
		m_classNode = null;
		m_treeModel = null;
		m_treeSelect = null;
		m_pgmRenderer = null;
		m_contextMenu = null;
		m_descriptors = null;
				
		super.cleanUp();
	}	

	/**
	 * Returns the help id of the panel.
	 * @return the help id
	 ***/
	public String getHelpId()
	{
		return "dbgpgms_p";
	}
	
	/**
	 * Returns the key for this tab panel.
	 * @return the key
	 ***/
	public String getKey()
	{
		return KEY;
	}
	
	/**
	 * Returns the actual component for the panel.
	 * @return the component
	 ***/
	public JComponent getComponent()
	{
		return m_scrollPane;
	}
	
	/**
	 * Called when the panel is made active or inactive. Should enable/disable
	 * certain actions.
	 * @param active whether the panel is made active or not
	 ***/
	public void setActivePanel(boolean active)
	{
		super.setActivePanel(active);

		if (active)
			prepareActionContext(m_treeSelect.getSelectionPaths());	
		else
			clearActionContext();
	}

	/*=========================================================================
	 * Find/Copy Support  
	 *=======================================================================*/

	/**
	 * Returns whether the panel can find.
	 *
	 * @return whether the panel can find
	 ***/
	public boolean canDoFind()
	{
		return true;
	}
	
	/**
	 * Finds the text within the panel.
	 *
	 * @param text the text to find
	 * @return whether the text was found
	 ***/
	public boolean find(String text)
	{
		TreePath path = m_tree.getSelectionPath();
		
		DefaultMutableTreeNode start = null;
		DefaultMutableTreeNode found = null;

		if (path == null)
			start = m_root;
		else
			start = (DefaultMutableTreeNode) path.getLastPathComponent();
		
		text = text.toUpperCase();
		
		// From a leaf the search goes on among the following siblings only; from any other node it
		// searches below that node, skipping the node itself. With nothing selected it starts from
		// the root.
		if (start.getChildCount() == 0)
		{
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) start.getParent();
			int startAt = parent.getIndex(start) + 1;
			found = searchChildren(parent, startAt, text);
		}
		else
		{
			found = searchDescendants(start, text, false);				
		}
			
		if (found != null)
		{
			path = new TreePath(found.getPath());
			m_tree.setSelectionPath(path);
			m_tree.expandPath(path);
			ensureVisible(path);		
			m_ctxt.clearMessage();	
			return true;
		}
		else
		{
			// When no match is found the selection is cleared, so the next find starts again from
			// the root.
			m_tree.clearSelection();
		}
		
		return false;
	}
	
	/**
	 * Returns whether the panel can copy.
	 *
	 * @return whether the panel can copy.
	 ***/
	public boolean canDoCopy()
	{
		return (m_tree.getSelectionPath() != null);
	}
	
	/**
	 * Performs the default copy operation on the panel.
	 ***/
	public void copy()
	{
		TreePath path = m_tree.getSelectionPath();
		
		if (path != null)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			
			StringSelection sel = new StringSelection(node.toString());
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sel, this);
		}
	}

	/*=========================================================================
	 * Listener Methods  
	 *=======================================================================*/

	/**
	 * Program added to the list of active programs.
	 *
	 * @param event the program event
	 ***/
	public void programAdded(PgmEvent event)
	{
		DefaultMutableTreeNode pgmNode = null;
		int count = event.getCount();
		
		for (int i=0; i<count; ++i)
		{
			PgmDescriptor pgmd = event.getDescriptorAt(i);
			
			pgmNode = null;
			
			switch(pgmd.getPgmType())
			{
			case 0:
				pgmNode = m_pgmNode;
				break;
			case 1:
				pgmNode = m_srvPgmNode;
				break;
			case 2:
				pgmNode = m_classNode;
				break;
			}

			// The position comes from the program manager's sorted list, and the tree keeps its
			// children in that same order; programExists and programRemoved both depend on the two
			// orders matching.
			int pos = ((PgmManager) m_ctxt.getManager(
				"pgmmgr")).programSortOrder(
					pgmd.getPgmPath(), pgmd.getPgmType());
			
			if (programExists(pgmNode, pgmd, pos) == false)
			{
				DefaultMutableTreeNode pgm = new DefaultMutableTreeNode(pgmd);          
	
				m_treeModel.insertNodeInto(pgm, pgmNode, pos);
				
				// The category node is expanded only when it gets its first child, so a category
				// the user has collapsed is not reopened by later additions.
				if (pgmNode.getChildCount() == 1)
				{
					TreePath path = new TreePath(pgmNode.getPath());
					m_tree.expandPath(path);		
				}
				
				// Class file programs (type 2) get no module child nodes; only programs and
				// service programs show their modules.
				if (pgmd.getPgmType() != 2)
				{
					int count2 = pgmd.getModuleCount();	
					
					for (int j=0; j<count2; ++j)			
					{
						ModuleDescriptor moduleDesc = pgmd.getModuleAt(j);  
						DefaultMutableTreeNode moduleNode = new DefaultMutableTreeNode(moduleDesc);          
						m_treeModel.insertNodeInto(moduleNode, pgm, pgm.getChildCount());
					}
				}

				// Only select program or expand tree to the program
				// if only adding one.
				
				if (count == 1)
				{
					TreePath longPath = new TreePath(pgm.getPath());
					
					if (pgmd.hasMain())
						m_tree.expandPath(longPath);

					m_tree.setSelectionPath(longPath);
					m_tree.requestFocus();
					ensureVisible(longPath);
				}
			}
		}		
	}		
	
	/**
	 * Program removed from the list of active programs.
	 *
	 * @param event the program event
	 ***/
	public void programRemoved(PgmEvent event)
	{		
		DefaultMutableTreeNode pgmNode = null;
		int count = event.getCount();
		
		for (int i=0; i<count; ++i)
		{
			PgmDescriptor pgmd = event.getDescriptorAt(i);
			
			pgmNode = null;
			
			switch(pgmd.getPgmType())
			{
			case 0:
				pgmNode = m_pgmNode;
				break;
			case 1:
				pgmNode = m_srvPgmNode;
				break;
			case 2:
				pgmNode = m_classNode;
				break;
			}

			// An empty category has nothing to remove, so the position lookup and getChildAt are
			// skipped for it.
			if (pgmNode.getChildCount() == 0)
				continue;

			int pos = ((PgmManager) m_ctxt.getManager(
				"pgmmgr")).programSortOrder(
					pgmd.getPgmPath(), pgmd.getPgmType());

			// The position is a negative number -1, it marks where a 
			// program should be inserted into the tree.

			pos = -1 * pos - 1;
			
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) pgmNode.getChildAt(pos);
			m_treeModel.removeNodeFromParent(node);
		}		
	}
	
	/**
	 * Programs cleared from the list of active programs.
	 *
	 * @param event the program event
	 ***/
	public void programsCleared(PgmEvent event)
	{
		m_pgmNode.removeAllChildren();
		m_srvPgmNode.removeAllChildren();
		m_classNode.removeAllChildren();
		m_treeModel.reload();
	}

	/**
	 * Returns whether a program exists in the tree. Assumes that the indexes
	 * are the same in the list and the tree.
	 *
	 * @param pgmNode the parent node to check in
	 * @param pgm the program descriptor to look for
	 * @param pos the position of the program to look for
	 *
	 * @return whether the program exists in the tree
	 ***/	
	public boolean programExists(DefaultMutableTreeNode pgmNode, PgmDescriptor pgm, int pos)
	{
		// A position at or past the child count means nothing sits there yet, so the program
		// cannot be in the tree at that slot.
		if (pgmNode.getChildCount() <= pos)
			return false;

		DefaultMutableTreeNode child = 
			(DefaultMutableTreeNode) pgmNode.getChildAt(pos);

		PgmDescriptor treePgm = (PgmDescriptor) child.getUserObject();
		
		// A program counts as already present only when library, name and type all match the child
		// at the expected position; a match at any other position is not checked.
		if (pgm.getPgmLibrary().equals(treePgm.getPgmLibrary()) == false ||
		    pgm.getPgmName().equals(treePgm.getPgmName()) == false ||
			pgm.getPgmType() != treePgm.getPgmType())
		{
			return false;
		}

		return true;
	}

	/*-------------------------------------------------------------------------
	 * LAFListener Methods
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Called when the look and feel changes.
	 * @param event the look and feel event
	 ***/
	public void lookAndFeelChanged(LAFEvent event)
	{
		lookAndFeelModifications();
	}
	
	/*-------------------------------------------------------------------------
	 * MouseListener Methods
	 *-----------------------------------------------------------------------*/
	
    private boolean handlePopupMenu(MouseEvent event)
    {
		boolean handled = false;
    	    	
		if (event.isPopupTrigger())
		{
			TreePath path = m_tree.getPathForLocation(event.getX(), 
													  event.getY());

			if (path != null)
			{
				// Right-clicking inside the selection keeps the whole selection; right-clicking
				// outside selects just that row, and the selection listener then prepares the
				// context.
				if (m_tree.isPathSelected(path))
					prepareActionContext(m_treeSelect.getSelectionPaths());
				else
					m_tree.setSelectionPath(path);
			}
			else
				prepareActionContext(null);

			// Show the context menu at the mouse location
			
			m_contextMenu.show((JComponent)event.getSource(), 
							   event.getX(), event.getY());
			handled = true;
		}
    	
    	return handled;
    }
	
	/**
	 * Invoked when a mouse button has been pressed on a component. 
	 * @param event the mouse event
	 ***/
    public void mousePressed(MouseEvent event)
    {
		if (handlePopupMenu(event) == false)
		{
			// Set the add/remove context to the selected count

			TreePath path = m_tree.getPathForLocation(event.getX(), 
													  event.getY());

			// Presses are used as well as selection changes because the context is only prepared
			// while the tree has focus, and a press can give the tree focus without changing the
			// selection.
			if (path != null)
				prepareActionContext(m_treeSelect.getSelectionPaths());
							
			// Double clicking on a module should go to source				
			
			if (event.getClickCount() == 2 && path != null)
			{
				Action action = null;
				
				// A double click goes to source for module nodes and for class file program nodes.
				if (isModulePath(path))
					action = m_ctxt.getAction("gosrc");
				else if (isPgmPath(path) &&
					((PgmDescriptor)getUserObject(path, PGM_LEVEL)).getPgmType() == 2)
				{
					action = m_ctxt.getAction("gosrc");               					
				}
				
				if (action != null)
					action.run();
			}
		}
    }

	/**
	 * Invoked when a mouse button has been released on a component. 
	 * @param event the mouse event
	 ***/
    public void mouseReleased(MouseEvent event)
    {
    	handlePopupMenu(event);
	}
	
	/**
	 * Invoked when the mouse button has been clicked (pressed and released) 
	 * on a component. 
	 * @param event the mouse event
	 ***/
    public void mouseClicked(MouseEvent event)
    {
	}

	/**
	 * Invoked when the mouse enters a component. 
	 * @param event the mouse event
	 ***/
    public void mouseEntered(MouseEvent event) 
    {
	}

	/**
	 * Invoked when the mouse exits a component. 
	 * @param event the mouse event
	 ***/
    public void mouseExited(MouseEvent event) 
    {
	}
    
    /*-------------------------------------------------------------------------
	 * ActionListener Methods
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Called when an action is performed.
	 * @param event the event that was performed
	 ***/ 
	public void actionPerformed(ActionEvent event)
	{
		String action = event.getActionCommand();
	
		if (action.equals(DELETE) && m_tree.hasFocus())
		{
			// Remove a program from the tree
			
			Action a = m_ctxt.getAction("rmvpgm");
			
			// The remove action is run only when it exists and is enabled, which follows the last
			// prepared selection.
			if (a != null && a.isEnabled())
				a.run();
		}
	}

    /*-------------------------------------------------------------------------
     * Method: TreeSelectionListener
     *-----------------------------------------------------------------------*/
    
    /**
     * Value changed on the tree.
     * @param event the tree selection event
     ***/
    public void valueChanged(TreeSelectionEvent event)
    {
		prepareActionContext(m_treeSelect.getSelectionPaths());
    }
    
    /*-------------------------------------------------------------------------
     * Method: ClipboardOwner
     *-----------------------------------------------------------------------*/
    
    /**
     * Called when the panel loses ownership of the clipboard.
     * @param clipboard the clipboard
     * @param contents the contents of the clipboard
     ***/
    public void lostOwnership(Clipboard clipboard, Transferable contents)
    {
    }
    
	/*=========================================================================
	 * Nested Class used to Render Program and Module Nodes  
	 *=======================================================================*/

	private static class ProgramRenderer extends DefaultTreeCellRenderer
	{
		private ImageIcon m_pgmIcon = null;
		private ImageIcon m_srvPgmIcon = null;
		private ImageIcon m_moduleIcon = null;
		private ImageIcon m_classIcon = null;

		private final ProgramsPanel programsPanel;

		/**
		 * Constructs a Program Renderer.
		 *
		 * @param programsPanel a reference to the programs panel
		 ***/
		public ProgramRenderer(ProgramsPanel programsPanel)
		{
			this.programsPanel = programsPanel;
			m_pgmIcon = null;
			m_srvPgmIcon = null;
			m_moduleIcon = null;
			m_classIcon = null;

			// Create icons that will be used to render the programs, 
			// service programs, and modules.

			m_pgmIcon = MRI.getIcon(0, PGM_GIF);
			m_srvPgmIcon = MRI.getIcon(0, SRVPGM_GIF);
			m_moduleIcon = MRI.getIcon(0, MODULE_GIF);
			m_classIcon = MRI.getIcon(0, CLASS_GIF);
		}

		/**
		 * Returns the tree cell rendering component.
		 *
		 * @param tree the tree
		 * @param value the value at the current node
		 * @param sel whether this node is selected
		 * @param expanded whether this node is expanded when drawn
		 * @param leaf whether this node is a leaf node
		 * @param row current row being drawn
		 * @param hasFocus whether this node has focus
		 *
		 * @return the rendering component
		 ***/
		public Component getTreeCellRendererComponent(
			JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus )
		{               
			super.getTreeCellRendererComponent(tree, value, sel,
				expanded, leaf, row, hasFocus);

			Object o = ((DefaultMutableTreeNode) value).getUserObject();

			if (o instanceof PgmDescriptor)
			{
				PgmDescriptor pgm = (PgmDescriptor) o;
				
				switch(pgm.getPgmType())
				{
				case 0:
					setIcon(m_pgmIcon);
					break;
				case 1:
					setIcon(m_srvPgmIcon);
					break;
				case 2:
					setIcon(m_classIcon);
					break;
				}
			}
			else if (o instanceof ModuleDescriptor)
				setIcon(m_moduleIcon);
			else if (leaf && o instanceof String)
			{
				String name = (String)o;
				if (name.equals(MRI.get("DBG_PROGRAMS")))
					setIcon(m_pgmIcon);
				else if (name.equals(MRI.get("DBG_SERVICE_PROGRAMS")))
					setIcon(m_srvPgmIcon); 
				else  // "DBG_CLASS_FILES"
					setIcon(m_classIcon); 
			}

			return this;
		}
	}
}
