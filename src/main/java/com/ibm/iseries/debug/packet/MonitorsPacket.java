/*
 * Delivers monitored variables from the host: CREATE (0) adds one new monitor and UPDATE (1)
 * replaces the whole set. read takes the action, a variable mask, a counted list of descriptors
 * and an optional message flagged by an int of 1. run either reports the message or updates the
 * "monitors" panel, never both, and then clears its fields.
 */
package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.ISeriesMessage;
import com.ibm.iseries.debug.VariableDescriptor;
import com.ibm.iseries.debug.dialog.ISeriesMessageDialog;
import com.ibm.iseries.debug.panel.MonitorsPanel;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.Toolbox;

import java.io.IOException;
import java.util.ArrayList;

public class MonitorsPacket extends DebuggerPacket
{
    public static final int CREATE = 0;
    public static final int UPDATE = 1;
    private int m_action;
    private int m_varMask;
    private ArrayList m_descriptors;
    private ISeriesMessage m_msgObj;

    public MonitorsPacket()
    {
        super(1511);
        m_action = -1;
        m_varMask = 0;
        m_descriptors = null;
        m_msgObj = null;
    }

    public void cleanUp()
    {
        super.cleanUp();
        m_descriptors = null;
        m_msgObj = null;
    }

    public void read(CommLink commlink, int dataLen)
        throws IOException
    {
        m_action = commlink.readInt();
        m_varMask = commlink.readInt();
        int count = commlink.readInt();
        m_descriptors = new ArrayList();
        for(int k = 0; k < count; k++)
        {
            VariableDescriptor variabledescriptor = new VariableDescriptor();
            variabledescriptor.read(commlink);
            m_descriptors.add(variabledescriptor);
        }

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
            // After a create that came back with a message, the first descriptor's view id, offset
            // and evaluation name become the selection context, and the "newmon" action is run
            // again from that context.
            if(m_action == 0 && m_descriptors.size() > 0)
            {
                VariableDescriptor variabledescriptor = (VariableDescriptor)m_descriptors.get(0);
                m_ctxt.getActionGroup().setSelectionContext(variabledescriptor.getViewId(), variabledescriptor.getOffset(), variabledescriptor.getEvalName(), 0);
                m_ctxt.getAction("newmon").run();
            }
        } else
        {
            MonitorsPanel monitorspanel = (MonitorsPanel)m_ctxt.getPanel("monitors");
            switch(m_action)
            {
            case 0:
                // CREATE uses just the first descriptor, so extra descriptors are ignored and an
                // empty list changes nothing.
                if(m_descriptors.size() > 0)
                    monitorspanel.newVariable((VariableDescriptor)m_descriptors.get(0));
                break;

            case 1:
                // UPDATE hands the list over in wire order, since this packet never sorts it.
                monitorspanel.setVariables(m_descriptors);
                break;
            }
        }
        cleanUp();
    }
}
