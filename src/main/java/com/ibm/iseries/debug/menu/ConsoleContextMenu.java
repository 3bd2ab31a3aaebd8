/*
 * On init, fills a context menu with clrcon and helpp from the ActionGroup, split by a separator.
 */
package com.ibm.iseries.debug.menu;

import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.ContextMenu;

public class ConsoleContextMenu extends ContextMenu
{
	public void init(ActionGroup ag)
	{
		addAction(ag, "clrcon", false);
		addSeparator();
		addAction(ag, "helpp", false);
	}
}
