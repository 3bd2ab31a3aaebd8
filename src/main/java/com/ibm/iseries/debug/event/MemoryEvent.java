package com.ibm.iseries.debug.event;

import java.util.EventObject;

/**
 * Fired when memory related data of a view changes.
 */
public class MemoryEvent extends EventObject {

	/**
	 * Carries only its source and no details of the change.
	 */
	public MemoryEvent(Object src) {
		super(src);
	}

}
