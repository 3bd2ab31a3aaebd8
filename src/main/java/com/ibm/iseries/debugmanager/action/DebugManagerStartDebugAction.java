/*
 * Starts a debugger session for the system and user held in the action group. run stops early
 * without both a system and a user list, and asks for a choice when several users are known. It
 * then shows the start-debug dialog, seeded with the last program type from user config. On
 * confirm it refreshes, posts the clock and logs a message. Finally it queues a DebuggerInvoker,
 * which turns the dialog's fields into a flag/value argument array, calls DebuggerFrame.main and
 * then retracts the clock.
 */
package com.ibm.iseries.debugmanager.action;

import com.ibm.iseries.debug.DebuggerFrame;
import com.ibm.iseries.debug.PgmDescriptor;
import com.ibm.iseries.debug.dialog.PickFromListDialog;
import com.ibm.iseries.debug.dialog.StartDebugDialog;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debugmanager.DebugManager;

import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

public class DebugManagerStartDebugAction extends Action
{
	public static final String KEY = "strdbg2";
	
    public static final String GIF = "/com/ibm/iseries/debug/" + "dbg031.gif"; 
	
	public DebugManagerStartDebugAction()
	{
		super(KEY, MRI.get("DBGMGR_START_DEBUG_MENU"), 
				MRI.getIcon(0, GIF), KeyEvent.VK_F4, 0, false);
	}
	
	public void run()
	{
		DebugManager manager = DebugManager.instance();
		
		String system = manager.getActionGroup().m_system;
		String[] users = manager.getActionGroup().m_users;
		String user = "";
		
		// Both values are set by setSystemContext; after clearSystemContext this path returns at
		// once.
		if ((system != null) && (users != null))
		{
			if (users.length > 1)
			{
				//
				//	Need to pick a user
				//
				String message = MRI.get("DBGMGR_SELECT_USER_LABEL");
				
				PickFromListDialog dialog = new PickFromListDialog(manager, 
					MRI.get("DBGMGR_SELECT_USER_DIALOG_TITLE"), message, 
					MRI.get("DBG_OK"), "dbgstrdbg", users, false);	
				
				dialog.setSingleSelect();
				dialog.selectIndex(0);		
				dialog.display(manager);
				
				if (dialog.wasCanceled())
				{
					return;
				}
				
				// The pick-list shows users in array order, so the chosen index maps straight back
				// into users. The single-user path below does not update the stored user.
				user = users[dialog.getSelectedIndex()];
				
				//	store the user that was selected
				manager.getActionGroup().setUser(user);
			}
			else
			{
				user = users[0];
			}
		}
		else
		{
			return;
		}

		// Falls back to program type 0 when the setting is missing.
		int lastPgmType = manager.getUserConfig().getInt("strdbgPgmType", 0);
		StartDebugDialog dialog = 
			new StartDebugDialog(manager, manager.getSettingsManager(), lastPgmType, 
										system, user, "dbgstrdbg");
            
		dialog.display(manager);

        if (!dialog.wasCanceled())
        {
			manager.refresh();
			manager.postClock();
			manager.logMsg(MRI.get("DBGMGR_STARTING_DEBUGGER"));
			
			// invokeLater defers the launch to a later turn of the Swing event queue, so this
			// action returns before the debugger starts. The clock posted above is retracted by
			// the invoker once DebuggerFrame.main returns.
			SwingUtilities.invokeLater(new DebuggerInvoker(dialog, system, user));
		}
	}
	
	private class DebuggerInvoker implements Runnable
	{
		private StartDebugDialog m_dialog = null;
		private String m_system = null;
		private String m_user = null;

		public DebuggerInvoker(StartDebugDialog dialog, String system, String user)
		{
			m_dialog = dialog;
			m_system = system;
			m_user = user;
		}
		
		public void run()
		{
			// The dialog is read only now, after it has closed. Every getter must return a
			// non-null string, since only length is tested below.
			String pgmLib = m_dialog.getPgmLibrary();
			String pgmName = m_dialog.getPgmName();
			int pgmType = m_dialog.getPgmType();
			String pgmParms = m_dialog.getPgmParms();
			String jobName = m_dialog.getJobId();
			String classPath = m_dialog.getClassPath();
			String cSourcePath = m_dialog.getHostSourcePath();
			String cFileList = m_dialog.getClientSourcePath();

			// Four slots hold -s, system, -u and user; each non-empty optional value adds two
			// slots, a flag and its value. For example, with a job and a program given and the
			// rest empty, the array has 8 entries: -s, system, -u, user, -j, job, -p, path.
			int parmCount = 4;
			// Assume a pgmPath of "" so that pgmPath.length() > 0 will return false.
			String pgmPath = "";

			if ((pgmLib.length() > 0) || (pgmName.length() > 0))
			{
				// A path is built when either the library or the name is set; when both are empty
				// the -p pair is left out.
				pgmPath = PgmDescriptor.getPgmPath(pgmLib, pgmName, pgmType);
			}

			if (jobName.length() > 0) parmCount += 2;
			if (pgmPath.length() > 0) parmCount += 2;
			if (classPath.length() > 0) parmCount += 2;
			if (cSourcePath.length() > 0) parmCount += 2;
			if (cFileList.length() > 0) parmCount += 2;
			if (pgmParms.length() > 0) parmCount += 2;

			// The tests below must match the counting tests above exactly, so that position ends
			// equal to parmCount; otherwise the array would run short or keep null slots.
			String[] debuggerParms = new String[parmCount];
			int position = 0;

			debuggerParms[position++] = "-s";
			debuggerParms[position++] = m_system;
			debuggerParms[position++] = "-u";
			debuggerParms[position++] = m_user;

			if (jobName.length() > 0)
			{
				debuggerParms[position++] = "-j";
				debuggerParms[position++] = jobName;
			}
			if (pgmPath.length() > 0)
			{
				debuggerParms[position++] = "-p";
				debuggerParms[position++] = pgmPath;
			}
			if (classPath.length() > 0)
			{
				debuggerParms[position++] = "-c";
				debuggerParms[position++] = classPath;
			}
			if (cSourcePath.length() > 0)
			{
				debuggerParms[position++] = "-sourcepath";
				debuggerParms[position++] = cSourcePath;
			}
			if (cFileList.length() > 0)
			{
				debuggerParms[position++] = "-clientsourcepath";
				debuggerParms[position++] = cFileList;
			}
			if (pgmParms.length() > 0)
			{
				debuggerParms[position++] = "-parms";
				debuggerParms[position++] = pgmParms;
			}

			DebuggerFrame.main(debuggerParms);

			DebugManager.instance().retractClock();
		}
	}
}
