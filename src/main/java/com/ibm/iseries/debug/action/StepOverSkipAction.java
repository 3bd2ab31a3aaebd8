package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.request.StepRequest;

import java.awt.event.KeyEvent;

/**
Runs the current line, stepping over any calls and ignoring breakpoints in them.
**/
public class StepOverSkipAction extends StepOverAction {
    /**
    Relative path to the icon image.
    **/
    public static final String GIF = "/com/ibm/iseries/debug/dbg010.gif";

    /**
    Constructs a StepOverSkipAction object.
    **/
    public StepOverSkipAction() {
        // Modifier 8 is the Alt mask, so this is Alt+F12.
        super("stepoversb", "DBG_STEP_OVER_NO_BRK_MENU", GIF, KeyEvent.VK_F12, 8,
              StepRequest.STEP_OVER_SKIP_BREAKPOINTS);
    }
}
