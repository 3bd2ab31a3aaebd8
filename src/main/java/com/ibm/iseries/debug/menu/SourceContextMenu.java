/*
 * On init, lays out eighteen actions looked up by key in the given ActionGroup as nine groups
 * divided by separators, ending with helpp.
 */
package com.ibm.iseries.debug.menu;

import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.ContextMenu;

public class SourceContextMenu 
	extends ContextMenu
{
	// Public methods
	public void init(ActionGroup ag)
	{
		// After abrk, the next five entries and their flags match the opening groups of the
		// breakpoints context menu.
		addAction(ag, "abrk", true);
		addAction(ag, "ebrk", true);
		addAction(ag, "dbrk", true);
		addSeparator();
		addAction(ag, "rbrk", true);
		addAction(ag, "rabrk", true);
		addSeparator();
		addAction(ag, "brkp", false);
		addSeparator();
		
		addAction(ag, "pause", true);
		addAction(ag, "resume", true);		
		addSeparator();
		
		addAction(ag, "stepover", true);
		addAction(ag, "stepoversb", true);
		addAction(ag, "stepin", true);		
		addSeparator();
		
		addAction(ag, "rtoc", true);
		addAction(ag, "rtocsb", true);		
		addSeparator();
		
		addAction(ag, "newmon", true);			
		addSeparator();
		
		// Only brkp and these last four entries pass false as the final flag; all others pass
		// true.
		addAction(ag, "find", false);			
		addAction(ag, "goline", false);	
		addAction(ag, "chgview", false);					
		
		addSeparator();
		addAction(ag, "helpp", false);
	}
}
