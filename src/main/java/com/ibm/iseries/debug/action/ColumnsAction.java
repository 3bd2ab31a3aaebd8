package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.dialog.ColumnsDialog;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.TabPanel;

import java.awt.event.KeyEvent;

/**
Creates and displays the Columns dialog, allowing one to choose the columns
to be displayed on a particular panel.
**/
public class ColumnsAction extends Action {

    /**
    Constructs a ColumnsAction object.
    **/
    public ColumnsAction() {
        // super(key, name, virtualKey, modifiers, global)
        super("cols", MRI.get("DBG_COLUMNS_MENU"), KeyEvent.VK_C, 1, false);
    }

    /**
    Action override.
    **/
    public void run() {
        TabPanel panel = m_ctxt.getActionGroup().m_panel;
        // The dialog applies to one panel, so with no panel selected the action does nothing.
        if (panel == null) return;

        // Display the choose columns dialog for the specific panel.
        new ColumnsDialog(panel).display(m_ctxt);
    }
}
