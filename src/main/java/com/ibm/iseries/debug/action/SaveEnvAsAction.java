package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.PgmEnvironment;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;

import javax.swing.JFileChooser;

/**
Lets the user pick a file and saves the environment to it.
**/
public class SaveEnvAsAction extends Action {
    /**
    Constructs a SaveEnvAsAction object.
    **/
    public SaveEnvAsAction() {
        // super(key, name, virtualKey, modifiers, global)
        super("senvas", MRI.get("DBG_SAVE_AS_MENU"), 0, 0, false);
    }

    /**
    Action override.
    **/
    public void run() {
        PgmEnvironment env = (PgmEnvironment)m_ctxt.getEnvObj();
        JFileChooser chooser = env.getEnvChooser();
        // Only an approved choice saves, so a cancel writes nothing.
        if (chooser.showSaveDialog(m_ctxt.getJFrame()) == JFileChooser.APPROVE_OPTION) {
            // This writes to the chosen file, whereas SaveEnvAction writes to the current one.
            env.save(chooser.getSelectedFile());
        }
    }
}
