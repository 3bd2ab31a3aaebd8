package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.Desktop;
import com.ibm.iseries.debug.event.ContextEvent;
import com.ibm.iseries.debug.manager.ContextManager;
import com.ibm.iseries.debug.manager.SourceViewManager;
import com.ibm.iseries.debug.source.SourceFrame;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;

/**
 * GotoSrcAction: goes to the source for a particular stack entry. 
 */
public class GotoSrcAction extends Action {

  /**
   * GotoSrcAction: constructor.
   */
  public GotoSrcAction()
  {
    super("gosrc",                          //$NON-NLS-1$
          MRI.get("DBG_GOTO_SRC_MENU"),     //$NON-NLS-1$
          KeyEvent.VK_G,
          KeyEvent.CTRL_MASK,
          false);
  }

  /**
   * run: executes the "View Source" action.
   */
  public void run()
  {
    String viewId = m_ctxt.getActionGroup().m_viewId;
    int offset = m_ctxt.getActionGroup().m_offset;
    // Without a view id there is nothing to navigate to.
    if (viewId == null || viewId.length() == 0) {
      return;
    }
    m_ctxt.clearMessage();

    // Test to see if we are coming from the call stack panel.
    String name = m_ctxt.getActionGroup().m_panel.getKey();
    // From the call stack or threads panel the offset becomes the new debug context, which is
    // broadcast to listeners instead of just opening a frame.
    if (name.equals("callStack") || name.equals("threads")) //$NON-NLS-1$ //$NON-NLS-2$
    {
      ContextEvent contextEvent = new ContextEvent(this,
                                                   4,
                                                   viewId,
                                                   offset);
      ((ContextManager)m_ctxt.getManager("ctxtmgr")) //$NON-NLS-1$
        .fireContextEvent(contextEvent);
    }

    // Otherwise, open the source in a source frame.
    else {
      Desktop desktop = (Desktop)m_ctxt.getDesktop();
      SourceFrame sourceFrame = desktop.getFrame(viewId);
      // An already open frame is reused only if its loaded block holds the offset; otherwise the
      // source manager is asked for it.
      if (sourceFrame != null && sourceFrame.containsOffset(offset)) {
        desktop.activateFrame(sourceFrame, offset);
      }
      else {
        SourceViewManager svm = 
          (SourceViewManager)m_ctxt.getManager("srcmgr"); //$NON-NLS-1$
        svm.requestSourceViewOffset(viewId, offset);
      }
    }
  }
}
