package com.ibm.iseries.debug.menu;

import com.ibm.iseries.debug.PgmDescriptor;
import com.ibm.iseries.debug.event.SettingsEvent;
import com.ibm.iseries.debug.listener.SettingsListener;
import com.ibm.iseries.debug.manager.SettingsManager;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Settings;
import com.ibm.iseries.debug.util.SubMenu;
import com.ibm.iseries.debug.util.Util;
import com.ibm.iseries.debugmanager.DebugManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenuItem;

/**
 * Lists recently debugged programs and starts a debug session for the one that is clicked.
 */
public class RecentPgmMenu extends SubMenu
				    implements SettingsListener, ActionListener
{
	// Private data
	private DebugManager m_dbgMgr = null;
	private DebugContext m_ctxt = null;
	private SettingsManager m_settingsMgr = null;
	private ArrayList m_pgms = null;
	private int m_menuCount = 0;
	
	/**
	 * The DebugManager form leaves m_ctxt null, so actionPerformed runs "strdbg2" from the
	 * manager.
	 */
	public RecentPgmMenu(DebugManager dbgMgr)
	{
		super(MRI.get("DBG_RECENT_PGM_MENU"));
		
		m_dbgMgr = dbgMgr;
		m_settingsMgr = m_dbgMgr.getSettingsManager();
		
		m_pgms = m_settingsMgr.getRecentPgms();
		refresh();
		
		m_settingsMgr.addListener(this);
	}

	
	/**
	 * The context form uses the context's "strdbg" action instead.
	 */
	public RecentPgmMenu(DebugContext ctxt)
	{
		super(MRI.get("DBG_RECENT_PGM_MENU"));
		m_ctxt = ctxt;

		m_settingsMgr = (SettingsManager)m_ctxt.getManager("settmgr");
		
		m_pgms = m_settingsMgr.getRecentPgms();
		refresh();
		
		m_settingsMgr.addListener(this);
	}
	
	public void cleanUp()
	{
		m_settingsMgr.removeListener(this);
		
		m_dbgMgr = null;
		m_ctxt = null;
		m_settingsMgr = null;
		m_pgms = null;
	}
	
	/**
	 * Rebuilds the menu items from the list of recent programs.
	 */
	public void refresh()
	{
		removeAll();
		
		m_menuCount = 0;
		// An empty list shows one disabled placeholder item.
		if (m_pgms.size() == 0)
		{
			String pgmsString = MRI.get("DBG_EMPTY_PLACEHOLDER");
			JMenuItem menuItem = new JMenuItem(pgmsString);
			menuItem.setEnabled(false);	// placeholder item
			
			// Enable jaws support
			Util.setAccessible(menuItem, pgmsString);
			Util.setOrientation(menuItem);
			add(menuItem);
			return;
		}
		else
		{
			// Every program is listed, with no file check as in the environment menu.
			for(int i=0; i < m_pgms.size(); ++i)
			{
				PgmDescriptor pgm = (PgmDescriptor)m_pgms.get(i);
				String path = pgm.getPgmPath();
								
				String menuPath = formatMenuValue(path,m_menuCount + 1);
				JMenuItem menuItem = new JMenuItem(menuPath);
				
				String numStr = String.valueOf(m_menuCount+1);
				menuItem.addActionListener(this);
				
				// Digit mnemonics are given only to items 1 to 9.
				if (numStr.length() == 1)
					menuItem.setMnemonic(numStr.charAt(0));
				
				// Enable jaws support
				Util.setAccessible(menuItem, path);
				Util.setOrientation(menuItem);
				add(menuItem);					
				
				m_menuCount++;
			}
		}
	}
	
	/**
	 * Prefixes the path with the item number.
	 */
	private String formatMenuValue(String thePath, int num)
	{
		// Example: path "LIB/PGM" with num 2 becomes "2  LIB/PGM".
		StringBuffer path = new StringBuffer(thePath);
		
		path.insert(0, String.valueOf(num) + "  ");
		return path.toString();
	}
	
	/**
	 * @param evt
	 */
	public void settingsChanged(SettingsEvent evt)
	{
	    int opType = evt.getType();
	    
	    // Bit 1 signals a lowered maximum; trailing items are removed until the count fits it.
	    if ((opType & 1) != 0)
	    {
	    	// Number of recents has changed
	    	while (m_menuCount > m_settingsMgr.getRecentPgmMax())
	    	{
	    		// Delete from display list
	    		--m_menuCount;
	    		remove(m_menuCount);
	    	}
	    }
	    // Bit 0x10 signals that a new program was added.
	    if ((opType & 0x10) != 0)
	    {
	    	// New program has been added
	    	refresh();
	    }
	}
	
	/**
	 * actionPerformed - menu item activated
	 * The text of the menu item identifies the program to debug.
	 * @param e
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		String path = ((JMenuItem)source).getText();
		for(int i=0; i < m_pgms.size(); ++i)
		{
			PgmDescriptor pgm = (PgmDescriptor)m_pgms.get(i);
			// Matches on the whole path that follows the item number in the item text.
			if (path.substring(path.indexOf("  ") + 2).equals(pgm.getPgmPath()))
			{
				// Set the pgm params to these values..
				Settings settings = m_settingsMgr.getUserConfig();
				settings.setString("strdbgPgmLib",pgm.getPgmLibrary());
				settings.setString("strdbgPgmName",pgm.getPgmName());
				settings.setInt("strdbgPgmType",pgm.getPgmType());
				settings.setString("strdbgPgmParms",pgm.getPgmParms());
	
				// And start the debug session
				if (m_ctxt != null){
					m_ctxt.getAction("strdbg").run();}
				else if (m_dbgMgr != null){
					m_dbgMgr.getAction("strdbg2").run();}
				break;
			}
		}
	}
}
