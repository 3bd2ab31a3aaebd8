/*
 * Defines the close action, which asks the single debug manager instance to close, passing true.
 */
package com.ibm.iseries.debugmanager.action;

import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debugmanager.DebugManager;

public class DebugManagerCloseAction extends Action
{
	public static final String KEY = "close2";
	
	public DebugManagerCloseAction()
	{
		super(KEY, MRI.get("DBGMGR_CLOSE_MENU"), 0, 0, true);
	}
	
    public void run()
    {
    	DebugManager.instance().close(true);
    }               
}
