package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.Desktop;
import com.ibm.iseries.debug.ViewDescriptor;
import com.ibm.iseries.debug.manager.PgmManager;
import com.ibm.iseries.debug.manager.SourceViewManager;
import com.ibm.iseries.debug.source.SourceFrame;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;

import java.awt.event.KeyEvent;

/**
 * GotoLnAction: displays the specified line in the source frame. 
 */
public class GotoLnAction extends Action { 

  /**
   * GotoLnAction: constructor.
   */
  public GotoLnAction()
  {
    super("goline",                          //$NON-NLS-1$
          MRI.get("DBG_GOTO_LINE_MENU"),     //$NON-NLS-1$
          KeyEvent.VK_L,
          KeyEvent.CTRL_MASK,
          false);
  }

  /**
   * run: executes the "Goto Line" action.
   */
  public void run()
  {
    Desktop desktop = (Desktop)m_ctxt.getDesktop();
    SourceFrame sourceFrame = desktop.getActiveFrame();
    if (sourceFrame == null)
      return;

    // Prompt the user for line number that is to be displayed.
    String input = Util.getInput(m_ctxt.getJFrame(),
                                 MRI.get("DBG_GOTO_LINE"), //$NON-NLS-1$
                                 MRI.get("DBG_ENTER_LINE_NUM_LABEL"), //$NON-NLS-1$
                                 ""); //$NON-NLS-1$
    // A canceled or empty prompt does nothing.
    if (input == null || input.length() <= 0) {
      return;
    }

    //Get the desired line number.
    int lineNumber = Integer.parseInt(input);
    
    //Check that the desired line number exists.
    PgmManager pgmManager = (PgmManager)m_ctxt.getManager("pgmmgr"); //$NON-NLS-1$
    // With no descriptor for the view the request is dropped, since there is no line count to
    // clamp against.
    ViewDescriptor vd = pgmManager.getView(sourceFrame.getViewId());
    
    if (vd != null) {
      // Out-of-range input is clamped rather than rejected: 0 or below goes to 1, and 500 in a
      // 320-line view goes to 320.
      if (lineNumber <= 0) {
        lineNumber = 1;
      }
      else if (lineNumber > vd.getLineCount()) {
        lineNumber = vd.getLineCount();
      }
    
           
      // A partial frame that lacks the line asks the source manager to load the block around it
      // instead of moving locally.
      if (sourceFrame.isFullSource() || sourceFrame.containsOffset(lineNumber)) {
          sourceFrame.gotoLine(lineNumber);
      }
      else {
        SourceViewManager svm = 
          (SourceViewManager)m_ctxt.getManager("srcmgr"); //$NON-NLS-1$
        
        svm.requestSourceViewOffset(sourceFrame.getViewId(), lineNumber);        
      }
    }
  }
}
