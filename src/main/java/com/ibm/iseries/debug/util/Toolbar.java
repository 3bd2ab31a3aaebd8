package com.ibm.iseries.debug.util;

import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JToolBar;

/*
 * Description:  A modified JToolbar that provides common functionality.
 */
public class Toolbar extends JToolBar
{
  //
  // Static data.
  //
  private static final Insets s_margin = new Insets(2, 2, 2, 2);

  public Toolbar()
  {
    //
 // Set the toolbar direction.
 //
    Util.setOrientation(this);
    //
 // Disable floating.
 //
    setFloatable(false);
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

  protected void addAction(ActionGroup actionGroup, String actionKey)
  {
    Action action = (Action)actionGroup.get(actionKey);
    if (action != null)
    {
      JButton tbbutton = add(action);
      String accname = action.getName();
      // "Open..." becomes "Open" for the tooltip and the accessible name.
      if (accname.endsWith("..."))
        accname = accname.substring(0, accname.length()-3);
      tbbutton.setToolTipText(accname);
      // Buttons show only the icon; the name remains as the tooltip.
      tbbutton.setText("");
      tbbutton.setMargin(s_margin);
      Util.setAccessible(tbbutton, accname);
      Util.setOrientation(tbbutton);
    }
    else
    {
      // A missing key adds no button, and the toolbar carries on.
      System.out.println("Toolbar.addAction()  actionKey=" + actionKey + "  not located...");
    }
  }

}
