package com.ibm.iseries.debug.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingConstants;

//
/**
  * Popup menu that allows selection from actions contained in an
  * action group.
*/
//
public abstract class ContextMenu
  extends JPopupMenu
  implements PropertyChangeListener
//
{
/*---------------------------------------------------------------------------*/
/*  ContextMenu Constructors                                                 */
/*---------------------------------------------------------------------------*/
  //
//<P> Creates a new context menu with no label.
//
  public ContextMenu()
  //
  {
    // Only this constructor applies Util.setOrientation. The labelled constructor does not.
    Util.setOrientation(this);
  }
  //
//<P> Creates a new context menu with the specified label.
//  Parameters:
//      label        -> String containing the text for the popup menu title
//
  public ContextMenu(String label)
  //
  {
    super(label);
  }
/*---------------------------------------------------------------------------*/
/*  ContextMenu Service Functions                                            */
/*---------------------------------------------------------------------------*/
  //
//<P> Initializes the menu items.
//
  public abstract void init(ActionGroup group);
  //
//<P> Cleans up any object references created by the menu.
//
  public void cleanUp()
  //
  {
  }
  //
//<P> Adds the named action to the popup menu.
//
//  Returns:
//        JMenuItem -> reference to JMenuItem for this action
//
//  Parameters:
//    actionGroup-> ActionGroup to retrieve the action from
//    actionId   -> identifier for the action
//    showText   -> flag indicating whether or not to display the text
//
  protected JMenuItem addAction(ActionGroup actionGroup, String actionId,
                                boolean showText)
   //
   {
     JMenuItem jMenuItem = null;
     // This returns null when the id is not in the group, so callers must check the result.
     Action action = (Action) actionGroup.get(actionId);

     if (action != null)
     {
       // JPopupMenu.add(Action) builds a menu item bound to the action.
       jMenuItem = this.add(action);
       adjustMenuItem(action, jMenuItem, action.getName(), showText);
     }

     return jMenuItem;
   }
   //
//<P> Adds the named action to the menu as a check box
//
//  Returns:
//        JCheckBoxMenuItem -> reference to this item
//
//  Parameters:
//   actionGroup -> ActionGroup to retrieve the action from
//    actionId   -> identifier of action in the ActionGroup
//    showText   -> flag indicating whether or not to display the text
//    state      -> flag indicating current checkbox state
//
  protected JCheckBoxMenuItem addCheckAction(ActionGroup actionGroup, String actionId,
                                             boolean showText, boolean state)
   //
   {
     JCheckBoxMenuItem jMenuItem = null;
     Action action = (Action) actionGroup.get(actionId);

     if (action != null)
     {
       // The menu listens to check and radio actions so that subclasses can sync the selection in
       // propertyChange. The default propertyChange ignores these events.
       action.addPropertyChangeListener(this);
       jMenuItem = new JCheckBoxMenuItem(action);
       jMenuItem.setSelected(state);
       this.add(jMenuItem);
       adjustMenuItem(action, jMenuItem, action.getName(), showText);
     }

     return jMenuItem;
   }
   //
//<P> Adds the named action to the menu as a radio check box.
//
// Returns:
//        JRadioButtonMenuItem ->  reference to this menu item
// Parameters:
//   actionGroup -> ActionGroup to retrieve the action from
//    actionId   -> identifier of action in the ActionGroup
//    showText   -> flag indicating whether or not to display the text
//    state      -> flag indicating current checkbox state
//
  protected JRadioButtonMenuItem addRadioAction(ActionGroup actionGroup, String actionId,
                                                boolean showText, boolean state)
   //
   {
     JRadioButtonMenuItem jMenuItem = null;
     Action action = (Action) actionGroup.get(actionId);

     if (action != null)
     {
       action.addPropertyChangeListener(this);
       jMenuItem = new JRadioButtonMenuItem(action);
       jMenuItem.setSelected(state);
       this.add(jMenuItem);
       adjustMenuItem(action, jMenuItem, action.getName(), showText);
     }

     return jMenuItem;
   }
   //
   // Helper - adjust the menu item's placement of icon and text, and set accessibility.
   //
  protected void adjustMenuItem(Action action, JMenuItem menuItem, String resource, boolean showText)
  //
  {
    if (showText)
    {
      // Place the text after the icon in the reading direction.
      int horizontalTextPosition = MRI.isLtoR() ? SwingConstants.RIGHT : SwingConstants.LEFT;
      menuItem.setHorizontalTextPosition(horizontalTextPosition);
    }
    else
    {
      // When showText is false, the icon is removed and the text stays.
      menuItem.setIcon(null);
    }

    // The accessible name comes from the action's name.
    Util.setAccessible(menuItem, resource);
    Util.setOrientation(menuItem);
  }
   //
   // Property change listener; ignores changes by default.
   //
   public void propertyChange(PropertyChangeEvent e)
   //
   {
   }
}//ContextMenu
