package com.ibm.iseries.debug.util;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/*
 * Description: Base menu bar; subclasses build their menus from an action group.
 */
public class Menubar extends JMenuBar
{
  public Menubar()
  {
  }

  /**
   * Adds the action's item to menu with its mnemonic, accelerator, accessible name and
   * orientation; without showIcon the item has no icon. Returns null and adds nothing when
   * actionKey is not in the group.
   */
  protected JMenuItem addAction(ActionGroup actionGroup, String actionKey, JMenu menu, boolean showIcon)
  {
    JMenuItem mitem = null;
    // The group's entries are taken to be Action objects.
    Action action = (Action)actionGroup.get(actionKey);
    if (action != null)
    {
      // The item is bound to the action and takes its text, icon and enablement from it.
      mitem = menu.add(action);
      if (action.hasMnemonic())
        mitem.setMnemonic(action.getMnemonic());
      if (showIcon)
        mitem.setHorizontalTextPosition(MRI.isLtoR() ? SwingConstants.RIGHT : SwingConstants.LEFT);
      else
        mitem.setIcon(null);
      KeyStroke keyStroke = action.getKeyStroke();
      if (keyStroke != null)
        mitem.setAccelerator(keyStroke);
      Util.setAccessible(mitem, action.getName());
      Util.setOrientation(mitem);
    }
    return mitem;
  }

  public void cleanUp()
  {
  }

  public void enableEnvMenu(boolean enabled)
  {
  }

  public void enablePgmMenu(boolean enabled)
  {
  }

  public void refreshWindowMenu()
  {
  }

  public void setDefaultEnablement()
  {
  }
}
