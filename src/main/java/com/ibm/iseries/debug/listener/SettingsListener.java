package com.ibm.iseries.debug.listener;

import com.ibm.iseries.debug.event.SettingsEvent;

import java.util.EventListener;

/**
 * The SettingsListener defines the method necessary for an object to be
 * notified when user settings change.
 */
public interface SettingsListener extends EventListener {

	/**
	 * Called when user settings have changed.
	 */
	public void settingsChanged(SettingsEvent e);

}
