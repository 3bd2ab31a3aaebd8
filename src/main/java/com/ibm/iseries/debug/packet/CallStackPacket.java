package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.CallStackDescriptor;
import com.ibm.iseries.debug.panel.CallStackPanel;
import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

/**
 A list of CallStackDescriptors describes the call stack
**/
public class CallStackPacket extends DebuggerPacket
{
	/** the call stack */
	private CallStackDescriptor[] m_descriptors = null;


	/**
	**/
	public CallStackPacket()
	{
		super(CALL_STACK);
	}


	/**
	**/
	public void cleanUp()
	{
		super.cleanUp();
		m_descriptors = null;
	}


	/**
		Reads in the packet data
		
		@param	con		the object used to read/write data fromthe debug
						manager
		@param	dataLen	the length of the incoming data
		@exception	IOException	thrown when an I/O error occurs
	**/
	public void read(CommLink con, int dataLen) throws IOException
	{
		// The count comes straight from the stream; zero gives an empty array, which is still
		// passed to the panel.
		int callStackSize = con.readInt();
		m_descriptors = new CallStackDescriptor[callStackSize];
		for (int i=0; i<callStackSize; ++i)
		{
			m_descriptors[i] = new CallStackDescriptor();
			m_descriptors[i].read(con);
		}
	}


	/**
		Executes the actions required by this packet. The packet has already
		been read from the input stream.
	**/
	public void run()
	{
		// The panel is looked up by the fixed name "callStack" and is assumed to exist.
		CallStackPanel panel = (CallStackPanel)m_ctxt.getPanel("callStack");
		panel.setCallStack(m_descriptors);
		cleanUp();
	}
}
