package com.ibm.iseries.debug.listener;

import com.ibm.iseries.debug.event.MemoryEvent;

import java.util.EventListener;

/**
 * The MemoryListener defines that interface necessary for an object to be
 * notified when memory related events for a particular view occur.
 */
public interface MemoryListener extends EventListener {

	/**
	 * Called when any memory related event fires for the view that is being
	 * listened to.
	 */
	public void memoryChanged(MemoryEvent e);

}
