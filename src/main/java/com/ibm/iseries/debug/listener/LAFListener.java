package com.ibm.iseries.debug.listener;

import com.ibm.iseries.debug.event.LAFEvent;

import java.util.EventListener;

/**
 * The LAFListener defines the method necessary for an object to be
 * notified when the look and feel changes.
 */
public interface LAFListener extends EventListener {

	/**
	 * Called after a new look and feel has been installed.
	 */
	public void lookAndFeelChanged(LAFEvent e);

}
