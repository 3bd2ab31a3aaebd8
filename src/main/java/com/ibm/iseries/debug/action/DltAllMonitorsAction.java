package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.panel.MonitorsPanel;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;

import java.awt.event.KeyEvent;

/**
Prompts the user to answer yes or no to remove all monitor variables.
**/
public class DltAllMonitorsAction extends Action {
    /**
    Constructs a DltAllMonitorsAction object.
    **/
    public DltAllMonitorsAction() {
        // super(key, name, virtualKey, modifiers, global)
        super("dltamon", MRI.get("DBG_DELETE_ALL_MONITORS_MENU"), KeyEvent.VK_M, 3, false);
    }

    /**
    Action override.
    **/
    public void run() {
        // The removal happens only on a return code of 0, the Yes answer; any other result leaves
        // the monitors as they are.
        int rc = Util.confirm(m_ctxt.getJFrame(),
                              MRI.get("DBG_DELETE_ALL_MONITORS_TITLE"),
                              MRI.get("DBG_DELETE_ALL_MONITORS_WARNING"));

        // If user answered Yes ...
        if (rc == 0) {
            MonitorsPanel monitorsPanel = (MonitorsPanel)m_ctxt.getPanel("monitors");
            monitorsPanel.deleteAllMonitors();
            // Deleting monitors changes the environment, so it is marked as unsaved.
            m_ctxt.setEnvSaved(false);
        }
    }
}
