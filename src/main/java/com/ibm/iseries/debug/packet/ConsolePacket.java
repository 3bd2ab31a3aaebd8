package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.ISeriesMessage;
import com.ibm.iseries.debug.panel.ConsolePanel;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.Toolbox;

import java.io.IOException;

/**
 Used to trasnfer a message to the debugger's console
**/
public class ConsolePacket extends DebuggerPacket
{
	/** the message to display */
	private String m_msg = "";

	/** describes message if not null */
	private ISeriesMessage m_msgObj = null;


	/**
	**/
	public ConsolePacket()
	{
		super(CONSOLE);
	}


	/**
	**/
	public void cleanUp()
	{
		super.cleanUp();
		m_msg = null;
		m_msgObj = null;
	}


	/**
		Reads the console message
		
		@param	link		the object used to communicate with odm
		@param	dataLen	the length of the incoming data
		@exception	IOException	thrown when an I/O error occurs
	**/
	public void read(CommLink link, int dataLen) throws IOException
	{
		// The text is always read, and an optional message object follows only when the flag
		// equals 1.
		m_msg = link.readString();
		if (link.readInt() == 1)
		{
			m_msgObj = new ISeriesMessage();
			m_msgObj.read(link);
		}
	}


	/**
		Display the message in the console panel
	**/
	public void run()
	{
		ConsolePanel panel = (ConsolePanel)m_ctxt.getPanel("console");
		if (m_msgObj != null)
		{
			// Both branches log m_msg first; with a message object its resolved text is logged as
			// a second line.
			panel.logMsg(m_msg);
			panel.logMsg(Toolbox.instance().getMsgText(m_ctxt, m_msgObj));
		}
		else
		{
			panel.logMsg(m_msg);
		}
	}
}
