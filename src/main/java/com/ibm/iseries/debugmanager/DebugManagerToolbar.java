/*
 * Builds the debug manager's toolbar from actions fetched by key from a shared ActionGroup. It
 * uses the same order and grouping as the context menu but without clear messages: start debug,
 * then the system pair, then the user pair.
 */
package com.ibm.iseries.debugmanager;

import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.Toolbar;
import com.ibm.iseries.debugmanager.action.DebugManagerAddSysAction;
import com.ibm.iseries.debugmanager.action.DebugManagerAddUserAction;
import com.ibm.iseries.debugmanager.action.DebugManagerRmvSysAction;
import com.ibm.iseries.debugmanager.action.DebugManagerRmvUserAction;
import com.ibm.iseries.debugmanager.action.DebugManagerStartDebugAction;

public class DebugManagerToolbar extends Toolbar
{
	public DebugManagerToolbar(ActionGroup action)
	{
	    addAction(action, DebugManagerStartDebugAction.KEY);
	    addSeparator();
	    addAction(action, DebugManagerAddSysAction.KEY);
	    addAction(action, DebugManagerRmvSysAction.KEY);
	    addSeparator();
	    addAction(action, DebugManagerAddUserAction.KEY);
	    addAction(action, DebugManagerRmvUserAction.KEY);
	}
}
