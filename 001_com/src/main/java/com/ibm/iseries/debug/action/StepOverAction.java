package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.request.StepRequest;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;

/**
Runs the current line, stepping over any calls.
**/
public class StepOverAction extends Action {
    /**
    Relative path to the icon image.
    **/
    public static final String GIF = "/com/ibm/iseries/debug/dbg009.gif";

    /**
    Constructs a StepOverAction object.
    **/
    public StepOverAction() {
        // super(key, name, icon, virtualKey, modifiers, global)
        super("stepover", MRI.get("DBG_STEP_OVER_MENU"),
                        MRI.getIcon(0, GIF),
                        KeyEvent.VK_F12, 0, false);
    }

    /**
    Action override: enabled while the program is stopped.
    **/
    public boolean isStartExecute() {
        return true;
    }

    /**
    Action override.
    **/
    public void run() {
        m_ctxt.startAnimationTimer();
        m_ctxt.sendRequest(new StepRequest(StepRequest.STEP_OVER));
    }
}
