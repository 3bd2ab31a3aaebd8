package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.TabPanel;

/**
Stops the active panel from updating.
**/
public class SuspendPanelAction extends Action {
    /**
    Constructs a SuspendPanelAction object.
    **/
    public SuspendPanelAction() {
        // super(key, name, virtualKey, modifiers, global)
        super("supd", MRI.get("DBG_SUSPEND_UPDATES_MENU"), 0, 0, false);
    }

    /**
    Action override.
    **/
    public void run() {
        TabPanel panel = m_ctxt.getActionGroup().m_panel;
        // With no active panel, the enabled states of both actions stay as they were.
        if (panel == null) return;

        panel.setSuspended(true);

        // Only resume applies to a suspended panel.
        setEnabled(false);
        // rupd is the ResumePanelAction key, so the two actions always swap enabled states.
        m_ctxt.getAction("rupd").setEnabled(true);
    }
}
