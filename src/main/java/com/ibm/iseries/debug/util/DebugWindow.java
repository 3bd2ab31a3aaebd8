package com.ibm.iseries.debug.util;

import javax.swing.JFrame;

//
/**
  * All windows and interfaces used by the top-level debug primitives
  * must implement the DebugWindow interface. This lets the variable name
  * represent all of these different interfaces without knowing the
  * specific type of the objects.
*/
//
public interface DebugWindow
//
{
  /**
   * DebugContext extends this interface and repeats several of these members.
   */
  public JFrame getJFrame();
  public void postClock();
  public void retractClock();
  public void cancelClock();
  public String getSystem();
  public String getUser();
  public Dialog getActiveDialog();
  public void setActiveDialog(Dialog window);
  /**
   * This declares no IOException, so implementations handle I/O failures themselves.
   */
  public boolean sendRequest(Request request);
}
