/*
 * Handles the end of the debugged program. read takes one int whose value 1 marks the job as
 * terminated. run fires a context event and builds a completion message naming the program path,
 * which goes to the animation stop, the status line and an attention box. When the job is
 * terminated, run also reinitializes the desktop before showing the message and afterwards
 * autosaves the program environment and sends an EndDebugRequest.
 */
package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.Desktop;
import com.ibm.iseries.debug.PgmEnvironment;
import com.ibm.iseries.debug.event.ContextEvent;
import com.ibm.iseries.debug.manager.ContextManager;
import com.ibm.iseries.debug.request.EndDebugRequest;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;

import java.io.IOException;
import java.text.MessageFormat;

public class PgmCompletedPacket extends DebuggerPacket
{
    private boolean m_jobTerminated;

    public PgmCompletedPacket()
    {
        super(1516);
    }

    public void read(CommLink commlink, int dataLen)
        throws IOException
    {
        m_jobTerminated = commlink.readInt() == 1;
    }

    public void run()
    {
        ContextManager contextmanager = (ContextManager)m_ctxt.getManager("ctxtmgr");
        contextmanager.fireContextEvent(new ContextEvent(this, 3));
        Object args[] = {
            m_ctxt.getPgmPath()
        };
        String text = MessageFormat.format(MRI.get("DBG_PGM_COMPLETED_FMT"), args);
        if(m_jobTerminated)
        {
            Desktop desktop = (Desktop)m_ctxt.getDesktop();
            desktop.init();
        }
        m_ctxt.stopAnimation(6, text);
        m_ctxt.setMessage(text);
        Util.infoMessage(m_ctxt.getJFrame(), MRI.get("DBG_ATTENTION"), text);
        if(m_jobTerminated)
        {
            PgmEnvironment pgmenvironment = (PgmEnvironment)m_ctxt.getEnvObj();
            pgmenvironment.autoSave();
            EndDebugRequest enddebugrequest = new EndDebugRequest();
            m_ctxt.sendRequest(enddebugrequest);
        }
    }
}
