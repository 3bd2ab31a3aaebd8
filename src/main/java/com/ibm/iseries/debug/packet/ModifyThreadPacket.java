/*
 * Reports a change to one thread (disabled, enabled or made current, per the public constants)
 * with its descriptor and an optional host message. read takes the action, the descriptor and a
 * flag int whose value 1 means a message follows. run shows any message in the status line and a
 * dialog, tells the "threads" panel which action applied to which thread, and then clears its
 * fields.
 */
package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.ISeriesMessage;
import com.ibm.iseries.debug.ThreadDescriptor;
import com.ibm.iseries.debug.dialog.ISeriesMessageDialog;
import com.ibm.iseries.debug.panel.ThreadsPanel;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.Toolbox;

import java.io.IOException;

public class ModifyThreadPacket extends DebuggerPacket
{
    public static final int DISABLED = 0;
    public static final int ENABLED = 1;
    public static final int SET_CURRENT = 2;
    private int m_action;
    private ThreadDescriptor m_descriptor;
    private ISeriesMessage m_msgObj;

    public ModifyThreadPacket()
    {
        super(1515);
        m_action = -1;
        m_descriptor = null;
        m_msgObj = null;
    }

    public void cleanUp()
    {
        super.cleanUp();
        m_descriptor = null;
        m_msgObj = null;
    }

    public void read(CommLink commlink, int dataLen)
        throws IOException
    {
        m_action = commlink.readInt();
        m_descriptor = new ThreadDescriptor();
        m_descriptor.read(commlink);
        if(commlink.readInt() == 1)
        {
            m_msgObj = new ISeriesMessage();
            m_msgObj.read(commlink);
        }
    }

    public void run()
    {
        if(m_msgObj != null)
        {
            String text = Toolbox.instance().getMsgText(m_ctxt, m_msgObj);
            m_ctxt.setMessage(text);
            (new ISeriesMessageDialog(m_ctxt, m_msgObj)).display(m_ctxt);
        }
        ThreadsPanel threadspanel = (ThreadsPanel)m_ctxt.getPanel("threads");
        // The panel is updated even when a message was shown, so a host message does not stop the
        // change from being applied.
        threadspanel.threadModified(m_action, m_descriptor);
        cleanUp();
    }
}
