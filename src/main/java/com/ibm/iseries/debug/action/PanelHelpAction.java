package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.Help;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;

/**
Displays the help for the active panel or the source view.
**/
public class PanelHelpAction extends Action {
    /**
    Constructs a PanelHelpAction object.
    **/
    public PanelHelpAction() {
        // super(key, name, virtualKey, modifiers, global)
        super("helpp", MRI.get("DBG_HELP_MENU"), KeyEvent.VK_F1, 1, true);
    }

    /**
    Action override.
    **/
    public void run() {
        // Set when a panel or the source view becomes active.
        String helpId = m_ctxt.getActionGroup().m_helpId;
        // The id is null when no panel or source view is active; nothing is shown then.
        if (helpId == null) return;

        // The context is passed along with the id for each display.
        Help.instance().displayHelp(helpId, m_ctxt);
    }
}
