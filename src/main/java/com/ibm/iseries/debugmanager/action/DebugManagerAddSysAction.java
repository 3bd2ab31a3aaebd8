/*
 * Defines the add-system action. It opens a sign-on dialog whose trailing arguments are all empty
 * and, unless the dialog is canceled, passes the entered system, user and remember-password choice
 * to the debug manager's addUserToSystem.
 */
package com.ibm.iseries.debugmanager.action;

import com.ibm.iseries.debug.dialog.SignonDialog;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debugmanager.DebugManager;

import java.awt.event.KeyEvent;

public class DebugManagerAddSysAction extends Action
{
	public static final String KEY = "addsys";
	
    private static final String GIF = "/com/ibm/iseries/debugmanager/" + "dbg040.gif";
	
	public DebugManagerAddSysAction()
	{
		// Shares key code F11 with the remove-system action; the two differ in the integer
		// argument that follows it.
		super(KEY, MRI.get("DBGMGR_ADD_SYSTEM_MENU"),
			  MRI.getIcon(1, GIF),
			  KeyEvent.VK_F11, 0, true);
	}
	
    public void run()
    {
		SignonDialog dialog = new SignonDialog(DebugManager.instance(),
											   MRI.get("DBGMGR_ADD_SYSTEM_DIALOG_TITLE"),
											   "dbgmgraddsys", "", "", "");
		dialog.display(DebugManager.instance());
		
        if (!dialog.wasCanceled())
		{
			DebugManager.instance().addUserToSystem(dialog.getSystem(),
													dialog.getUser(),
													dialog.rememberPassword());
		}
    }       
}
