/*
 * Decodes the reply to a start-debug request and then updates the debugger window to match it.
 * read() must run before run(). read() takes the program identity, its parameters, the job id,
 * where the start came from, whether the program may be ended, and an optional error message off
 * the link, normalizing the names as it goes. run() then takes one of two paths. If a message
 * arrived, it shows the error and lets the user try again. Otherwise it records this packet as the
 * current program info, enables the session actions and, for starts made from the GUI, adds the
 * program to the recent list.
 */
package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.ISeriesMessage;
import com.ibm.iseries.debug.PgmDescriptor;
import com.ibm.iseries.debug.action.PauseAction;
import com.ibm.iseries.debug.dialog.ISeriesMessageDialog;
import com.ibm.iseries.debug.manager.SettingsManager;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.Toolbox;
import com.ibm.iseries.debug.util.Util;

import java.io.IOException;

public class StartDebugPacket extends DebuggerPacket
{
    /**
     * Possible values of m_initiatedFrom as sent by the host; run() compares against them to
     * choose the enddbg, pause and recent-list behavior.
     */
    private static final int STRDBG_CMD = 0;
    private static final int GUI = 1;

    private String m_pgmLib;
    private String m_pgmName;
    private int m_pgmType;
    private String m_pgmParms;
    private String m_jobId;
    private int m_initiatedFrom;
    private boolean m_pgmCanBeEnded;
    /**
     * Non-null only when the reply carried a message; run() then takes the error path instead of
     * setting up the session.
     */
    private ISeriesMessage m_msgObj;

    private static final String JOB_NOT_FOUND = "CPF3520"; //$NON-NLS-1$

    /**
     * Sentinel values of -1 and empty strings stand until read() fills every field from the link.
     */
    public StartDebugPacket()
    {
        super(1500);
        m_pgmLib = ""; //$NON-NLS-1$
        m_pgmName = ""; //$NON-NLS-1$
        m_pgmType = -1;
        m_pgmParms = ""; //$NON-NLS-1$
        m_jobId = ""; //$NON-NLS-1$
        m_initiatedFrom = -1;
        m_pgmCanBeEnded = false;
        m_msgObj = null;
    }

    public String getPgmLib()
    {
        return m_pgmLib;
    }

    public String getPgmName()
    {
        return m_pgmName;
    }

    public int getPgmType()
    {
        return m_pgmType;
    }

    public String getJobId()
    {
        return m_jobId;
    }

    /**
     * Drops the job id and the message object, while library, name, type and parameters stay
     * readable.
     */
    public void cleanUp()
    {
        super.cleanUp();
        m_jobId = null;
        m_msgObj = null;
    }

    /**
     * Fields are read in the exact order the sender writes them, so reordering any read shifts
     * every later value.
     */
    public void read(CommLink socket, int bytesAvail) throws IOException
    {
        m_pgmLib = socket.readString();
        m_pgmName = socket.readString();
        m_pgmType = socket.readInt();
        m_pgmParms = socket.readString();
        m_jobId = socket.readString();
        m_initiatedFrom = socket.readInt(); // 0==strdbg cmd, 1==from gui
        m_pgmCanBeEnded = (socket.readInt()==1); // can be end pgm

        // Only program types other than 2 have their library and program names passed through
        // Util.firstUpper; type 2 keeps the case as received.
        if (m_pgmType != 2)
        {
            m_pgmLib = Util.firstUpper(m_pgmLib);
            m_pgmName = Util.firstUpper(m_pgmName);
        }
        m_jobId = Util.firstUpperJobId(m_jobId);

        // Collapse doubled single quotes in the program parameters
        if (m_pgmParms.length()>0 && m_pgmParms.indexOf("''")>=0) //$NON-NLS-1$
        {
            StringBuffer buf = new StringBuffer(m_pgmParms);
            // Each pair of quotes loses its first character, and the loop then moves past the
            // quote that was kept, so "a''b" becomes "a'b" and four quotes in a row become two.
            for (int i=0; i<buf.length(); i++)
            {
                if (buf.charAt(i)=='\'')
                {
                    if (i+1<buf.length() && buf.charAt(i+1)=='\'')
                    {
                        buf.deleteCharAt(i);
                    }
                }
            }
            m_pgmParms = buf.toString();
        }

        // Now read message info, if anything
        int length = socket.readInt();
        // Only a value of 1 means a message object follows; any other value leaves m_msgObj null.
        if (length==1)
        {
            m_msgObj = new ISeriesMessage();
            m_msgObj.read(socket);
        }
    }

    /**
     * The busy clock and the old status message are cleared on both paths before the new state is
     * shown.
     */
    public void run()
    {
        m_ctxt.retractClock();
        m_ctxt.clearMessage();
        if (m_msgObj != null)
        {
            String msg = Toolbox.instance().getMsgText(m_ctxt, m_msgObj);
            m_ctxt.setMessage(msg);
            m_ctxt.setDebugIcon(2, msg);
            ISeriesMessageDialog dlg = new ISeriesMessageDialog(m_ctxt, m_msgObj);
            dlg.display(m_ctxt);
            // After a failed start, change-system, start-debug and the program menu are re-enabled
            // so the user can try again.
            m_ctxt.getAction("chgsys").setEnabled(true); //$NON-NLS-1$
            m_ctxt.getAction("strdbg").setEnabled(true); //$NON-NLS-1$
            m_ctxt.getMenubar().enablePgmMenu(true);
        }
        else
        {
            // The packet itself is handed over, and its getters then supply the library, name,
            // type and job id.
            m_ctxt.setProgramInfo(this);
            m_ctxt.getActionGroup().updateExecuteActions(true);
            m_ctxt.getAction("chgsys").setEnabled(false); //$NON-NLS-1$
            m_ctxt.getAction("strdbg").setEnabled(false); //$NON-NLS-1$
            // Ending debug is offered only for sessions started from the GUI, and ending the
            // program only when the host said it can be ended.
            m_ctxt.getAction("enddbg").setEnabled(m_initiatedFrom==GUI); //$NON-NLS-1$
            m_ctxt.getAction("endpgm").setEnabled(m_pgmCanBeEnded); //$NON-NLS-1$
            m_ctxt.getAction("addpgm").setEnabled(true); //$NON-NLS-1$
            m_ctxt.getAction("ngrp").setEnabled(true); //$NON-NLS-1$
            m_ctxt.getAction("oenv").setEnabled(true); //$NON-NLS-1$
            m_ctxt.getAction("senv").setEnabled(true); //$NON-NLS-1$
            m_ctxt.getAction("senvas").setEnabled(true); //$NON-NLS-1$
            m_ctxt.getMenubar().enableEnvMenu(true);
            PauseAction pauseAction = (PauseAction)m_ctxt.getAction("pause"); //$NON-NLS-1$
            if (pauseAction != null) {
                // The pause action may be absent. turnOff gets true only when the session came
                // from the STRDBG command.
                pauseAction.turnOff(m_initiatedFrom == STRDBG_CMD);
            }
            // Insert into most-recently-used list
            if (m_initiatedFrom == GUI)
            {
                SettingsManager settMgr = (SettingsManager)m_ctxt.getManager("settmgr"); //$NON-NLS-1$
                // Built from the normalized names and the quote-collapsed parameters, so the
                // recent entry matches what read() produced.
                PgmDescriptor pgm = new PgmDescriptor(m_pgmLib, m_pgmName, m_pgmType, m_pgmParms);
                settMgr.insertRecentPgm(pgm);
            }
            // The program menu stays disabled while a session is active, the opposite of the error
            // path.
            m_ctxt.getMenubar().enablePgmMenu(false);
        }
    }
}
