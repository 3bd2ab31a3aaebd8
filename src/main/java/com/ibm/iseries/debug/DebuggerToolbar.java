/*
 * Builds the debugger toolbar from named actions and ends it with a combo box that lists
 * breakpoint groups and chooses the current one. init adds the buttons, creates the combo with a
 * renderer that draws each group's colour swatch and registers with the "brkgrpmgr" manager; the
 * combo stays empty until a group event fills it. breakpointGroupChanged rebuilds, clears or trims
 * the list by event type and detaches this listener while editing, so those programmatic changes
 * never call setCurrentGroup. actionPerformed passes a user's pick to the manager, and cleanUp
 * unregisters and drops the references.
 */
package com.ibm.iseries.debug;

import com.ibm.iseries.debug.event.BreakpointGroupEvent;
import com.ibm.iseries.debug.listener.BreakpointGroupListener;
import com.ibm.iseries.debug.manager.BreakpointGroupManager;
import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Toolbar;
import com.ibm.iseries.debug.util.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;

public class DebuggerToolbar extends Toolbar implements BreakpointGroupListener, ActionListener
{
	private JComboBox m_groupCtrl = null;
	private int m_selected = 0;
	private BreakpointGroupManager m_brkgrpMgr = null;

	public DebuggerToolbar() { }
	
	public void init(DebugContext ctxt)
	{
		ActionGroup ag = ctxt.getActionGroup();

		addAction(ag, "strdbg");
		addAction(ag, "enddbg");
		addSeparator();

		addAction(ag, "addpgm");
		addAction(ag, "rmvpgm");
		addSeparator();
		
		addAction(ag, "pause");
		addAction(ag, "resume");
		addSeparator();

		addAction(ag, "stepover");
		addAction(ag, "stepoversb");
		addAction(ag, "stepin");
		addAction(ag, "rtoc");
		addAction(ag, "rtocsb");
		addSeparator();

		addAction(ag, "newmon");
		addSeparator();

		addAction(ag, "abrk");
		addAction(ag, "ebrk");
		addAction(ag, "dbrk");
		addAction(ag, "rbrk");
		addAction(ag, "rabrk");
		
		addAction(ag, "ngrp");
		addAction(ag, "dgrp");

		String groupLabel = MRI.get("DBG_CURRENT_GROUP");
		m_groupCtrl = new JComboBox();
		m_groupCtrl.setAlignmentY((float)0.5);
		// The renderer reads m_groupCtrl's font in its constructor, so the combo must be assigned
		// before this line.
		m_groupCtrl.setRenderer(new ComboRenderer());
		m_groupCtrl.setToolTipText(groupLabel);
		m_groupCtrl.setMaximumRowCount(20);
		
		addSeparator(new Dimension(3,10));
		add(m_groupCtrl);
		add(new JPanel(new BorderLayout()));

		Util.setAccessible(m_groupCtrl, groupLabel);
		Util.setOrientation(m_groupCtrl);
		
		// Register for breakpoint group events
		m_brkgrpMgr = (BreakpointGroupManager)ctxt.getManager("brkgrpmgr");
		m_brkgrpMgr.addListener(this);
	}
	
	public void cleanUp()
	{
		m_brkgrpMgr.removeListener(this);
		m_brkgrpMgr = null;
		m_groupCtrl = null;
	}
	
	/**
	 * Clears first so repeated events never duplicate names; the listener is attached last so
	 * setSelectedItem does not echo back to the manager.
	 */
	private void initGroups()
	{
		clearGroups();
		
		// Add all the groups to the group control
		ArrayList groups = m_brkgrpMgr.getGroups();
		int size = groups.size();
		BreakpointGroup group;
		for (int i=0;i<size;i++)
		{
			group = (BreakpointGroup)groups.get(i);
			m_groupCtrl.addItem(group.getGroupName());
		}
		
		// Set the current group
		m_groupCtrl.setSelectedItem(m_brkgrpMgr.getCurrentGroupName());
		// clearGroups always removes this listener before the re-add here, so the combo never
		// holds it twice.
		m_groupCtrl.addActionListener(this);
	}
	
	private void clearGroups()
	{
		m_groupCtrl.removeActionListener(this);
		m_groupCtrl.removeAllItems();
	}
	
	/**
	 * Types 1, 3 and 5 rebuild the whole list, 2 empties it, 4 drops one group, and any other type
	 * is ignored.
	 */
	public void breakpointGroupChanged(BreakpointGroupEvent ev)
	{
		switch (ev.getType())
		{
			case 1 :
			case 3 :
			case 5 :
				initGroups();
				break;
			
			case 2 :
				clearGroups();
				break;
			
			case 4 :
				// Remove the group and reselect the current group
				m_groupCtrl.removeActionListener(this);
				m_groupCtrl.removeItem(ev.getGroup().getGroupName());
				m_groupCtrl.setSelectedItem(m_brkgrpMgr.getCurrentGroupName());
				m_groupCtrl.addActionListener(this);
				break;
		}
	}
	
	public void actionPerformed(ActionEvent ev)
	{
		String groupName = (String)m_groupCtrl.getSelectedItem();
		m_brkgrpMgr.setCurrentGroup(groupName);
	}
	
	private class ComboRenderer extends DefaultListCellRenderer
	{
		private BreakpointSwatchIcon m_icon;
		
		/**
		 * The swatch is the combo font's height less 4 pixels, so a font height of 16 gives a
		 * 12-pixel swatch.
		 */
		public ComboRenderer()
		{
			// Create the icon
			m_icon = null;
			// Font height less 4 pixels of padding
			int swatchHeight = m_groupCtrl.getFontMetrics(m_groupCtrl.getFont()).
				getHeight()-4;
			m_icon = new BreakpointSwatchIcon(swatchHeight);
		}
		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
			// Each item is a group name added by initGroups, so the cell value is cast to String
			// and its colour is looked up for every cell painted.
			m_icon.setColor(m_brkgrpMgr.getGroupColor((String)value));
			setIcon(m_icon);
			return this;
		}
	}
}
