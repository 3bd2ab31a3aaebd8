package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

/**
 * This class will send a run to cursor request to the server.  The request type
 * will be 508.  The unique ID of the view, the starting offset, the offset to break
 * at and the breakpoint action are sent to the server.<br><br>
 * The construction of this method will take parameters that the specify what happens
 * when a breakpoint is encountered.
 */
public class RunToCursorRequest
extends DebuggerRequest
{
	// Constants
	public static final int HONOR_BREAKPOINTS = 0;
	/**
	 * HONOR_BREAKPOINTS and SKIP_BREAKPOINTS are the values for the action, which is sent as the
	 * last int.
	 */
	public static final int SKIP_BREAKPOINTS = 1;

	// Member variables
	private String		m_viewId			= null;
	private int			m_offset			= 0;
	private int			m_breakAtOffset		= 0;
	private int			m_action			= 0;

	/**
	 * Constructor.  The unique ID of the view, the starting offset, and the offset
	 * to break at are sent to the server.  This information will
	 * be used to inform the debugger when to break. <br><br>
	 * The construction of this method will take parameters that the specify what happens
	 * when a breakpoint is encountered.
	 *
	 *@param view		The unique ID of the view.
	 *@param offset		The offset in the program where the view begins.
	 *@param bytes		The offset where the breakpoint will begin.
	 *@param action		Flag to determine what will happen when a breakpoint is encountered
	 */
	public RunToCursorRequest(String view, int offset, int bytes, int action)
	{
		super(508);
		m_viewId 		= view;
		m_offset		= offset;
		m_breakAtOffset = bytes;
		m_action		= action;
	}

	/**
	 * Writes the request and data to the server
	 *
	 *@param in An instance of CommLink.   The output stream of the link needs to
	 *			be written to because that is the stream to the server.
	 */
	public void write(CommLink in)
	throws IOException {
		// The order is view ID, start offset, break offset, action. writeSize counts the same
		// items in the same order.
		in.writeString(m_viewId);	// unique ID
		in.writeInt(m_offset);		// offset var
		in.writeInt(m_breakAtOffset);	// break at offset
		in.writeInt(m_action);		// action
	}

	/**
	 * Returns the socket bytes to be written by this request object
	 *
	 *@param in An instance of CommLink.
	 *
	 * @return The number of bytes that will be written via the 'write' method
	 */
	public int writeSize(CommLink in) {
		int sz = 0;
		// The three ints add 12 bytes. An ID measuring 10 bytes gives 22.
		sz += in.writeSize(m_viewId);	// unique ID
		sz += 4;						// offset var
		sz += 4;						// break at offset
		sz += 4;						// action var
		return sz;
	}

	/**
	 * Clean-up method will be called after this request and ack are processed.
	 */
	public void cleanUp() {			
		// A write after cleanUp would pass a null view ID to writeString.
		m_viewId = null;		
	}
}
