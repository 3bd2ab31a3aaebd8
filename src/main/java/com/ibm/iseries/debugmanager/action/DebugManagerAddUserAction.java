/*
 * Defines the add-user action. It runs the same sign-on flow as add system, but seeds the dialog
 * with the system currently held in the action group. On confirm it passes the dialog's system,
 * user and remember-password choice to addUserToSystem.
 */
package com.ibm.iseries.debugmanager.action;

import com.ibm.iseries.debug.dialog.SignonDialog;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debugmanager.DebugManager;

import java.awt.event.KeyEvent;

public class DebugManagerAddUserAction extends Action
{
	public static final String KEY = "addusr";
	
    private static final String GIF = "/com/ibm/iseries/debugmanager/" + "dbg038.gif";
	
	public DebugManagerAddUserAction()
	{
		super(KEY, MRI.get("DBGMGR_ADD_USER_MENU"),
			  MRI.getIcon(1, GIF), KeyEvent.VK_F12, 0, false);
	}
	
    public void run()
    {
		//
		//	Sign on to the currently selected system
		//
		SignonDialog dialog =
				new SignonDialog(DebugManager.instance(),
								 MRI.get("DBGMGR_ADD_USER_DIALOG_TITLE"),
								 "dbgmgraddusr",
								 DebugManager.instance().getActionGroup().m_system, "", "");
		dialog.display(DebugManager.instance());
		
        // A canceled dialog leaves the manager untouched. The seeded system is null when no system
        // context has been set.
        if (!dialog.wasCanceled())
		{
			DebugManager.instance().addUserToSystem(dialog.getSystem(),
													dialog.getUser(),
													dialog.rememberPassword());
		}
    }       
}
