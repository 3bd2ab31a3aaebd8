/*
 * Applies a changed variable value to both the locals and the monitors panels. read takes a panel
 * type, a variable mask, one variable descriptor and, when the following flag int is 1, a host
 * message. run shows any message, passes the descriptor to both panels and then clears its fields.
 */
package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.ISeriesMessage;
import com.ibm.iseries.debug.VariableDescriptor;
import com.ibm.iseries.debug.dialog.ISeriesMessageDialog;
import com.ibm.iseries.debug.panel.LocalsPanel;
import com.ibm.iseries.debug.panel.MonitorsPanel;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.Toolbox;

import java.io.IOException;

public class ModifyVarPacket extends DebuggerPacket
{
    private int m_panelType;
    private int m_varMask;
    private VariableDescriptor m_descriptor;
    private ISeriesMessage m_msgObj;

    public ModifyVarPacket()
    {
        super(1513);
        m_panelType = -1;
        m_varMask = 0;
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
        m_panelType = commlink.readInt();
        m_varMask = commlink.readInt();
        m_descriptor = new VariableDescriptor();
        m_descriptor.read(commlink);
        if(commlink.readInt() == 1)
        {
            m_msgObj = new ISeriesMessage();
            m_msgObj.read(commlink);
        }
    }

    public void run()
    {
        // Both panels are looked up before the message is shown, and both receive the descriptor
        // whether or not a message arrived.
        LocalsPanel localspanel = (LocalsPanel)m_ctxt.getPanel("locals");
        MonitorsPanel monitorspanel = (MonitorsPanel)m_ctxt.getPanel("monitors");
        if(m_msgObj != null)
        {
            String text = Toolbox.instance().getMsgText(m_ctxt, m_msgObj);
            m_ctxt.setMessage(text);
            (new ISeriesMessageDialog(m_ctxt, m_msgObj)).display(m_ctxt);
        }
        // The panel type only picks the update order: 1 updates locals first and 2 updates
        // monitors first. Any other value updates neither panel.
        switch(m_panelType)
        {
        case 1:
            localspanel.variableModified(m_descriptor);
            monitorspanel.variableModified(m_descriptor);
            break;

        case 2:
            monitorspanel.variableModified(m_descriptor);
            localspanel.variableModified(m_descriptor);
            break;
        }
        cleanUp();
    }
}
