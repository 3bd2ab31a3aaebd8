package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.Desktop;
import com.ibm.iseries.debug.manager.SourceViewManager;
import com.ibm.iseries.debug.source.SourceFrame;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.MRI;

import java.awt.Toolkit;
import java.io.IOException;
import java.text.MessageFormat;

/**
 Used when the user wishes to perform an "Edit->Find" command.
**/

public class FindPacket extends DebuggerPacket 
{
	/** indicates that the find should proceed in the forward direction */
	public static final int FORWARD = 1;
	
	/** indicates that the find should proceed in the reverse direction */
	public static final int REVERSE = -1;


	/** indicates which source frame should confine its scope of the search to */
	private String m_viewId = "";

	/** indicates the string to search for */
	private String m_text = "";

	/** offset from mi which is being used for reference point of search */
	private int m_startOffset = 1;

	/** indicates in which direction the find should proceed */
	private int m_direction = FORWARD;

	/** indicates whether a wrap should occur if the text isn't located
		in a subsequent or previous line. */
	private boolean m_wrap = true;

	/** identifies where on the frame the result should be displayed */
	private int m_findOffset = -1;


	/**
	**/
	public FindPacket()
	{
		super(FIND);
	}


	/**
	**/
	public void cleanUp()
	{
		super.cleanUp();
		m_viewId = null;
		m_text = null;
	}


	/**
		Read the packet data
		
		@param	link	the object used to communicate with the ODM
		@param	dataLen	the length of the incoming data
		@exception	IOException	thrown when an I/O error occurs
	**/
	public void read(CommLink link, int dataLen) throws IOException
	{
		m_viewId = link.readString();
		m_text = link.readString();
		m_startOffset = link.readInt();
		m_direction = link.readInt();
		// Only a value of 1 turns wrapping on; every other value turns it off.
		m_wrap = link.readInt() == 1;
		m_findOffset = link.readInt();
	}


	/**
		Performs the visual updates corresponding to a find
	**/
	public void run()
	{
		// The clock is retracted first, before any frame lookup or message is shown.
		m_ctxt.retractClock();
		// A found offset must be positive; zero or a negative value means the text was not found.
		if (m_findOffset > 0)
		{			
			Desktop desktop = (Desktop)m_ctxt.getDesktop();
			SourceFrame frm = desktop.getFrame(m_viewId);

			// When the view has no open frame, no message is shown.
			if (frm != null)
			{
				if (frm.containsOffset(m_findOffset))
				{
					// The text is located in this frame
					frm.findTextInLine(m_text, m_findOffset, false);
					Object[] msgArgs = new Object[2];
					msgArgs[0] = m_text;
					msgArgs[1] = new Integer(m_findOffset);
					String msg = MessageFormat.format(
						MRI.get("DBG_FIND_SUCCESSFUL_FMT"), msgArgs);
					m_ctxt.setMessage(msg);
				}
				else
				{
					// the text is located in another source frame
					SourceViewManager mgr = (SourceViewManager)m_ctxt.getManager("srcmgr");
					// The request goes out with this frame's view id, and the source manager
					// brings the matching line into view.
					mgr.requestSourceViewFind(frm.getViewId(), m_findOffset, m_text);
				}
			}
		}
		else
		{
			// we were unable to locate the text
			Object[] msgArgs = new Object[1];
			msgArgs[0] = m_text;
			String msg = MessageFormat.format(MRI.get("DBG_FIND_FAILED_FMT"), msgArgs);
			m_ctxt.setMessage(msg);
			// A beep goes with the failure message.
			Toolkit.getDefaultToolkit().beep();
		}
		cleanUp();
	}
}
