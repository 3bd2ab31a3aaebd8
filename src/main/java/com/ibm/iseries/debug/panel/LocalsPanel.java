package com.ibm.iseries.debug.panel;

import com.ibm.iseries.debug.VariableDescriptor;
import com.ibm.iseries.debug.request.LocalsRequest;
import com.ibm.iseries.debug.request.ModifyVarRequest;
import com.ibm.iseries.debug.util.ContextMenu;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * LocalsPanel display details about the current context's variables.
 */
public class LocalsPanel extends VariablesPanel
{
  public static final String KEY = "locals";
  private static final String GIF = "/com/ibm/iseries/debug/dbg018.gif";

  public LocalsPanel()
  {
    super(1, MRI.get("DBG_LOCALS"), MRI.getIcon(0, GIF));
  }


  public String getHelpId()
  {
    return "dbglcl_p";
  }


  public String getKey()
  {
    return KEY;
  }

  protected AbstractTableModel createTableModel()
  {
    return new TblModel(this);
  }

  protected DefaultMutableTreeNode createTreeNode(DefaultMutableTreeNode parent,
                                                  VariableDescriptor var)
  { 
    return new DefaultMutableTreeNode(var);
  }


  protected void lookAndFeelModifications()
  {
    super.lookAndFeelModifications();
    m_contextMenu = (ContextMenu)Util.loadObject(m_ctxt.getConfig().getString("localsContextMenu", ""));
    m_contextMenu.init(m_ctxt.getActionGroup());
    m_validate = m_userCfg.getBool("validateDerefs", false);
  }


  /**
   * Tree state is keyed by name, type, view and procedure, so variables with the same name in
   * other procedures or views keep separate expansion state.
   */
  protected String key(VariableDescriptor var)
  {
    StringBuffer buf = new StringBuffer(50);
    buf.append(var.getEvalName());
    buf.append("_");
    buf.append(var.getType());
    buf.append("_");
    buf.append(m_viewId);
    buf.append("_");
    buf.append(m_procId);

    return buf.toString();    
  }


  /*
   * Send a LocalsRequest to ask for all the local variables.
   */
  protected void requestVariables()
  {
    // Forget the previously known variables before refreshing
    forgetEvalVariables();

    m_nodes.clear();
    m_eval.clear();
    m_paths.clear();
    LocalsRequest request = new LocalsRequest(m_viewId, m_offset, m_ctxt.getVariableDisplayMask());
    m_ctxt.sendRequest(request);
  }


  /**
   * Add the local variables to the tree.
   *
   * @param procId  The procedure id.
   * @param list    The Locals variables.
   */
  public void setVariables(int procId, ArrayList list)
  {
    // The procedure id is set before nodes are inserted and the tree state is restored, because
    // key() depends on it.
    m_procId = procId;

    m_root.removeAllChildren();

    int numVars = list.size();
    for (int i = 0; i < numVars; ++i)
    {
      VariableDescriptor var = (VariableDescriptor)list.get(i);
      // The list index is passed as the insert position, so the tree keeps the order the list
      // arrives in.
      insertVariableNode(m_root, var, i, false);
    }    

    // Expansion state is restored by the keys after the tree has been rebuilt.
    restoreTreeState(true);

    requestEvalVariables();

    // Show as current
    m_notCurrent = false;
    // Clearing the action node and path keeps later actions from pointing at nodes that were
    // removed above.
    m_actionNode = null;
    m_actionPath = null;
  }



  private static class TblModel extends AbstractTableModel
  {
    private final LocalsPanel localsPanel;
private final int COL_COUNT = 1;

    public TblModel(LocalsPanel panel)
    {
      localsPanel = panel;
    }


    /**
     * @return  The number of columns in the table
     */
    public int getColumnCount() { return COL_COUNT; }


    /**
     * @return  The number of rows in the table
     */
    public int getRowCount()
    {
      // The table shares rows with the tree, so before the tree exists the table has no rows.
      return localsPanel.m_tree != null ? localsPanel.m_tree.getRowCount() : 0;
    }


    /**
     * @param   col  The table column
     * @return  The column name.
     */
    public String getColumnName(int col) { return MRI.get("DBG_VALUE"); }


    /**
     * @param   row  The table row
     * @param   col  The table col
     * @return  The value of the variable in the row
     */            
    public Object getValueAt(int row, int col)
    {
      return localsPanel.getVariableDescriptor(row).getValue();
    }


    /**
     * @param   value  The value to assign to the cell
     * @param   row  The table row
     * @param   col  The table col
     */
    public void setValueAt(Object value, int row, int col)
    {
      String modifiedValue = (String)value;

      DefaultMutableTreeNode node
        = (DefaultMutableTreeNode)localsPanel.m_tree.getPathForRow(row).getLastPathComponent();

      VariableDescriptor oldVar = (VariableDescriptor)node.getUserObject();
      if (oldVar == null)
        return;

      // Only send a request when the value actually changed
      if (!modifiedValue.equals(oldVar.getValue()))
      {             
        ModifyVarRequest request = new ModifyVarRequest(localsPanel.m_panelType,
                                                        localsPanel.m_ctxt.getVariableDisplayMask(),
                                                        oldVar,
                                                        modifiedValue);
        localsPanel.m_ctxt.sendRequest(request);

        // The new value is stored locally right after the request is sent, without waiting for a
        // reply from the host.
        oldVar.setValue(modifiedValue);
      }
    }


    /**
     * Return the data type of a column.
     *
     * @return  String.class.
     */
    public Class getColumnClass(int columnIndex)
    {
      return String.class;
    }


    /**
     * @param   row  The table row
     * @param   col  The table col
     * @return  true if the cell is editable
     */
    public boolean isCellEditable(int row, int col)
    {
      // Some variable types are not editable
      VariableDescriptor var = localsPanel.getVariableDescriptor(row);

      boolean result = true;
      // The listed type codes cannot be edited in place; every other type can.
      switch (var.getType())
      {
        case 0:
        case 11:
        case 12:
        case 13:
        case 14:
          result = false;
      }

      return result;
    }
  }

}
