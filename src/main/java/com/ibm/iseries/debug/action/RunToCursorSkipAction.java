package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.request.RunToCursorRequest;

/**
Runs the program until it reaches the line holding the cursor, ignoring breakpoints.
**/
public class RunToCursorSkipAction extends RunToCursorAction {
    /**
    Relative path to the icon image.
    **/
    public static final String GIF = "/com/ibm/iseries/debug/dbg013.gif";

    /**
    Constructs a RunToCursorSkipAction object.
    **/
    public RunToCursorSkipAction() {
        // Modifier 8 is the Alt mask, so this is Alt+F3.
        super("rtocsb", "DBG_RUN_TO_CURSOR_NO_BRK_MENU", GIF, 8, RunToCursorRequest.SKIP_BREAKPOINTS);
    }
}
