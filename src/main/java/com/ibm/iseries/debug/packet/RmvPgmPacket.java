/*
 * Handles the host's reply to removing programs from the debug session. read takes a counted array
 * of program descriptors and, when the flag int is 1, a host message. run treats a message as the
 * outcome to report and does nothing else with it. Otherwise it announces the removal and may
 * refresh the context, and in both cases it then clears its fields.
 */
package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.ISeriesMessage;
import com.ibm.iseries.debug.PgmDescriptor;
import com.ibm.iseries.debug.dialog.ISeriesMessageDialog;
import com.ibm.iseries.debug.event.PgmEvent;
import com.ibm.iseries.debug.manager.ContextManager;
import com.ibm.iseries.debug.manager.PgmManager;
import com.ibm.iseries.debug.request.RmvPgmRequest;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.Toolbox;

import java.io.IOException;

public class RmvPgmPacket extends DebuggerPacket
{
    private PgmDescriptor m_descriptors[];
    private ISeriesMessage m_msgObj;

    public RmvPgmPacket()
    {
        super(1503);
        m_descriptors = null;
        m_msgObj = null;
    }

    public void cleanUp()
    {
        super.cleanUp();
        for(int i = 0; i < m_descriptors.length; i++)
            m_descriptors[i] = null;

        m_descriptors = null;
        m_msgObj = null;
    }

    public void read(CommLink commlink, int dataLen)
        throws IOException
    {
        int count = commlink.readInt();
        m_descriptors = new PgmDescriptor[count];
        for(int k = 0; k < count; k++)
        {
            m_descriptors[k] = new PgmDescriptor();
            m_descriptors[k].read(commlink);
        }

        if(commlink.readInt() == 1)
        {
            m_msgObj = new ISeriesMessage();
            m_msgObj.read(commlink);
        }
    }

    public void run()
    {
        if(m_msgObj == null)
        {
            PgmEvent pgmevent = new PgmEvent(this, 1, m_descriptors);
            PgmManager pgmmanager = (PgmManager)m_ctxt.getManager("pgmmgr");
            // Listeners receive one PgmEvent carrying every removed descriptor, and the event is
            // cleaned up as soon as the fire call returns.
            pgmmanager.fireProgramRemovedEvent(pgmevent);
            pgmevent.cleanUp();
            // The context is refreshed only while a removal request is still marked pending; when
            // none is pending, the context is left as it is.
            if(RmvPgmRequest.isPending())
            {
                ContextManager contextmanager = (ContextManager)m_ctxt.getManager("ctxtmgr");
                contextmanager.refreshContext(true);
            }
        } else
        {
            String text = Toolbox.instance().getMsgText(m_ctxt, m_msgObj);
            m_ctxt.setMessage(text);
            (new ISeriesMessageDialog(m_ctxt, m_msgObj)).display(m_ctxt);
        }
        cleanUp();
    }
}
