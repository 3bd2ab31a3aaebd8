/*
 * Builds the debug manager's menu bar with File, Edit, Debug and Help menus whose items are
 * actions fetched by key from one ActionGroup, and keeps their keyboard accelerators current. The
 * constructor registers the bar with the manager's settings manager. When a settings event arrives
 * whose type has bit 8 set, settingsChanged walks every menu recursively and copies each action's
 * keystroke onto its item. cleanUp unregisters the bar and releases the look-and-feel submenu.
 */
package com.ibm.iseries.debugmanager;

import com.ibm.iseries.debug.event.SettingsEvent;
import com.ibm.iseries.debug.listener.SettingsListener;
import com.ibm.iseries.debug.menu.LookAndFeelMenu;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Menubar;
import com.ibm.iseries.debug.util.SubMenu;
import com.ibm.iseries.debug.util.Util;
import com.ibm.iseries.debugmanager.action.DebugManagerAboutAction;
import com.ibm.iseries.debugmanager.action.DebugManagerAddSysAction;
import com.ibm.iseries.debugmanager.action.DebugManagerAddUserAction;
import com.ibm.iseries.debugmanager.action.DebugManagerCloseAction;
import com.ibm.iseries.debugmanager.action.DebugManagerHelpAction;
import com.ibm.iseries.debugmanager.action.DebugManagerRmvSysAction;
import com.ibm.iseries.debugmanager.action.DebugManagerRmvUserAction;
import com.ibm.iseries.debugmanager.action.DebugManagerStartDebugAction;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class DebugManagerMenubar extends Menubar implements SettingsListener
{
	/**
	 * Kept as a field so that cleanUp can release it; cleanUp sets it to null.
	 */
	private LookAndFeelMenu m_lafMenu = null;
	
	/**
	 *	DebugManagerMenubar Constructor
	 */
	public DebugManagerMenubar(ActionGroup action)
	{
		Util.setOrientation(this);
		
		//
		//	File menu
		//
		JMenu fileMenu = new SubMenu(MRI.get("DBGMGR_FILE_MENU"));
		add(fileMenu);
		
		m_lafMenu = new LookAndFeelMenu();
		addAction(action, "clear", fileMenu, false);
		fileMenu.addSeparator();
		addAction(action, "prefs2", fileMenu, false);
		fileMenu.addSeparator();
		fileMenu.add(m_lafMenu);
		fileMenu.addSeparator();
		addAction(action, DebugManagerCloseAction.KEY, fileMenu, false);
		
		JMenu editMenu = new SubMenu(MRI.get("DBGMGR_EDIT_MENU"));
		add(editMenu);
		addAction(action, DebugManagerAddSysAction.KEY, editMenu, true);
		addAction(action, DebugManagerRmvSysAction.KEY, editMenu, true);
		editMenu.addSeparator();
		addAction(action, DebugManagerAddUserAction.KEY, editMenu, true);
		addAction(action, DebugManagerRmvUserAction.KEY, editMenu, true);
		
		SubMenu debugMenu = new SubMenu(MRI.get("DBGMGR_DEBUG_MENU"));
		add(debugMenu);
		addAction(action, DebugManagerStartDebugAction.KEY, debugMenu, true);
		
		//
		//	Help menu
		//
		JMenu helpMenu = new SubMenu(MRI.get("DBGMGR_HELP_MENU"));
		add(helpMenu);
		addAction(action, DebugManagerHelpAction.KEY, helpMenu, false);
		helpMenu.addSeparator();
		addAction(action, DebugManagerAboutAction.KEY, helpMenu, false);
		
		// 
		//	Add listeners
		//
		DebugManager.instance().getSettingsManager().addListener(this);
	}
	
	public void cleanUp()
	{
		// Undoes the registration made at the end of the constructor, so the settings manager
		// stops calling settingsChanged on this bar.
		DebugManager.instance().getSettingsManager().removeListener(this);
		
		m_lafMenu.cleanUp();
		m_lafMenu = null;
	}
	
	public void settingsChanged(SettingsEvent event)
	{
		// Events whose type lacks this bit leave the menus untouched.
		if ((event.getType() & 8) != 0)
		{
			int count = getMenuCount();
			
			for(int i = 0; i < count; i++)
			{
				updateSubMenu(getMenu(i));
			}
			return;
		}
	}
	
	private void updateSubMenu(JMenu menu)
	{
		int count = menu.getItemCount();
		JMenuItem child = null;
		
		for (int i = 0; i < count; i++)
		{
			child = menu.getItem(i);
			
			// JMenu extends JMenuItem, so submenus must be tested first; otherwise they would be
			// handled as plain items and their children skipped. For separators, getItem returns
			// null, which fails both tests, so separators are passed over.
			if (child instanceof JMenu)
			{
				updateSubMenu((JMenu)child);
			}
			else if (child instanceof JMenuItem)
			{
				JMenuItem menuItem = (JMenuItem)child;
				// The cast requires every item's action to be this package's Action type. An item
				// with no action keeps its current accelerator.
				Action action = (Action)menuItem.getAction();
				
				if (action != null)
				{
					menuItem.setAccelerator(action.getKeyStroke());
				}
			}
		}
	}
}
