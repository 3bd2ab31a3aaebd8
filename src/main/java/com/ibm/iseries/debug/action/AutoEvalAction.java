package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.request.AutoEvalRequest;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.ActionGroup;

/**
Sends an auto eval request for the host to evaluate the selected text.
**/
public class AutoEvalAction extends Action {
    /**
     * The top bit of the display mask marks a request that came from a flyover; it sits apart from
     * the format bits 2, 4 and 8.
     */
    private static final int FROM_FLYOVER = 0x80000000;

    /**
    Constructs an AutoEvalAction object.
    **/
    public AutoEvalAction() {
        // super(key, name, virtualKey, modifiers, global)
        super("aeval", "", 0, 0, false);
    }

    /**
    Action override.
    **/
    public void run() {
        ActionGroup group = m_ctxt.getActionGroup();

        // An empty or null selection leaves nothing to evaluate, so no request is sent.
        if (group.m_selection == null || group.m_selection.length() == 0) return;

        int mask = m_ctxt.getVariableDisplayMask();

        // Mark requests whose selection came from a flyover.
        if (group.m_selectionType == 1) {
            // Selection type 1 is the flyover case, and only then is the marker bit ORed into the
            // mask.
            mask |= FROM_FLYOVER;
        }

        AutoEvalRequest request = new AutoEvalRequest(mask,
                                                      group.m_viewId,
                                                      group.m_offset,
                                                      group.m_selection);
        m_ctxt.sendRequest(request);
    }
}
