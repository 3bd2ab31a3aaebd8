package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.panel.ConsolePanel;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;

/**
Clears all information from the console.
**/
public class ClearConsoleAction extends Action {
    /**
    Constructs a ClearConsoleAction object.
    **/
    public ClearConsoleAction() {
        // super(key, name, virtualKey, modifiers, global)
        super("clrcon", MRI.get("DBG_CLEAR_CONSOLE_MENU"), KeyEvent.VK_C, 3, false);
    }

    /**
    Action override.
    **/
    public void run() {
        ConsolePanel panel = (ConsolePanel)m_ctxt.getPanel("console");
        // The argument is passed as true; what it controls is not visible here.
        panel.clear(true);
    }
}
