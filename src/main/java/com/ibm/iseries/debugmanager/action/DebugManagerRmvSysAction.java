/*
 * Defines the remove-system action. It lists the manager's selected systems in a confirmation
 * pick-list and, unless the dialog is canceled, removes only the items still selected there.
 */
package com.ibm.iseries.debugmanager.action;

import com.ibm.iseries.debug.dialog.PickFromListDialog;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debugmanager.DebugManager;

import java.awt.event.KeyEvent;

public class DebugManagerRmvSysAction extends Action
{
	public static final String KEY = "rmvsys";
	
    private static final String GIF = "/com/ibm/iseries/debugmanager/" + "dbg037.gif";
	
	public DebugManagerRmvSysAction()
	{
		super(KEY, MRI.get("DBGMGR_REMOVE_SYSTEM_MENU"),
			  MRI.getIcon(1, GIF),
			  KeyEvent.VK_F11, 1, false);
	}
	
    public void run()
    {
		// The last argument is always true here, whereas remove user passes true only when its
		// list holds exactly one entry.
		PickFromListDialog dialog = new PickFromListDialog(DebugManager.instance(), MRI.get("DBG_CONFIRM_RMV_DIALOG_TITLE"), 
															MRI.get("DBGMGR_SYSTEMS_TO_REMOVE_LABEL"), MRI.get("DBG_REMOVE"), "dbgmgrrmvsys",
															DebugManager.instance().getSelectedSystems(), true); 
		dialog.display(DebugManager.instance());

		if (!dialog.wasCanceled())
		{
			DebugManager.instance().removeSystems(dialog.getSelectedItems());
    	}
    }       
}
