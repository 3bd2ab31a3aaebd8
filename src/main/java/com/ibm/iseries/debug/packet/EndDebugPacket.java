package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.PgmEnvironment;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;
import com.ibm.iseries.debugmanager.DebugManager;

import java.io.IOException;
import java.text.MessageFormat;

/**
 Used to indicate that the debug session is ending.
**/
public class EndDebugPacket extends DebuggerPacket
{
	/** indicates whether the request started from the ENDDBG command */
	private static final int ENDDBG_CMD = 0;

	/** indicates whether the request started from the GUI */
	private static final int GUI = 1;

	/** indicates where this packet originated */
	private int m_initiatedFrom = -1;

	/**
	**/
	public EndDebugPacket()
	{
		super(END_DEBUG);
	}


	/**
		Stores the action that started the packet
	*/
	public void read(CommLink con, int dataLen) throws IOException
	{
		// Only one int is read: 0 for ENDDBG, 1 for the GUI, and any other value takes the GUI
		// path.
		m_initiatedFrom = con.readInt();
	}


	/**
		Change the state of the debugger.
	**/
	public void run()
	{
		if (m_initiatedFrom == ENDDBG_CMD)
		{
			// The log message is written only when a debug manager instance exists; the context is
			// closed either way.
			if (DebugManager.instanceValid())
			{
				Object[] msgArgs = new Object[1];
				msgArgs[0] = Util.firstUpperJobId(m_ctxt.getJobId());
				String msg = MessageFormat.format(MRI.get("DBGMGR_END_DEBUG_ISSUED_FMT"), msgArgs);
				DebugManager.instance().logMsg(msg);
			}
			m_ctxt.close(true);	// user actually wants the job context killed
		}
		else
		{
			// don't kill, just cancel the clock and reset ourselves back 
			// to nullage-ville
			m_ctxt.cancelClock();
			// Actions, menus and the program environment are reset while the job context stays
			// alive.
			m_ctxt.getActionGroup().clearAllContexts();
			m_ctxt.getActionGroup().setDefaultEnablement();
			m_ctxt.getMenubar().setDefaultEnablement();
			((PgmEnvironment)m_ctxt.getEnvObj()).clear(true);
			m_ctxt.commitUserConfig();
		}
	}
}
