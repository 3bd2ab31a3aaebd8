/*
 * Builds the debugger's main menu bar from named actions in the context's action group, laid out
 * as File, Edit, Debug, Breakpoint, Actions, Window and Help menus, and keeps item accelerators in
 * step with the settings. init must run first: it stores the context and creates the
 * recent-environment, recent-program, look-and-feel and window menus held in fields. It then
 * applies the default enablement and registers with the "settmgr" manager. cleanUp undoes that
 * registration, cleans up those four menus and nulls the fields, so the enable and refresh methods
 * must not be called after it. When a settings event carries the accelerator flag, every menu is
 * walked and each action item's accelerator is reset from its action.
 */
package com.ibm.iseries.debug;

import com.ibm.iseries.debug.event.SettingsEvent;
import com.ibm.iseries.debug.listener.SettingsListener;
import com.ibm.iseries.debug.menu.FormatMenu;
import com.ibm.iseries.debug.menu.LookAndFeelMenu;
import com.ibm.iseries.debug.menu.RecentEnvMenu;
import com.ibm.iseries.debug.menu.RecentPgmMenu;
import com.ibm.iseries.debug.menu.WindowMenu;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Menubar;
import com.ibm.iseries.debug.util.SubMenu;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class DebuggerMenubar extends Menubar implements SettingsListener
{
	/**
	 * Null until init runs and again after cleanUp; cleanUp uses it to reach the settings manager
	 * before clearing it.
	 */
	private DebugContext m_ctxt = null;
	
	// Menus
	private LookAndFeelMenu m_lafMenu = null;
	/**
	 * Kept as fields, unlike the plain submenus, because their enablement changes after
	 * construction and each needs cleanUp.
	 */
	private RecentEnvMenu m_envMenu = null;
	private RecentPgmMenu m_pgmMenu = null;
	private WindowMenu m_wndMenu = null;

	public DebuggerMenubar() { }

	public void init(DebugContext ctxt)
	{
		JMenu submenu;
		m_ctxt = ctxt;

		ActionGroup ag = m_ctxt.getActionGroup();

		// FILE MENU
		submenu = new SubMenu(MRI.get("DBG_FILE_MENU"));
		add(submenu);
		
		// Created before the File items are added so they can be slotted between the actions in
		// the order below.
		m_lafMenu = new LookAndFeelMenu();
		m_envMenu = new RecentEnvMenu(m_ctxt);
		m_pgmMenu = new RecentPgmMenu(m_ctxt);
		
		addAction(ag, "oenv", submenu, false);
		addAction(ag, "senv", submenu, false);
		addAction(ag, "senvas", submenu, false);
		submenu.add(m_envMenu);
		submenu.addSeparator();
		submenu.add(m_pgmMenu);
		submenu.addSeparator();
		addAction(ag, "chgsys", submenu, false);
		submenu.addSeparator();
		addAction(ag, "prefs", submenu, false);
		submenu.addSeparator();
		submenu.add(m_lafMenu);
		submenu.addSeparator();
		addAction(ag, "close", submenu, false);
		
		// EDIT MENU
		submenu = new SubMenu(MRI.get("DBG_EDIT_MENU"));
		add(submenu);
		
		addAction(ag, "copy", submenu, false);
		submenu.addSeparator();
		addAction(ag, "find", submenu, false);
		
		// DEBUG MENU
		submenu = new SubMenu(MRI.get("DBG_DEBUG_MENU"));
		add(submenu);
		
		addAction(ag, "strdbg", submenu, true);
		addAction(ag, "enddbg", submenu, true);
		addAction(ag, "addpgm", submenu, true);
		addAction(ag, "rmvpgm", submenu, true);
		addAction(ag, "endpgm", submenu, false);
		submenu.addSeparator();
		addAction(ag, "pause", submenu, true);
		addAction(ag, "resume", submenu, true);
		submenu.addSeparator();
		addAction(ag, "stepover", submenu, true);
		addAction(ag, "stepoversb", submenu, true);
		addAction(ag, "stepin", submenu, true);
		submenu.addSeparator();
		addAction(ag, "rtoc", submenu, true);
		addAction(ag, "rtocsb", submenu, true);
		
		// BREAKPOINT MENU
		submenu = new SubMenu(MRI.get("DBG_BREAKPOINT_MENU"));
		add(submenu);
		// * Breakpoint actions
		addAction(ag, "abrk", submenu, true);
		addAction(ag, "ebrk", submenu, true);
		addAction(ag, "dbrk", submenu, true);
		submenu.addSeparator();
		addAction(ag, "rbrk", submenu, true);
		addAction(ag, "rabrk", submenu, true);
		submenu.addSeparator();
		addAction(ag, "brkp", submenu, false);	// breakpoint properties
		submenu.addSeparator();
		// * Group actions
		addAction(ag, "ngrp", submenu, true);
		addAction(ag, "dgrp", submenu, true);
		addAction(ag, "grpp", submenu, false);	// group properties
		
		// ACTIONS MENU
		submenu = new SubMenu(MRI.get("DBG_ACTIONS_MENU"));
		// Built from the same action group but held only in a local, so nothing outside init can
		// reach it later.
		FormatMenu formatMenu = new FormatMenu(ag, true);
		add(submenu);
		addAction(ag, "dref", submenu, false);
		addAction(ag, "abnds", submenu, false);
		addAction(ag, "reset", submenu, false);
		submenu.addSeparator();
		submenu.add(formatMenu);
		submenu.addSeparator();
		addAction(ag, "newmon", submenu, true);
		addAction(ag, "dltmon", submenu, true);
		addAction(ag, "dltamon", submenu, true);
		submenu.addSeparator();
		addAction(ag, "gosrc", submenu, false);
		addAction(ag, "goline", submenu, false);
		addAction(ag, "chgview", submenu, false);
		submenu.addSeparator();
		addAction(ag, "curthd", submenu, false);
		submenu.addSeparator();
		addAction(ag, "clrcon", submenu, false);
		submenu.addSeparator();
		addAction(ag, "supd", submenu, false);
		addAction(ag, "rupd", submenu, false);
		submenu.addSeparator();
		addAction(ag, "cols", submenu, false);

		// WINDOW MENU
		m_wndMenu = new WindowMenu(m_ctxt);
		// Added as a top-level menu itself rather than inside a SubMenu, so refreshWindowMenu can
		// rebuild its contents in place.
		add(m_wndMenu);
		
		// HELP MENU
		submenu = new SubMenu(MRI.get("DBG_HELP_MENU"));
		add(submenu);
		addAction(ag, "help", submenu, false);
		submenu.addSeparator();
		addAction(ag, "about", submenu, false);
		
		// Set the default enablement
		setDefaultEnablement();

		// Register for changes in the settings
		(m_ctxt.getManager("settmgr")).addListener(this);
	}
	
	/**
	 * Unregisters first, while m_ctxt is still set, because the manager lookup needs the context
	 * that is nulled at the end.
	 */
	public void cleanUp()
	{
		// Unregister for settings changes
		(m_ctxt.getManager("settmgr")).removeListener(this);
		
		// Clean up the menus
		m_lafMenu.cleanUp();
		m_envMenu.cleanUp();
		m_pgmMenu.cleanUp();
		m_wndMenu.cleanUp();
		
		// Clear the references
		m_ctxt = null;
		m_lafMenu = null;
		m_envMenu = null;
		m_pgmMenu = null;
		m_wndMenu = null;
	}
	
	/** Sets the default enablement of the menubar.
	 */
	public void setDefaultEnablement()
	{
		// By default Recent Environments starts disabled and Recent Programs enabled, until
		// enableEnvMenu or enablePgmMenu change them.
		m_envMenu.setEnabled(false);
		m_pgmMenu.setEnabled(true);
	}
	
	/** Enables/disables the Recent Envs menu.
	 * @param enabled True/False.
	 */
	public void enableEnvMenu(boolean enabled)
	{
		m_envMenu.setEnabled(enabled);
	}
	
	/** Enables/disables the Recent Programs menu.
	 * @param enabled True/False.
	 */
	public void enablePgmMenu(boolean enabled)
	{
		m_pgmMenu.setEnabled(enabled);
	}
	
	public void refreshWindowMenu() { m_wndMenu.refresh(); }
	
	/**
	 * Only bit 8 of the event type is tested, so a type of 8, 9 or 12 triggers the accelerator
	 * refresh while 4 is ignored.
	 */
	public void settingsChanged(SettingsEvent ev)
	{
		// If its an ACCELERATOR change
		if ((ev.getType() & 8) != 0)
		{
			// getMenuCount counts only top-level menus, so the Window menu is walked along with
			// the others.
			int count = getMenuCount();
			// Recursively update the menu tree accelerators
			for (int i=0;i<count;i++)
				updateSubMenu(getMenu(i));
		}
	}
	
	/**
	 * Walks one menu depth-first, descending into nested JMenus such as the recent and format
	 * menus, and resets accelerators on leaf items.
	 */
	private void updateSubMenu(JMenu submenu)
	{
		int count = submenu.getItemCount();
		JMenuItem item;
		Action action;
		
		// iterate through this menu's items
		for (int i=0;i<count;i++)
		{
			// JMenu.getItem returns null at a separator's index, so separators fail both
			// instanceof tests and are skipped.
			item = submenu.getItem(i);
			
			// if the item is a submenu, recursively call updateSubMenu()
			if (item instanceof JMenu)
				updateSubMenu((JMenu)item);
			else // if the item is a menu item, update its accelerator
				if (item instanceof JMenuItem)
				{
					JMenuItem msi = (JMenuItem)item;
					// Requires every action attached to these items to be the project's Action
					// type; any other action would make this cast throw ClassCastException.
					action = (Action)msi.getAction(); 
					// if this item has an action associated with it
					if (action != null)
						// Set the accelerator to the new value
						msi.setAccelerator(action.getKeyStroke());
				}
		}
	}
	
}
