/*
 * Holds the one shared record of the active Swing look and feel. Its constructor finds the class
 * name of the running look among the installed ones. setLookAndFeel installs a new class through
 * UIManager and reapplies tree colour overrides. When asked, it then redraws every debug frame and
 * the debug manager window, notifies listeners and repacks those windows.
 */
package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.DebugFrame;
import com.ibm.iseries.debug.event.LAFEvent;
import com.ibm.iseries.debug.listener.LAFListener;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.Manager;
import com.ibm.iseries.debugmanager.DebugManager;

import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class LAFManager extends Manager
{
	public static final String KEY = "lafmgr";

	public static final String METAL_LAF = "javax.swing.plaf.metal.MetalLookAndFeel";
	public static final String MOTIF_LAF = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
	public static final String WINDOWS_LAF = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
	public static final String MAC_LAF = "javax.swing.plaf.mac.MacLookAndFeel";

	private static LAFManager s_instance = null;

	public static LAFManager instance()
	{
		// Created on first call and returned on every later call.
		if (s_instance == null) s_instance = new LAFManager();
		return s_instance;
	}

	private UIManager.LookAndFeelInfo m_laf[] = null;
	private String m_currentLAF = "";
	private boolean m_firstLAF = true;

	private LAFManager()
	{
		m_laf = UIManager.getInstalledLookAndFeels();
		// The running look is matched by display name; if no installed entry matches, m_currentLAF
		// stays empty and any later class name counts as a change.
		String name = UIManager.getLookAndFeel().getName();
		for (int i = 0; i < m_laf.length; i++)
		{
			if (name.equals(m_laf[i].getName()))
			{
				m_currentLAF = m_laf[i].getClassName();
				break;
			}
		}
	}

	public String getKey()
	{
		return KEY;
	}

	public void cleanUp()
	{
	}

	public String getLookAndFeel()
	{
		return m_currentLAF;
	}

	public boolean setLookAndFeel(String laf, boolean updateComponents)
	{
		boolean result = true;
		try
		{
			// Asking again for the current class skips the switch and redraw but still reapplies
			// the colour overrides.
			if (!laf.equals(m_currentLAF))
			{
				UIManager.setLookAndFeel(laf);
				m_currentLAF = laf;
				lookAndFeelModifications();

				if (updateComponents)
				{
					ArrayList contexts = DebugFrame.getAllContexts();
					int size = contexts.size();
					for (int i = 0; i < size; i++)
					{
						DebugContext ctxt = (DebugContext)contexts.get(i);
						// Each window gets postClock before its tree update and retractClock after
						// its repack, in matching pairs.
						ctxt.postClock();
						SwingUtilities.updateComponentTreeUI(ctxt.getJFrame());
					}
					if (DebugManager.instanceValid())
					{
						DebugManager.instance().postClock();
						SwingUtilities.updateComponentTreeUI(DebugManager.instance());
					}

					// Listeners run after the trees are updated but before pack, so size changes
					// they make are included in the repack.
					fireLookAndFeelEvent(new LAFEvent(m_currentLAF));

					for (int i = 0; i < size; i++)
					{
						DebugContext ctxt = (DebugContext)contexts.get(i);
						ctxt.getJFrame().pack();
						ctxt.retractClock();
					}
					if (DebugManager.instanceValid())
					{
						DebugManager.instance().pack();
						DebugManager.instance().retractClock();
					}
				}
			}
			else lookAndFeelModifications();
		}
		catch (Throwable e)
		{
			// Any Throwable, including UIManager rejecting the class name, is printed and reported
			// as false; m_currentLAF changes only after the switch succeeds.
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Colours are read from the newly installed look, so this must run after
	 * UIManager.setLookAndFeel.
	 */
	private void lookAndFeelModifications()
	{
		// draw JTree hash and vertical lines in the tree foreground color
		UIManager.put("Tree.hash", UIManager.getColor("Tree.foreground"));
		UIManager.put("Tree.line", UIManager.getColor("Tree.foreground"));

		// give trees the same background as tables
		UIManager.put("Tree.background", UIManager.getColor("Table.background"));
		UIManager.put("Tree.textBackground", UIManager.getColor("Table.background"));
	}

	public void fireLookAndFeelEvent(LAFEvent event)
	{
		int size = m_listeners.size();
		for (int i = 0; i < size; i++)
			((LAFListener)m_listeners.get(i)).lookAndFeelChanged(event);
	}
}
