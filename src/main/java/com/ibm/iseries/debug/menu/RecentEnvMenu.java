package com.ibm.iseries.debug.menu;

import com.ibm.iseries.debug.PgmEnvironment;
import com.ibm.iseries.debug.event.SettingsEvent;
import com.ibm.iseries.debug.listener.SettingsListener;
import com.ibm.iseries.debug.manager.SettingsManager;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.SubMenu;
import com.ibm.iseries.debug.util.Util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JMenuItem;

/**
 * Lists recently used environment files, numbered, and opens one when it is clicked.
 */
public class RecentEnvMenu extends SubMenu
				    implements SettingsListener, ActionListener
{
	// Public constants
	public static final int MAX_REMEMBER = 20;
	
	// Private data
	private DebugContext m_ctxt = null;
	private SettingsManager m_settingsMgr = null;
	private ArrayList m_envPaths = null;
	private ArrayList m_menuPaths = null;
	private int m_menuCount = 0;
	
	public RecentEnvMenu(DebugContext ctxt)
	{
		super(MRI.get("DBG_RECENT_ENV_MENU"));
		m_ctxt = ctxt;
		m_settingsMgr = (SettingsManager)m_ctxt.getManager("settmgr");
		
		// Keeps the settings manager's own list, so refresh reflects changes made to it.
		m_envPaths = m_settingsMgr.getRecentEnvs();
		m_menuPaths = new ArrayList();
		refresh();
		
		m_settingsMgr.addListener(this);
	}
	
	public void cleanUp()
	{
		m_settingsMgr.removeListener(this);
		
		m_ctxt = null;
		m_settingsMgr = null;
		
		m_envPaths = null;
		m_menuPaths = null;
	}
	
	/**
	 * Rebuilds the menu items from the list of recent environments.
	 */
	public void refresh()
	{
		// Rebuilds from scratch; m_menuPaths and the menu items stay index-aligned only while
		// every entry is shown.
		removeAll();
		
		m_menuCount = 0;
		m_menuPaths.clear();
		
		// An empty list shows one disabled placeholder item.
		if (m_envPaths.size() == 0)
		{
			String envsString = MRI.get("DBG_EMPTY_PLACEHOLDER");
			JMenuItem menuItem = new JMenuItem(envsString);
			menuItem.setEnabled(false);	// placeholder item
			
			// Enable jaws support
			Util.setAccessible(menuItem, envsString);
			Util.setOrientation(menuItem);
			add(menuItem);
			return;
		}
		else
		{
			for(int i=0; i < m_envPaths.size(); ++i)
			{
				String path = (String)m_envPaths.get(i);
				
				// Paths whose file name is exactly .idbgenv are skipped and get no number.
				if (!path.endsWith("\\.idbgenv") && !path.endsWith("/.idbgenv"))
				{
					// check to make sure it exists and is readable
					File f = new File(path); 
					// A missing or unreadable file is skipped; later entries are still shown.
					if (!f.exists() || !f.canRead())
					{
						continue;
					}
					
					String menuPath = formatMenuValue(path,m_menuCount + 1);
					JMenuItem menuItem = new JMenuItem(menuPath);
					
					String numStr = String.valueOf(m_menuCount+1);
					menuItem.addActionListener(this);
					menuItem.setActionCommand(path);
					
					// Only items 1 to 9 get a digit mnemonic; item 10 has the two-character text
					// "10".
					if (numStr.length() == 1)
						menuItem.setMnemonic(numStr.charAt(0));
					
					// Enable jaws support
					Util.setAccessible(menuItem, path);
					Util.setOrientation(menuItem);
					add(menuItem);					
					
					m_menuPaths.add(menuPath);
					m_menuCount++;
				}
			}
		}
	}
	
	/**
	 * Shortens the path to its last two elements and prefixes the item number.
	 */
	private String formatMenuValue(String thePath, int num)
	{
		// Example: "/a/b/c/prj.idbgenv" with num 3 becomes "3  .../c/prj".
		StringBuffer path = new StringBuffer(thePath);
		if (thePath.endsWith(".idbgenv"))
			path.delete(path.length()-8,path.length()); //take off .idbgenv

		int count = 0;
		for(int i = path.length()-1; i >= 0; --i)
		{
			char c = path.charAt(i);

			if (c == '/' || c == '\\')
			{
				// Cuts at the second separator from the end, keeping that separator after the
				// "...".
				if (++count == 2)
				{
					path.delete(0,i);
					path.insert(0,"...");
					break;
				}
			}
		}
		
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
	    	// Maximum number of recents has changed
			while (m_menuCount > m_settingsMgr.getRecentEnvMax())
			{
				// Delete from display list
				--m_menuCount;
				m_menuPaths.remove(m_menuCount);
				remove(m_menuCount);
			}
	    }
	    // Bit 0x20 signals a change to the recent environment list.
	    if ((opType & 0x20) != 0)
	    {
	    	refresh();
	    }
	}
	
	/**
	 * actionPerformed - menu item activated
	 * The text of the menu item identifies the environment to open.
	 * @param e
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		String path = ((JMenuItem)source).getText();
		// Matching by full item text finds the item; its action command holds the env path.
		for(int i=0; i < m_menuPaths.size(); ++i)
		{
			if (((String)m_menuPaths.get(i)).equals(path))
			{
				String envPath = ((JMenuItem)source).getActionCommand();
				PgmEnvironment env = (PgmEnvironment)m_ctxt.getEnvObj();
				env.open(new File(envPath));
				break;
			}
		}
	}
}
