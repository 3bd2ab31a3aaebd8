package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.PgmEnvironment;
import com.ibm.iseries.debug.request.EndDebugRequest;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;

/**
Ends the debug session.
**/
public class EndDebugAction extends Action {
    /**
    Relative path to the icon image.
    **/
    public static final String GIF = "/com/ibm/iseries/debug/dbg054.gif";

    /**
    Constructs an EndDebugAction object.
    **/
    public EndDebugAction() {
        // super(key, name, icon, virtualKey, modifiers, global)
        super("enddbg", MRI.get("DBG_END_DEBUG_MENU"), 
                        MRI.getIcon(0, GIF),
                        KeyEvent.VK_F4, 1, false);
    }

    /**
    Action override.
    **/
    public void run() {
        // The environment is saved before the end request goes out, so the current setup is kept
        // for a later session.
        PgmEnvironment pgmEnv = (PgmEnvironment)m_ctxt.getEnvObj();

        pgmEnv.autoSave();

        // Send the request.
        EndDebugRequest request = new EndDebugRequest();

        // The session ends through a request to the host rather than by closing frames here.
        m_ctxt.sendRequest(request);
    }
}
