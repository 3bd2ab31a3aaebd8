package com.ibm.iseries.debug.event;

import java.util.EventObject;

/**
 * Fired when the registers have changed.
 */
public class RegisterEvent extends EventObject {

	/**
	 * Carries only its source and no details of the change.
	 */
	public RegisterEvent(Object src) {
		super(src);
	}

}
