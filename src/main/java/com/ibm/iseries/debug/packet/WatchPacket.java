/*
 * Reports the result of adding or removing a watch on a variable. read() takes the action, the
 * variable descriptor, the watch number, address and length, and an optional error message off the
 * link. run() then updates the monitors panel: with a message present it calls watchError and
 * shows the message in the status line and a dialog, otherwise it calls watchModified with the
 * watch details. Finally it calls cleanUp.
 */
package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.ISeriesMessage;
import com.ibm.iseries.debug.VariableDescriptor;
import com.ibm.iseries.debug.dialog.ISeriesMessageDialog;
import com.ibm.iseries.debug.panel.MonitorsPanel;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.Toolbox;

import java.io.IOException;

public class WatchPacket extends DebuggerPacket
{
    /**
     * Values the host sends in m_action, which run() passes unchanged to the monitors panel.
     */
    public static final int RMV_WATCH = 0;
    public static final int ADD_WATCH = 1;

    private int m_action;
    private VariableDescriptor m_variable;
    private int m_watchNum;
    private String m_watchAddr;
    private int m_watchLength;
    private ISeriesMessage m_msgObj;

    public WatchPacket()
    {
        super(1517);
        m_action = -1;
        m_variable = null;
        m_watchNum = -1;
        m_watchAddr = ""; //$NON-NLS-1$
        m_watchLength = 0;
        m_msgObj = null;
    }

    public void cleanUp()
    {
        super.cleanUp();
        m_variable = null;
        m_msgObj = null;
        m_watchAddr = null;
    }

    public void read(CommLink socket, int bytesAvail) throws IOException
    {
        m_action = socket.readInt();
        m_variable = new VariableDescriptor();
        m_variable.read(socket);
        m_watchNum = socket.readInt();
        m_watchAddr = socket.readString();
        m_watchLength = socket.readInt();
        // A value of 1 means an ISeriesMessage follows, and any other value means the watch
        // request succeeded.
        int msgLen = socket.readInt();
        if (msgLen == 1)
        {
            m_msgObj = new ISeriesMessage();
            m_msgObj.read(socket);
        }
    }

    public void run()
    {
        MonitorsPanel pnl = (MonitorsPanel)m_ctxt.getPanel("monitors"); //$NON-NLS-1$
        // The panel is told about the error first, before the dialog is displayed.
        if (m_msgObj != null)
        {
            pnl.watchError(m_action, m_variable);
            String msg = Toolbox.instance().getMsgText(m_ctxt, m_msgObj);
            m_ctxt.setMessage(msg);
            ISeriesMessageDialog dlg = new ISeriesMessageDialog(m_ctxt, m_msgObj);
            dlg.display(m_ctxt);
        }
        else
        {
            pnl.watchModified(m_action, m_variable, m_watchNum, m_watchAddr, m_watchLength);
        }
        cleanUp();
    }
}
