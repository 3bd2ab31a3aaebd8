package com.ibm.iseries.debug.dialog;

import com.ibm.iseries.debug.util.DialogTabPanel;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Settings;
import com.ibm.iseries.debug.util.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

////////////////////////////////////////////////////////////////////////////////
//                                                                             
// This class is responsible for rendering the Preferences General Settings
// Page which is one of the "tab" panes.  It contains two sections, "Program
// Environment" and "Source View".
//                                                                             
////////////////////////////////////////////////////////////////////////////////  

public class PreferencesGeneralPage extends DialogTabPanel 
      implements                        ActionListener
{
	/////////////////////////
	// Private Inner Class //
	/////////////////////////

	/**
	Default list cell renderer used by the combo boxes.
	**/
	private class DummyRenderer extends DefaultListCellRenderer
	{
	}

	///////////////////////
	// Private Variables //
	///////////////////////

	// Reference to user settings

	private Settings	m_userCfg		= null;

	//				    General

	private JPanel		m_panel			= null;
	private JPanel		m_basePanel		= null;
	private JPanel		m_pgmEnvPanel	= null;
	private JCheckBox	m_autoOpen		= null;
	private JCheckBox	m_autoSave		= null;
	private JComboBox	m_recentEnv		= null;
	private JComboBox	m_recentPgm		= null;
	private JComboBox	m_tabSize		= null;
	private JSlider		m_dblClick		= null;
	
	/**
	Constructor. Loads the user settings.
		
	@param userCfg	The user settings.
	**/
	public PreferencesGeneralPage(Settings userCfg)
	{
		// The second argument is passed to the DialogTabPanel constructor unchanged.
		super(MRI.get("DBG_GENERAL"), 1);
		
		m_userCfg = userCfg;
		
		// Instantiate the Panel to be displayed in this TabPane
		m_panel = new JPanel(new BorderLayout());
		m_basePanel = new JPanel();

		// Set the layout for the Base Panel
		m_basePanel.setLayout(new BoxLayout(m_basePanel, BoxLayout.Y_AXIS));
		
		// Create empty border for the Panel and add the Panels to the Panel
		m_panel.setBorder(getEmptyBorder(5, 5, 5, 5));
		m_panel.add(m_basePanel, BorderLayout.NORTH);
		
		// Get the check box texts, which are re-used for accessibility below
		String autoOpenText = MRI.get("DBG_AUTO_OPEN");
		String autoSaveText = MRI.get("DBG_AUTO_SAVE");

		// Create JCheckBoxes
		m_autoOpen = new JCheckBox(autoOpenText);
		m_autoSave = new JCheckBox(autoSaveText);

		// Labels of the recent environment and program combo boxes
		JLabel recentEnv;
		JLabel recentPgm;
		
		// Create the "Program Environment" section
		{
			// Create layouts
			GridLayout left = new GridLayout(0, 1, 0, 3);
			JPanel labelsPanel = new JPanel(left);

			// Add the components to the Panel
			m_pgmEnvPanel = new JPanel(new BorderLayout());
			m_pgmEnvPanel.setBorder(getTitledBorder(MRI.get("DBG_PROGRAM_ENVIRONMENT")));
			m_pgmEnvPanel.add(labelsPanel, BorderLayout.CENTER);

			// Create empty border of the labels panel
			labelsPanel.setBorder(getEmptyBorder(0,5,0,5));

			// Add the components to the panel
			labelsPanel.add(m_autoOpen);
			labelsPanel.add(m_autoSave);

			// Both options default to on; only an off value is ever stored.
			m_autoOpen.setSelected(m_userCfg.getBool("autoOpenEnvironment", true));
			m_autoSave.setSelected(m_userCfg.getBool("autoSaveEnvironment", true));

			// Horizontally align the text based on the orientation
			m_autoOpen.setHorizontalAlignment(m_isLtoR ? JCheckBox.LEFT : JCheckBox.RIGHT);
			m_autoSave.setHorizontalAlignment(m_isLtoR ? JCheckBox.LEFT : JCheckBox.RIGHT);
			
			// Create label for environment number and add it as well as combo box in a panel
			recentEnv = Util.getAccessibleLabel(MRI.get("DBG_RECENT_ENV_LABEL")); 
			JPanel panel = new JPanel();
			m_recentEnv = new JComboBox();

			m_recentEnv.setRenderer(new DummyRenderer());

			// Show up to 10 items in the drop-down list
			m_recentEnv.setMaximumRowCount(10);
		
			// Create box layout for components
			BoxLayout boxLayout = new BoxLayout(panel, BoxLayout.X_AXIS);

			// Set the layout on the panel
			panel.setLayout(boxLayout);

			// Add components to the panel
			panel.add(m_isLtoR ? recentEnv : m_recentEnv);
			panel.add(Box.createRigidArea(new Dimension(20, 0)));
			panel.add(m_isLtoR ? m_recentEnv : recentEnv);

 			labelsPanel.add(panel);
						
			// Add the environment number values to the box.
			for(int i=1; i <= 20; i++)
			{
				m_recentEnv.addItem(String.valueOf(i));
			}
		
			// Select the current setting
			m_recentEnv.setSelectedIndex(m_userCfg.getInt("pgmEnvMax", 8) - 1);

			// Create label for program number and add it as well as combo box in a panel
			recentPgm = Util.getAccessibleLabel(MRI.get("DBG_RECENT_PGM_LABEL")); 
			panel = new JPanel();
			m_recentPgm = new JComboBox();

			m_recentPgm.setRenderer(new DummyRenderer());

			// Show up to 10 items in the drop-down list
			m_recentPgm.setMaximumRowCount(10);
		
			// Create box layout for components
			BoxLayout boxLayout2 = new BoxLayout(panel, BoxLayout.X_AXIS);
			panel.setLayout(boxLayout2);
			panel.add(m_isLtoR ? recentPgm : m_recentPgm);
			panel.add(Box.createRigidArea(new Dimension(20, 0)));
			panel.add(m_isLtoR ? m_recentPgm : recentPgm);

 			labelsPanel.add(panel);
						
			// Add the value for maximum recently used programs to the box.
			for(int i=1; i <= 20; i++)
			{
				m_recentPgm.addItem(String.valueOf(i));
			}
		
			// Select the current setting
			m_recentPgm.setSelectedIndex(m_userCfg.getInt("pgmMax", 8) - 1);
			
			// Set both labels to be equal widths (choose the wider one)
			Dimension envSize = recentEnv.getPreferredSize();
			Dimension pgmSize = recentPgm.getPreferredSize();

			// The shorter label is widened to match the longer, so both combo boxes start at the
			// same offset.
			if(envSize.width > pgmSize.width)
			{
				pgmSize.width = envSize.width;
				recentPgm.setPreferredSize(pgmSize);
			}
			else
			{
				envSize.width = pgmSize.width;
				recentEnv.setPreferredSize(envSize);
			}
		}

		// Create "Source View" section
		{
			// Create both layouts and the panels
			GridLayout left = new GridLayout(0, 1, 0, 3);
			GridLayout right = new GridLayout(0, 1, 0, 3);
			JPanel labelsPanel = new JPanel(left);
			JPanel fieldsPanel = new JPanel(right);

			// Add the components to the Panels
			JPanel sourceViewPanel = new JPanel(new BorderLayout());
			sourceViewPanel.setBorder(getTitledBorder(MRI.get("DBG_SOURCE_VIEW")));
			sourceViewPanel.add(labelsPanel, m_isLtoR ? BorderLayout.WEST : BorderLayout.EAST);
			sourceViewPanel.add(fieldsPanel, BorderLayout.CENTER);

			// Create labels
			JLabel tabSize = Util.getAccessibleLabel(MRI.get("DBG_SPACES_PER_TAB_LABEL"));
			JLabel doubleClick = Util.getAccessibleLabel(MRI.get("DBG_DBL_CLICK_LABEL")); 

			// Horizontally align the labels
			tabSize     .setAlignmentX(m_isLtoR ? Component.LEFT_ALIGNMENT : Component.RIGHT_ALIGNMENT);
			doubleClick .setAlignmentX(m_isLtoR ? Component.LEFT_ALIGNMENT : Component.RIGHT_ALIGNMENT);

			labelsPanel.setLayout(new BoxLayout(labelsPanel, BoxLayout.Y_AXIS));
			labelsPanel.setBorder(getEmptyBorder(0, 5, 0, 10)); // padding on sides
			
			labelsPanel.add(tabSize);
			labelsPanel.add(Box.createRigidArea(new Dimension(0,3)));
			labelsPanel.add(doubleClick);
			labelsPanel.add(Box.createVerticalGlue());

			// Create combo boxes	
			m_tabSize = new JComboBox();
			m_tabSize.setRenderer(new DummyRenderer());

			// Horizontally align the combo boxes
			m_tabSize.setAlignmentX(m_isLtoR ? Component.LEFT_ALIGNMENT : Component.RIGHT_ALIGNMENT);

			// Make the combo lists longer
			m_tabSize.setMaximumRowCount(10);

			// Add the tab size values to the box.
			for(int i=1; i <= 10; i++)
			{
				m_tabSize.addItem(String.valueOf(i));
			}
			
			// Select the current setting
			m_tabSize.setSelectedIndex(m_userCfg.getInt("srcTabSize", 4) - 1); 

			// Create the slider bar
			JLabel fast = Util.getAccessibleLabel(MRI.get("DBG_FAST"));
			JLabel slow = Util.getAccessibleLabel(MRI.get("DBG_SLOW"));
			
			// Create the dictionary for the labels for the slider
			Hashtable table = new Hashtable();

			// Pair the slider ends with their labels
			table.put(new Integer(1), slow);
			table.put(new Integer(8), fast);

			// Create the Slider
			m_dblClick = new JSlider(1, 8, mapDblClickTime(-1));
			m_dblClick.setPaintTicks(true);
			m_dblClick.setMajorTickSpacing(1);
			m_dblClick.setSnapToTicks(true);
			m_dblClick.setLabelTable(table);
			m_dblClick.setPaintLabels(true);
			
			// Horizontally align the slider
			m_dblClick.setAlignmentX(m_isLtoR ? Component.LEFT_ALIGNMENT : Component.RIGHT_ALIGNMENT);

			// Make sure preferred width is reasonable
			Dimension s = m_dblClick.getPreferredSize();
			// Caps the slider width at 125 pixels; a narrower preferred width is kept.
			if(s.width > 125)
			{
				s.width = 125;
				m_dblClick.setPreferredSize(s);		
			}

			// Set the label height equal to that of the slider component
			s = doubleClick.getPreferredSize();
			// Matching heights keeps the double-click label in line with the slider in the column
			// next to it.
			s.height = m_dblClick.getPreferredSize().height;
			doubleClick.setPreferredSize(s);

			// Add components to the fields panel
			fieldsPanel.setLayout(new BoxLayout(fieldsPanel, BoxLayout.Y_AXIS));	
			fieldsPanel.setBorder(getEmptyBorder(0, 10, 0, 5)); // padding on sides
			fieldsPanel.add(m_tabSize);
			fieldsPanel.add(Box.createRigidArea(new Dimension(0,3)));
			fieldsPanel.add(m_dblClick);
			fieldsPanel.add(Box.createRigidArea(new Dimension(0,3)));
			fieldsPanel.add(Box.createVerticalGlue());
			
			// Create the button for restoring defaults
			String label = MRI.get("DBG_RESTORE_DEFAULTS");
			JButton restoreButton = new JButton(label);

			// Center the button
			restoreButton.setAlignmentX(0.5f);

			// Add listener
			restoreButton.addActionListener(this);
			
			// Set accessible properties
			Util.setAccessible(m_autoOpen, autoOpenText);
			Util.setAccessible(m_autoSave, autoSaveText);
			Util.setAccessible(m_recentEnv, recentEnv);
			Util.setAccessible(m_recentPgm, recentPgm);
			Util.setAccessible(m_tabSize, tabSize);
			Util.setAccessible(m_dblClick, doubleClick);
			Util.setAccessible(restoreButton, label);

			// Set the labels the two ends of the slider are for
			fast.setLabelFor(m_dblClick);
			slow.setLabelFor(m_dblClick);
	
			// Set the component orientation for the components
			Util.setOrientation(m_autoOpen);
			Util.setOrientation(m_autoSave);
			Util.setOrientation(m_recentEnv, recentEnv);
			Util.setOrientation(m_recentPgm, recentPgm);
			Util.setOrientation(m_tabSize, tabSize);
			Util.setOrientation(m_dblClick, doubleClick);
			Util.setOrientation(restoreButton);
			Util.setOrientation(fast);
			Util.setOrientation(slow);

			// Fill the screen as much as possible
			m_basePanel.add(m_pgmEnvPanel);
			m_basePanel.add(Box.createRigidArea(new Dimension(0,10)));
			m_basePanel.add(sourceViewPanel);
			m_basePanel.add(Box.createRigidArea(new Dimension(0,40)));
			m_basePanel.add(restoreButton);
			m_basePanel.add(Box.createVerticalGlue());
		}
	}

	/**
	Retrieves the component to be added to the tabbed pane.
		
	@return JComponent to add to tabbed pane.
	**/
	public JComponent getComponent()
	{
		return m_panel;
	}

	public void cleanUp()
	{
		m_panel				= null;
		m_basePanel			= null;
		m_pgmEnvPanel		= null;
		m_autoOpen			= null;
		m_autoSave			= null;
		m_recentEnv			= null;
		m_recentPgm			= null;
		m_tabSize			= null;
		m_dblClick			= null;		
	}
	
	/**
	Saves the changed settings in the user settings.
	@return  true if any setting has changed, false otherwise.
	**/
	public boolean doOk()
	{
		boolean modified = false;
		boolean oldAutoValue;
		boolean newAutoValue;
		int oldIntValue;
		int newIntValue; 
 		
		// Save the auto-open setting.
		if((oldAutoValue = m_userCfg.getBool("autoOpenEnvironment", true)) != 
		   (newAutoValue = m_autoOpen.isSelected()))
		{
			if(newAutoValue == false)
			{
				m_userCfg.setBool("autoOpenEnvironment", newAutoValue);
			}
			// Otherwise remove the setting
      		else
			{
				m_userCfg.remove("autoOpenEnvironment");
			}

			modified = true;
		}				 
		
		// Save the auto-save setting.
		if((oldAutoValue = m_userCfg.getBool("autoSaveEnvironment", true)) != 
		   (newAutoValue = m_autoSave.isSelected()))
		{
			if(newAutoValue == false)
			{
				m_userCfg.setBool("autoSaveEnvironment", newAutoValue);
			}
			// Otherwise remove the setting
			else
			{
				m_userCfg.remove("autoSaveEnvironment");
			}

			modified = true;
		}				 

		// Save the new maximum environments saved value
		if((oldIntValue = m_userCfg.getInt("pgmEnvMax", 8)) != 
				  (newIntValue = m_recentEnv.getSelectedIndex() + 1))
		{
			// Change the value based on whether or not it is a default value
			if(newIntValue != 8)
			{
				m_userCfg.setInt("pgmEnvMax", newIntValue);
			}
			else
				// Otherwise revert back to default
			{
				m_userCfg.remove("pgmEnvMax");
			}
						
			modified = true;
		}
		
		// Save the new maximum programs that have been recently saved value
		if((oldIntValue = m_userCfg.getInt("pgmMax", 8)) != 
				  (newIntValue = m_recentPgm.getSelectedIndex() + 1))
		{
			// Change the value based on whether or not it is a default value
			if(newIntValue != 8)
			{
				m_userCfg.setInt("pgmMax", newIntValue);
			}
			else
				// Otherwise revert back to default
			{
				m_userCfg.remove("pgmMax");
			}

			modified = true;
		}
		
		// Save the new tab size value
		if((oldIntValue = m_userCfg.getInt("srcTabSize", 4)) != 
				  (newIntValue = m_tabSize.getSelectedIndex() + 1))
		{
			// Change the value based on whether or not it is a default value
			if(newIntValue != 4)
			{
				m_userCfg.setInt("srcTabSize", newIntValue);
			}
			else
				// Otherwise revert back to default
			{
				m_userCfg.remove("srcTabSize");
			}
			
			modified = true;
		}

		// Save the new double click time value
		oldIntValue = mapDblClickTime(-1);
		newIntValue = m_dblClick.getValue();
		if(oldIntValue != newIntValue)
		{
			// Converts the slider position back to milliseconds: with maximum 8, position 7 gives
			// 200 + 1*50 = 250 (the default) and position 1 gives 550.
			newIntValue = 200 + ((m_dblClick.getMaximum() - newIntValue) * 50);
			// Change the value based on whether or not it is a default value
			if(newIntValue != 250)
			{
				m_userCfg.setInt("srcDoubleClick", newIntValue);
			}
			// Otherwise revert back to default
			else
			{
				m_userCfg.remove("srcDoubleClick");
			}
			modified = true;
		}		

      return modified;
	}

	/**
	A mapping method between actual double click time value and its corresponding slider value.

	@param	time	The actual double click time value. If value < 0, the value in the user settings is used.
	@return	The equivalent slider value.
	*/
	public int mapDblClickTime(int time)
	{
		int value = time; 

		// A negative argument means read the stored time, default 250 ms.
		if(value < 0) value = m_userCfg.getInt("srcDoubleClick", 250);

		// Each 50 ms step maps to one slider position: 550 or more gives 1, 250 to 299 gives 7,
		// below 250 gives 8.
		if(value >= 550)
			value = 1;
		else if(value >= 500)
			value = 2;
		else if(value >= 450)
			value = 3;
		else if(value >= 400)
			value = 4;
		else if(value >= 350)
			value = 5;
		else if(value >= 300)
			value = 6;
		else if(value >= 250)
			value = 7;
		else
			value = 8;

		return value;
	}

	/**
	ActionListener interface. Restores the default settings in the controls.

	@param	event	The action event.
	*/
	public void actionPerformed(ActionEvent event)
	{
		m_autoOpen.setSelected(true);
		m_autoSave.setSelected(true);
		// Index 7 is the value 8, the default for both recent-item counts.
		m_recentEnv.setSelectedIndex(7);
		m_recentPgm.setSelectedIndex(7);
		// Index 3 is the default tab size of 4.
		m_tabSize.setSelectedIndex(3);
		m_dblClick.setValue(mapDblClickTime(250));
	}
}
