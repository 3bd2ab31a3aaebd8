package com.ibm.iseries.debug.event;

import com.ibm.iseries.debug.ISeriesMessage;

import java.util.EventObject;

/**
 * Fired when the debug context changes. Types: 0 stopped at a new context, 1 re-fire of the
 * stored context, 2 program running, 3 program completed, 4 user navigation, 5 display format
 * changed. The mask (type 0 only) tells why the program stopped.
 */
public class ContextEvent extends EventObject {

	private int m_type;
	private String m_viewId;
	private int m_offset;
	/**
	 * Mask, watch number and message keep these defaults unless the type 0 stop constructor sets
	 * them.
	 */
	private int m_mask = 0;
	private int m_watchNum = 0;
	private ISeriesMessage m_msgObj = null;

	/**
	 * A context with no location: view id "" and offset -1.
	 */
	public ContextEvent(Object src, int type) {
		this(src, type, "", -1);
	}

	public ContextEvent(Object src, int type, String viewId, int offset) {
		super(src);
		m_type = type;
		m_viewId = viewId;
		m_offset = offset;
	}

	/**
	 * A new stop context from the host (type 0).
	 */
	public ContextEvent(Object src, String viewId, int offset, int mask, int watchNum, ISeriesMessage msgObj) {
		this(src, 0, viewId, offset);
		m_mask = mask;
		m_watchNum = watchNum;
		m_msgObj = msgObj;
	}

	public int getType() {
		return m_type;
	}

	public String getViewId() {
		return m_viewId;
	}

	public int getOffset() {
		return m_offset;
	}

	public int getMask() {
		return m_mask;
	}

	public int getWatchNum() {
		return m_watchNum;
	}

	public ISeriesMessage getMsgObj() {
		return m_msgObj;
	}

	/**
	 * After this, getViewId and getMsgObj return null, so listeners must read them before the
	 * event is cleaned up.
	 */
	public void cleanUp() {
		m_viewId = null;
		m_msgObj = null;
	}

}
