package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.dialog.AddPgmDialog;
import com.ibm.iseries.debug.request.AddPgmRequest;
import com.ibm.iseries.debug.request.CallStackRequest;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.Dialog;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;

/**
Adds the selected program to debug, or displays the Add Program dialog
for the user to add a module to debug.
**/
public class AddPgmAction extends Action {
    /**
    Relative path to the icon image.
    **/
    public static final String GIF = "/com/ibm/iseries/debug/dbg041.gif";

    /**
    Constructs an AddPgmAction object.
    **/
    public AddPgmAction() {
        // super(key, name, icon, virtualKey, modifiers, global)
        super("addpgm", MRI.get("DBG_ADD_PGM_MENU"),
                        MRI.getIcon(0, GIF),
                        KeyEvent.VK_F2, 0, false);
    }

    /**
    Action override.
    **/
    public void run() {
        // Reads the selection state the action group holds; a program library and name mean one
        // program is chosen, and anything else falls through to the dialog.
        ActionGroup group = m_ctxt.getActionGroup();

        if (group.m_pgmLib != null && group.m_pgmName != null) {
            // Show the busy cursor.
            m_ctxt.postClock();

            // The type is passed as it stands, even when negative, since only the dialog path
            // substitutes a default.
            AddPgmRequest request = new AddPgmRequest(group.m_pgmLib,
                                                      group.m_pgmName,
                                                      group.m_pgmType);

            // Send the request.
            m_ctxt.sendRequest(request);

            // Now send the call stack request to re-populate the tree.
            CallStackRequest request2 = new CallStackRequest();
            // Sent after the add request so the rebuilt call stack tree takes in the newly added
            // program.
            m_ctxt.sendRequest(request2);
        } else {
            // Default to program type 1 when none is selected.
            Dialog dialog = new AddPgmDialog(m_ctxt, (group.m_pgmType >= 0) 
                                            ? group.m_pgmType : 1);
            dialog.display(m_ctxt);

            // If user pressed OK button...
            if (!dialog.wasCanceled()) {
                // Only a confirmed dialog marks the environment as unsaved; cancelling leaves the
                // saved flag alone.
                m_ctxt.setEnvSaved(false);
            }
        }
    }
}
