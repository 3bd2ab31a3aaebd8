/*
 * On init, fills a context menu with variable actions, a fresh Format submenu, update actions and
 * help, in separator-divided groups from the ActionGroup.
 */
package com.ibm.iseries.debug.menu;

import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.ContextMenu;

public class LocalsContextMenu 
	extends ContextMenu
{
	
	// Public methods
	public void init(ActionGroup ag)
	{
		addAction(ag, "dref", false);
		addAction(ag, "abnds", false);
		addAction(ag, "reset", false);
		
		FormatMenu fMenu = new FormatMenu(ag, false);
		addSeparator();
		add(fMenu);
		
		addSeparator();
		addAction(ag, "supd", false);
		addAction(ag, "rupd", false);
		addSeparator();
		addAction(ag, "helpp", false);
	}
}
