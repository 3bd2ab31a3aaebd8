/*
 * Asks the host to add line breakpoints. It sends a LnBrkRequest with function code 1 for the
 * breakpoints chosen in the action group, and it marks the environment unsaved.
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
 * LnBrkAddAction: adds new line breakpoints.
 */
public class LnBrkAddAction extends Action {
  private static final String GIF = "/com/ibm/iseries/debug/dbg002.gif"; //$NON-NLS-1$

  /**
   * LnBrkAddAction: constructor.
   */
  public LnBrkAddAction() {
    super("abrk", //$NON-NLS-1$
        MRI.get("DBG_ADD_BREAK_MENU"), //$NON-NLS-1$
        MRI.getIcon(0, GIF),
        KeyEvent.VK_F6,
        0,
        false);
  }

  /**
   * run: executes the "Add" action.
   */
  public void run()
  {
    m_ctxt.setMessage(MRI.get("DBG_REQUESTING_BREAK_OPERATION")); //$NON-NLS-1$
    BreakpointsPanel breakpointsPanel =
      (BreakpointsPanel)m_ctxt.getPanel("breakpoints"); //$NON-NLS-1$
    // Messages are turned on in the breakpoints panel before the request goes out, so that the
    // host's reply can be shown there.
    breakpointsPanel.enableMessages();

    ActionGroup actionGroup = m_ctxt.getActionGroup();    
    LnBrkRequest brkRequest = null;
    // A list of breakpoints in the action group takes precedence over the single m_brk, which is
    // used only when m_brks is null.
    if (actionGroup.m_brks != null) {
        brkRequest = 
        new LnBrkRequest(1, actionGroup.m_brks);
    }
    else {
        brkRequest = 
        new LnBrkRequest(1, (BreakpointDescriptor)actionGroup.m_brk);
    }
    m_ctxt.sendRequest(brkRequest);
    m_ctxt.setEnvSaved(false);
  }
}
