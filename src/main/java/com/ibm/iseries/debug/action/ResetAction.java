package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.VariableDescriptor;
import com.ibm.iseries.debug.panel.VariablesPanel;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;

/**
Drops the dereference and array bounds given to the selected variable
and its children.
**/
public class ResetAction extends Action {
    /**
    Constructs a ResetAction object.
    **/
    public ResetAction() {
        // super(key, name, virtualKey, modifiers, global)
        super("reset", MRI.get("DBG_RESET_MENU"), KeyEvent.VK_R, 2, false);
    }

    /**
    Action override.
    **/
    public void run() {
        // The active panel must be a VariablesPanel whenever it is non-null, or this cast throws.
        VariablesPanel panel = (VariablesPanel)m_ctxt.getActionGroup().m_panel;
        VariableDescriptor var = (VariableDescriptor)m_ctxt.getActionGroup().m_var;
        // Without both a panel and a selected variable there is nothing to reset.
        if (panel == null || var == null) return;

        // The variable goes back to its unevaluated state; no host request is needed, since
        // evaluating a pointer again would dereference it.
        panel.forgetAllAttributes(var);
    }
}
