package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.PgmEnvironment;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;

/**
Saves the environment to its current file.
**/
public class SaveEnvAction extends Action {
    /**
    Constructs a SaveEnvAction object.
    **/
    public SaveEnvAction() {
        // super(key, name, virtualKey, modifiers, global)
        super("senv", MRI.get("DBG_SAVE_MENU"), KeyEvent.VK_S, 2, false);
    }

    /**
    Action override.
    **/
    public void run() {
        // Writes only when something changed since the last save or open.
        ((PgmEnvironment)m_ctxt.getEnvObj()).save();
    }
}
