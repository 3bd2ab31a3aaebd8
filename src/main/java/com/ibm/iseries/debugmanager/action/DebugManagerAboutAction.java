/*
 * Defines the About menu action, which opens an about dialog owned by and shown over the debug
 * manager, carrying the about text, the manager's title bar string and an icon loaded from GIF.
 */
package com.ibm.iseries.debugmanager.action;

import com.ibm.iseries.debug.dialog.AboutDebuggerDialog;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debugmanager.DebugManager;

public class DebugManagerAboutAction extends Action
{
	public static final String KEY = "about2";
	
    private static final String GIF = "/com/ibm/iseries/debugmanager/" + "dbg064.gif";
	
	public DebugManagerAboutAction()
	{
		super(KEY, MRI.get("DBGMGR_ABOUT_MENU"), 0, 0, true);
	}
	
    public void run()
    {
    	new AboutDebuggerDialog(DebugManager.instance(), MRI.get("DBG2_ABOUT_DEBUG_MANAGER"), 
    				MRI.get("DBGMGR_TITLE_BAR"), MRI.getIcon(1, GIF)).display(DebugManager.instance());
    }       
}
