package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.MonitorDescriptor;
import com.ibm.iseries.debug.manager.ContextManager;
import com.ibm.iseries.debug.manager.PgmManager;
import com.ibm.iseries.debug.panel.MonitorsPanel;
import com.ibm.iseries.debug.request.MonitorsRequest;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;

import java.awt.event.KeyEvent;

/**
 * NewMonitorAction: create a new monitor.
 */
public class NewMonitorAction extends Action {

  /**
   * The associated GIF file.
   */
  public static final String GIF = "/com/ibm/iseries/debug/dbg042.gif"; //$NON-NLS-1$

  /**
   * NewMonitorAction: constructor.
   */
  public NewMonitorAction() {
    super("newmon", //$NON-NLS-1$
        MRI.get("DBG_NEW_MONITOR_MENU"), //$NON-NLS-1$
        MRI.getIcon(0, GIF),
        KeyEvent.VK_M, KeyEvent.CTRL_MASK, false);
  }

  /**
   * run: executes the "New Monitor" action.
   */
  public void run() {
    String expression = ""; //$NON-NLS-1$
    String viewId = null;
    int offset = 0;

    ActionGroup actionGroup = m_ctxt.getActionGroup();
    // A non-empty editor selection supplies both the starting expression and its location;
    // otherwise the current debug context gives the location and the expression starts empty.
    if (actionGroup.m_selection != null
        && actionGroup.m_selection.length() > 0) {
      expression = actionGroup.m_selection;
      viewId = actionGroup.m_viewId;
      offset = actionGroup.m_offset;
    } else {
      ContextManager context = (ContextManager) m_ctxt
          .getManager("ctxtmgr"); //$NON-NLS-1$
      viewId = context.getContextViewId();
      offset = context.getContextOffset();
    }

    if (viewId == null || viewId.length() == 0) {
      // No valid view to attach the monitor to.
      return;
    }

    boolean done = false;
    // Repeats until the user cancels or enters a monitor that does not yet exist. An empty or
    // blank entry simply prompts again, and a duplicate shows an error and prompts again with the
    // text kept.
    while (!done) {
      // Prompt for the expression, the current expression is provided. The
      // user can edit this rather than re-keying it.
      expression = Util.getInput(m_ctxt.getJFrame(), MRI
          .get("DBG_NEW_MONITOR_DIALOG_TITLE"), //$NON-NLS-1$
          MRI.get("DBG_ENTER_EXPRESSION_LABEL"), //$NON-NLS-1$
          expression); 
      if (expression == null) {
        done = true;
        break;
      }

      // Validate the expression.
      expression = expression.trim();
      if (expression.length() > 0) {
        PgmManager pgmMgr = (PgmManager) m_ctxt
        .getManager("pgmmgr"); //$NON-NLS-1$

        MonitorDescriptor monitorDescriptor = new MonitorDescriptor(pgmMgr,
            expression, viewId, offset);

        MonitorsPanel pnl = (MonitorsPanel) m_ctxt.getPanel("monitors"); //$NON-NLS-1$

        // Only a new monitor is sent, with function code 0 and the current display mask so its
        // value uses the active format.
        if (!pnl.monitorExists(monitorDescriptor)) 
        {
          MonitorsRequest monitorRequest = new MonitorsRequest(
              0, // The function code.
              m_ctxt.getVariableDisplayMask(), // The display mask (Current).
              monitorDescriptor); // Monitor descriptor.
          m_ctxt.sendRequest(monitorRequest);
          m_ctxt.setEnvSaved(false);
          done = true;
        } else {
          Util.errorMessage(m_ctxt.getJFrame(), MRI
              .get("DBG_ERROR"), //$NON-NLS-1$
              MRI.get("DBG_MONITOR_ALREADY_EXISTS")); //$NON-NLS-1$
        }
      }
    }
  }
}
