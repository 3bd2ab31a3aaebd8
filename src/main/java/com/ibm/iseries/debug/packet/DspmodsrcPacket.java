package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

/**
 Sent from the debugger to the client when it is waiting
 for input.
**/
public class DspmodsrcPacket extends DebuggerPacket
{
	/**
	**/
	public DspmodsrcPacket()
	{
		super(DSPMODSRC);
	}


	/**
		Nothing to do during read
		
		@param	con		the object used for communicating with the debug
						engine
		@param	dataLen	the size of the data to read in
		@exception	IOException	thrown when an I/O exception occurs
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
		m_ctxt.stopAnimation(0, null);
		// The frame is shown after animation stops, so the user can respond.
		m_ctxt.getJFrame().show();
	}
}
