/*
 * Defines the help action, bound to F1, which shows the dbgmgroverview help topic over the debug
 * manager window. Its label comes from the shared DBG_HELP_MENU key, not from a DBGMGR key.
 */
package com.ibm.iseries.debugmanager.action;

import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.Help;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debugmanager.DebugManager;

import java.awt.event.KeyEvent;

public class DebugManagerHelpAction extends Action
{
	public static final String KEY = "help2";
	
	public DebugManagerHelpAction()
	{
		super(KEY, MRI.get("DBG_HELP_MENU"), KeyEvent.VK_F1, 0, true);
	}

	public void run()
	{
		Help.instance().displayHelp("dbgmgroverview", DebugManager.instance());
	}
}
