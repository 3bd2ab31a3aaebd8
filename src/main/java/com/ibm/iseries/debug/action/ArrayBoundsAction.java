package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.VariableDescriptor;
import com.ibm.iseries.debug.dialog.ArrayBoundsDialog;
import com.ibm.iseries.debug.panel.VariablesPanel;
import com.ibm.iseries.debug.request.EvalVarRequest;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;

/**
Displays a dialog for the user to enter desired array bounds.  The bounds
are then sent to the host and used when expanding array elements.  Previous
bounds, if any, are discarded.
**/
public class ArrayBoundsAction extends Action {
    /**
    Constructs an ArrayBoundsAction object.
    **/
    public ArrayBoundsAction() {
        // super(key, name, virtualKey, modifiers, global)
        super("abnds", MRI.get("DBG_SET_ARRAY_BOUNDS_MENU"), 
                       KeyEvent.VK_B, 2, false);
    }

    /**
    Action override.
    **/
    public void run() {
        VariablesPanel panel = (VariablesPanel)m_ctxt.getActionGroup().m_panel;
        VariableDescriptor var =(VariableDescriptor)m_ctxt.getActionGroup().m_var;

        // Both a variables panel and a selected variable are needed, because the bounds are stored
        // on the variable and the panel keeps track of it.
        if (panel == null || var == null) return;

        ArrayBoundsDialog dialog = new ArrayBoundsDialog(m_ctxt.getJFrame(),
                                                         0, 
                                                         0);
        dialog.display(m_ctxt);

        // If user hit OK button.
        if (!dialog.wasCanceled()) {
            // Bounds are kept as "low..hi"; for example, low 1 and hi 10 give "1..10", which
            // replaces any earlier bounds.
            String value = new StringBuffer().append(dialog.getLow())
                                             .append("..")
                                             .append(dialog.getHi())
                                             .toString();
            var.setBounds(value);

            // Remember that this variable has been given bounds.
            panel.rememberBounded(null, var, true);

            // Re-evaluate the variable with its new bounds.
            m_ctxt.postClock();
            // The variable is evaluated again with the current display mask, so the host expands
            // its elements within the new bounds.
            EvalVarRequest request = new EvalVarRequest(panel.getPanelType(),
                                                        m_ctxt.getVariableDisplayMask(),
                                                        var);
            m_ctxt.sendRequest(request);
        }
    }
}
