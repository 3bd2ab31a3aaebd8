package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.request.ResumeRequest;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;

/**
Lets the stopped program run on.
**/
public class ResumeAction extends Action {
    /**
    Relative path to the icon image.
    **/
    public static final String GIF = "/com/ibm/iseries/debug/dbg008.gif";

    /**
    Constructs a ResumeAction object.
    **/
    public ResumeAction() {
        // super(key, name, icon, virtualKey, modifiers, global)
        super("resume", MRI.get("DBG_RESUME_MENU"),
                        MRI.getIcon(0, GIF),
                        KeyEvent.VK_F5, 0, false);
    }

    /**
    Action override: enabled while the program is stopped.
    **/
    public boolean isStartExecute() {
        // Resume shares F5 with pause; this action is enabled only while the program is stopped,
        // and pause only while it runs.
        return true;
    }

    /**
    Action override.
    **/
    public void run() {
        // The running animation starts unless the program stops again first.
        m_ctxt.startAnimationTimer();
        // The timer is started before sending, so the animation covers the whole wait for the
        // reply.
        m_ctxt.sendRequest(new ResumeRequest());
    }
}
