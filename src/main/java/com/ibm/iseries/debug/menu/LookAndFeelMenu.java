/*
 * Offers each installed Swing look and feel as a radio item and keeps that selection and the
 * active look and feel in step both ways. Picking an item asks LAFManager to switch, while
 * LAFManager change events select the matching item. m_ignore is raised around each change made
 * here so the two callbacks do not trigger each other.
 */
package com.ibm.iseries.debug.menu;

import com.ibm.iseries.debug.event.LAFEvent;
import com.ibm.iseries.debug.listener.LAFListener;
import com.ibm.iseries.debug.manager.LAFManager;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.SubMenu;
import com.ibm.iseries.debug.util.Util;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;

public class LookAndFeelMenu extends SubMenu implements LAFListener,
		ItemListener
{
	// Private data
	private UIManager.LookAndFeelInfo[]	m_laf	= null;
	private JRadioButtonMenuItem[]	m_buttons	= null;
	/**
	 * True only while this menu is itself changing the selection or the look and feel.
	 */
	private boolean	m_ignore	= false;

	public LookAndFeelMenu()
	{
		super(MRI.get("DBG_LOOK_AND_FEEL_MENU"));
		init();
	}

	private void init()
	{
		m_laf	= UIManager.getInstalledLookAndFeels();
		m_buttons	= new JRadioButtonMenuItem[m_laf.length];
		ButtonGroup	bg	= new ButtonGroup();
		// Compared against display names, so the item for the look and feel active at construction
		// starts selected.
		String	curLAFName	= UIManager.getLookAndFeel().getName();

		for (int ii=0; ii < m_laf.length; ++ii)
		{
			String	menuName	= m_laf[ii].getName();
			m_buttons[ii]	= new JRadioButtonMenuItem(menuName);
			m_buttons[ii].setMnemonic(menuName.charAt(0));
			if (curLAFName.equals(menuName))
			{
				m_buttons[ii].setSelected(true);
			}
			bg.add(m_buttons[ii]);
			add(m_buttons[ii]);
			m_buttons[ii].addItemListener(this);

			//support for JAWS
			Util.setAccessible(m_buttons[ii], menuName);

			// Set the component orientation of the menu item
			Util.setOrientation(m_buttons[ii]);
		}
		// cleanUp undoes this registration, after which no further change events reach this menu.
		LAFManager.instance().addListener(this);
	}

	public void cleanUp()
	{
		LAFManager.instance().removeListener(this);
		m_laf	= null;
	}

	public void lookAndFeelChanged(LAFEvent e)
	{
		// If this is one we did then ignore it (itemStateChanged processes
		// it)
		if (m_ignore)
			return;

		String	newLAF	= e.getLookAndFeel();
		for (int ii=0; ii < m_laf.length; ++ii)
		{
			// Matched by class name here, whereas itemStateChanged matches by display name.
			if (newLAF.equals(m_laf[ii].getClassName()))
			{
				m_ignore	= true;
				m_buttons[ii].setSelected(true);
				m_ignore	= false;
				break;
			}
		}
	}

	public void itemStateChanged(ItemEvent e)
	{
		// If this is the result of setLookAndFeel then ignore it
		if (m_ignore)
			return;

		JRadioButtonMenuItem	button	=
			(JRadioButtonMenuItem)e.getSource();
		// Selecting one item in the group also fires a deselect event for the previous one, which
		// this check skips.
		if (button.isSelected()) // We don't care about unselect
		{
			for (int ii=0; ii < m_laf.length; ++ii)
			{
				if (button.getText().equals(m_laf[ii].getName()))
				{
					m_ignore	= true;
					if (!LAFManager.instance().setLookAndFeel(m_laf[ii].getClassName(), true))
					{
						// When the manager refuses the switch, the item is disabled so it cannot
						// be picked again.
						button.setEnabled(false);
					}
					m_ignore	= false;
					break;
				}
			}
		}
	}
}
