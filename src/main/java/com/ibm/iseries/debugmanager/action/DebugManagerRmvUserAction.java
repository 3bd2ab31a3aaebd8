/*
 * Defines the remove-user action for the system held in the action group. It lists that system's
 * users in a confirmation pick-list and, unless the dialog is canceled, removes the users left
 * selected.
 */
package com.ibm.iseries.debugmanager.action;

import com.ibm.iseries.debug.dialog.PickFromListDialog;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debugmanager.DebugManager;

import java.awt.event.KeyEvent;
import java.text.MessageFormat;

public class DebugManagerRmvUserAction extends Action
{
	public static final String KEY = "rmvusr";
	
	private static final String GIF = "/com/ibm/iseries/debugmanager/" + "dbg039.gif";
	
	public DebugManagerRmvUserAction()
	{
		super(KEY, MRI.get("DBGMGR_REMOVE_USER_MENU"),
			  MRI.getIcon(1, GIF),
			  KeyEvent.VK_F12, 1, false);
	}
	
	public void run()
	{
		String system = DebugManager.instance().getActionGroup().m_system;

		//
		//	Ask which user(s) of the selected system to remove
		//
		Object[] args = new Object[]{system};
		// For system SYS1 the prompt reads Select users to remove from SYS1:
		String message = MessageFormat.format(MRI.get("DBGMGR_REMOVE_USER_FMT"), args);
		// Despite its name, systemList holds the user names of the system. With exactly one user,
		// the final dialog argument becomes true.
		String systemList[] = DebugManager.instance().getUsers(system);
		PickFromListDialog dialog = new PickFromListDialog(DebugManager.instance(), MRI.get("DBG_CONFIRM_RMV_DIALOG_TITLE"), 
															message, MRI.get("DBG_REMOVE"), "dbgmgrrmvusr", systemList,
						                                    ((systemList.length == 1) ? true : false));
		dialog.display(DebugManager.instance());

		if (!dialog.wasCanceled())
		{
			DebugManager.instance().removeUsersFromSystem(system, dialog.getSelectedItems());
		}
	}       
}
