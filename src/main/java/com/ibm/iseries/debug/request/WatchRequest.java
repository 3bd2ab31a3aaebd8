package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.VariableDescriptor;
import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

/**
 * This call will send a request to the server to either remove or add a watch condition on a
 * variable.
<br><br>
 * Request value = 519 (0x0207)
<br><br>
 * Data             <br>
 *     INT4 - flag to remove/add a watch. <br>
 *     VariableDescriptor - the variable <br>
 *     INT4 - watch number
 */
public class WatchRequest
extends DebuggerRequest
{
	// Constants
	public static final int RMV_WATCH = 0;
	/**
	 * RMV_WATCH and ADD_WATCH are the values for the action, which is sent as the first int.
	 */
	public static final int ADD_WATCH = 1;

	// Member variables
	private int					m_action	= -1;
	private VariableDescriptor	m_variable	= null;
	private int					m_watchNum	= -1;

	/**
	 * Constructor.  The request data will be an integer that represents the action
	 * that the debugger should take.  It will be used to determine if a watchpoint
	 * is either added to or removed from the current list.  This will be followed
	 * by the variable descriptor and the watch number.
	 *
	 *@param action	Flag to determine if variable is being added/removed as a watchpoint.
	 *@param var	VariableDescriptor object (used to determine the variable).
	 *@param num	The variable's watch number.
	 */
	public WatchRequest(int action, VariableDescriptor var, int num)
	{
		super(519);
		m_action	= action;
		m_variable  = var;
		m_watchNum	= num;
	}

	/**
	 * Writes the request and data to the server
	 *
	 *@param in An instance of CommLink.   The output stream of the link needs to
	 *			be written to because that is the stream to the server.
	 */
	public void write(CommLink in)
	throws IOException {
		// The order is action, variable, watch number. writeSize counts the same items in the same
		// order.
		in.writeInt(m_action);		// action
		m_variable.write(in);
		in.writeInt(m_watchNum);	// watch number
	}

	/**
	 * Returns the socket bytes to be written by this request object
	 *
	 *@param in An instance of CommLink.
	 *
	 * @return The number of bytes that will be written via the 'write' method
	 */
	public int writeSize(CommLink in) {
		// The two ints add 8 bytes to the variable descriptor's size.
		int sz = 0;
		sz += 4;						// action var
		sz += m_variable.writeSize(in);
		sz += 4;						// watch number
		return sz;
	}

	/**
	 * Clean-up method will be called after this request and ack are processed.
	 */
	public void cleanUp() {		
		// After this, write or writeSize throws NullPointerException on the variable.
		m_variable = null;	
	}
}
