package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.PgmEnvironment;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;

import javax.swing.JFileChooser;

/**
Lets the user pick an environment file and restores it.
**/
public class OpenEnvAction extends Action {
    /**
    Constructs an OpenEnvAction object.
    **/
    public OpenEnvAction() {
        // super(key, name, virtualKey, modifiers, global)
        super("oenv", MRI.get("DBG_OPEN_MENU"), KeyEvent.VK_O, 2, false);
    }

    /**
    Action override.
    **/
    public void run() {
        // getEnvObj must hold a PgmEnvironment, or the cast throws.
        PgmEnvironment env = (PgmEnvironment)m_ctxt.getEnvObj();
        JFileChooser chooser = env.getEnvChooser();
        // Any result but approve leaves the current environment untouched.
        if (chooser.showOpenDialog(m_ctxt.getJFrame()) == JFileChooser.APPROVE_OPTION) {
            env.open(chooser.getSelectedFile());
        }
    }
}
