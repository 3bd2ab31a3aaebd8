/*
 * On init, adds five separator-divided groups of actions, looked up by key in the given
 * ActionGroup, ending with helpp like the other context menus here.
 */
package com.ibm.iseries.debug.menu;

import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.ContextMenu;

public class CallStackContextMenu 
	extends ContextMenu
{

	// Public methods... 
	public void init(ActionGroup ag)
	{
		addAction(ag, "gosrc", false);
		addSeparator();
		addAction(ag, "addpgm", true);
		addSeparator();
		addAction(ag, "cols", false);
		addSeparator();
		addAction(ag, "supd", false);
		addAction(ag, "rupd", false);
		addSeparator();
		addAction(ag, "helpp", false);
	}
}
