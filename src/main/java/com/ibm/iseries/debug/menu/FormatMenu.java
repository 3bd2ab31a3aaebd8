/*
 * Builds a submenu of display-format choices whose states start from the user settings and are
 * later kept in step by property-change events. FormatMenu adds a hex check item and nests a
 * CPlusPlusMenu holding three exclusive radio items: ebcdic, ascii and unicode. Each class's
 * propertyChange reacts only to its own property names and only sets selection.
 */
package com.ibm.iseries.debug.menu;

import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Settings;
import com.ibm.iseries.debug.util.SubMenu;

import java.beans.PropertyChangeEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JRadioButtonMenuItem;

public class FormatMenu extends SubMenu
{
	private JCheckBoxMenuItem	m_hex	= null;
	//custom key stroke support

	public boolean canCustomizeKeyStrokes()
	{
		return true;
	}

	public FormatMenu(ActionGroup ag, boolean keyBindingsEnabled)
	{
		super(MRI.get("DBG_FORMAT_MENU"), keyBindingsEnabled);
		Settings	settings	= ag.getContext().getUserConfig();
		// The hex item starts checked only when the varsHex user setting is true; a missing
		// setting counts as false.
		m_hex	= addCheckAction(ag, "hex", false
				, settings.getBool("varsHex", false));
		addSeparator();
		add(new CPlusPlusMenu(this, ag, keyBindingsEnabled));
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		String	propName	= e.getPropertyName();
		// Any other property name is ignored; for hex the new value must be a Boolean.
		if (propName.equals("hex"))
		{
			Boolean	value	= (Boolean)e.getNewValue();
			m_hex.setSelected(value.booleanValue());
		}
	}


	private static class CPlusPlusMenu
		extends SubMenu
	{
		private final FormatMenu	formatMenu;
		private JRadioButtonMenuItem	m_ebcdic	= null;
		private JRadioButtonMenuItem	m_ascii	= null;
		private JRadioButtonMenuItem	m_unicode	= null;


		private ActionGroup	m_actionGroup	= null;
		//custom key stroke support

	
		public boolean canCustomizeKeyStrokes()
		{
			return true;
		}
	
		public CPlusPlusMenu(FormatMenu formatMenu, ActionGroup ag, boolean keyBindingsEnabled)
		{
			super(MRI.get("DBG_C_CPP_MENU"), keyBindingsEnabled);
			this.formatMenu = formatMenu;
			m_ebcdic	= null;
			m_ascii	= null;
			m_unicode	= null;
	
			m_actionGroup	= null;
			m_actionGroup	= ag;
	
			Settings	settings	= m_actionGroup.getContext().getUserConfig();
	
			boolean	ebcdic	= settings.getBool("varsEBCDIC", true);
			boolean	ascii	= settings.getBool("varsASCII", false);
			boolean	unicode	= settings.getBool("varsUNICODE", false);
	
			m_ebcdic	= addRadioAction(ag, "ebcdic", false, ebcdic);
			m_ascii	= addRadioAction(ag, "ascii", false, ascii);
			m_unicode	= addRadioAction(ag, "unicode", false, unicode);
	
			// Grouping makes the three choices exclusive; if the settings mark several as true,
			// ButtonGroup clears each later selected button as it is added, so with varsEBCDIC and
			// varsASCII both true only ebcdic stays selected.
			ButtonGroup	bg	= new ButtonGroup();
			bg.add(m_ebcdic);
			bg.add(m_ascii);
			bg.add(m_unicode);
		}
	
		public void propertyChange(PropertyChangeEvent e)
		{
			String	propName	= e.getPropertyName();
	
	
			// The cast runs before the name test, so any event reaching here must carry a Boolean
			// new value, even one matching none of the names.
			Boolean	value	= (Boolean)e.getNewValue();
			if (propName.equals("ebcdic"))
				m_ebcdic.setSelected(value.booleanValue());
			else if (propName.equals("ascii"))
				m_ascii.setSelected(value.booleanValue());
			else if (propName.equals("unicode"))
				m_unicode.setSelected(value.booleanValue());
		}
	}
}
