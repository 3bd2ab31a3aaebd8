package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.ModuleDescriptor;
import com.ibm.iseries.debug.PgmDescriptor;
import com.ibm.iseries.debug.event.BreakpointEvent;
import com.ibm.iseries.debug.manager.BreakpointManager;
import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;
import java.util.ArrayList;

/**
 Used to indicate that a program is being cleared.
**/
public class ClearPgmPacket extends DebuggerPacket
{
	private PgmDescriptor m_pgm = null;


	/**
	**/
	public ClearPgmPacket()
	{
		super(CLEAR_PGM);
	}


	/**
	**/
	public void cleanUp()
	{
		super.cleanUp();
		m_pgm = null;
	}


	/**
		Read the PgmDescriptor
		
		@param	link	the comm link used to communicate with the odm
		@param	dataLen	the length of the incoming packet data
		@exception	IOException	thrown when an I/O error occurs
	**/
	public void read(CommLink link, int dataLen) throws IOException
	{
		m_pgm = new PgmDescriptor();
		m_pgm.read(link);
	}


	/**
		Executes the actions required by this packet. The packet has already
		been read from the input stream.
	**/
	public void run()
	{
		BreakpointManager brkMgr = (BreakpointManager)m_ctxt.getManager("brkmgr");
		// Collects breakpoint descriptors from every view of every module in the cleared program.
		ArrayList list = new ArrayList();
		int moduleCount = m_pgm.getModuleCount();
		for (int i=0; i<moduleCount; ++i)
		{
			ModuleDescriptor modDesc = m_pgm.getModuleAt(i);
			int viewCount = modDesc.getViewCount();
			for (int j=0; j<viewCount; ++j)
			{
				String viewId  = modDesc.getViewId(j);
				if (brkMgr.hasBreakpoints(viewId))
				{
					brkMgr.getBreakpoints(viewId).getDescriptors(list);
				}
			}
		}
		
		// No event is fired when the program had no breakpoints.
		if (list.size() > 0)
		{
			// fire a breakpoint event to the BreakpointManager
			// indicating that a set of breakpoitns are being
			// cleared
			BreakpointEvent evt = 
				new BreakpointEvent(this, 2, list);
			brkMgr.fireBreakpointEvent(evt);
			evt.cleanUp();
		}

		cleanUp();
	}
}
