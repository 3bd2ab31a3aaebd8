package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.Packet;

import java.io.IOException;

/**
 Base class of all packets
**/
public abstract class DebuggerPacket implements Packet
{
	/**
	 * Packet type codes shared with the debug jobs; each value must match the inflater switch and
	 * the sender's numbering.
	 */
	public static final int START_DEBUG =	1500;
	public static final int END_DEBUG =		1501;
	public static final int ADD_PGM =		1502;
	public static final int RMV_PGM =		1503;
	public static final int SOURCE_VIEW =	1504;
	public static final int LINE_BREAK =	1505;
	public static final int CONTEXT =		1506;
	public static final int CONSOLE =		1507;
	public static final int LOCALS =		1508;
	public static final int CALL_STACK =	1509;
	public static final int THREADS =		1510;
	public static final int MONITORS =		1511;
	public static final int DSPMODSRC =		1512;
	public static final int MODIFY_VAR =	1513;
	public static final int EVAL_VAR =		1514;
	public static final int MODIFY_THREAD =	1515;
	public static final int PGM_COMPLETED =	1516;
	public static final int WATCH = 		1517;
	public static final int AUTO_EVAL = 	1518;
	public static final int CLEAR_PGM =		1519;
	public static final int CLEAR_WATCH_ALL = 1520;
	public static final int INFO =			1521;
	public static final int LIST_JOB =		1522;
	public static final int FIND =			1523;

	/**
	 * Set by the inflater before read() and cleared by cleanUp(), so run() must not be called
	 * twice.
	 */
	protected DebugContext m_ctxt = null;
	protected int m_type = -1;
	

	/**
		Create a new packet of information.
		
		@param	type	the type of packet being created
	*/
	public DebuggerPacket(int type)
	{
		m_type = type;
	}

	
	/**
		Gets the type of data to be sent in this packet.
		@return int the type of packet.
	*/
	public int getType()
	{
		return m_type;
	}


	/**
		Reads the data in this packet.
		
		@param	con		the object used to communicate with the ODM
		@param	dataLen	the length of the data to be read
		@exception	IOException	thrown when an I/O error occurs
	*/
	public abstract void read(CommLink con, int dataLen) throws IOException;


	/**
		Executes this packet.
	*/
	public abstract void run();


	/**
	*/
	public void cleanUp()
	{
		// Subclasses call this first and then release their own fields.
		m_ctxt = null;
	}


	/**
		Get the context that this packet is tied to.
		@return DebugContext the context associated with this packet
		@see setContext()
	*/
	public DebugContext getContext()
	{
		return m_ctxt;
	}


	public void setContext(DebugContext ctxt)
	{
		m_ctxt = ctxt;
	}
}
