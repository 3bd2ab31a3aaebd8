/*
 * Applies a breakpoint change reported by the host (added, removed, enabled or disabled), together
 * with the affected descriptors and an optional host message. read needs m_ctxt set already,
 * because descriptors without a group take the current group from the breakpoint group manager.
 * run fires one BreakpointEvent to the breakpoint manager, shows any message, may scroll a source
 * frame, and then cleans up both the event and the packet.
 */
package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.BreakpointDescriptor;
import com.ibm.iseries.debug.Desktop;
import com.ibm.iseries.debug.ISeriesMessage;
import com.ibm.iseries.debug.dialog.ISeriesMessageDialog;
import com.ibm.iseries.debug.event.BreakpointEvent;
import com.ibm.iseries.debug.manager.BreakpointGroupManager;
import com.ibm.iseries.debug.manager.BreakpointManager;
import com.ibm.iseries.debug.source.SourceFrame;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.Toolbox;

import java.io.IOException;

public class LnBrkPacket extends DebuggerPacket
{
    public static final int ADDED = 1;
    public static final int REMOVED = 2;
    public static final int ENABLED = 3;
    public static final int DISABLED = 4;
    private int m_action;
    private BreakpointDescriptor m_descriptors[];
    private ISeriesMessage m_msgObj;

    public LnBrkPacket()
    {
        super(1505);
        m_action = -1;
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
        m_action = commlink.readInt();
        int count = commlink.readInt();
        m_descriptors = new BreakpointDescriptor[count];
        for(int k = 0; k < count; k++)
        {
            m_descriptors[k] = new BreakpointDescriptor();
            m_descriptors[k].read(commlink);
            // Descriptors arriving with group id -1 are given the group that is current at read
            // time, not at run time.
            if(m_descriptors[k].getGroupId() == -1)
            {
                BreakpointGroupManager breakpointgroupmanager = (BreakpointGroupManager)m_ctxt.getManager("brkgrpmgr");
                m_descriptors[k].setGroupId(breakpointgroupmanager.getCurrentGroupId());
            }
        }

        if(commlink.readInt() == 1)
        {
            m_msgObj = new ISeriesMessage();
            m_msgObj.read(commlink);
        }
    }

    public void run()
    {
        // The event wraps the action code and the whole descriptor array, and listeners receive it
        // before any message dialog appears.
        BreakpointEvent breakpointevent = new BreakpointEvent(this, m_action, m_descriptors);
        BreakpointManager breakpointmanager = (BreakpointManager)m_ctxt.getManager("brkmgr");
        breakpointmanager.fireBreakpointEvent(breakpointevent);
        if(m_msgObj != null)
        {
            String text = Toolbox.instance().getMsgText(m_ctxt, m_msgObj);
            m_ctxt.setMessage(text);
            (new ISeriesMessageDialog(m_ctxt, m_msgObj)).display(m_ctxt);
        }
        // Only a single newly added breakpoint (action 1, ADDED) may move the view, and only when
        // the action group has no panel set. The frame scrolls only if it holds that offset and
        // the offset is currently off screen.
        if(m_action == 1 && m_descriptors.length == 1 && m_ctxt.getActionGroup().m_panel == null)
        {
            Desktop desktop = (Desktop)m_ctxt.getDesktop();
            SourceFrame sourceframe = desktop.getFrame(m_descriptors[0].getViewId());
            int offset = m_descriptors[0].getOffset();
            if(sourceframe != null && sourceframe.containsOffset(offset) && !sourceframe.offsetIsVisible(offset))
                sourceframe.scrollToOffset(offset, false);
        }
        breakpointevent.cleanUp();
        cleanUp();
    }
}
