package com.ibm.iseries.debug.listener;

import com.ibm.iseries.debug.event.BreakpointGroupEvent;

import java.util.EventListener;

/**
 * The BreakpointGroupListener defines the method necessary for an object to be
 * notified when breakpoint groups are loaded, cleared, added, removed or renamed.
 */
public interface BreakpointGroupListener extends EventListener {

	/**
	 * Called when breakpoint groups have changed.
	 */
	public void breakpointGroupChanged(BreakpointGroupEvent e);

}
