package com.ibm.iseries.debug.util;

import java.util.ArrayList;
import java.util.EventListener;

/*
 * Description: Base of the debugger's managers; keeps the listeners that subclasses notify.
 */
public abstract class Manager
{
  //
  // Members
  //
  protected ArrayList m_listeners = new ArrayList();

  /**
   * Listeners are notified in list order, so a new listener is told last.
   */
  public void addListener(EventListener listener)
  {
    // No duplicate check is made; a listener added twice is held twice.
    m_listeners.add(listener);
  }

  /**
   * Puts the listener first, ahead of those already registered.
   */
  public void insertListener(EventListener listener)
  {
    m_listeners.add(0, listener);
  }

  public void removeListener(EventListener listener)
  {
    // Removes only the first equal entry, so a listener added twice stays once.
    m_listeners.remove(listener);
  }

  /**
   * Drops all listeners.
   */
  public void cleanUp()
  {
    m_listeners.clear();
  }

  /**
   * The key the manager is registered under in its context.
   */
  public abstract String getKey();
}
