/*
 * Registers every debug manager action in one group and holds the system context those actions
 * work on: the selected system, its users and the user chosen for start debug. The context fields
 * are public and are read directly by the add-user, remove-user and start-debug actions.
 */
package com.ibm.iseries.debugmanager.action;

import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.Settings;

public class DebugManagerActionGroup extends ActionGroup
{
	public String m_system = null;
	public String m_user = null;
	public String[] m_users = null;
	
	public DebugManagerActionGroup(Settings settings)
	{
		super(settings);
	
		putAction(new DebugManagerCloseAction());
		putAction(new DebugManagerAddSysAction());
		putAction(new DebugManagerRmvSysAction());
		putAction(new DebugManagerAddUserAction());
		putAction(new DebugManagerRmvUserAction());
		putAction(new DebugManagerStartDebugAction());
		putAction(new DebugManagerClearMsgsAction());
	    putAction(new DebugManagerPreferencesAction());
		putAction(new DebugManagerHelpAction());
		putAction(new DebugManagerAboutAction());
	}
	  
	/**
	 * users must be non-null; the first user, if any, becomes the default selection.
	 */
	public void setSystemContext(String system, String[] users)
	{
		m_system = system;
		// The array is stored as given, not copied. For {A, B} the default user becomes A; an
		// empty array leaves the user null.
		m_user = (users.length > 0) ? users[0] : null;
		m_users = users;
	}
	  
	public void clearSystemContext()
	{
		// With the system null, start debug returns without opening any dialog.
		m_system = null;
		m_user = null;
		m_users = null;
	}
	  
	public String getSystem()
	{
		return m_system;
	}
	  
	public String[] getUsers()
	{
		return m_users;
	}
	  
	public String getUser()
	{
		return m_user;
	}
	
	public void setUser(String user)
	{
		m_user = user;
	}
}
