/*
 * Declares what a debug context offers beyond DebugWindow: its frame, desktop, panels, menus,
 * actions, managers and settings, status messages and the debug icon, program and job details,
 * variable display options, breakpoint action updates, and the calls that open, use and close its
 * communications link.
 */
package com.ibm.iseries.debug.util;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;

//
/**
  * All debug contexts must implement the DebugContext interface.
*/
//
public interface DebugContext extends DebugWindow
//
{
  /**
   * This and the following clock, system, user and dialog declarations repeat ones inherited from
   * DebugWindow, so one method in an implementing class satisfies both interfaces.
   */
  public JFrame getJFrame();
  public String getSystem();
  public String getUser();
  public void postClock();
  public void retractClock();
  public void cancelClock();
  
  public Dialog getActiveDialog();
  public void setActiveDialog(Dialog dlg);
  public void close(boolean isDebugWindowOnly);
  public void reset(boolean isDebugWindowOnly);
  public void setProgramInfo(Packet packet);
  public void changeSystem(String newSystemName);
  public String getJobId();
  public String getPgmPath();
  public ActionGroup getActionGroup();
  public Action getAction(String actionId);
  public Manager getManager(String managerId);
  public TabPanel getPanel(String id);
  public Menubar getMenubar();
  public JDesktopPane getDesktop();
  public Settings getConfig();
  public Settings getUserConfig();
  public void commitUserConfig();
  public Object getEnvObj();
  public void setEnvSaved(boolean saved);
  public TabPanel getActivePanel();
  public void setActivePanel(TabPanel panel);
  public void setSourceActive();
  public JComponent getTopMainComponent();
  public JComponent getTopOtherComponent();
  public JComponent getBottomMainComponent();
  public JComponent getBottomOtherComponent();
  public boolean isFullyInitialized();
  public void setMessage(String message);
  public void clearMessage();
  public void setDebugIcon(int icon, String tip);
  public void setDebugIconTooltip(String tip);
  public void startAnimationTimer();
  public void stopAnimation(int icon, String tip);
  public boolean isConnected();
  public boolean establishCommLink(String system);
  public boolean establishCommLink();
  public void closeCommLink();
  /**
   * Unlike CommLink.sendRequest, this declares no checked exception, so an implementation must
   * handle any IOException from the link itself rather than let it propagate.
   */
  public boolean sendRequest(Request request);
  // Variable view stuff.
  public int getVariableDisplayMask();
  public int addToVariableDisplayMask(int value);
  public int removeFromVariableDisplayMask(int value);
  // Breakpoint Viewer stuff.
  public void updateBreakpointActions();
  public void updateBreakpointActions(RequestPacketElement rpe);
  public void updateBreakpointActions(boolean resetButtons, int selectedRow, ArrayList rowSelectionIndices);
}
