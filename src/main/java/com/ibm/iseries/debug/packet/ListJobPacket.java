/*
 * Carries a sorted list of jobs and an optional host message from the debug connection to the
 * job-browsing dialog. read fills the list and, when a flag int equals 1, also reads the message.
 * run shows the message, hands the jobs to the active dialog if it is a BrowseJobDialog, and then
 * clears both fields.
 */
package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.ISeriesMessage;
import com.ibm.iseries.debug.JobDescriptor;
import com.ibm.iseries.debug.dialog.BrowseJobDialog;
import com.ibm.iseries.debug.dialog.ISeriesMessageDialog;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.DebugWindow;
import com.ibm.iseries.debug.util.Dialog;
import com.ibm.iseries.debug.util.Toolbox;
import com.ibm.iseries.debugmanager.DebugManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class ListJobPacket extends DebuggerPacket
{
    private ArrayList m_jobs;
    private ISeriesMessage m_msgObj;

    public ListJobPacket()
    {
        super(1522);
        m_jobs = null;
        m_msgObj = null;
    }

    public void cleanUp()
    {
        super.cleanUp();
        m_jobs = null;
        m_msgObj = null;
    }

    public void read(CommLink commlink, int dataLen)
        throws IOException
    {
        int count = commlink.readInt();
        m_jobs = new ArrayList();
        for(int k = 0; k < count; k++)
        {
            JobDescriptor jobdescriptor = new JobDescriptor();
            jobdescriptor.read(commlink);
            m_jobs.add(jobdescriptor);
        }

        // Orders the jobs by JobDescriptor's natural ordering before any dialog sees them, so they
        // are not left in wire order.
        Collections.sort(m_jobs);
        if(commlink.readInt() == 1)
        {
            m_msgObj = new ISeriesMessage();
            m_msgObj.read(commlink);
        }
    }

    public void run()
    {
        DebugWindow debugwindow = m_ctxt;
        // With no owning context the packet falls back to the manager's window, so it can still
        // find an active dialog there.
        if(debugwindow == null)
            debugwindow = DebugManager.instance();
        Dialog dialog = debugwindow.getActiveDialog();
        if(m_msgObj != null)
        {
            String text = Toolbox.instance().getMsgText(debugwindow, m_msgObj);
            String help = Toolbox.instance().getMsgHelp(m_msgObj);
            // The message dialog is parented to the active dialog when there is one; when there is
            // neither a dialog nor a context, the message is not shown at all.
            if(dialog != null)
                (new ISeriesMessageDialog(dialog, text, help)).display();
            else
            if(m_ctxt != null)
                (new ISeriesMessageDialog(debugwindow, text, help)).display(debugwindow);
        }
        if(dialog != null && (dialog instanceof BrowseJobDialog))
            ((BrowseJobDialog)dialog).setJobs(m_jobs);
        cleanUp();
    }
}
