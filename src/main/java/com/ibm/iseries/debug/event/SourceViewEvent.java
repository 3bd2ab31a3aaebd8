package com.ibm.iseries.debug.event;

import java.util.EventObject;

/**
 * Fired when source for a view is available: the lines startOffset to endOffset of a view
 * with total lines.
 */
public class SourceViewEvent extends EventObject {

	private String m_viewId;
	private String m_source;
	private int m_start;
	private int m_end;
	private int m_total;

	public SourceViewEvent(Object src, String viewId, String source, int startOffset, int endOffset, int total) {
		super(src);
		m_viewId = viewId;
		m_source = source;
		m_start = startOffset;
		m_end = endOffset;
		m_total = total;
	}

	public String getViewId() {
		return m_viewId;
	}

	public String getSourceCode() {
		return m_source;
	}

	public int getStartOffset() {
		return m_start;
	}

	public int getEndOffset() {
		return m_end;
	}

	public int getTotal() {
		return m_total;
	}

	/**
	 * True when the event holds every line of the view.
	 */
	public boolean isFullSource() {
		// Line offsets count from 1. For example, start 1, end 120 and total 120 is full source,
		// but start 2 or end 119 is not.
		return m_start == 1 && m_end == m_total;
	}

	/**
	 * True when the event is for viewId and offset lies in start..end, both inclusive.
	 */
	public boolean containsOffset(String viewId, int offset) {
		// viewId must not be null. After cleanUp, m_viewId is null and this returns false.
		return viewId.equals(m_viewId) && offset >= m_start && offset <= m_end;
	}

	public void cleanUp() {
		m_viewId = null;
		m_source = null;
	}

}
