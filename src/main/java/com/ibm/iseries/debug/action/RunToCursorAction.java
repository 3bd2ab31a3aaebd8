package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.request.RunToCursorRequest;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;

/**
Runs the program until it reaches the line holding the cursor.
**/
public class RunToCursorAction extends Action {
    /**
    Relative path to the icon image.
    **/
    public static final String GIF = "/com/ibm/iseries/debug/dbg012.gif";

    /**
    HONOR_BREAKPOINTS or SKIP_BREAKPOINTS.
    **/
    private int m_breakpoints = RunToCursorRequest.HONOR_BREAKPOINTS;

    /**
    Constructs a RunToCursorAction object.
    **/
    public RunToCursorAction() {
        // Plain F3 honours breakpoints, and subclasses pass their own modifier and breakpoint
        // mode.
        this("rtoc", "DBG_RUN_TO_CURSOR_MENU", GIF, 0, RunToCursorRequest.HONOR_BREAKPOINTS);
    }

    /**
    Constructs a run to cursor action of another kind.
    **/
    protected RunToCursorAction(String key, String name, String gif, int modifier, int breakpoints) {
        // super(key, name, icon, virtualKey, modifiers, global)
        super(key, MRI.get(name), MRI.getIcon(0, gif), KeyEvent.VK_F3, modifier, false);
        m_breakpoints = breakpoints;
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
        // With no source view, or a negative offset because there is no caret line, nothing is
        // sent and no animation starts.
        if (group.m_viewId == null || group.m_offset < 0) return;

        // The timer starts only once a valid target is known.
        m_ctxt.startAnimationTimer();
        // The caret offset is passed for both offset arguments.
        m_ctxt.sendRequest(new RunToCursorRequest(group.m_viewId,
                                                  group.m_offset,
                                                  group.m_offset,
                                                  m_breakpoints));
    }
}
