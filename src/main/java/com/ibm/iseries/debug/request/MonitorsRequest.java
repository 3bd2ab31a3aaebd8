package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.MonitorDescriptor;
import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;
import java.util.ArrayList;

/**
 * This class will send a monitors request to the server.  The request type will be
 * 514.  The request will be sent in the format: Create/Update, variable mask,
 * number of monitors, followed by each MonitorDescriptor.  This will be used by the
 * server to update its list of variable monitors.
 *
 * @see MonitorDescriptor
 */
public class MonitorsRequest
extends DebuggerRequest
{
	// Constants
	public static final int CREATE = 0;
	/**
	 * CREATE and UPDATE are the values for the action, which is sent as the first int.
	 */
	public static final int UPDATE = 1;

	// Member variables
	private int			m_action		= -1;
	private int			m_varMask		= 0;
	private ArrayList	m_descriptors	= null;

	/**
	 * Constructor.  The variable monitor will be sent in the format: Create/Update,
	 * variable mask, number of monitors, followed by the MonitorDescriptor.  This will
	 * be used by the server to update its list of variable monitors.
	 *
	 *@param action	Flag whether we are creating or editing a monitor
	 *@param mask	Variable's mask, used to determine if variable is local or member
	 *@param desc	MonitorDescriptor object used to update the server's list.
	 */
	public MonitorsRequest(int action, int mask, MonitorDescriptor desc)
	{
		super(514);
		m_action   = action;
		m_varMask  = mask;
		// The single descriptor is wrapped in a new list so write and writeSize share one path.
		// The count sent is then 1.
		m_descriptors = new ArrayList();
		m_descriptors.add(desc);
	}

	/**
	 * Constructor.  The variable monitor(s) will be sent in the format: Action,
	 * variable mask, number of monitors, followed by each MonitorDescriptor.  This will
	 * be used by the server to update its list of variable monitors.
	 *
	 * @param action	Flag whether we are creating or editing a monitor
	 * @param mask		Variable's mask, used to determine if variable is local or member
	 * @param list		Arraylist of MonitorDescriptor objects used to update the server's list.
	 */
	public MonitorsRequest(int action, int mask, ArrayList list)
	{
		super(514);
		m_action	  = action;
		m_varMask	  = mask;
		// The caller's list is kept by reference. Changes made to it before write alter both what
		// is counted and what is sent.
		m_descriptors = list;
	}

	/**
	 * Writes the request and data to the server.
	 *
	 *@param in An instance of CommLink.   The output stream of the link needs to
	 *          be written to because that is the stream to the server.
	 */
	public void write(CommLink in)
	throws IOException {
		in.writeInt(m_action);
		in.writeInt(m_varMask);
		// The count goes out before the descriptors. An empty list sends a count of 0 and nothing
		// after it. Any element that is not a MonitorDescriptor fails with ClassCastException.
		int size = m_descriptors.size();
		in.writeInt(size);
		for (int i = 0; i < size; ++i)
			((MonitorDescriptor)m_descriptors.get(i)).write(in);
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
		sz += 4; // action (create/edit)
		sz += 4; // var mask
		// The fixed part is 12 bytes. With three monitors the total is 12 plus the three
		// descriptor sizes.
		sz += 4; // array size
		int size = m_descriptors.size();
		for (int i = 0; i < size; ++i)
			sz += ((MonitorDescriptor)m_descriptors.get(i)).writeSize(in);
		return sz;
	}

	/**
	 * Clean-up method will be called after this request and ack are processed.
	 */
	public void cleanUp() {
		// After this, write or writeSize would throw NullPointerException on the list.
		m_descriptors = null;
	}
}
