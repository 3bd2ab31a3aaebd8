/*
 * Holds one call stack entry exchanged over a CommLink. read fills the fields in a fixed wire
 * order, and write sends the same fields in that same order. writeSize returns the byte count that
 * write will produce, presumably so a packet can be sized before writing. After reading, non-class
 * entries pass their library, program and module names through Util.firstUpper, while class
 * entries get an empty module name.
 */
package com.ibm.iseries.debug;

import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.RequestPacketElement;
import com.ibm.iseries.debug.util.Util;

import java.io.IOException;

public class CallStackDescriptor implements RequestPacketElement
{
	/**
	 * Until read runs, the strings are empty and the ints are -1.
	 */
	private String m_viewId = "";
	private String m_pgmLib = "";
	private String m_pgmName = "";
	private int    m_pgmType = -1;
	private String m_moduleName = "";
	private String m_procedure = "";
	private int    m_offset = -1;
	private int    m_statement = -1;
	
	public String getViewId()     { return(m_viewId); }
	public String getPgmLibrary() { return(m_pgmLib); }
	public String getPgmName()    { return(m_pgmName); }
	public int    getPgmType()    { return(m_pgmType); }
	public String getModuleName() { return(m_moduleName); }
	public String getProcedure()  { return(m_procedure); }
	public int    getOffset()     { return(m_offset); }
	public int    getStatement()  { return(m_statement); }

	/**
	 * The reads must follow exactly the field order that write uses, because a mismatch shifts
	 * every later field in the stream.
	 */
	public void read(CommLink link) throws IOException 
	{
		m_viewId    = link.readString();
		m_pgmLib    = link.readString();
		m_pgmName   = link.readString();
		m_pgmType   = link.readInt();
		m_moduleName = link.readString();
		m_procedure = link.readString();
		m_offset    = link.readInt();
		m_statement = link.readInt();
		// For any type other than CLASS, the three names go through Util.firstUpper. For a CLASS
		// entry, the module name is blanked instead.
		if(m_pgmType != DebugConstants.CLASS)
		{
			m_pgmLib = Util.firstUpper(m_pgmLib);
			m_pgmName = Util.firstUpper(m_pgmName);
			m_moduleName = Util.firstUpper(m_moduleName);
		}
		else
		{
			m_moduleName = "";
		}
	}

	public int writeSize(CommLink link)
	{
		int packetSize = 0;
		
		packetSize += link.writeSize(m_viewId);
		packetSize += link.writeSize(m_pgmLib);
		packetSize += link.writeSize(m_pgmName);
		// Integer.SIZE/8 is 4 bytes, so the three int fields add 12 bytes to the string sizes.
		packetSize += Integer.SIZE/8;
		packetSize += link.writeSize(m_moduleName);
		packetSize += link.writeSize(m_procedure);
		packetSize += Integer.SIZE/8;
		packetSize += Integer.SIZE/8;
		
		return(packetSize);
	}
	
	public void write (CommLink link) throws IOException 
	{
		link.writeString(m_viewId);
		link.writeString(m_pgmLib);
		link.writeString(m_pgmName);
		link.writeInt(m_pgmType);
		link.writeString(m_moduleName);
		link.writeString(m_procedure);
		link.writeInt(m_offset);
		link.writeInt(m_statement);
	}
}
