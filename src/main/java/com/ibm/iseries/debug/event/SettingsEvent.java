package com.ibm.iseries.debug.event;

import java.util.EventObject;

/**
 * Fired when user settings change. The type is a bit mask: 1 general, 2 colors, 4 fonts,
 * 8 key bindings, 16 recent program inserted, 32 recent environment inserted.
 */
public class SettingsEvent extends EventObject {

	private int m_type;

	public SettingsEvent(Object src, int type) {
		super(src);
		// Several bits may be set at once, so listeners test each bit on its own.
		m_type = type;
	}

	public int getType() {
		return m_type;
	}

}
