package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.ISeriesMessage;
import com.ibm.iseries.debug.event.ContextEvent;
import com.ibm.iseries.debug.manager.ContextManager;
import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

/**
 Used to indicate that a new context is being set
**/
public class ContextPacket extends DebuggerPacket
{
	/** indicates the desired view */
	private String m_viewId = "";

	/** the desired context's offset */
	private int m_offset = 1;

	/** provides information about how to extend the context */
	private int m_mask = 0;

	/** identifies the watch that caused the break */
	private int m_watchNum = 0;

	/** if not null, describes the exception that occurred */
	private ISeriesMessage m_msgObj = null;


	/**
	**/
	public ContextPacket()
	{
		// This packet is built with the SOURCE_VIEW type even though the inflater creates it for
		// the CONTEXT code.
		super(SOURCE_VIEW);
	}


	/**
	**/
	public void cleanUp()
	{
		super.cleanUp();
		m_viewId = null;
	}


	/**
		Reads the requested context
		
		@param	link		the object used to communicate with odm
		@param	dataLen	the length of the incoming data
		@exception	IOException	thrown if an I/O error occurs
	**/
	public void read(CommLink link, int dataLen) throws IOException
	{
		// Wire order is view id, offset, mask, watch number, then an error flag with an optional
		// message.
		m_viewId = link.readString();
		m_offset = link.readInt();
		m_mask = link.readInt();
		m_watchNum = link.readInt();
		if (link.readInt() == 1)
		{
			m_msgObj = new ISeriesMessage();
			m_msgObj.read(link);
		}
	}


	/**
		Set the given context
	**/
	public void run()
	{
		// Animation is stopped before the new context is fired to listeners.
		m_ctxt.stopAnimation(9, null);
		ContextEvent evt = new ContextEvent(this, m_viewId, m_offset, m_mask, m_watchNum, m_msgObj);
		ContextManager ctxtMgr = (ContextManager)m_ctxt.getManager("ctxtmgr");
		ctxtMgr.fireContextEvent(evt);
		evt.cleanUp();
		cleanUp();
	}
}
