package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.event.ContextEvent;
import com.ibm.iseries.debug.manager.ContextManager;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Settings;

import java.awt.event.KeyEvent;

/**
Changes the way typed string variables are displayed to EBCDIC.
**/
public class EbcdicAction extends Action {

    /**
     * Toggle state, first loaded from the varsEBCDIC setting.
     */
    private boolean m_checked;

    public EbcdicAction() {
        // Registered as a global action (last argument true).
        super("ebcdic", MRI.get("DBG_EBCDIC_MENU"), KeyEvent.VK_E, 3, true);
    }

    public void init(DebugContext ctxt, Settings settings) {
        // The base init must run first so that m_ctxt is set.
        super.init(ctxt, settings);

        // Initialize state from configuration settings.
        m_checked = settings.getBool("varsEBCDIC", m_checked);
    }

    /**
     * The flag is toggled, yet EBCDIC is always selected and ASCII and Unicode are always cleared.
     */
    public void run() {
        boolean old = m_checked;
        m_checked = !m_checked;

        // Make sure EBCDIC format is enabled (mask bits: 2 EBCDIC, 4 ASCII, 8 Unicode).
        m_ctxt.addToVariableDisplayMask(2);
        m_ctxt.removeFromVariableDisplayMask(4);
        m_ctxt.removeFromVariableDisplayMask(8);

        // Set user configuration settings.
        Settings settings = m_ctxt.getUserConfig();
        // All three flags are written together so that only EBCDIC is saved as on.
        settings.setBool("varsEBCDIC",  true);
        settings.setBool("varsASCII",   false);
        settings.setBool("varsUNICODE", false);

        // Display message.
        m_ctxt.setMessage(MRI.get("DBG_EBCDIC_FORMAT_ON"));

        // All other *ebcdic* actions must also be notified of this change.
        firePropertyChange("ebcdic", new Boolean(old), new Boolean(m_checked));

        // Notify any context listeners that this action was taken.
        ContextManager ctxtMgr = (ContextManager)m_ctxt.getManager("ctxtmgr");

        // Event type 5 makes listeners redisplay the values in the current context.
        ctxtMgr.fireContextEvent(new ContextEvent(this, 
                                                  5,
                                                  ctxtMgr.getContextViewId(),
                                                  ctxtMgr.getContextOffset()));
    }
}
