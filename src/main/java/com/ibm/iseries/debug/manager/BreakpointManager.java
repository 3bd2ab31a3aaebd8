package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.BreakpointDescriptor;
import com.ibm.iseries.debug.Breakpoints;
import com.ibm.iseries.debug.action.LnBrkRmvAllAction;
import com.ibm.iseries.debug.event.BreakpointEvent;
import com.ibm.iseries.debug.listener.BreakpointListener;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.Manager;

import java.util.HashMap;

/**
 * The BreakpointManager is responsible for notifying listeners of breakpoint
 * changes and maintaining the list of breakpoints via fired BreakpointEvents.
 */
public class BreakpointManager extends Manager {

  public static final String KEY = "brkmgr";

  private DebugContext m_ctxt = null;
  /**
   * Maps a view id to its Breakpoints; entries are created on first use and are never removed
   * except when the environment is cleared.
   */
  private HashMap m_breakpoints = null;
  private int m_totalCount = 0;
  /**
   * Pending counts are set after a saved environment is loaded and fall to zero as matching add
   * and disable events arrive.
   */
  private int m_pendingAdd = 0;
  private int m_pendingDisable = 0;

  public BreakpointManager(DebugContext ctxt) {
    m_ctxt = ctxt;
    m_breakpoints = new HashMap();
  }

  public String getKey() {
    return KEY;
  }

  public void cleanUp() {
    super.cleanUp();

    m_breakpoints.clear();
    m_breakpoints = null;

    m_ctxt = null;
  }

  public void setPendingAdd(int count) {
    m_pendingAdd = count;
  }

  public void setPendingDisable(int count) {
    m_pendingDisable = count;
  }

  public boolean hasPendingBreakpoints() {
    return ((m_pendingAdd > 0) || (m_pendingDisable > 0));
  }

  public boolean hasPendingAdd() {
    return (m_pendingAdd > 0);
  }

  public boolean hasPendingDisable() {
    return (m_pendingDisable > 0);
  }

  public boolean hasBreakpoints() {
    return (m_totalCount > 0);
  }

  public boolean hasBreakpoints(String viewId) {
    Breakpoints bps = (Breakpoints)m_breakpoints.get(viewId);
    if (bps != null) {
      return (bps.getCount() > 0);
    }
    return false;
  }

  public Breakpoints getBreakpoints(String viewId) {
    Breakpoints bps = (Breakpoints)m_breakpoints.get(viewId);
    if (bps == null) {
      bps = new Breakpoints();
      m_breakpoints.put(viewId, bps);
    }
    return bps;
  }

  public void fireBreakpointEvent(BreakpointEvent evt) {
    // Maintain the list of breakpoints based on the type of event that is
    // firing. If the number of breakpoints is one, than we need to update
    // the states of the BP actions. If the count reaches 0, then update
    // the states of the BP actions. If the count is > 1 and was > 1, no
    // update is needed. The update of the breakpoint actions changes the
    // the contents of the pop-ups as well as determine whether the actions
    // are enabled or not.

    int count = evt.getCount();
    BreakpointDescriptor desc = null;
    Breakpoints bps = null;

    // Removing a descriptor from the event shifts the rest down, so i and count are both stepped
    // back; afterwards count is the number of descriptors still in the event.
    for(int i=0; i<count; i++) {
      desc = evt.getDescriptorAt(i);
      bps = (Breakpoints)m_breakpoints.get(desc.getViewId());
      if(bps == null) {
        bps = new Breakpoints();
        m_breakpoints.put(desc.getViewId(), bps);
      }

      // Change in breakpoint settings...
      switch(evt.getType()) {
        case 1:
        case 6: {
          // A breakpoint that is enabled could be enabled-conditional. If the
          // state is conditional, remove it from the event being fired...
          if(desc.getState() == 3) {
            // Descriptors in state 3 are dropped before listeners see them and are not added to
            // m_totalCount.
            evt.removeDescriptorAt(i);
            i--;
            count--;
          } else {
            // Make sure breakpoint doesn't already exist.
            if(bps.breakpointExists(desc.getOffset())) {
              evt.removeDescriptorAt(i);
              i--;
              count--;
            } else {
              // Update the list of breakpoints...
              bps.put(desc);
              m_totalCount++;
            }
          }

          // Decremented for every descriptor, whether or not it was dropped.
          if(m_pendingAdd > 0) {
            m_pendingAdd--;
          }

          break;
        } // case added or after move
        case 2:
        case 5: {
          // Update the list of breakpoints...
          // Decremented only when a breakpoint existed at that offset.
          if(bps.breakpointExists(desc.getOffset())) {
            bps.remove(desc.getOffset());
            m_totalCount--;
          }
          break;
        } // case removed or before move
        case 3:
        case 4: {

          // A breakpoint that changes could be to a conditional breakpoint. If
          // so, the breakpoint shouldn't be included in the totalCount...
          if(desc.getState() == 3) {
            evt.removeDescriptorAt(i);
            i--;
            count--;
          } else {
            // Replaces the entry at that offset, so the total stays the same.
            bps.put(desc);
          }

          if((m_pendingDisable > 0) && (evt.getType() == 4)) {
            m_pendingDisable--;
          }

          break;
        } // case changed or disabled
      } // switch

    } // for

    // If there was only one breakpoint affected, update the breakpoint
    // action's and their pull down menu's contents.
    if (count == 1) {
      m_ctxt.updateBreakpointActions(desc);
    } else if (m_totalCount == 0) {
      // We removed all breakpoints, the all BP actions need to be updated.
      m_ctxt.updateBreakpointActions();
    }

    // Fire the event to all listeners...
    int size = m_listeners.size();
    for(int i=0; i<size; i++) {
      ((BreakpointListener)m_listeners.get(i)).breakpointChanged(evt);
    }
  }

  public void clearBreakpoints(String viewId) {
    Breakpoints bps = (Breakpoints)m_breakpoints.get(viewId);

    // If breakpoints exist, create an event with all of them, fire
    // the event.
    if(bps != null && bps.getCount() > 0) {
      // Goes through fireBreakpointEvent so m_totalCount and the listeners see the removal like
      // any other.
      BreakpointEvent evt = new BreakpointEvent(this,
                                                2,
                                                bps.getDescriptors());

      fireBreakpointEvent(evt);
      evt.cleanUp();
      evt = null;

    } // if breakpoints

    // Note : The breakpoints object itself is kept and will be reused
    // if there are breakpoints added to this view again.

  }

  public void clearEnvironment(boolean isOpening) {
    if (isOpening) {
      // OPENING: No turning back...
      m_breakpoints.clear();
      m_totalCount = 0;
    } else {
      // CLOSING or NEW ENVIRONMENT...
      if (hasBreakpoints()) {
        LnBrkRmvAllAction act = (LnBrkRmvAllAction)m_ctxt.getAction("rabrk");

        // The prompt is turned off for this run only and turned back on afterwards.
        act.setPrompt(false);
        act.run();
        act.setPrompt(true);
      }
    }
  }

}
