package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.request.StepRequest;

import java.awt.event.KeyEvent;

/**
Runs the current line, stepping into a called routine.
**/
public class StepInAction extends StepOverAction {
    /**
    Relative path to the icon image.
    **/
    public static final String GIF = "/com/ibm/iseries/debug/dbg011.gif";

    /**
    Constructs a StepInAction object.
    **/
    public StepInAction() {
        // F11 with no modifier; only the key, text, icon and step kind differ from step over.
        super("stepin", "DBG_STEP_INTO_MENU", GIF, KeyEvent.VK_F11, 0, StepRequest.STEP_INTO);
    }
}
