package com.ibm.iseries.debug.menu;

import com.ibm.iseries.debug.Desktop;
import com.ibm.iseries.debug.source.SourceFrame;
import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.SubMenu;
import com.ibm.iseries.debug.util.Util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JMenuItem;

/**
 * <p>Customized menu for the Desktop menubar.
 */
public class WindowMenu extends SubMenu
			     implements ActionListener
{
	// Menu item for a source frame that sorts by its text.
	private static class FrameMenu extends JMenuItem implements Comparable
	{
		private final WindowMenu windowMenu;

		public FrameMenu(WindowMenu windowMenu, String pgmName)
		{
			super(pgmName);
			this.windowMenu = windowMenu;
		}
		
		/**
		 * Sorts by item text, which at that point is the complete path with no number prefix.
		 */
		public int compareTo(Object menu)
		{
			String msg1 = getText();
			String msg2 = ((FrameMenu)menu).getText();
			return msg1.compareTo(msg2);
		}
	}

	// Private data
	private DebugContext m_ctxt = null;
	private int m_defaultMenuItems = 0;
	
	public WindowMenu(DebugContext ctxt)
	{
		super(MRI.get("DBG_WINDOW_MENU"));
		m_ctxt = ctxt;

		// Default menu options
		ActionGroup ag = m_ctxt.getActionGroup();
		
		// close all menu item
		addAction(ag, "clsa", false);
		
		// 'Make all windows hidden' menu item
		addAction(ag, "mina", false);
		addSeparator();

		// The separator also counts as a fixed item, so refresh never removes it.
		++m_defaultMenuItems; // The separator
	}
	
	public void cleanUp()
	{
	}
        
	/**
	 * Rebuilds the list of source frames in the Window menu.
	 */
	public void refresh()
	{
		// Refresh the list of source frames in the Window menu.
		SourceFrame[] sframes = ((Desktop)m_ctxt.getDesktop()).getFrames();
		
		boolean enabled = false;
		
		// Clear the current list of source frames from the window menu.
		for (int ii = getItemCount() - 1; ii >= m_defaultMenuItems; --ii)
		{
			getItem(ii).removeActionListener(this);
			remove(ii);
		}
		
		// add an item for each source frame
		if (sframes.length > 0)
		{
			ArrayList menuItems = new ArrayList();
			for(int ii = 0; ii < sframes.length; ++ii)
			{
				JMenuItem frameMenu = new FrameMenu(this, sframes[ii].getCompletePath());
				frameMenu.addActionListener(this);
				// The view id is carried as the action command, which actionPerformed passes on to
				// activateFrame.
				frameMenu.setActionCommand(sframes[ii].getViewId());
				
				menuItems.add(frameMenu);
				// Support for JAWS
				Util.setAccessible(frameMenu, sframes[ii].getCompletePath());
				Util.setOrientation(frameMenu);
			}
			// sort list
			Collections.sort(menuItems);
		
			for(int ii=0; ii < sframes.length; ++ii)
			{
				JMenuItem frameMenu = (JMenuItem)menuItems.get(ii);
				String strNum = String.valueOf(ii+1) + "  ";
				
				// put the Frame number at front of name
				frameMenu.setText(strNum + frameMenu.getText());
				// Only the first nine frames get a digit mnemonic.
				if (ii+1 < 10)
					frameMenu.setMnemonic(strNum.charAt(0));	
					
				add(frameMenu);
			}								
			menuItems.clear();
			enabled = true;
		} 
		
		// Close all and hide all are enabled only while at least one frame exists.
		m_ctxt.getAction("clsa").setEnabled(enabled);
		m_ctxt.getAction("mina").setEnabled(enabled);
	}

    /**
     * Counts each added action as a fixed item so that refresh keeps it.
     */
    protected JMenuItem addAction(ActionGroup ag, String key, boolean hasKeystroke)
    {
	JMenuItem item = super.addAction(ag, key, hasKeystroke);
	if(item != null)
	    ++m_defaultMenuItems;
	
	return item;
    }

    
	/**
	 * This method is called when a frame is activated from this menu.
	 * @param e
	 */
	public void actionPerformed(ActionEvent e)
	{
		String actionCmd = e.getActionCommand();
		((Desktop)m_ctxt.getDesktop()).activateFrame(actionCmd, -1);
	}
}
