package com.ibm.iseries.debug.menu;

import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.ContextMenu;

public class MonitorsContextMenu 
	extends ContextMenu
{
	// Public methods
	public void init(ActionGroup ag)
	{
		// Dereference Variable
		addAction(ag, "dref", false);

		// Auto Bounds Checking
		addAction(ag, "abnds", false);

		// Reset Variable
		addAction(ag, "reset", false);
		
		// Same format submenu as the locals menu, again with key bindings off.
		FormatMenu fMenu = new FormatMenu(ag, false);
		addSeparator();
		add(fMenu);
		
		addSeparator();
		
		// Add Monitor
		addAction(ag, "newmon", false);
		
		// Delete Monitor
		addAction(ag, "dltmon", false);
		
		// Discard All Monitors
		addAction(ag, "dltamon", false);
		
		addSeparator();
		
		// Go to Source
		addAction(ag, "gosrc", false);
		
		addSeparator();
		
		// Change Columns
		addAction(ag, "cols", false);
		
		addSeparator();		
		
		// Set Scrolling Updates
		addAction(ag, "supd", false);
		
		// Remove Scrolling Updates
		addAction(ag, "rupd", false);	
		
		addSeparator();
		addAction(ag, "helpp", false);	
		
	}


}
