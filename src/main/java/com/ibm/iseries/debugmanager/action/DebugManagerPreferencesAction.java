/*
 * Builds the debug manager's preferences dialog with a single keys page made from the manager's
 * user configuration and menu bar, and shows it on each run; the manager's settings manager goes
 * to the dialog alongside the pages.
 */
package com.ibm.iseries.debugmanager.action;

import com.ibm.iseries.debug.dialog.PreferencesDialog;
import com.ibm.iseries.debug.dialog.PreferencesKeysPage;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.DialogTabPanel;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debugmanager.DebugManager;

/**
 * Preferences action. The debug manager offers only the keys page, the one setting its menu bar
 * follows.
 */
public class DebugManagerPreferencesAction extends Action
{
	public static final String KEY = "prefs2";
	
	public DebugManagerPreferencesAction()
	{
		super(KEY, MRI.get("DBG_PREFERENCES_MENU"), 0, 0, true);
	}

	public void run()
	{
		DebugManager manager = DebugManager.instance();
		
		DialogTabPanel[] pages = { 
			new PreferencesKeysPage(manager.getUserConfig(), manager.getMenubar()) 
		};
		// The manager is both the dialog's first constructor argument and the window passed to
		// display.
		new PreferencesDialog(manager, manager.getSettingsManager(), 
				MRI.get("DBG_PREFERENCES_DIALOG_TITLE"), pages).display(manager);
	}
}
