/*
 * Reads a notice from the debug connection and shows it to the user. read takes an action code and
 * a string, and run later picks a reaction from that code. Code 1 closes any open dialog, puts the
 * not-authorized text in the status line and shows an error box. Code 2 shows an attention box
 * with the received string as its argument.
 */
package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;

import java.awt.Dialog;
import java.io.IOException;
import java.text.MessageFormat;

public class InfoPacket extends DebuggerPacket
{
    private static final int NOT_AUTHORIZED = 1;
    private static final int THREAD_NOT_DEBUGGABLE = 2;

    private int m_action;
    private String m_data;

    public InfoPacket()
    {
        super(1521);
        // Starts at -1, so a packet whose read never ran matches no case and run does nothing.
        m_action = -1;
        m_data = "";
    }

    public void cleanUp()
    {
        super.cleanUp();
        m_data = null;
    }

    public void read(CommLink commlink, int dataLen)
        throws IOException
    {
        m_action = commlink.readInt();
        m_data = commlink.readString();
    }

    public void run()
    {
        switch(m_action)
        {
        case NOT_AUTHORIZED: 
            Dialog dialog = m_ctxt.getActiveDialog();
            if(dialog != null)
                dialog.dispose();
            String error = MRI.get("DBG_NOT_AUTHORIZED");
            m_ctxt.setMessage(error);
            Util.errorMessage(m_ctxt.getJFrame(), MRI.get("DBG_ERROR"), error);
            break;

        case THREAD_NOT_DEBUGGABLE: 
            Object args[] = {
                m_data
            };
            String info = MessageFormat.format(MRI.get("DBG_THREAD_NOT_UNDER_DEBUG_FMT"), args);
            Util.infoMessage(m_ctxt.getJFrame(), MRI.get("DBG_ATTENTION"), info);
            break;
        }
    }
}
