/*
 * Removes every breakpoint in every breakpoint group with a single LnBrkRequest carrying function
 * code 2, optionally after a confirmation prompt. The descriptors are gathered from all groups
 * into one list, which is sent and then cleared.
 */
package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.BreakpointGroup;
import com.ibm.iseries.debug.manager.BreakpointGroupManager;
import com.ibm.iseries.debug.panel.BreakpointsPanel;
import com.ibm.iseries.debug.request.LnBrkRequest;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;

import java.awt.event.KeyEvent;
import java.util.ArrayList;

/**
 * LnBrkRmvAllAction: removes all breakpoints.
 */
public class LnBrkRmvAllAction extends Action {
  private static final String GIF = "/com/ibm/iseries/debug/dbg006.gif";  //$NON-NLS-1$
  /**
   * When setPrompt(false) has been called, run skips the confirmation and removes everything
   * straight away.
   */
  private boolean       m_prompt = true;

  /**
   * LnBrkRmvAllAction: constructor.
   */
  public LnBrkRmvAllAction()
  {
    super("rabrk",                              //$NON-NLS-1$
          MRI.get("DBG_REMOVE_ALL_BREAK_MENU"), //$NON-NLS-1$
          MRI.getIcon(0, GIF),
          KeyEvent.VK_F6,
          KeyEvent.ALT_MASK,
          false);
  }

  /**
   * setPrompt: sets the prompt flag.
   *
   * @param val     <code>true</code> if prompt required, 
   *                <code>false</code> otherwise
   */
  public void setPrompt(boolean val)
  {
    m_prompt = val;
  }

  /**
   * run: executes the "Remove All" action.
   */
  public void run()
  {
    // Starting at 0 means removal goes ahead when prompting is off; when prompting is on, only a
    // result of 0 from Util.confirm proceeds.
    int answer = 0;

    if (m_prompt) {
      answer =  Util.confirm(m_ctxt.getJFrame(),
                              MRI.get("DBG_REMOVE_ALL_BREAK_TITLE"),    //$NON-NLS-1$
                              MRI.get("DBG_REMOVE_ALL_BREAK_WARNING")); //$NON-NLS-1$
    }
    
    if (answer == 0) { 
      // Get an array list of all breakpoints.
      BreakpointGroupManager groups =
        (BreakpointGroupManager)m_ctxt.getManager("brkgrpmgr"); //$NON-NLS-1$
      ArrayList tmp = new ArrayList();
      // With no groups the list stays empty, and the request is still sent with no descriptors.
      ArrayList list = groups.getGroups();
      int size = list.size();
      for (int i = 0; i < size; ++i) {
        BreakpointGroup group = (BreakpointGroup)list.get(i);
        // Each group appends its descriptors to the shared tmp list, so the list ends up holding
        // the breakpoints of all the groups in group order.
        group.getDescriptors(tmp);
      }
  
      // Send the break request.
      m_ctxt.setMessage(MRI.get("DBG_REQUESTING_BREAK_OPERATION")); //$NON-NLS-1$
      BreakpointsPanel breakpointsPanel =
        (BreakpointsPanel)m_ctxt.getPanel("breakpoints"); //$NON-NLS-1$
      breakpointsPanel.enableMessages();
      LnBrkRequest brkRequest =
        new LnBrkRequest(2, tmp);
      m_ctxt.sendRequest(brkRequest);
      // The environment is marked unsaved because the breakpoint set has changed.
      m_ctxt.setEnvSaved(false);
      tmp.clear();
    }
  }
}
