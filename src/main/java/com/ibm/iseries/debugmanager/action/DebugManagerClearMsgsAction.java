package com.ibm.iseries.debugmanager.action;

import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debugmanager.DebugManager;

/**
 * Clear Messages action. It empties the debug manager's message log.
 */
public class DebugManagerClearMsgsAction extends Action
{
	public static final String KEY = "clear";
	
	public DebugManagerClearMsgsAction()
	{
		// The label is looked up through MRI once, when the action is constructed.
		super(KEY, MRI.get("DBGMGR_CLEAR_MESSAGES_MENU"), 0, 0, true);
	}

	public void run()
	{
		DebugManager.instance().clearMessages();
	}
}
