package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.event.ContextEvent;
import com.ibm.iseries.debug.manager.ContextManager;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Settings;

import java.awt.event.KeyEvent;

/**
Changes the way typed string variables are displayed to Unicode.
**/
public class UnicodeAction extends Action {
    /**
    Flag indicating whether or not this action has been toggled on.
    **/
    private boolean m_checked;

    /**
    Constructs a UnicodeAction object.
    **/
    public UnicodeAction() {
        // super(key, name, virtualKey, modifiers, global)
        super("unicode", MRI.get("DBG_UNICODE_MENU"), KeyEvent.VK_U, 3, true);
    }

    /**
    Action override.
    **/
    public void init(DebugContext ctxt, Settings settings) {
        // The base init runs first, as in AsciiAction.
        super.init(ctxt, settings);

        // Initialize state from configuration settings.
        m_checked = settings.getBool("varsUNICODE", m_checked);
    }

    /**
    Action override.
    **/
    public void run() {
        boolean old = m_checked;
        // The flip only feeds the property change below, since the mask and settings always select
        // Unicode.
        m_checked = !m_checked;

        // Make sure Unicode format is enabled (mask bits: 2 EBCDIC, 4 ASCII, 8 Unicode).
        m_ctxt.removeFromVariableDisplayMask(2);
        // Both removals and the add leave bit 8 as the only format bit set, whatever the mask held
        // before.
        m_ctxt.removeFromVariableDisplayMask(4);
        m_ctxt.addToVariableDisplayMask(8);

        // Set user configuration settings.
        Settings settings = m_ctxt.getUserConfig();
        // All three flags are written so that exactly one is saved as true, and varsUNICODE is the
        // key init reads back.
        settings.setBool("varsEBCDIC",  false);
        settings.setBool("varsASCII",   false);
        settings.setBool("varsUNICODE", true);

        // Display message.
        m_ctxt.setMessage(MRI.get("DBG_UNICODE_FORMAT_ON"));

        // All other *unicode* actions must also be notified of this change.
        firePropertyChange("unicode", new Boolean(old), new Boolean(m_checked));

        // Event type 5 makes listeners redisplay the values in the current context.
        ContextManager ctxtMgr = (ContextManager)m_ctxt.getManager("ctxtmgr");
        ctxtMgr.fireContextEvent(new ContextEvent(this,
                                                  5,
                                                  ctxtMgr.getContextViewId(),
                                                  ctxtMgr.getContextOffset()));
    }
}
