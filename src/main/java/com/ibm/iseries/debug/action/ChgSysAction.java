package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;

/**
Prompts for a system name and moves the debugger to that system.
**/
public class ChgSysAction extends Action {
    /**
    Constructs a ChgSysAction object.
    **/
    public ChgSysAction() {
        // super(key, name, virtualKey, modifiers, global)
        super("chgsys", MRI.get("DBG_CHANGE_SYSTEM_MENU"), 0, 0, true);
    }

    /**
    Action override.
    **/
    public void run() {
        // The current system name is offered as the default entry, and a null result is treated as
        // a cancel.
        String system = Util.getInput(m_ctxt.getJFrame(), getName(),
                                      MRI.get("DBG_SYSTEM_LABEL"), m_ctxt.getSystem());
        // A canceled or blank entry leaves the current system alone.
        if (system == null || system.trim().length() == 0) return;

        // Closes the link and runs Start Debug on the new system.
        m_ctxt.changeSystem(system.trim());
    }
}
