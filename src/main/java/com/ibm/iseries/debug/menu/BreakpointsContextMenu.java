/*
 * Fills a context menu, when init is called, with actions looked up by key in the given
 * ActionGroup, grouped by separators.
 */
package com.ibm.iseries.debug.menu;

import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.ContextMenu;

public class BreakpointsContextMenu 
	extends ContextMenu
{
	// Public methods
	public void init(ActionGroup ag)
	{
		// Only ebrk, dbrk, rbrk, rabrk, ngrp and dgrp pass true as the last flag; every other
		// entry passes false.
		addAction(ag, "ebrk", true);
		addAction(ag, "dbrk", true);
		addSeparator();
		addAction(ag, "rbrk", true);
		addAction(ag, "rabrk", true);
		addSeparator();
		addAction(ag, "brkp", false);
		addSeparator();
		addAction(ag, "gosrc", false);
		addSeparator();
		addAction(ag, "ngrp", true);
		addAction(ag, "dgrp", true);
		addAction(ag, "grpp", false);
		addSeparator();
		addAction(ag, "helpp", false);
	}
}
