package com.ibm.iseries.debug.listener;

import java.util.EventListener;

/**
 * The CursorListener defines the method necessary for an object to be
 * told which cursor to show.
 */
public interface CursorListener extends EventListener {

	/**
	 * Called with the cursor to show: 1 default, 2 wait.
	 */
	public void postCursor(int type);

}
