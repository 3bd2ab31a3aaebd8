/*
 * On init, fills a context menu with three program actions, then gosrc, find and helpp, each group
 * split by a separator.
 */
package com.ibm.iseries.debug.menu;

import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.ContextMenu;

public class ProgramsContextMenu 
	extends ContextMenu
{
	// Public methods
	public void init(ActionGroup ag)
	{
		addAction(ag, "strdbg", true);
		addAction(ag, "addpgm", true);	
		addAction(ag, "rmvpgm", true);
		addSeparator();
		addAction(ag, "gosrc", false);			
		addSeparator();
		addAction(ag, "find", false);			
		addSeparator();
		addAction(ag, "helpp", false);
	}
}
