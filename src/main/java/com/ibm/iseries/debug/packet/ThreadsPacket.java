/*
 * Reads a thread list from the link, hands it to the threads panel and then releases it. read()
 * takes a count followed by that many descriptors, and a count of zero yields an empty array.
 * run() must follow read().
 */
package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.ThreadDescriptor;
import com.ibm.iseries.debug.panel.ThreadsPanel;
import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

public class ThreadsPacket extends DebuggerPacket
{
    private ThreadDescriptor[] m_descriptors;

    public ThreadsPacket()
    {
        super(1510);
        m_descriptors = null;
    }

    public void cleanUp()
    {
        super.cleanUp();
        m_descriptors = null;
    }

    public void read(CommLink socket, int bytesAvail) throws IOException
    {
        int count = socket.readInt(); // number of threads
        m_descriptors = new ThreadDescriptor[count];
        for (int i=0; i<count; i++)
        {
            m_descriptors[i] = new ThreadDescriptor();
            m_descriptors[i].read(socket);
        }
    }

    public void run()
    {
        ThreadsPanel pnl = (ThreadsPanel)m_ctxt.getPanel("threads"); //$NON-NLS-1$
        pnl.setThreads(m_descriptors);
        cleanUp();
    }
}
