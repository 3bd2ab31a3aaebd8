package com.ibm.iseries.debug.listener;

import com.ibm.iseries.debug.event.PgmEvent;

import java.util.EventListener;

/**
 * The PgmListener defines the methods necessary for an object to be
 * notified about program and module additions and removals.
 */
public interface PgmListener extends EventListener {

	/**
	 * Called when a new Program(s)/Module(s) have been added to the debug
	 * environment.
	 */
	public void programAdded(PgmEvent e);

	/**
	 * Called when a new Program(s)/Module(s) have been removed from the debug
	 * environment.
	 */
	public void programRemoved(PgmEvent e);

	/**
	 * Called when all of the program(s)/module(s) have been cleared from the
	 * debug environment.
	 */
	public void programsCleared(PgmEvent e);

}
