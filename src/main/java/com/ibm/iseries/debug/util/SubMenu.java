package com.ibm.iseries.debug.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/*
 * Description: A modified JMenu that provides common functionality.
 */
public class SubMenu extends JMenu implements PropertyChangeListener
{
  //
  // Members
  //
  private boolean m_showShortCuts = true;

  /**
   * Uses showShortCuts true, so the menu and its items get mnemonics and accelerators.
   */
  public SubMenu(String menuText)
  {
    this(menuText, true);
  }

  /**
   * With showShortCuts false the menu and its items get no mnemonics and no accelerators.
   */
  public SubMenu(String menuText, boolean showShortCuts)
  {
    // parseMnemonic leaves its result in static state in Util, so it must be read here, before
    // anything else parses another string. "%File" gives the text "File" and the mnemonic 'F'.
    super(Util.parseMnemonic(menuText));
    m_showShortCuts = showShortCuts;
    if (m_showShortCuts && Util.parsedMnemonic())
    {
      char mnemonic = Util.getMnemonic();
      setMnemonic(mnemonic);
    }
    // getText() is the text with the mnemonic marker already removed, so that is what becomes the
    // accessible name.
    Util.setAccessible(this, getText());
    Util.setOrientation(this);
  }

  public void init(ActionGroup actionGroup)
  {
    //
 // Initialize my state based on an DAction group.
 //
 // By default, no specific actions.
 //
  }

  public void cleanUp()
  {
  }

  //
  // Test if the user can customize the menu key strokes.
  //
  //  @return boolean   True if keys can be changed, false otherewise.
  //
  public boolean canCustomizeKeyStrokes()
  {
    return false;
  }

  /**
   * Returns null and adds nothing when actionKey is not in the group; the check and radio variants
   * do the same.
   */
  protected JMenuItem addAction(ActionGroup actionGroup,
                                String actionKey,
                                boolean showIcon)
  {
    JMenuItem mitem = null;
    Action action = (Action)actionGroup.get(actionKey);
    if (action != null)
    {
      mitem = add(action);
      adjustMenuItem(action, mitem, action.getName(), showIcon);
    }
    return mitem;
  }

  /**
   * Registers this menu as a listener on the action. propertyChange does nothing here, so a
   * subclass that must keep the check state in step with the action overrides it.
   */
  protected JCheckBoxMenuItem addCheckAction(ActionGroup actionGroup,
                                             String actionKey,
                                             boolean showIcon,
                                             boolean startSelected)
  {
    JCheckBoxMenuItem cbitem = null;
    Action action = (Action)actionGroup.get(actionKey);
    if (action != null)
    {
      //
  // Make myself a property change listener.
  //
      action.addPropertyChangeListener(this);
      //
  // Create the checkbox menu item.
  //
      cbitem = new JCheckBoxMenuItem(action);
      //
  // Set the initial state.
  //
      cbitem.setSelected(startSelected);
      //
  // Add the menu item.
  //
      add(cbitem);
      //
  // Adjust the new menu item.
  //
      adjustMenuItem(action, cbitem, action.getName(), showIcon);
    }
    return cbitem;
  }

  protected JRadioButtonMenuItem addRadioAction(ActionGroup actionGroup,
                                                String actionKey,
                                                boolean showIcon,
                                                boolean startSelected)
  {
    JRadioButtonMenuItem rbitem = null;
    Action action = (Action)actionGroup.get(actionKey);
    if (action != null)
    {
      //
  // Make myself a property change listener.
  //
      action.addPropertyChangeListener(this);
      //
  // Create the radio button menu item.
  //
      rbitem = new JRadioButtonMenuItem(action);
      //
  // Set the initial state.
  //
      rbitem.setSelected(startSelected);
      //
  // Add the menu item.
  //
      add(rbitem);
      //
  // Adjust the new menu item.
  //
      adjustMenuItem(action, rbitem, action.getName(), showIcon);
    }
    return rbitem;
  }

  //
  // Common method for adjusting menu items.
  //
  protected void adjustMenuItem(Action action,
                                JMenuItem mitem,
                                String accessibleName,
                                boolean showIcon)
  {
    if (m_showShortCuts && action.hasMnemonic())
    {
      char mnemonic = action.getMnemonic();
      mitem.setMnemonic(mnemonic);
    }
    // With an icon, the text goes right of it in left-to-right languages and left of it otherwise;
    // without one, the action's icon is removed.
    if (showIcon)
      mitem.setHorizontalTextPosition(MRI.isLtoR() ? SwingConstants.RIGHT : SwingConstants.LEFT);
    else
      mitem.setIcon(null);
    // An accelerator is set only when shortcuts are shown and the action defines a key stroke.
    if (m_showShortCuts)
    {
      KeyStroke keyStroke = action.getKeyStroke();
      if (keyStroke != null)
        mitem.setAccelerator(keyStroke);
    }
    Util.setAccessible(mitem, accessibleName);
    Util.setOrientation(mitem);
  }

  //
  // Property change for items with an action.
  // By default, do nothing.
  //
  //  @param event   The property change event.
  //
  public void propertyChange(PropertyChangeEvent event)
  {
  }
}
