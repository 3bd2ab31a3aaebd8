package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.panel.MonitorsPanel;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;

/**
Removes the selected monitor.
**/
public class DltMonitorAction extends Action {
    /**
    Constructs a DltMonitorAction object.
    **/
    public DltMonitorAction() {
        // super(key, name, virtualKey, modifiers, global)
        super("dltmon", MRI.get("DBG_DELETE_MONITOR_MENU"), KeyEvent.VK_M, 1, false);
    }

    /**
    Action override.
    **/
    public void run() {
        // Without a selected variable there is no monitor to delete.
        if (m_ctxt.getActionGroup().m_var == null) return;

        MonitorsPanel monitorsPanel = (MonitorsPanel)m_ctxt.getPanel("monitors");

        // The monitors panel deletes its own current selection.
        monitorsPanel.deleteMonitor();
        m_ctxt.setEnvSaved(false);
    }
}
