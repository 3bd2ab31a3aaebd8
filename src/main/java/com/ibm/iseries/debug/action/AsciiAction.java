package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.event.ContextEvent;
import com.ibm.iseries.debug.manager.ContextManager;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Settings;

import java.awt.event.KeyEvent;

/**
Changes the way typed string variables are displayed to ASCII.
**/
public class AsciiAction extends Action {
    /**
    Flag indicating whether or not this action has been toggled on.
    **/
    private boolean m_checked;

    /**
    Constructs an AsciiAction object.
    **/
    public AsciiAction() {
        // Registered as a global action (last argument true).
        super("ascii", MRI.get("DBG_ASCII_MENU"), KeyEvent.VK_A, 3, true);
    }

    /**
    Action override.
    **/
    public void init(DebugContext ctxt, Settings settings) {
        // The base init must run first so that m_ctxt is set before anything here depends on it.
        super.init(ctxt, settings);

        // Initialize state from configuration settings.
        m_checked = settings.getBool("varsASCII", m_checked);
    }

    /**
    Action override.
    **/
    public void run() {
        // The checked flag is flipped on each run, yet the mask and settings below always select
        // ASCII, so the other formats end up off whatever the earlier state was.
        boolean old = m_checked;
        m_checked = !m_checked;

        // Make sure ASCII format is enabled (mask bits: 2 EBCDIC, 4 ASCII, 8 Unicode).
        m_ctxt.removeFromVariableDisplayMask(2);
        m_ctxt.addToVariableDisplayMask(4);
        m_ctxt.removeFromVariableDisplayMask(8);

        // Set user configuration settings.
        Settings settings = m_ctxt.getUserConfig();
        // All three format flags are written together so that exactly one is saved as true.
        settings.setBool("varsEBCDIC",  false);
        settings.setBool("varsASCII",   true);
        settings.setBool("varsUNICODE", false);

        // Display message.
        m_ctxt.setMessage(MRI.get("DBG_ASCII_FORMAT_ON"));

        // All other *ascii* actions must also be notified of this change.
        firePropertyChange("ascii", new Boolean(old), new Boolean(m_checked));

        // Notify any context listeners that this action was taken.
        ContextManager ctxtMgr = (ContextManager)m_ctxt.getManager("ctxtmgr");

        // Event type 5 is sent at the current context view and offset so listeners can refresh the
        // values on display.
        ctxtMgr.fireContextEvent(new ContextEvent(this, 
                                                  5,
                                                  ctxtMgr.getContextViewId(),
                                                  ctxtMgr.getContextOffset()));
    }
}
