/*
 * Deletes the breakpoint groups chosen in the action group once the user confirms them in a
 * multi-select list dialog. run refuses with an error message when the chosen groups number as
 * many as the manager holds; otherwise it copies the chosen names into an array for the dialog,
 * and on OK removes the items still selected there and marks the environment as unsaved.
 */
package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.dialog.PickFromListDialog;
import com.ibm.iseries.debug.manager.BreakpointGroupManager;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;

import java.awt.event.KeyEvent;
import java.util.ArrayList;

/**
Prompts the user for the list of groups to be deleted.
**/
public class DltBrkGrpAction extends Action {
    /**
    Relative path to the icon image.
    **/
    public static final String GIF = "/com/ibm/iseries/debug/dbg044.gif";

    /**
    Constructs a DltBrkGrpAction object.
    **/
    public DltBrkGrpAction() {
        // super(key, name, icon, virtualKey, modifiers, global)
        super("dgrp", MRI.get("DBG_DELETE_GROUP_MENU"),
                      MRI.getIcon(0, GIF),
                      KeyEvent.VK_F8,
                      1,
                      false);
    }

    /**
    Action override.
    **/
    public void run() {
        BreakpointGroupManager brkGrpMgr = (BreakpointGroupManager)m_ctxt.getManager("brkgrpmgr");
        ArrayList groups = m_ctxt.getActionGroup().m_groups;
        // The check compares counts only: choosing 3 of 3 groups is refused, while 2 of 3 goes on
        // to the dialog.
        int groupCount = groups.size();
        
        // Can't delete all groups!
        if (groupCount == brkGrpMgr.getGroupCount()) {
            Util.errorMessage(m_ctxt.getJFrame(),
                              MRI.get("DBG_DELETE_GROUP_DIALOG_TITLE"),
                              MRI.get("DBG_DELETE_ALL_GROUPS_ERROR"));
        } else {
            String[] groupNames = new String[groupCount];
            for (int i = 0; i < groupCount; ++i) {
                // Each entry of m_groups is cast to String, so the list must hold group names.
                groupNames[i] = (String)groups.get(i);
            }
            PickFromListDialog dlg = new PickFromListDialog(m_ctxt.getJFrame(),
                                                            MRI.get("DBG_CONFIRM_DLT_DIALOG_TITLE"),
                                                            MRI.get("DBG_GROUPS_TO_DELETE_LABEL"),
                                                            MRI.get("DBG_DELETE"),
                                                            "dbgrmvgrp",
                                                            groupNames,
                                                            true);
            dlg.display(m_ctxt);
            if (!dlg.wasCanceled()) {
                // Only the items still selected when OK is pressed are removed, which may be fewer
                // than the groups first chosen.
                brkGrpMgr.removeGroups(dlg.getSelectedItems(), true);
                m_ctxt.setEnvSaved(false);
            }
        }
    }
}
