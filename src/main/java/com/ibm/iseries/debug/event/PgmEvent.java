package com.ibm.iseries.debug.event;

import com.ibm.iseries.debug.PgmDescriptor;

import java.util.EventObject;

/**
 * Fired when programs are added (type 0) or removed (type 1). initiatedFrom: -1 unknown,
 * 0 host command, 1 GUI.
 */
public class PgmEvent extends EventObject {

	private int m_type;
	private PgmDescriptor[] m_descriptors;
	private int m_initiatedFrom;

	public PgmEvent(Object src, int type, PgmDescriptor[] descriptors) {
		// Defaults initiatedFrom to -1, unknown.
		this(src, type, descriptors, -1);
	}

	public PgmEvent(Object src, int type, PgmDescriptor[] descriptors, int initiatedFrom) {
		super(src);
		m_type = type;
		m_descriptors = descriptors;
		m_initiatedFrom = initiatedFrom;
	}

	public int getType() {
		return m_type;
	}

	public int getCount() {
		// Throws NullPointerException after cleanUp, because the array has been dropped.
		return m_descriptors.length;
	}

	public PgmDescriptor getDescriptorAt(int index) {
		// The index goes straight into the array, so an index outside 0..count-1 throws.
		return m_descriptors[index];
	}

	public int getInitiatedFrom() {
		return m_initiatedFrom;
	}

	/**
	 * Drops the reference to the caller's array without changing it.
	 */
	public void cleanUp() {
		m_descriptors = null;
	}

}
