package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

/**
 * This class sends a step request to the server.  The request type is 507.
 * The request data will be a status flag used to determine which step type the
 * debugger will do (step in, step out, step over, etc.).
 */
public class StepRequest
extends DebuggerRequest
{
	// Constants
	public static final int STEP_OVER 					= 1;
	/**
	 * These are the values for the action. The field's default of 0 matches none of them.
	 */
	public static final int STEP_OVER_SKIP_BREAKPOINTS 	= 2;
	public static final int STEP_INTO 					= 3;
	public static final int STEP_OUT 					= 4;

	// Member variables
	private int		m_action = 0;

	/**
	 * Constructor.  The request data will be a status flag used to determine which step type the
	 * debugger will do (step in, step out, step over, etc.).
	 *
	 * @param action	Flag stating the type of step.
	 */
	public StepRequest(int action)
	{
		super(507);
		m_action = action;
	}

	/**
	 * Writes the request and data to the server
	 *
	 *@param in An instance of CommLink.   The output stream of the link needs to
	 *          be written to because that is the stream to the server.
	 */
	public void write(CommLink in)
	throws IOException
	{	in.writeInt(m_action);
	}

	/**
	 * Returns the socket bytes to be written by this request object
	 *
	 * @param in An instance of CommLink.
	 *
	 * @return The number of bytes that will be written via the 'write' method
	 */
	public int writeSize(CommLink in) {
		// The only payload is the 4-byte action int that write sends.
		return 4;
	}
}
