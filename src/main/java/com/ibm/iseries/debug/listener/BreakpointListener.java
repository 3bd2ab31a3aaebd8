package com.ibm.iseries.debug.listener;

import com.ibm.iseries.debug.event.BreakpointEvent;

import java.util.EventListener;

/**
 * The BreakpointListener defines the method necessary for an object to be
 * notified when breakpoints are added, removed, enabled, disabled or moved.
 */
public interface BreakpointListener extends EventListener {

	/**
	 * Called when breakpoints have changed.
	 */
	public void breakpointChanged(BreakpointEvent e);

}
