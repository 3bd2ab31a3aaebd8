package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.BreakpointGroup;
import com.ibm.iseries.debug.dialog.BreakpointGroupDialog;
import com.ibm.iseries.debug.manager.BreakpointGroupManager;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;
import java.util.ArrayList;

/**
Displays the Change Breakpoint Group dialog for the user to change
the name and / or the color of a group.
**/
public class ChgBrkGrpAction extends Action {
    /**
    Constructs a ChgBrkGrpAction object.
    **/
    public ChgBrkGrpAction() {
        // super(key, name, virtualKey, modifiers, global)
        super("grpp", MRI.get("DBG_GROUP_PROPERTIES_MENU"), KeyEvent.VK_F8, 3, false);
    }

    /**
    Action override.
    **/
    public void run() {
        // Only the first selected group is edited; the list has to hold at least one name, or
        // get(0) throws.
        ArrayList groups = m_ctxt.getActionGroup().m_groups;
        String name = (String)groups.get(0);
        BreakpointGroupManager brkGrpMgr = (BreakpointGroupManager)m_ctxt.getManager("brkgrpmgr");
        // The dialog is seeded with this group's current name and color.
        BreakpointGroup group = brkGrpMgr.getGroup(name);
        BreakpointGroupDialog dialog = new BreakpointGroupDialog(m_ctxt,
                                                                 MRI.get("DBG_GROUP_DIALOG_TITLE"),
                                                                 "dbgbrkptsprop",
                                                                 group.getGroupName(),
                                                                 group.getColor(),
                                                                 false);

        dialog.display(m_ctxt);

        // If user pressed OK button...
        if (!dialog.wasCanceled()) {
            // The group is looked up by its old name, because the dialog may have returned a new
            // one.
            brkGrpMgr.changeGroup(name, dialog.getName(), dialog.getColor(), true);
            m_ctxt.setEnvSaved(false);
        }
    }
}
