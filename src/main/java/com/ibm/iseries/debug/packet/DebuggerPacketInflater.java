/*
 * Turns a packet type code into a new packet of the matching concrete class, ties it to the shared
 * debug context and lets it read its own data from the link. For an unrecognized type, the payload
 * is drained and logged, and null is returned. The caller gets back a packet whose run method it
 * can call later.
 */
package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.Packet;
import com.ibm.iseries.debug.util.PacketInflater;

import java.io.IOException;

/**
 Class responsible for converting packet types to the
 right concrete packet
**/
public class DebuggerPacketInflater implements PacketInflater
{
	/**
	 * The single context that every packet built here is bound to.
	 */
	protected DebugContext m_ctxt = null;
	

	/**
		Create a new dispatcher
	*/
	public DebuggerPacketInflater(DebugContext ctxt)
	{
		m_ctxt = ctxt;
	}


	/**
		Create and read the appropriate packet
		
		@param	con		the object used to communicate with the debug manager
		@param	type	the type of packet to be created
		@param	dataLen	the size of the data to populate the packet with
	*/
	public Packet inflatePacket(CommLink con, int type, int dataLen)
	{
		Packet pkt = null;

		// Each known type code maps to exactly one packet class; the packet reads its own payload
		// further down.
		switch (type)
		{
			case DebuggerPacket.START_DEBUG:
				pkt = new StartDebugPacket();
				break;
			case DebuggerPacket.END_DEBUG:
				pkt = new EndDebugPacket();
				break;
			case DebuggerPacket.ADD_PGM:
				pkt = new AddPgmPacket();
				break;
			case DebuggerPacket.RMV_PGM:
				pkt = new RmvPgmPacket();
				break;
			case DebuggerPacket.SOURCE_VIEW:
				pkt = new SourceViewPacket();
				break;
			case DebuggerPacket.LINE_BREAK:
				pkt = new LnBrkPacket();
				break;
			case DebuggerPacket.CONTEXT:
				pkt = new ContextPacket();
				break;
			case DebuggerPacket.CONSOLE:
				pkt = new ConsolePacket();
				break;
			case DebuggerPacket.LOCALS:
				pkt = new LocalsPacket();
				break;
			case DebuggerPacket.CALL_STACK:
				pkt = new CallStackPacket();
				break;
			case DebuggerPacket.THREADS:
				pkt = new ThreadsPacket();
				break;
			case DebuggerPacket.MONITORS:
				pkt = new MonitorsPacket();
				break;
			case DebuggerPacket.DSPMODSRC:
				pkt = new DspmodsrcPacket();
				break;
			case DebuggerPacket.MODIFY_VAR:
				pkt = new ModifyVarPacket();
				break;
			case DebuggerPacket.EVAL_VAR:
				pkt = new EvalVarPacket();
				break;
			case DebuggerPacket.MODIFY_THREAD:
				pkt = new ModifyThreadPacket();
				break;
			case DebuggerPacket.PGM_COMPLETED:
				pkt = new PgmCompletedPacket();
				break;
			case DebuggerPacket.WATCH:
				pkt = new WatchPacket();
				break;
			case DebuggerPacket.AUTO_EVAL:
				pkt = new AutoEvalPacket();
				break;
			case DebuggerPacket.CLEAR_PGM:
				pkt = new ClearPgmPacket();
				break;
			case DebuggerPacket.CLEAR_WATCH_ALL:
				pkt = new ClearWatchAllPacket();
				break;
			case DebuggerPacket.INFO:
				pkt = new InfoPacket();
				break;
			case DebuggerPacket.LIST_JOB:
				pkt = new ListJobPacket();
				break;
			case DebuggerPacket.FIND:
				pkt = new FindPacket();
				break;

			default:
				System.out.println(
					"DebuggerPacketInflater.inflatePacket()  received unrecognized packet type=" + type);
				try
				{
					// The unknown payload is read and thrown away so the next packet header starts
					// at the right place in the stream. A negative dataLen fails when the array is
					// made, and the catch below logs it.
					byte[] tmp = new byte[dataLen];
					con.readBytes(tmp);
				}
				catch (Throwable x)
				{
					x.printStackTrace();
				}
				break;
		}

		if (pkt != null)
		{
			try
			{
				// The context is set before read so the packet holds it by the time it is run.
				pkt.setContext(m_ctxt);
				pkt.read(con, dataLen);
			}
			catch (IOException e)
			{
				// A failed read is only logged, and the partly filled packet is still returned.
				System.out.println(
					"DebuggerPacketInflater.inflatePacket  caught exception: " + e.toString());
			}
		}

		// Null here means the type was not recognized.
		return pkt;
	}
}
