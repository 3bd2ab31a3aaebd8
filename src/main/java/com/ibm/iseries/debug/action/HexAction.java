package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.event.ContextEvent;
import com.ibm.iseries.debug.manager.ContextManager;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Settings;

import java.awt.event.KeyEvent;

/**
 * HexAction: toggles the variable display format between decimal and hex.
 */
public class HexAction extends Action {
  private boolean          m_checked   = false;


  /**
   * HexAction: constructor.
   */
  public HexAction() {
    super("hex", //$NON-NLS-1$
        MRI.get("DBG_HEXADECIMAL_MENU"), //$NON-NLS-1$
        KeyEvent.VK_X, 
        KeyEvent.CTRL_MASK, 
        true);
  }

  /**
   * init: wraps the inherited init method with the handling of the saved
   * settings.
   * 
   * @param context a debug context
   * @param settings the saved settings
   */
  public void init(DebugContext context, Settings settings) {
    super.init(context, settings);
    // The saved setting restores the hex toggle state from the last session, defaulting to
    // decimal.
    m_checked = settings.getBool("varsHex", false); //$NON-NLS-1$
  }


  /**
   * run: executes the "Hexadecimal" action.
   */
  public void run()
  {
    boolean oldCase = m_checked;
    if (m_checked) {
      m_checked = false;
      // Bit 1 of the variable display mask is the hex flag, and it is kept in step with m_checked.
      m_ctxt.removeFromVariableDisplayMask(1);
      m_ctxt.setMessage(MRI.get("DBG_HEX_FORMAT_OFF")); //$NON-NLS-1$
    } else {
      m_checked = true;
      m_ctxt.addToVariableDisplayMask(1);
      m_ctxt.setMessage(MRI.get("DBG_HEX_FORMAT_ON")); //$NON-NLS-1$
    }
    
    //Update the user config so that when it's saved, our latest
    //setting will be included.
    m_ctxt.getUserConfig().setBool("varsHex", m_checked); //$NON-NLS-1$
        
    // The old and new values let menu check boxes follow the toggle.
    firePropertyChange("hex", //$NON-NLS-1$
                       new Boolean(oldCase),
                       new Boolean(m_checked));

    // Construct and fire a context event to tell the interested views.
    ContextManager cm = (ContextManager)m_ctxt.getManager("ctxtmgr"); //$NON-NLS-1$
    // Firing a context event for the current view and offset makes open views redisplay their
    // variables in the new format.
    ContextEvent contextEvent = new ContextEvent(this, 
                                                 5, 
                                                 cm.getContextViewId(), 
                                                 cm.getContextOffset());
    cm.fireContextEvent(contextEvent);
  }
}
