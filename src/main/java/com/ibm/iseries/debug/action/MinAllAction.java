package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.Desktop;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;

/**
 * MinAllAction: minimizes all child windows.
 */
public class MinAllAction extends Action {

  /**
   * MinAllAction: constructor.
   */
  public MinAllAction()
  {
    super("mina",          //$NON-NLS-1$
          MRI.get("DBG_MINIMIZE_ALL_MENU"), //$NON-NLS-1$
          0,
          0,
          false);
  }

  /**
   * run: executes the "Minimize All" action.
   */
  public void run()
  {
    Desktop desktop = (Desktop)m_ctxt.getDesktop();
    // Has no key binding; it is reached only from the menu.
    desktop.minimizeAll();
  }
}
