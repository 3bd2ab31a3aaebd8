package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.PgmDescriptor;
import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Class that will send a remove program request to the server.  The request type is
 * 504.  The remove program request will contain one or more program descriptors,
 * each made of a program name, program library, and program type.  This data will be
 * sent to the server and the binding for that program will be removed.
 */
public class RmvPgmRequest
extends DebuggerRequest
{
	//Flag to signify if the remove program event was sent or not.
	private static boolean s_pending = false;

	//Holds the program descriptor array to be sent in the event
	private PgmDescriptor[]		m_descriptors	= null;

	/**
	 * Determines if the remove program event was already sent or not, and
	 * clears the flag.
	 *
	 *@return true	 Event was already sent
	 *@return false  Event was not sent since the flag was last cleared
	 */
	public static boolean isPending()
	{
		// The flag is read and cleared in one call. A second call returns false unless another
		// write has run in between. The flag is static, so it is shared by every instance.
		boolean pend = s_pending;
		s_pending = false;
		return pend;
	}

	/**
	 * Cancels the remove program event.
	 */
	public static void cancelPending()
	{	s_pending = false;
	}

	/**
	 * Constructor.  Takes a single program to be removed and
	 * initializes the PgmDescriptor array with it.
	 *
	 * @param pgmName  Name of the program to be removed
	 * @param pgmLibr  Library which contains the program to be removed
	 * @param pgmTyp   Type of the program (java, ile, pase, etc.)
	 */
	public RmvPgmRequest(String pgmName, String pgmLibr, int pgmTyp)
	{
		//Saving the request type
		super(504);
		//Set the size of the descriptors array
		m_descriptors = new PgmDescriptor[1];
		//Copy the information into the array
		m_descriptors[0] = new PgmDescriptor(pgmName, pgmLibr, pgmTyp);
	}

	/**
	 * Constructor.  Takes the list of bindings to be removed and
	 * initializes the PgmDescriptor array with those bindings.
	 *
	 * @param bindings  List of bindings to be removed
	 **/
	public RmvPgmRequest(ArrayList bindings)
	{
		//Saving the request type
		super(504);

		//Set the size of the descriptors array
		int size = bindings.size();
		// The bindings are copied into a new array, so later changes to the caller's list do not
		// change the request. Every element must be a PgmDescriptor.
		m_descriptors = new PgmDescriptor[size];

		//Copy the information into the array
		for(int i=0; i<size; ++i)
			m_descriptors[i] = (PgmDescriptor)bindings.get(i);
	}

	/**
	 * Writes the request and data to the server
	 *
	 *@param link An instance of CommLink.  The output stream of the link needs to
	 *          be written to because that is the stream to the server.
	 */
	public void write(CommLink link)
	throws IOException {
		// The payload is only the descriptor count followed by each descriptor.
		link.writeInt(m_descriptors.length);
		for (int i = 0; i < m_descriptors.length; ++i)
			m_descriptors[i].write(link);
		// The flag is set only after every descriptor is written. If a write throws IOException,
		// the flag keeps its previous value.
		s_pending = true;
	}

	/**
	 * Returns the socket bytes to be written by this request object
	 *
	 *@param link An instance of CommLink.
	 *
	 * @return The number of bytes that will be written via the 'write' method
	 */
	public int writeSize(CommLink link) {
		// With two descriptors the size is 4 plus both descriptor sizes.
		int size = 4; // length
		for(int i=0; i<m_descriptors.length; ++i)
			size += m_descriptors[i].writeSize(link);
		return size;
	}

	/**
	 * Clean-up method will be called after this request and ack are processed.
	 */
	public void cleanUp() {
		// Only this object's array is cleared. The list passed to the constructor keeps its
		// elements.
		for (int i=0; i<m_descriptors.length; ++i)
			m_descriptors[i] = null;
		m_descriptors = null;
	}
}
