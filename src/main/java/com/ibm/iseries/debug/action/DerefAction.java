package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.VariableDescriptor;
import com.ibm.iseries.debug.panel.VariablesPanel;
import com.ibm.iseries.debug.request.EvalVarRequest;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;

/**
Sends a message to the host to have it deref the selected pointer
variable being evaluated and then sends the variable for processing.
**/
public class DerefAction extends Action {
    /**
    Constructs a DerefAction object.
    **/
    public DerefAction() {
        // super(key, name, virtualKey, modifiers, global)
        super("dref", MRI.get("DBG_DEREF_POINTER_MENU"), KeyEvent.VK_D, 2, false);
    }

    /**
    Action override.
    **/
    public void run() {
        // Both the panel and the variable are required, because the deref mark is stored through
        // the panel.
        VariablesPanel panel = (VariablesPanel)m_ctxt.getActionGroup().m_panel;
        VariableDescriptor var = (VariableDescriptor)m_ctxt.getActionGroup().m_var;

        // Returns quietly when nothing suitable is selected.
        if (panel == null || var == null) return;

        // Make sure variable knows it has been deref'ed.
        panel.rememberDerefed(null, var, true);

        // Send an Evaluate Variable request to the host for processing.
        m_ctxt.postClock();
        // The variable is evaluated again so the host returns the pointed-to value, using the
        // current display mask.
        EvalVarRequest request = new EvalVarRequest(panel.getPanelType(),
                                                    m_ctxt.getVariableDisplayMask(),
                                                    var);
        m_ctxt.sendRequest(request);
    }
}
