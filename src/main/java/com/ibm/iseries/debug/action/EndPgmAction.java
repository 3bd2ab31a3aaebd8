package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.request.EndPgmRequest;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;

/**
Ends the program being debugged.
**/
public class EndPgmAction extends Action {
    /**
    Constructs an EndPgmAction object.
    **/
    public EndPgmAction() {
        // super(key, name, virtualKey, modifiers, global)
        super("endpgm", MRI.get("DBG_END_PROGRAM_MENU"), KeyEvent.VK_E, 2, false);
    }

    /**
    Action override.
    **/
    public void run() {
        // The host answers with the program completed reply.
        m_ctxt.sendRequest(new EndPgmRequest());
    }
}
