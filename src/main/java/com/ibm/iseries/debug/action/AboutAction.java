package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.dialog.AboutDebuggerDialog;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;

/**
Displays a dialog containing product information.
**/
public class AboutAction extends Action {
    /**
    Relative path to the icon image.
    **/
    private static final String GIF = "/com/ibm/iseries/debug/dbg023.gif";

    /**
    Constructs an AboutAction object.
    **/
    public AboutAction() {
        // super(key, name, virtualKey, modifiers, global)
        super("about", MRI.get("DBG_ABOUT_MENU"), 0, 0, true);
    }

    /**
    Action override.
    **/
    public void run() {
        // Display the dialog.
        new AboutDebuggerDialog(m_ctxt.getJFrame(),
                                MRI.get("DBG2_ABOUT_DEBUGGER"),
                                MRI.get("DBG2_DEBUGGER"),
                                MRI.getIcon(0, GIF)).display(m_ctxt);
    }
}
