package com.ibm.iseries.debug.panel;

import com.ibm.iseries.debug.MonitorDescriptor;
import com.ibm.iseries.debug.PgmEnvironment;
import com.ibm.iseries.debug.VariableDescriptor;
import com.ibm.iseries.debug.event.ContextEvent;
import com.ibm.iseries.debug.event.PgmEvent;
import com.ibm.iseries.debug.listener.PgmListener;
import com.ibm.iseries.debug.manager.PgmManager;
import com.ibm.iseries.debug.request.ModifyVarRequest;
import com.ibm.iseries.debug.request.MonitorsRequest;
import com.ibm.iseries.debug.request.WatchRequest;
import com.ibm.iseries.debug.util.ContextMenu;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Settings;
import com.ibm.iseries.debug.util.TabbedPane;
import com.ibm.iseries.debug.util.Util;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * This class implements the functionality of the Monitors tabbed pane.
 */
public class MonitorsPanel extends VariablesPanel implements PgmListener {

  public static final String KEY = "monitors";

  private static final String GIF = "/com/ibm/iseries/debug/dbg019.gif";

  // monitored variables - list of MonitorDescriptor
  private ArrayList m_monitors = null;

  // active watches - treeNodeKey -> MonitorTreeNode
  private HashMap m_watches = null;

  private int m_currentColumnCount = 0;
  private int m_currentColumns[] = null;
  private HashMap m_columnNameToId = null;

  // column constants
  private static final int COL_COUNT = 6;
  private static final int VALUE_COL = 0;
  private static final int LIB_COL = 1;
  private static final int PGM_COL = 2;
  private static final int MODULE_COL = 3;
  private static final int LINE_COL = 4;
  private static final int WATCH_COL = 5;

  public MonitorsPanel() {
    super(2, MRI.get("DBG_MONITORS"),
          MRI.getIcon(0, GIF));

    m_monitors = new ArrayList();
    m_watches = new HashMap();

    // make a map for all the column ids to column names
    m_columnNameToId = new HashMap();
    for (int idx = 0; idx < COL_COUNT; idx++) {
      m_columnNameToId.put(getColumnNameFromId(idx), new Integer(idx));
    }
  }

  /**
   * return true if monitor already exists
   */
  public boolean monitorExists(MonitorDescriptor mon) {

    return monitorIndex(mon.getName(), mon.getOffset(), mon.getViewId()) >= 0;
  }

  /**
   * Index in m_monitors of the monitor with this name, offset and view, or -1.
   */
  private int monitorIndex(String name, int offset, String viewId) {
    int count = m_monitors.size();

    for (int idx = 0; idx < count; idx++) {
      MonitorDescriptor m = (MonitorDescriptor)m_monitors.get(idx);
      if (m.getName().equals(name) &&
          m.getOffset() == offset &&
          m.getViewId().equals(viewId)) {
        return idx;
      }
    }

    return -1;
  }

  /**
   * This method implements the delete monitor behavior.
   */
  public void deleteMonitor() {

    if (m_actionNode != null) {
      // get the variable descriptor for this node
      VariableDescriptor vd =
          (VariableDescriptor)m_actionNode.getUserObject();

      // delete this monitored variable
      int idx = monitorIndex(vd.getName(), vd.getOffset(), vd.getViewId());
      if (idx >= 0) {
        m_monitors.remove(idx);

        // get all watches associated with this monitor and delete them too
        clearAllWatches((MonitorTreeNode)m_actionNode);

        // remove the variables attributes from the various maps
        clearAllAttributes(vd, true);

        m_treeModel.removeNodeFromParent(m_actionNode);
        m_actionNode = null;

        m_pane.refreshTreeAndTable();

        // When the last monitor goes, all monitor and watch state is reset.
        if (m_monitors.size() == 0) {
          clearAllAttributes();
        }

        clearActionContext();
      }
    }
  }

  /**
   * This method implements the delete all monitors behavior.
   */
  public void deleteAllMonitors() {
    for (int idx = 0; idx < m_root.getChildCount(); idx++)
      clearAllWatches((MonitorTreeNode)m_root.getChildAt(idx));
    clear(false);
    clearActionContext();
  }

  /**
   * This method implements the new variable behavior.
   */
  public void newVariable(VariableDescriptor viewVar) {

    PgmManager pm = (PgmManager)m_ctxt.getManager("pgmmgr");

    MonitorDescriptor mon = new MonitorDescriptor(pm,
                                                  viewVar.getName(),
                                                  viewVar.getViewId(),
                                                  viewVar.getOffset());

    // add the monitor to the list of monitored variables
    m_monitors.add(mon);
    // Sorting must come before the binarySearch below, because the search needs a sorted list. The
    // index it finds is also the position in the root where the new top-level node goes, so tree
    // order matches list order. With two monitors of the same name, the search may return either
    // one's index.
    Collections.sort(m_monitors);
    int idx = Collections.binarySearch(m_monitors, mon.getName());

    if (idx >= 0) {
      mon.setVarType(viewVar.getType());

      // add the variable to the top level
      insertVariableNode(m_root, viewVar, idx, true);

      String key = key(viewVar);

      // make sure it's expanded if I need to be
      DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)m_nodes.get(key);
      if (treeNode != null) {
        m_actionPath = new TreePath(treeNode.getPath());
        if (viewVar.hasChildren())
          rememberExpanded(key, viewVar, m_actionPath);
      }

      m_tree.requestFocus();
      restoreTreeState(true);
    }
  }

  /**
   * This method implements the set variables behavior.
   */
  public void setVariables(ArrayList vars) {

    int idx;
    MonitorTreeNode node;

    int numVariables = vars.size();

    VariableDescriptor vd;
    String key;
    VariableDescriptor children[];

    if (m_root.getChildCount() == 0) {

      // ok, this is fresh, just add all of the variables to the tree
      for (idx = 0;
           idx < numVariables;
           idx++) {

        vd = (VariableDescriptor)vars.get(idx);
        insertVariableNode(m_root, vd, idx, false);
      }
    }
    else {

      // the tree is already built, so I have to check the state of each
      // variable, cause I'm not supposed to reset the top-level on remove

      for (idx = 0;
           idx < numVariables;
           idx++) {

        vd = (VariableDescriptor)vars.get(idx);
        key = key(vd);

        // get the tree node for this variable - if this variable is not a
        // monitor, it will be null
        node = (MonitorTreeNode)m_nodes.get(key);

        // A type of -1 with no node under this key means the key no longer matches, because key()
        // includes the type. The node at the same root position is reused, and the new descriptor
        // takes its previous type. This assumes vars is in the same order as the root's children.
        if ((node == null) && (vd.getType() == -1)) {

          // keep the descriptor that's currently in the tree to preserve the name
          node = (MonitorTreeNode)m_root.getChildAt(idx);
          if (node != null) {

            // set the type based on the previously existing data
            node.removeAllChildren();
            vd.setType(((VariableDescriptor)node.getUserObject()).getType());
          }
        }

        if (node != null) {
          // An equal child count means the tree shape still fits, so only the values are
          // refreshed. Otherwise the subtree is rebuilt from the new descriptor.
          if (node.getChildCount() == vd.getChildCount()) {
            // update the values in the existing variable node
            updateVariableNode(vd);
          }
          else  {
            // Type 10 is handled as a pointer by the comments below. A dereferenced pointer whose
            // child count changed is updated in place rather than rebuilt.
            if ((vd.getType() == 10) && isDerefed(key) && vd.isValidPtr()) {
              // we have re-derefed a pointer to get a new view (either a new
              // dope vector, or a new variable)
              updateVariableNode(vd);
            }
            else {
              // ok, we have a leaf which is probably an array
              // that has been expanded or reduced

              // delete it's old expanded array elements
              node.removeAllChildren();

              // first set the values for the array at the top level
              setVariableDescriptor(node, vd);

              if (vd.hasChildren()) {
                rememberExpanded(key, vd, new TreePath(node.getPath()));

                // this node should be deeper in the tree - get the children
                // from the current node
                children = vd.getChildren();

                // insert them as children
                for(int cvar = 0;
                    cvar < children.length;
                    cvar++) {

                  insertVariableNode(node, children[cvar], cvar, false);
                }

                // if this pointer's first child is a structure, we always
                // want to expand that node
                if ((vd.getType() == 10) &&
                    (children[0].getType() == 13)) {

                  DefaultMutableTreeNode intern = (DefaultMutableTreeNode)node.getChildAt(0);
                  TreePath tp = new TreePath(intern.getPath());
                  rememberExpanded(key(children[0]), children[0], tp);
                }
              }
            }
                
          }
        }
      }
    }

    // now make sure the components of the tree that should be expanded actually are!
    restoreTreeState(true);

    // must manually update the tree - can't depend on a repaint to get an updated value!
    requestEvalVariables();
  }

  /**
   * This method implements the watch modified behavior.
   */
  public void watchModified(int action, VariableDescriptor var,
                            int watchNum, String msg, int module) {

    MonitorTreeNode node = (MonitorTreeNode)m_nodes.get(key(var));

    // The node may be missing under key(var), for example after its type changed the key. In that
    // case the watch map is searched for an entry with the same watch number. Only watched nodes
    // can be found this way.
    if (node == null) {
      // we need a more careful search here for the node with the watch number
      // cause about the only thing we have to go on is the watch number
      Iterator mItr = m_watches.values().iterator();
      while (mItr.hasNext()) {
        MonitorTreeNode n = (MonitorTreeNode)mItr.next();
        if (n.m_watchNum == watchNum) {
          node = n;
          break;
        }
      }
    }

    if (node != null) {
      // Action 1 turns the watch on and any other action turns it off. Only actions 0 and 1 update
      // the map and the status message.
      node.m_watch = new Boolean(action == 1);
      node.m_watchNum = watchNum;

      // get the row that this node corresponds to
      int row = m_tree.getRowForPath(new TreePath(node.getPath()));

      // force a redraw of the table
      m_tableModel.fireTableDataChanged();

      // reselect that row to preserve the selection
      if (row >= 0) {
        m_table.setRowSelectionInterval(row, row);
      }

      switch (action) {
        case 0:
          // get rid of the watch for this variable
          m_watches.remove(key(var));

          // clear the message
          m_ctxt.clearMessage();
          break;

        case 1:
          // add the watch tree node for this variable
          m_watches.put(key(var), node);

          Object[] args = new Object[3];
          args[0] = getWatchName(var);
          args[1] = msg;
          args[2] = new Integer(module);
          String message = MessageFormat.format(MRI.get("DBG_WATCH_ACTIVE_FMT"),
                                                args);
          m_ctxt.setMessage(message);
          break;
      }
    }
  }

  /**
   * This method implements the watch error behavior.
   */
  public void watchError(int action, VariableDescriptor var) {

    // see if we currently have a watch active for this variable
    String key = key(var);
    MonitorTreeNode node = (MonitorTreeNode)m_nodes.get(key);
    if (node != null) {

      node.m_watch = new Boolean(false);
      node.m_watchNum = -1;

      // delete this watch
      m_watches.remove(key);

      m_tableModel.fireTableDataChanged();
    }
  }

  /**
   * This method implements the clear all watches behavior.
   */
  public void clearAllWatches() {

    Iterator mItr = m_watches.values().iterator();

    while (mItr.hasNext()) {
      MonitorTreeNode node = (MonitorTreeNode)mItr.next();

      if (node != null) {
        node.m_watch = new Boolean(false);
        node.m_watchNum = -1;
      }
    }

    m_watches.clear();

    m_tableModel.fireTableDataChanged();
  }

  /**
   * This method will return the watch variable name that corresponds to
   * the specified watch number.
   */
  public String getWatchName(int watchNum) {
    String name = "";

    MonitorTreeNode node = null;

    Iterator mItr = m_watches.values().iterator();
    while (mItr.hasNext()) {

      MonitorTreeNode n = (MonitorTreeNode)mItr.next();
      if (n.m_watchNum == watchNum) {
        node = n;
        break;
      }
    }

    if (node != null) {

      VariableDescriptor vd = (VariableDescriptor)node.getUserObject();
      if (vd != null) {
        switch (vd.getType()) {
          // Types 31 to 33 are shown with a leading "*" in the watch name. An unknown watch number
          // gives an empty string.
          case 31:
          case 32:
          case 33:
            name = "*" + vd.getEvalName();
            break;

          default:
            name = vd.getEvalName();
        }
      }
    }

    return name;
  }

  /**
   * This method will return the watch variable name for the specified
   * variable, or an empty string if it has no active watch.
   */
  public String getWatchName(VariableDescriptor vd) {
    String name = "";

    MonitorTreeNode node = (MonitorTreeNode)m_watches.get(key(vd));
    if (node != null) {
      switch (vd.getType()) {
        case 31:
        case 32:
        case 33:
          name = "*"  + vd.getEvalName();
          break;

        default:
          name = vd.getEvalName();
      }
    }

    return name;
  }

  /**
   * This method clears all the watches associated with the specified monitor
   */
  protected void clearAllWatches(MonitorTreeNode rootNode) {

    Iterator itr = m_watches.values().iterator();
    MonitorTreeNode node;

    // delete all the watches
    while (itr.hasNext()) {
      node = (MonitorTreeNode)itr.next();
      // Only watches on nodes inside the deleted monitor's subtree are ended. Each one sends a
      // watch request with action 0, the same code that setValueAt uses for an unchecked box.
      // Removing through the iterator avoids a ConcurrentModificationException from the map.
      if (rootNode.isNodeDescendant(node)) {

        VariableDescriptor vd = (VariableDescriptor)node.getUserObject();
        WatchRequest wreq = new WatchRequest(0, vd,
                                             node.m_watchNum);
        m_ctxt.sendRequest(wreq);

        itr.remove();
      }
    }
  }

  /**
   * This method is used to handle column reordering when the orientation is
   * right to left.
   */
  private int mapColIndex(int modelIdx) {
    // In right-to-left layout the column array is stored reversed. For example, with 3 columns,
    // model index 0 maps to slot 2 and index 2 maps to slot 0. The get, set, save and restore
    // paths all use this mapping, so they must keep agreeing on it.
    return (m_isLtoR ? modelIdx : m_currentColumnCount-modelIdx-1);
  }

// Public methods

  /**
   * This is the PgmListener interface.  It's used to catch the event when all
   * of the programs have been added to the debugger.
   */
  public void programAdded(PgmEvent  e) {

    // Saved monitors are attached only when the event was initiated with code 1. Each one gets a
    // view id resolved from its stored program identity, and then its tree node is rebuilt.
    if (e.getInitiatedFrom() == 1) {

      // get the stored monitors
      int count = m_monitors.size();
      PgmManager pm = (PgmManager)m_ctxt.getManager("pgmmgr");

      for (int idx = 0;
           idx < count;
           idx++) {

        MonitorDescriptor md = (MonitorDescriptor)m_monitors.get(idx);
        md.setViewId(pm.getViewId(md.getPgmLibrary(), md.getPgmName(),
                                  md.getPgmType(), md.getModuleName()));

        // create a fake variable descriptor using this information
        VariableDescriptor vd = new VariableDescriptor(md.getViewId(),
                                                       md.getOffset(),
                                                       md.getName(), // name
                                                       md.getName(), // eval
                                                       md.getVarType());

        // add this into the tree
        insertVariableNode(m_root, vd, idx, true);
      }

      if (count > 0) {
        m_treeModel.reload();
      }

      // we're all done!
      pm.removeListener(this);
    }
  }
  public void programRemoved(PgmEvent  e) { }
  public void programsCleared(PgmEvent  e) { }




// Methods overridden from VariablesPanel

  /**
   * Method init.
   * @param ctxt DebugContext
   * @param pane TabbedPane
   */
  public void init(DebugContext ctxt, TabbedPane pane) {
    super.init(ctxt, pane);

    // restore the columns and column widths
    restoreSettings();
  }

  /**
   * This method will return the help id for this panel.
   */
  public String getHelpId() {
    return "dbgmonitor_p";
  }

  /**
   * This method will return the configuration key name used to store the
   * individual settings for this panel.
   */
  public String getKey() {
    return KEY;
  }

  /**
   * This method will return a boolean indicating if the panel supports the
   * concept of columns.
   */
  public boolean canDoColumns() {
    return true;
  }

  /**
   * This method will return an ArrayList of Strings of available columns.
   */
  public ArrayList getAvailableColumns() {

    ArrayList cols = new ArrayList();

    if (m_currentColumnCount < COL_COUNT) {
      boolean found;

      for (int idx = 0; idx < COL_COUNT; idx++) {
        found = false;
        for (int cdx = 0;
             (cdx < m_currentColumnCount) && !found;
             cdx++) {

          if (m_currentColumns[cdx] == idx) {
            found = true;
          }
        }

        if (!found) {
          cols.add(getColumnNameFromId(idx));
        }
      }
    }

    return cols;
  }

  /**
   * This method will return an ArrayList of Strings that are the names of the
   * current columns.
   */
  public ArrayList getCurrentColumns() {

    int idx;
    ArrayList cols = new ArrayList();

    for (int cdx = 0;
         cdx < m_currentColumnCount;
         cdx++) {

      // need to map the index for rearranged columns
      idx = mapColIndex(cdx);

      cols.add(getColumnNameFromId(m_currentColumns[idx]));
    }

    return cols;
  }

  /**
   * This method will set the current column headings.
   */
  public void setCurrentColumns(ArrayList cols) {

    int idx, current;
    String colName;

    m_currentColumnCount = cols.size();
    m_currentColumns = new int[m_currentColumnCount];

    for (int cdx = 0;
         cdx < m_currentColumnCount;
         cdx++) {

      colName = (String)cols.get(cdx);
      // An unknown column name has no entry here, and the unboxing then throws a
      // NullPointerException.
      current = ((Integer)m_columnNameToId.get(colName)).intValue();

      // need to map the index for rearranged columns
      idx = mapColIndex(cdx);

      m_currentColumns[idx] = current;
    }

    // need to fire a structure changed to update the UI
    m_tableModel.fireTableStructureChanged();
  }

  /**
   * This method will save the user's settings for this panel.
   */
  public void saveSettings() {

    int idx;
    String key = getKey();

    // save the columns headings and widths
    m_userCfg.setInt(key + "Cols", m_currentColumnCount);
    for (int cdx = 0;
         cdx < m_currentColumnCount;
         cdx++) {

      // need to map the index for rearranged columns
      idx = mapColIndex(cdx);

      // Settings are stored in display order (Col0, Col1, and so on), while the array slot follows
      // the orientation mapping. A configuration saved in one orientation therefore loads the same
      // on-screen order in the other.
      m_userCfg.setInt(key + "Col" + cdx, m_currentColumns[idx]);
      m_userCfg.setInt(key + "Col" + cdx + "Width", m_table.getColumnModel().
                       getColumn(idx).getWidth());
    }

    // remove the columns and widths that were previously set and are no longer applicable
    for (int cdx = m_currentColumnCount; cdx < COL_COUNT; cdx++) {
      m_userCfg.remove(key + "Col" + cdx);
      m_userCfg.remove(key + "Col" + cdx + "Width");
    }
  }

  /**
   * This method will restore the user's settings for this panel.
   */
  public void restoreSettings() {

    String key = getKey();

    m_currentColumnCount = m_userCfg.getInt(key + "Cols", 0);

    // A count of 0, or no stored count, gives the default layout of Value and Watch.
    if (m_currentColumnCount <= 0) {
      initDefaultColumns();
    }
    else {
      m_currentColumns = new int[m_currentColumnCount];
      for (int idx, cdx = 0;
           cdx < m_currentColumnCount;
           cdx++) {

        // need to map the index for rearranged columns
        idx = mapColIndex(cdx);

        m_currentColumns[idx] =
            m_userCfg.getInt(key + "Col" + cdx, -1);

        // see if we have an invalid column - just set defaults
        if (m_currentColumns[idx] < 0) {
          initDefaultColumns();
          return;
        }
      }

      // need to force the table to have this structure now
      m_tableModel.fireTableStructureChanged();

      int width;
      for (int cdx = 0;
           cdx < m_currentColumnCount;
           cdx++) {

        // need to map the index for rearranged columns
        int idx = mapColIndex(cdx);

        // see if there is a previous width stored for this column
        width = m_userCfg.getInt(key + "Col" + cdx + "Width", -1);
        if (width >= 0) {
          m_table.getColumnModel().getColumn(idx).setPreferredWidth(width);
        }
      }
    }
  }

  /**
   * This method will initialize the default columns for this panel.
   */
  private void initDefaultColumns() {
    // default columns for the monitors panel
    m_currentColumnCount = 2;
    m_currentColumns = new int[m_currentColumnCount];
    m_currentColumns[mapColIndex(0)] = VALUE_COL;
    m_currentColumns[mapColIndex(1)] = WATCH_COL;

    // need to force the table to have this structure now
    m_tableModel.fireTableStructureChanged();
  }

  /**
   * This method takes a column id and maps it to the correct column name.
   */
  private String getColumnNameFromId(int id) {

    String name = "";

    switch (id) {
      case VALUE_COL:
        name = MRI.get("DBG_VALUE");
        break;

      case LIB_COL:
        name = MRI.get("DBG_LIBRARY");
        break;

      case PGM_COL:
        name = MRI.get("DBG_PROGRAM");
        break;

      case MODULE_COL:
        name = MRI.get("DBG_MODULE");
        break;

      case LINE_COL:
        name = MRI.get("DBG_LINE");
        break;

      case WATCH_COL:
        name = MRI.get("DBG_WATCH");
        break;
    }

    return name;
  }

  /**
   * This method returns the AbstractTableModel for this panel.
   */
  protected AbstractTableModel createTableModel() {
    return new TblModel(this);
  }

  /**
   * This method creates the appropriate TreeNode.
   */
  protected DefaultMutableTreeNode createTreeNode(
      DefaultMutableTreeNode parentNode, VariableDescriptor vd) {

    return new MonitorTreeNode(this, parentNode, vd);
  }

  /**
   * Builds the lookup key for a variable's tree node.
   * @param vd VariableDescriptor
   * @return String
   */
  protected String key(VariableDescriptor vd) {

    StringBuffer buf = new StringBuffer(50);
    buf.append(vd.getName());
    buf.append("_");
    buf.append(vd.getType());
    buf.append("_");
    buf.append(vd.getViewId());
    buf.append("_");
    buf.append(vd.getOffset());
    return buf.toString();
  }

  /**
   * This method implements the key for the monitor descriptors.
   */
  protected String monitorKey(VariableDescriptor vd) {

    StringBuffer buf = new StringBuffer(50);
    buf.append(vd.getViewId());
    buf.append("_");
    buf.append(vd.getOffset());
    return buf.toString();
  }

  /**
   * This method is overridden to request the variable values.
   */
  protected void requestVariables() {

    // With no monitors there is nothing to request, and no server round trip is made.
    if (m_monitors.size() == 0) {
      return;
    }

    forgetEvalVariables();

    // need to send a request to the server to populate this table
    MonitorsRequest mvreq = new MonitorsRequest(1,
        m_ctxt.getVariableDisplayMask(), m_monitors);
    m_ctxt.sendRequest(mvreq);
  }

  /**
   * This method modifies the default methods to get rid of variables that are no
   * longer relevant.
   */
  protected void forgetEvalVariables() {

    DefaultMutableTreeNode node;
    VariableDescriptor mvd;
    String key;

    Iterator itr = m_forget.values().iterator();

    while (itr.hasNext()) {
      mvd = (VariableDescriptor)itr.next();

      // get the key for this node
      key = key(mvd);

      node = (DefaultMutableTreeNode)m_nodes.get(key);

      // clear all the attributes for this variable
      clearAllAttributes(mvd, false);

      if (node != null) {
        // remove all of the node's children and reload from this node
        node.removeAllChildren();
        m_treeModel.reload(node);
      }
    }

    // finish the work in the flattened panel
    super.forgetEvalVariables();
  }

  /**
   * This method will clear all attributes associated with monitors or watches.
   */
  public void clearAllAttributes() {

    super.clearAllAttributes();

    m_monitors.clear();
    m_watches.clear();
  }

// Methods overriden from ActionConsumer

  /**
   * This method will allow each ActionConsumer to pull values in from the
   * config and user config objects.
   */
  protected void lookAndFeelModifications() {

    super.lookAndFeelModifications();

    Settings cfg = m_ctxt.getConfig();
    Settings userCfg = m_ctxt.getUserConfig();
    m_contextMenu = (ContextMenu)Util.loadObject(
                        cfg.getString("monitorsContextMenu", ""));
    m_contextMenu.init(m_ctxt.getActionGroup());

    m_validate = userCfg.getBool("validateDerefs", false);
  }

  /**
   * This method will prepare the action context based on a particular
   * row in the table.
   */
  protected void prepareActionContext(int selectedRow) {

    super.prepareActionContext(selectedRow);

    // Actions are left as they are when neither the tree nor the table has focus.
    if (!m_tree.hasFocus() && !m_table.hasFocus()) {
      return;
    }

    VariableDescriptor vd;
    boolean justMonitorVar = false;

    if (selectedRow >= 0) {
      TreePath path = m_tree.getPathForRow(selectedRow);
      vd = getVariableDescriptor(selectedRow);

      m_ctxt.getActionGroup().setGotoSrcContext(vd.getViewId(), vd.getOffset());

      // are we on the top level monitor variable node?
      justMonitorVar = (path.getPathCount() == 2);
    }

    m_ctxt.getAction("dltmon").setEnabled(justMonitorVar);
    m_ctxt.getAction("dltamon").setEnabled(m_monitors.size() > 0);
    m_ctxt.getAction("gosrc").setEnabled(true);
  }

  /**
   * This method will clear the action context for this panel.
   */
  protected void clearActionContext() {

    super.clearActionContext();

    m_ctxt.getAction("dltmon").setEnabled(false);
    m_ctxt.getAction("dltamon").setEnabled(m_monitors.size() > 0);
    m_ctxt.getAction("gosrc").setEnabled(false);
  }

// Methods overridden from Panel

  /**
   * This method will open the debugger to an existing state for the given
   * environment.
   */
  public int openEnvironment(PgmEnvironment env, String oldLib, String newLib)
  throws IOException {

    // An environment with no bytes left has no monitor section, and 0 monitors are reported.
    if (env.readBytesAvailable() == 0) {
      return 0;
    }

    // check to see if we are using a different name for the library of the program
    boolean usingNewLibName = ((oldLib.length() > 0) && (newLib.length() > 0));

    String lib, name, module, varName;
    int monCount, progType, offset, varType;

    // add all of the monitors
    monCount = env.readInt();
    for (int idx = 0; idx < monCount; idx++) {

      // read the program information
      lib = env.readString();
      name = env.readString();
      progType = env.readInt();
      module = env.readString();
      varName = env.readString();
      offset = env.readInt();
      varType = env.readInt();

      // check to see if we want the monitor to point to a new library of the program
      if (usingNewLibName && lib.equals(oldLib)) {
        lib = newLib;
      }

      // create a monitor and add it
      MonitorDescriptor md = new MonitorDescriptor(offset, lib, name, progType,
                                                   module, varName, varType);
      m_monitors.add(md);
    }

    // this will be populated upon a program added event
    if (monCount > 0) {
      // The tree nodes need view ids that exist only once programs are loaded, so they are built
      // later in programAdded.
      m_ctxt.getManager("pgmmgr").addListener(this);
    }

    return monCount;
  }

  /**
   * This method will save the current environment so that it can be restored to
   * the original state at a later point in time.
   */
  public void saveEnvironment(PgmEnvironment env) throws IOException {

    // if the panel doesn't exist yet, just return
    if (m_monitors == null) {
      return;
    }

    // save all of the monitors
    int count = m_monitors.size();
    // The field order written here must match the order read in openEnvironment: library, program,
    // type, module, variable name, offset, variable type.
    env.writeInt(count);
    for (int idx = 0; idx < count; idx++) {

      MonitorDescriptor md = (MonitorDescriptor)m_monitors.get(idx);
      env.writeString(md.getPgmLibrary());
      env.writeString(md.getPgmName());
      env.writeInt(md.getPgmType());
      env.writeString(md.getModuleName());
      env.writeString(md.getName());
      env.writeInt(md.getOffset());
      env.writeInt(md.getVarType());
    }
  }

// Methods overridden from VarableConsumer

  /**
   * This method is defined in ContextListener
   * @param e ContextEvent
   */
  public void contextChanged(ContextEvent e){

    // set enablement of all the global actions
    super.contextChanged(e);

    // monitors panel - set up all the default actions
    switch (e.getType()) {

      case 0:
        m_ctxt.getAction("newmon").setEnabled(true);
        break;

      case 2:
      case 3:
        m_ctxt.getAction("newmon").setEnabled(false);
        break;

      default:
    }
  }

// Inner classes

  /**
   * Monitor specific tree node.
   */
  private static class MonitorTreeNode extends DefaultMutableTreeNode {

    // monitor that the node corresponds to
    private MonitorDescriptor m_monitor;

    // is the node being watched?
    private Boolean m_watch;
    private int m_watchNum;

    private final MonitorsPanel panel;
    public MonitorTreeNode(MonitorsPanel panel, DefaultMutableTreeNode parent, VariableDescriptor vd) {
      super(vd);
      this.panel = panel;

      // set up all the initial monitor and watch attributes
      m_monitor = null;
      m_watch = null;
      m_watchNum = -1;

      // if the parent is the root, look up the MonitorDescriptor in the
      // array of monitor descriptors
      int idx;
      if (parent == panel.m_root) {
        // A top-level node takes its MonitorDescriptor from the monitor list by name, offset and
        // view. If it is not in the list, the index is negative and get() throws. Each monitor must
        // therefore be added before its node is created.
        idx = panel.monitorIndex(vd.getName(), vd.getOffset(), vd.getViewId());
        m_monitor = (MonitorDescriptor)panel.m_monitors.get(idx);
      }
      else {
        // get the monitor descriptor from the parent
        TreePath path = new TreePath(parent.getPath());
        // Path component 0 is the root and component 1 is the top-level monitor node. Every nested
        // node shares the MonitorDescriptor of its top-level ancestor.
        MonitorTreeNode monitorNode = (MonitorTreeNode)path.getPathComponent(1);
        m_monitor = monitorNode.m_monitor;
      }

      // if the number of watches has any value check to see if the variable being
      // added has an active watch on it
      if (panel.m_watches.size() > 0) {
        // The watch map is keyed by name, type, view id and offset. Rebuilding a node with the
        // same key takes over the existing watch state, and the map entry is moved to this new
        // node, so later watch updates reach the node shown in the tree.
        String key = panel.key(vd);
        MonitorTreeNode watchNode = (MonitorTreeNode)panel.m_watches.get(key);
        if (watchNode != null) {

          m_watch =  watchNode.m_watch;
          m_watchNum =  watchNode.m_watchNum;

          // put the new node in the map
          panel.m_watches.put(key, this);
        }
        else {
          m_watch = new Boolean(false);
        }
      }
      else {
        m_watch = new Boolean(false);
      }
    }
  }

  /**
   * Monitors panel specific table model.
   */
  private static class TblModel extends AbstractTableModel {

    static Class booleanClass = null;
    static Class stringClass = null;

    private final MonitorsPanel panel;
    public TblModel(MonitorsPanel panel) {
      super();
      this.panel = panel;
    }

    public int getColumnCount() {
      return panel.m_currentColumnCount;
    }

    public int getRowCount() {
      return (panel.m_tree != null ? panel.m_tree.getRowCount() : 0);
    }

    public String getColumnName(int colIdx) {
      return panel.getColumnNameFromId(panel.m_currentColumns[colIdx]);
    }

    public Object getValueAt(int rowIndex, int colIdx) {

      VariableDescriptor vd = panel.getVariableDescriptor(rowIndex);

      TreePath path = panel.m_tree.getPathForRow(rowIndex);
      MonitorTreeNode node =
        (MonitorTreeNode)path.getLastPathComponent();

      switch (panel.m_currentColumns[colIdx]) {
        case VALUE_COL:
          return vd.getValue();

        case LIB_COL:
          // Nodes without a monitor show empty program columns instead of throwing.
          return (node.m_monitor != null ? node.m_monitor.getPgmLibrary() : "");

        case PGM_COL:
          return (node.m_monitor != null ? node.m_monitor.getPgmName() : "");

        case MODULE_COL:
          return (node.m_monitor != null ? node.m_monitor.getModuleName() : "");

        case LINE_COL:
          return String.valueOf(vd.getOffset());

        case WATCH_COL:
          return node.m_watch;
      }

      return null;
    }

    public void setValueAt(Object value, int rowIndex, int colIdx) {

      VariableDescriptor vd;

      TreePath path = panel.m_tree.getPathForRow(rowIndex);
      MonitorTreeNode node =
        (MonitorTreeNode)path.getLastPathComponent();

      vd = (VariableDescriptor)node.getUserObject();
      if (vd == null) {
        return;
      }

      switch (panel.m_currentColumns[colIdx]) {
        // see if they are updating the variable's value
        case VALUE_COL:

          String newVal = (String)value;
          // The value is updated locally only after a modify request has been sent, and only when
          // the text really changed.
          if (!newVal.equals(vd.getValue())) {

            // need to tell the server that we are modifying this variable
            ModifyVarRequest req = new ModifyVarRequest(panel.m_panelType,
                                       panel.m_ctxt.getVariableDisplayMask(),
                                       vd, newVal);
            panel.m_ctxt.sendRequest(req);
            vd.setValue(newVal);
          }
          break;

        case WATCH_COL:
          // The checkbox state is set right away. The watch number is still -1 for a new watch
          // until watchModified records the number that comes back.
          node.m_watch = (Boolean)value;
          int wtype = (node.m_watch.booleanValue() ? 1 : 0);
          WatchRequest wreq = new WatchRequest(wtype, vd, node.m_watchNum);
          panel.m_ctxt.sendRequest(wreq);
          break;
      }
    }

    public Class getColumnClass(int colIdx) {
      // The Watch column reports Boolean so the table shows it as a checkbox. All other columns
      // report String. The Class objects are looked up once and then cached.
      return (panel.m_currentColumns[colIdx] == WATCH_COL ?
          (booleanClass == null ?
            (booleanClass = loadClass("java.lang.Boolean")) :
              booleanClass) :
              (stringClass == null ?
                (stringClass = loadClass("java.lang.String")) :
                 stringClass));
    }

    public boolean isCellEditable(int rowIndex, int colIdx) {

      boolean item = false;

      switch (panel.m_currentColumns[colIdx]) {
        case VALUE_COL:
          VariableDescriptor vd = panel.getVariableDescriptor(rowIndex);

          // Values of types 0 and 11 through 14 cannot be edited here. Type 13 is treated
          // elsewhere in this class as a structure.
          switch (vd.getType()) {
            case 0:
            case 11:
            case 12:
            case 13:
            case 14:
              break;

            default:
              item = true;
          }
          break;

        case WATCH_COL:
          item = true;
          break;
      }

      return item;
    }


    static Class loadClass(String name) {
      try {
        return Class.forName(name);
      }
      catch (ClassNotFoundException ex) {
        throw new NoClassDefFoundError(ex.getMessage());
      }
    }

  }
}
