package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.BreakpointDescriptor;
import com.ibm.iseries.debug.dialog.BreakpointDialog;
import com.ibm.iseries.debug.manager.BreakpointManager;
import com.ibm.iseries.debug.panel.BreakpointsPanel;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.Dialog;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;

/**
 * LnBrkChgAction: changes the properties of a line breakpoint.
 */
public class LnBrkChgAction extends Action {

  /**
   * LnBrkChgAction: constructor.
   */
  public LnBrkChgAction()
  {
    super("brkp",                           //$NON-NLS-1$
          MRI.get("DBG_BREAK_PROPERTIES_MENU"), //$NON-NLS-1$
          KeyEvent.VK_F6,
          KeyEvent.CTRL_MASK,
          false);
  }

  /**
   * run: executes the "Properties" action.
   */
  public void run()
  {
    // get the breakpoint to copy information from
    BreakpointsPanel breakpointsPanel =
      (BreakpointsPanel)m_ctxt.getPanel("breakpoints"); //$NON-NLS-1$
    breakpointsPanel.enableMessages();
    // Uses the single selection if present, otherwise the first entry of the multiple selection.
    BreakpointDescriptor brk = (BreakpointDescriptor)m_ctxt.getActionGroup().m_brk;
    if (brk == null) {
      brk = (BreakpointDescriptor)m_ctxt.getActionGroup().m_brks.get(0);
    }
    // The context may still hold the line's scratch descriptor from before the add; the dialog
    // needs the breakpoint as the host last reported it.
    BreakpointManager brkMgr = (BreakpointManager)m_ctxt.getManager("brkmgr"); //$NON-NLS-1$
    BreakpointDescriptor held = brkMgr.getBreakpoints(brk.getViewId()).getDescriptor(brk.getOffset());
    if (held != null) brk = held;

    Dialog dlg =
      new BreakpointDialog(m_ctxt,
                           MRI.get("DBG_BREAK_DIALOG_TITLE"),  //$NON-NLS-1$
                           brk);

    // If 'close' was requested, process the changed environment.
    dlg.display(m_ctxt);
    // Only an accepted dialog marks the environment as changed.
    if (!dlg.wasCanceled()) {
      m_ctxt.setEnvSaved(false);
    }
  }
}
