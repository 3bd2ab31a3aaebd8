/*
 * Delivers the local variables of one procedure to the locals panel. read takes a view id, an
 * offset, a variable mask, the procedure id and a counted list of variable descriptors, which it
 * then sorts. run passes the procedure id and the sorted list to the "locals" panel and then
 * clears the list.
 */
package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.VariableDescriptor;
import com.ibm.iseries.debug.panel.LocalsPanel;
import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class LocalsPacket extends DebuggerPacket
{
    private String m_viewId;
    private int m_offset;
    private int m_procId;
    private int m_varMask;
    private ArrayList m_descriptors;

    public LocalsPacket()
    {
        super(1508);
        m_viewId = "";
        m_offset = 0;
        m_procId = -1;
        m_varMask = 0;
        m_descriptors = null;
    }

    public void cleanUp()
    {
        super.cleanUp();
        m_descriptors.clear();
        m_descriptors = null;
    }

    public void read(CommLink commlink, int dataLen)
        throws IOException
    {
        m_viewId = commlink.readString();
        m_offset = commlink.readInt();
        m_varMask = commlink.readInt();
        m_procId = commlink.readInt();
        int count = commlink.readInt();
        m_descriptors = new ArrayList();
        for(int k = 0; k < count; k++)
        {
            VariableDescriptor variabledescriptor = new VariableDescriptor();
            variabledescriptor.read(commlink);
            m_descriptors.add(variabledescriptor);
        }

        // Sorting uses VariableDescriptor's natural ordering, so the panel receives the variables
        // in that order rather than in wire order.
        Collections.sort(m_descriptors);
    }

    public void run()
    {
        LocalsPanel localspanel = (LocalsPanel)m_ctxt.getPanel("locals");
        localspanel.setVariables(m_procId, m_descriptors);
        cleanUp();
    }
}
