package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.request.RunToCursorRequest;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;

/**
Runs the program until it reaches the line holding the cursor, ignoring breakpoints.
**/
public class RunToCursorSkipAction extends Action {
    /**
    Relative path to the icon image.
    **/
    public static final String GIF = "/com/ibm/iseries/debug/dbg013.gif";

    /**
    Constructs a RunToCursorSkipAction object.
    **/
    public RunToCursorSkipAction() {
        // super(key, name, icon, virtualKey, modifiers, global)
        super("rtocsb", MRI.get("DBG_RUN_TO_CURSOR_NO_BRK_MENU"),
                        MRI.getIcon(0, GIF),
                        KeyEvent.VK_F3, 8, false);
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
        // The target is the source line holding the caret.
        ActionGroup group = m_ctxt.getActionGroup();
        if (group.m_viewId == null || group.m_offset < 0) return;

        m_ctxt.startAnimationTimer();
        m_ctxt.sendRequest(new RunToCursorRequest(group.m_viewId,
                                                  group.m_offset,
                                                  group.m_offset,
                                                  RunToCursorRequest.SKIP_BREAKPOINTS));
    }
}
