package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

/**
 * This class sends a resume request to the server.  The request type is 509.
 * The request carries no data.
 */
public class ResumeRequest
extends DebuggerRequest
{
	/**
	 * Constructor.
	 */
	public ResumeRequest()
	{
		// Only the request type identifies this request, because write adds no bytes after it.
		super(RESUME);
	}

	/**
	 * Writes the request data to the server; there is none.
	 *
	 *@param in An instance of CommLink.
	 */
	public void write(CommLink in)
	throws IOException
	{
	}

	/**
	 * Returns the socket bytes to be written by this request object
	 *
	 * @param in An instance of CommLink.
	 *
	 * @return The number of bytes that will be written via the 'write' method
	 */
	public int writeSize(CommLink in) {
		// Must stay 0 while write is empty. Adding data to write means changing this count too.
		return 0;
	}
}
