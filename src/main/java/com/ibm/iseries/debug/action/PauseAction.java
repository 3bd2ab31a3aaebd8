package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.request.PauseRequest;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;

/**
Asks the host to stop the running program.
**/
public class PauseAction extends Action {
    /**
    Relative path to the icon image.
    **/
    public static final String GIF = "/com/ibm/iseries/debug/dbg007.gif";

    /**
    True while pause is switched off for the session.
    **/
    private boolean m_off = false;

    /**
    Constructs a PauseAction object.
    **/
    public PauseAction() {
        // super(key, name, icon, virtualKey, modifiers, global)
        super("pause", MRI.get("DBG_PAUSE_MENU"),
                       MRI.getIcon(0, GIF),
                       KeyEvent.VK_F5, 1, false);
    }

    /**
    Switches pause off (it then stays disabled) or back to normal.
    **/
    public void turnOff(boolean off) {
        // Turning off disables at once, but turning back on only waits for the next
        // setEnabled(true).
        m_off = off;
        if (m_off) setEnabled(false);
    }

    /**
    Action override: never enabled while switched off.
    **/
    public void setEnabled(boolean enabled) {
        // Every enable request passes through here, so while m_off is true the action stays
        // disabled even with the program running.
        super.setEnabled(enabled && !m_off);
    }

    /**
    Action override: enabled while the program runs.
    **/
    public boolean isEndExecute() {
        // The opposite of resume and step, which report isStartExecute; pause is Shift+F5 where
        // resume is F5.
        return true;
    }

    /**
    Action override.
    **/
    public void run() {
        // The host answers with the stop location.
        m_ctxt.sendRequest(new PauseRequest());
    }
}
