package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.dialog.BreakpointGroupDialog;
import com.ibm.iseries.debug.manager.BreakpointGroupManager;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;

/**
 * NewBrkGrpAction: adds a new breakpoint group.
 */
public class NewBrkGrpAction extends Action {
  /**
   * The associated GIF file.
   */
  public static final String GIF = "/com/ibm/iseries/debug/dbg043.gif";  //$NON-NLS-1$

  /**
   * NewBrkGrpAction: constructor.
   */
  public NewBrkGrpAction() {
    super("ngrp", //$NON-NLS-1$
        MRI.get("DBG_NEW_GROUP_MENU"), //$NON-NLS-1$
        MRI.getIcon(0, GIF),
        KeyEvent.VK_F8,
        KeyEvent.CTRL_MASK,
        false);
  }

  /**
   * run: executes the "New Group" action.
   */
  public void run()
  {
    // The dialog opens with an empty name and no preset color.
    BreakpointGroupDialog dialog =
      new BreakpointGroupDialog(m_ctxt,
                                MRI.get("DBG_NEW_GROUP_DIALOG_TITLE"), //$NON-NLS-1$
                                "dbgnewgrp",                           //$NON-NLS-1$
                                "",                                    //$NON-NLS-1$
                                null,
                                true);
    dialog.display(m_ctxt);

    // If 'close' was requested, process the changed environment.
    if (!dialog.wasCanceled()) {
      BreakpointGroupManager groups =
        (BreakpointGroupManager)m_ctxt.getManager("brkgrpmgr"); //$NON-NLS-1$
      // Only an accepted dialog creates the group and marks the environment as changed.
      groups.addGroup(dialog.getName(), 
                      dialog.getColor(),
                      true);
      m_ctxt.setEnvSaved(false);
    }
  }
}
