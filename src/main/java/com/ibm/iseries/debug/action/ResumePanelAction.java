package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.TabPanel;

/**
Lets the active panel update again; the panel fetches its data anew.
**/
public class ResumePanelAction extends Action {
    /**
    Constructs a ResumePanelAction object.
    **/
    public ResumePanelAction() {
        // super(key, name, virtualKey, modifiers, global)
        super("rupd", MRI.get("DBG_RESUME_UPDATES_MENU"), 0, 0, false);
    }

    /**
    Action override.
    **/
    public void run() {
        TabPanel panel = m_ctxt.getActionGroup().m_panel;
        // With no active panel, the enabled states of both actions stay as they were.
        if (panel == null) return;

        panel.setSuspended(false);

        // Only suspend applies to an updating panel.
        setEnabled(false);
        // supd is the SuspendPanelAction key, so the two actions always swap enabled states.
        m_ctxt.getAction("supd").setEnabled(true);
    }
}
