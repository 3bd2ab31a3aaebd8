package com.ibm.iseries.debug.menu;

import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.ContextMenu;

public class ThreadsContextMenu 
	extends ContextMenu
{
	// Public methods
	public void init(ActionGroup ag)
	{
		// Set Current Thread
		addAction(ag, "curthd", false);
		
		addSeparator();
		
		//Change Columns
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
