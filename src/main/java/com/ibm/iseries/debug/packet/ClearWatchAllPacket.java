package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.panel.MonitorsPanel;
import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

/**
 An empty packet used to clear all the watches
**/
public class ClearWatchAllPacket extends DebuggerPacket
{
	/**
	**/
	public ClearWatchAllPacket()
	{
		super(CLEAR_WATCH_ALL);
	}


	/**
		Nothing to read
		
		@param	con		the object used to communicate with ODM
		@param	dataLen	the amount of data to read
		@exception	IOException	thrown when an I/O error occurs
	**/
	public void read(CommLink con, int dataLen) throws IOException
	{
	}


	/**
		Executes the actions required by this packet. The packet has already
		been read from the input stream.
	**/
	public void run()
	{
		MonitorsPanel panel = (MonitorsPanel)m_ctxt.getPanel("monitors");
		// Unlike most packets this one never calls cleanUp, so it keeps its context after running.
		panel.clearAllWatches();
	}
}
