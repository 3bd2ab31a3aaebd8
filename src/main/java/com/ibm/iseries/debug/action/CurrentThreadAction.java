package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.ThreadDescriptor;
import com.ibm.iseries.debug.request.ModifyThreadRequest;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;

/**
Makes the selected thread the current thread.
**/
public class CurrentThreadAction extends Action {
    /**
    Constructs a CurrentThreadAction object.
    **/
    public CurrentThreadAction() {
        // super(key, name, virtualKey, modifiers, global)
        super("curthd", MRI.get("DBG_SET_CURRENT_THREAD_MENU"), KeyEvent.VK_T, 2, false);
    }

    /**
    Action override.
    **/
    public void run() {
        // This is the thread the action group holds as selected.
        ThreadDescriptor thread = (ThreadDescriptor)m_ctxt.getActionGroup().m_thread;
        // With no selected thread, no request is sent.
        if (thread == null) return;

        m_ctxt.sendRequest(new ModifyThreadRequest(ModifyThreadRequest.SET_CURRENT, thread));
    }
}
