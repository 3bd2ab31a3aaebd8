/*
 * Passes memory-change events to each registered MemoryListener in registration order under the
 * key "memmgr"; cleanUp leaves all work to the base Manager.
 */
package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.event.MemoryEvent;
import com.ibm.iseries.debug.listener.MemoryListener;
import com.ibm.iseries.debug.util.Manager;

public class MemoryManager extends Manager
{
	public static final String KEY = "memmgr";

	public void cleanUp()
	{
		super.cleanUp();
	}

	public String getKey()
	{
		return KEY;
	}

	public void fireMemoryEvent(MemoryEvent event)
	{
		int size = m_listeners.size();
		for (int i = 0; i < size; i++)
			((MemoryListener)m_listeners.get(i)).memoryChanged(event);
	}
}
