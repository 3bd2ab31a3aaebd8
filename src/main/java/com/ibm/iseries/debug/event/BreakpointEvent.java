package com.ibm.iseries.debug.event;

import com.ibm.iseries.debug.BreakpointDescriptor;

import java.util.ArrayList;
import java.util.EventObject;

/**
 * Fired when breakpoints are added, removed, enabled, disabled or moved between groups.
 * Types: 1 added, 2 removed, 3 enabled/changed, 4 disabled, 5 before move, 6 after move.
 * The event holds its own copy of the descriptor list, so removing from it leaves the
 * caller's data untouched.
 */
public class BreakpointEvent extends EventObject {

	private int m_type;
	private ArrayList m_descriptors;

	public BreakpointEvent(Object src, int type, ArrayList descriptors) {
		super(src);
		m_type = type;
		// This is a shallow copy. Later changes to the caller's list do not affect the event, but
		// the descriptor objects are shared.
		m_descriptors = new ArrayList(descriptors);
	}

	public BreakpointEvent(Object src, int type, BreakpointDescriptor[] descriptors) {
		super(src);
		m_type = type;
		// A null array throws NullPointerException here, just as a null list does in the other
		// constructor.
		m_descriptors = new ArrayList(descriptors.length);
		for (int i = 0; i < descriptors.length; i++) {
			m_descriptors.add(descriptors[i]);
		}
	}

	public int getType() {
		return m_type;
	}

	public int getCount() {
		return m_descriptors.size();
	}

	public BreakpointDescriptor getDescriptorAt(int index) {
		// An index outside 0 to getCount() - 1 throws IndexOutOfBoundsException.
		return (BreakpointDescriptor)m_descriptors.get(index);
	}

	/**
	 * Returns the view id of the descriptor at index.
	 */
	public String getViewId(int index) {
		return getDescriptorAt(index).getViewId();
	}

	/**
	 * Removes the descriptor at index; later descriptors shift down by one.
	 */
	public void removeDescriptorAt(int index) {
		m_descriptors.remove(index);
	}

	public void cleanUp() {
		// Only the event's own copy is emptied. After this getCount is 0.
		m_descriptors.clear();
	}

}
