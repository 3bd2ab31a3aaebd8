/*
 * Asks the host to remove line breakpoints with a LnBrkRequest carrying function code 2. It uses
 * the action group's breakpoint list, or its single breakpoint when the list is null, and it marks
 * the environment unsaved.
 */
package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.BreakpointDescriptor;
import com.ibm.iseries.debug.panel.BreakpointsPanel;
import com.ibm.iseries.debug.request.LnBrkRequest;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;

/**
 * LnBrkRmvAction: removes breakpoints.
 */
public class LnBrkRmvAction extends Action {
  private static final String GIF = "/com/ibm/iseries/debug/dbg003.gif";  //$NON-NLS-1$

  /**
   * LnBrkRmvAction: constructor.
   */
  public LnBrkRmvAction()
  {
    super("rbrk",                              //$NON-NLS-1$
          MRI.get("DBG_REMOVE_BREAK_MENU"),    //$NON-NLS-1$
          MRI.getIcon(0, GIF),
          KeyEvent.VK_F6,
          KeyEvent.SHIFT_MASK,
          false);
  }

  /**
   * run: executes the "Remove" action.
   */
  public void run()
  {
    m_ctxt.setMessage(MRI.get("DBG_REQUESTING_BREAK_OPERATION")); //$NON-NLS-1$
    BreakpointsPanel breakpointsPanel =
      (BreakpointsPanel)m_ctxt.getPanel("breakpoints"); //$NON-NLS-1$
    // Enabled before the request is sent, so the breakpoints panel can display the outcome.
    breakpointsPanel.enableMessages();

    ActionGroup actionGroup = m_ctxt.getActionGroup();    
    LnBrkRequest brkRequest = null;
    // The list takes precedence; m_brk is used only when no list is set.
    if (actionGroup.m_brks != null) {
        brkRequest = 
        new LnBrkRequest(2, actionGroup.m_brks);
    }
    else {
        brkRequest = 
        new LnBrkRequest(2, (BreakpointDescriptor)actionGroup.m_brk);
    }
    m_ctxt.sendRequest(brkRequest);
    m_ctxt.setEnvSaved(false);
  }
}
