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
    The StepRequest action sent.
    **/
    private int m_step = StepRequest.STEP_OVER;

    /**
    Constructs a StepOverAction object.
    **/
    public StepOverAction() {
        // Step over is plain F12, and StepOverSkipAction uses Alt+F12.
        this("stepover", "DBG_STEP_OVER_MENU", GIF, KeyEvent.VK_F12, 0, StepRequest.STEP_OVER);
    }

    /**
    Constructs a step action of another kind.
    **/
    protected StepOverAction(String key, String name, String gif, int keyCode, int modifier, int step) {
        // super(key, name, icon, virtualKey, modifiers, global)
        super(key, MRI.get(name), MRI.getIcon(0, gif), keyCode, modifier, false);
        m_step = step;
    }

    /**
    Action override: enabled while the program is stopped.
    **/
    public boolean isStartExecute() {
        // Stepping is enabled only while the program is stopped.
        return true;
    }

    /**
    Action override.
    **/
    public void run() {
        // The animation starts before the request, as in resume and run to cursor.
        m_ctxt.startAnimationTimer();
        m_ctxt.sendRequest(new StepRequest(m_step));
    }
}
