package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.request.StepRequest;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;

/**
Runs the current line, stepping into a called routine.
**/
public class StepInAction extends Action {
    /**
    Relative path to the icon image.
    **/
    public static final String GIF = "/com/ibm/iseries/debug/dbg011.gif";

    /**
    Constructs a StepInAction object.
    **/
    public StepInAction() {
        // super(key, name, icon, virtualKey, modifiers, global)
        super("stepin", MRI.get("DBG_STEP_INTO_MENU"),
                        MRI.getIcon(0, GIF),
                        KeyEvent.VK_F11, 0, false);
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
        m_ctxt.sendRequest(new StepRequest(StepRequest.STEP_INTO));
    }
}
