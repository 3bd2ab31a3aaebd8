package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.dialog.StartDebugDialog;
import com.ibm.iseries.debug.manager.SettingsManager;
import com.ibm.iseries.debug.request.StartDebugRequest;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;

import java.awt.event.KeyEvent;

/**
Connects to the system if needed, prompts for the program to debug and
asks the host to start debugging it.
**/
public class StartDebugAction extends Action {
    /**
    Relative path to the icon image.
    **/
    public static final String GIF = "/com/ibm/iseries/debug/dbg001.gif";

    /**
    Constructs a StartDebugAction object.
    **/
    public StartDebugAction() {
        // super(key, name, icon, virtualKey, modifiers, global)
        super("strdbg", MRI.get("DBG_START_DEBUG_MENU"),
                        MRI.getIcon(0, GIF),
                        KeyEvent.VK_F4, 0, true);
    }

    /**
    Action override.
    **/
    public void run() {
        // Without a link, connect first; an unknown system is asked for.
        if (!m_ctxt.isConnected()) {
            String system = m_ctxt.getSystem();
            // An empty name means no system is known yet, so the user is asked for one.
            if (system.length() == 0) {
                system = Util.getInput(m_ctxt.getJFrame(), getName(),
                                       MRI.get("DBG_SYSTEM_LABEL"), "");
                // A cancel or blank entry ends the action before any connect is tried.
                if (system == null || system.trim().length() == 0) return;
                system = system.trim();
            }
            // A failed connect ends the action and the dialog is not shown.
            if (!m_ctxt.establishCommLink(system)) return;
            // With a job (-j) the connect has already asked for its session.
            if (m_ctxt.getJobId().length() > 0) return;
        }

        // m_pgmType from the action group seeds the program type offered in the dialog.
        StartDebugDialog dlg = new StartDebugDialog(m_ctxt,
                                    (SettingsManager)m_ctxt.getManager("settmgr"),
                                    m_ctxt.getActionGroup().m_pgmType,
                                    m_ctxt.getSystem(),
                                    m_ctxt.getUser(),
                                    "dbgstrdbg");
        dlg.display(m_ctxt);
        // A cancel sends no request and posts no clock.
        if (dlg.wasCanceled()) return;

        // The clock is retracted by the start debug reply.
        m_ctxt.postClock();
        m_ctxt.setMessage(MRI.get("DBG_REQUESTING_STRDBG"));

        // strdbgJVM is read on every start, so a change in the user configuration applies to the
        // next request.
        String jvm = m_ctxt.getUserConfig().getString("strdbgJVM", "");
        StartDebugRequest request = new StartDebugRequest(dlg.getPgmLibrary(),
                                                          dlg.getPgmName(),
                                                          dlg.getPgmType(),
                                                          dlg.getPgmParms(),
                                                          jvm,
                                                          dlg.getClassPath(),
                                                          dlg.getHostSourcePath(),
                                                          dlg.getJobId());
        // The request is sent only after the clock is posted, so the reply that retracts it cannot
        // arrive first.
        m_ctxt.sendRequest(request);
    }
}
