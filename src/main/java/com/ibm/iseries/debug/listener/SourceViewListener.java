package com.ibm.iseries.debug.listener;

import com.ibm.iseries.debug.event.SourceViewEvent;

import java.util.EventListener;

/**
 * The SourceViewListener defines the method necessary for an object to be
 * notified when the source for a view is available.
 */
public interface SourceViewListener extends EventListener {

	/**
	 * Called when the source for a view is available.
	 */
	public void sourceViewAvailable(SourceViewEvent e);

}
