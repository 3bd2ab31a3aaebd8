package com.ibm.iseries.debug.listener;

import com.ibm.iseries.debug.event.ContextEvent;

import java.util.EventListener;

/**
 * The ContextListener defines the method necessary for an object to be
 * notified when the debug context changes.
 */
public interface ContextListener extends EventListener {

	/**
	 * Called when the debug context has changed.
	 */
	public void contextChanged(ContextEvent e);

}
