package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.Desktop;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;

/**
Closes all source frames on the desktop.
**/
public class CloseAllAction extends Action
{
    /**
    Constructs a CloseAllAction object.
    **/
    public CloseAllAction()
    {
        // super(key, name, virtualKey, modifiers, global)
        super("clsa", MRI.get("DBG_CLOSE_ALL_MENU"), 0, 0, false);
    }

    /**
    Action override.
    **/
    public void run()
    {
        // Only source frames are closed; the panels stay open.
        Desktop desktop = (Desktop)m_ctxt.getDesktop();

        // Nothing asks for confirmation, and nothing marks the environment as unsaved.
        desktop.closeAll();
    }
}
