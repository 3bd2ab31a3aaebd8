package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;

/**
Closes iSeries Debug. 
**/
public class CloseAction extends Action {
    /**
    Constructs a CloseAction object.
    **/
    public CloseAction() {
        // super(key, name, virtualKey, modifiers, global)
        super("close", MRI.get("DBG_CLOSE_MENU"), 0, 0, true);
    }

    /**
    Action override.
    **/
    public void run() {
        // Closes the whole debugger through the context; the argument is passed as true.
        m_ctxt.close(true);
    }
}
