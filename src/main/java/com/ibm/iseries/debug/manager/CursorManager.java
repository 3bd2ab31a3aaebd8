package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.listener.CursorListener;
import com.ibm.iseries.debug.util.Manager;

public class CursorManager extends Manager
{
	public static final String KEY = "cursormgr";

	public String getKey()
	{
		return KEY;
	}

	/**
	 * Tells every listener to show the cursor of the given type: 1 default, 2 wait.
	 */
	public void firePostCursor(int type)
	{
		int size = m_listeners.size();
		for (int i = 0; i < size; i++)
			((CursorListener)m_listeners.get(i)).postCursor(type);
	}
}
