package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.ISeriesMessage;
import com.ibm.iseries.debug.PgmDescriptor;
import com.ibm.iseries.debug.dialog.ISeriesMessageDialog;
import com.ibm.iseries.debug.event.PgmEvent;
import com.ibm.iseries.debug.manager.ContextManager;
import com.ibm.iseries.debug.manager.PgmManager;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.Toolbox;

import java.io.IOException;

/**
 Informs the client that a program is being added.
**/
public class AddPgmPacket extends DebuggerPacket
{
	/** indicates that we're not sure where the request originated from */
	private static final int FROM_NOT_SURE = -1;

	/** indicates that the request originated from STRDBG */
	private static final int FROM_STRDBG_CMD = 0;

	/** indicates that the request originated from GUI */
	private static final int FROM_GUI = 1;

	/** the list of programs being added */
	private PgmDescriptor[] m_descriptors = null;

	/** describes where the request originally came from */
	private int m_initiatedFrom = FROM_NOT_SURE;

	/** if not null, describes error that occurred when trying to add pgm */
	private ISeriesMessage m_msgObj = null;


	/**
	**/
	public AddPgmPacket()
	{
		super(ADD_PGM);
	}


	/**
	**/
	public void cleanUp()
	{
		super.cleanUp();
		// run() always calls this only after read() has built the array; calling it on a fresh
		// packet would hit a null m_descriptors.
		for (int i=0; i<m_descriptors.length; ++i)
		{
			m_descriptors[i] = null;
		}
		m_descriptors = null;
		m_msgObj = null;
	}


	/**
		Reads in the packet data
		
		@param	link	the object used to communicate with the debug
						jobs
		@param	dataLen	the length of the incoming data
		@exception	IOException	thrown when an I/O error occurred
	**/
	public void read(CommLink link, int dataLen) throws IOException
	{
		// Fields are read in wire order: origin, program count, descriptors, then an error flag;
		// reordering desynchronises the stream.
		m_initiatedFrom = link.readInt();
		int pgmCount = link.readInt();
		m_descriptors = new PgmDescriptor[pgmCount];
		for (int i=0; i<pgmCount; ++i)
		{
			m_descriptors[i] = new PgmDescriptor();
			m_descriptors[i].read(link);
		}

		// A flag of 1 means an error message follows; any other value means the add succeeded and
		// nothing more is read.
		if (link.readInt() == 1)
		{
			m_msgObj = new ISeriesMessage();
			m_msgObj.read(link);
		}
	}


	/**
		Executes the actions required by this packet. The packet has already
		been read from the input stream.
	**/
	public void run()
	{
		if (m_msgObj == null)
		{
			PgmEvent evt =
				new PgmEvent(this, 0, m_descriptors,
					m_initiatedFrom);
			PgmManager pgmMgr = (PgmManager)m_ctxt.getManager("pgmmgr");
			pgmMgr.fireProgramAddedEvent(evt);
			// Listeners have already run synchronously by this point, so the event can be
			// released.
			evt.cleanUp();
			// Only GUI-initiated adds refresh the context; STRDBG and unknown origins leave it as
			// is.
			if (m_initiatedFrom == FROM_GUI)
			{
				((ContextManager)m_ctxt.getManager("ctxtmgr")).
					refreshContext(true);
			}
		}
		else
		{
			String msgText = Toolbox.instance().getMsgText(m_ctxt, m_msgObj);
			m_ctxt.setMessage(msgText);
			ISeriesMessageDialog dlg =
				new ISeriesMessageDialog(m_ctxt, m_msgObj);
			dlg.display(m_ctxt);
		}

		// The clock is retracted on both the success and error paths before the packet releases
		// its context.
		m_ctxt.retractClock();
		cleanUp();
	}
}
