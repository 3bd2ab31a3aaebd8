package com.ibm.iseries.debug.event;

import java.util.EventObject;

/**
 * Fired when the look and feel has changed; carries the new look and feel class name,
 * which is also the event source.
 */
public class LAFEvent extends EventObject {

	private String m_laf;

	public LAFEvent(String lafClassName) {
		// The class name is also the source, so getSource returns this same String.
		super(lafClassName);
		m_laf = lafClassName;
	}

	public String getLookAndFeel() {
		return m_laf;
	}

}
