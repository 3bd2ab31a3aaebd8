package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.Help;
import com.ibm.iseries.debug.util.MRI;

import java.awt.event.KeyEvent;

/**
 * HelpAction: displays the on-line help.
 */
public class HelpAction extends Action {

  /**
   * HelpAction: constructor.
   **/
  public HelpAction()
  {
    super("help",                       //$NON-NLS-1$
          MRI.get("DBG_HELP_MENU"),     //$NON-NLS-1$
          KeyEvent.VK_F1,
          0,
          true);
  }

  /**
   * run: executes the "Help" action.
   **/
  public void run()
  {
    // Shows the overview topic; the final constructor flag differs from most actions here.
    Help.instance().displayHelp("dbgoverview", m_ctxt); //$NON-NLS-1$
  }
}
