/*
 * Builds the debug manager's popup menu from actions looked up by key in a shared ActionGroup:
 * start debug first, then the add and remove system pair, then the add and remove user pair, and
 * clear messages last, with a separator between each group.
 */
package com.ibm.iseries.debugmanager;

import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.ContextMenu;
import com.ibm.iseries.debugmanager.action.DebugManagerAddSysAction;
import com.ibm.iseries.debugmanager.action.DebugManagerAddUserAction;
import com.ibm.iseries.debugmanager.action.DebugManagerRmvSysAction;
import com.ibm.iseries.debugmanager.action.DebugManagerRmvUserAction;
import com.ibm.iseries.debugmanager.action.DebugManagerStartDebugAction;

public class DebugManagerContextMenu extends ContextMenu
{
	public DebugManagerContextMenu(ActionGroup action)
	{
		init(action);
	}
	
	public void init(ActionGroup action)
	{
	    addAction(action, DebugManagerStartDebugAction.KEY, true);
	    addSeparator();
	    addAction(action, DebugManagerAddSysAction.KEY, true);
	    addAction(action, DebugManagerRmvSysAction.KEY, true);
	    addSeparator();
	    addAction(action, DebugManagerAddUserAction.KEY, true);
	    addAction(action, DebugManagerRmvUserAction.KEY, true);
	    addSeparator();
	    // Clear is looked up by the literal key "clear", so this string must match the key the
	    // clear-messages action is registered under in the group.
	    addAction(action, "clear", false);
	}
}
