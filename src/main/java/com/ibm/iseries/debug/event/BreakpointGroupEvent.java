package com.ibm.iseries.debug.event;

import com.ibm.iseries.debug.BreakpointGroup;

import java.util.EventObject;

import javax.swing.plaf.ColorUIResource;

/**
 * Fired when breakpoint groups change. Types: 1 groups (re)loaded, 2 all cleared, 3 added,
 * 4 removed, 5 renamed/recolored.
 */
public class BreakpointGroupEvent extends EventObject {

	private int m_type;
	private BreakpointGroup m_group = null;
	private String m_prevName = null;

	/**
	 * getGroup and getPrevName return null for an event built this way.
	 */
	public BreakpointGroupEvent(Object src, int type) {
		super(src);
		m_type = type;
	}

	public BreakpointGroupEvent(Object src, int type, BreakpointGroup group) {
		super(src);
		m_type = type;
		m_group = group;
	}

	/**
	 * For a rename/recolor; no listener reads the previous color, so it is not kept.
	 */
	public BreakpointGroupEvent(Object src, int type, BreakpointGroup group, String prevName, ColorUIResource prevColor) {
		super(src);
		m_type = type;
		m_group = group;
		// prevColor is accepted only so callers can pass it. It is dropped.
		m_prevName = prevName;
	}

	public int getType() {
		return m_type;
	}

	public BreakpointGroup getGroup() {
		return m_group;
	}

	/**
	 * Null unless the rename/recolor constructor was used.
	 */
	public String getPrevName() {
		return m_prevName;
	}

}
