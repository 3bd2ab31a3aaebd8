package com.ibm.iseries.debug.dialog;

import com.ibm.iseries.debug.util.DialogTabPanel;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Settings;
import com.ibm.iseries.debug.util.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

////////////////////////////////////////////////////////////////////////////////
//                                                                             
// This class is responsible for setting the Preferences Fonts Page.
//                                                                             
////////////////////////////////////////////////////////////////////////////////  

public class PreferencesFontsPage extends DialogTabPanel implements ActionListener
{
	/////////////////////
	// Class Variables //
	/////////////////////

	// Hardcode values for the font preferences
	private static String[] s_fontName =  
		GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
	/**
	 * The category, attribute, default-name and default-size arrays are parallel: index i in each
	 * describes the same font category, so they must keep equal lengths.
	 */
	private static String[] s_fontCategory = new String[1];
	private static String[] s_fontAttribute = new String[1];
	private static String[] s_fontNameDefault = new String[1];
	private static int[] s_fontSizeDefault = new int[1];

	static
	{
		s_fontCategory[0] = MRI.get("DBG_SOURCE_VIEW");
		// Settings key for the font name; the size is stored under this key plus "Size", e.g.
		// "srcFontSize".
		s_fontAttribute[0] = "srcFont";
		s_fontNameDefault[0] = "Monospaced";
		s_fontSizeDefault[0] = 12;
	}

	///////////////////////
	// Private Variables //
	///////////////////////

	// Reference to user settings
	private Settings m_userCfg = null;
	
	// Fonts UI
	private JPanel    m_panel = null; 
	private JPanel    m_basePanel = null; 
	private JComboBox m_category = null; 
	private JComboBox m_name = null; 
	private JComboBox m_size = null; 
	private JLabel    m_preview = null; 
	private String[]  m_fontName = null;
	private int[]     m_fontSize = null;
	private JButton   m_restoreButton = null;
	private boolean   m_modified = false;
	
	/**
	Constructor. 
		
	@param  userCfg  The user settings.
	**/
	public PreferencesFontsPage(Settings userCfg)
	{
		// The second argument is passed to the DialogTabPanel constructor unchanged.
		super(MRI.get("DBG_FONTS"), 4);
				
		m_userCfg = userCfg; 
     
	    GridLayout labelsLayout = null;
		GridLayout comboLayout = null;
		JPanel labelsPanel = null;
		JPanel comboPanel = null;

		// Instantiate the Panel to be displayed in this TabPane
		m_panel = new JPanel(new BorderLayout());

		// Create border for the Panel
		m_panel.setBorder(getEmptyBorder(5, 5, 5, 5));

		// Load user settings or default settings
		m_fontName = new String[s_fontAttribute.length];
		m_fontSize = new int[s_fontAttribute.length];
		// Missing settings fall back to the per-category defaults, so every slot holds a usable
		// name and size.
		for (int i=0; i<s_fontAttribute.length; i++)
		{
			m_fontName[i] = m_userCfg.getString(s_fontAttribute[i], s_fontNameDefault[i]);
			m_fontSize[i] = m_userCfg.getInt(s_fontAttribute[i]+"Size", s_fontSizeDefault[i]);
		}

		// Create the label panel and its layout
		labelsLayout = new GridLayout(0, 1, 0, 3);
		labelsPanel = new JPanel(labelsLayout);

		// Create the combo and its layout
		comboLayout = new GridLayout(0, 1, 0, 3);
		comboPanel = new JPanel(comboLayout);

		// Add the components to the label and combo panel
		m_basePanel = new JPanel(new BorderLayout());
		m_basePanel.add(labelsPanel, m_isLtoR ? BorderLayout.WEST : BorderLayout.EAST);
		m_basePanel.add(comboPanel, BorderLayout.CENTER);
		m_panel.add(m_basePanel, BorderLayout.NORTH);

		// Create accessible labels
		JLabel category = Util.getAccessibleLabel(MRI.get("DBG_CATEGORY_LABEL"));
		JLabel font = Util.getAccessibleLabel(MRI.get("DBG_FONT_LABEL"));
		JLabel size = Util.getAccessibleLabel(MRI.get("DBG_FONT_SIZE_LABEL"));
		
		// Create empty border of the labels panel
		labelsPanel.setBorder(getEmptyBorder(0, 0, 0, 10));
		labelsPanel.add(category);
		// Blank filler cell keeps the label rows aligned with the blank row in the combo panel.
		labelsPanel.add(new JLabel());
		labelsPanel.add(font);
		labelsPanel.add(size);

		// Create JComboBox's
		m_category = new JComboBox();
		m_name = new JComboBox();
		m_size = new JComboBox();

		// Set the renderers of the combo boxes
		m_category.setRenderer(new DummyRenderer());
		m_name.setRenderer(new DummyRenderer());
		m_size.setRenderer(new DummyRenderer());
		
		// Create empty border of the combo panel and add the combo boxes
		comboPanel.setBorder(getEmptyBorder(0, 10, 0, 0));
		comboPanel.add(m_category);
		// Blank row matching the one in the labels panel, so each label lines up with its combo
		// box.
		comboPanel.add(new JLabel());
		comboPanel.add(m_name);
		comboPanel.add(m_size);

		// Create preview panel
		JPanel previewPanel = new JPanel(new BorderLayout());
		JLabel preview = Util.getAccessibleLabel(MRI.get("DBG_PREVIEW_LABEL"));
		JPanel buttonPanel = new JPanel();

		// Set preferred dimensions for preview label
		Dimension labelsSize = labelsPanel.getPreferredSize();
		Dimension previewSize = preview.getPreferredSize();
		// The preview label gets the same height as a combo row so the row it opens lines up with
		// the rows above.
		previewSize.height = m_name.getPreferredSize().height;

		// Both the labels column and the preview label take the wider of the two widths, so the
		// preview text starts in line with the combo column.
		if (previewSize.width > labelsSize.width)
		{
			labelsSize.width = previewSize.width;
		}
		else
		{
			previewSize.width = labelsSize.width;
		}
		previewSize.width += 10; // pad to account for empty left/right border
		preview.setPreferredSize(previewSize);
		labelsPanel.setPreferredSize(labelsSize);

		// Create the button for restoring defaults
		String restoreDefaults = MRI.get("DBG_RESTORE_DEFAULTS");
		m_restoreButton = new JButton(restoreDefaults);
		m_restoreButton.addActionListener(this);
		buttonPanel.setBorder(getEmptyBorder(30, 0, 0, 0));
		buttonPanel.add(m_restoreButton);
		
		// Create the preview label
		m_preview = Util.getAccessibleLabel(MRI.get("DBG_SAMPLE_TEXT"));
    	m_preview.setOpaque(true);
    	m_preview.setHorizontalAlignment(JLabel.CENTER);
    	m_preview.setForeground(UIManager.getColor("TextArea.foreground"));
    	m_preview.setBackground(UIManager.getColor("TextArea.background"));
		// Top gap of one row plus the 3 pixel grid gap leaves an empty row above the preview, as
		// the filler cells do in the grids.
		previewPanel.setBorder(getEmptyBorder(previewSize.height+3, 0, 0, 0));

		// Add the components to the preview panel
		previewPanel.add(preview, m_isLtoR ? BorderLayout.WEST : BorderLayout.EAST);
		previewPanel.add(m_preview, BorderLayout.CENTER);
		previewPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		// Add everything to the panel
		m_basePanel.add(previewPanel, BorderLayout.SOUTH);

		// Can only do this once preview, m_name and m_category are created above
		Util.setAccessible(m_category, category);
		Util.setAccessible(m_name, font);
		Util.setAccessible(m_size, size);
		Util.setAccessible(m_preview, preview);
		Util.setAccessible(m_restoreButton, restoreDefaults);
		
		Util.setOrientation(m_category, category);
		Util.setOrientation(m_name, font);
		Util.setOrientation(m_size, size);
		Util.setOrientation(m_preview, preview);
		Util.setOrientation(m_restoreButton);
			
		// Add the font names to the name box.
		for(int i=0; i<s_fontName.length; i++)
		{
			m_name.addItem(s_fontName[i]);
		}
		
		// Add the font sizes to the size box.
		m_size.addItem("8");
		m_size.addItem("10");
		m_size.addItem("12");
		m_size.addItem("14");
		m_size.addItem("16");
		m_size.addItem("18");
		m_size.addItem("20");
		m_size.addItem("22");
		m_size.addItem("24");
		m_size.addItem("26");
		m_size.addItem("28");
		m_size.addItem("36");
		m_size.addItem("48");
		m_size.addItem("72");
		// Shows all 14 sizes without a scrollbar.
		m_size.setMaximumRowCount(m_size.getItemCount());

		// Add the font categories to the category box.
		for(int i=0; i<s_fontCategory.length; i++)
		{
			m_category.addItem(s_fontCategory[i]);
		}
		
		// Add listeners
		m_category.addActionListener(this);
		
		// Select the first category, which shows its font settings.
		m_category.setSelectedIndex(0);
 	}
 	
	/**
	Retrieves the component to be added to the tabbed pane.
		
	@return JComponent Component to add to tabbed pane.
	**/
	public JComponent getComponent()
	{
		return m_panel;
   	}
 	
	public void cleanUp()
	{
		m_panel           = null; 
		m_basePanel       = null; 
		m_category        = null; 
		m_name            = null; 
		m_size            = null; 
		m_preview         = null; 
		m_fontName        = null;
		m_fontSize        = null;
		m_restoreButton   = null;
	}

	/**
	Saves the changed font settings in the user settings.
	@return  true if any font setting has been modified, false otherwise.
	**/
	public boolean doOk()
	{
		// Nothing is written unless a combo or the restore button was used since the page opened.
		if (m_modified)
		{
			// Save the changed font settings
			for (int i=0; i<s_fontAttribute.length; i++)
			{
				// Values equal to the default are removed instead of stored, so later changes to
				// the defaults still reach users who never chose otherwise.
				if (!m_fontName[i].equals(s_fontNameDefault[i]))
				{
					m_userCfg.setString(s_fontAttribute[i], m_fontName[i]);
				}
				// Otherwise remove the name.
				else
				{
      				m_userCfg.remove(s_fontAttribute[i]);
				}
				if (m_fontSize[i] != s_fontSizeDefault[i])
				{
					m_userCfg.setInt(s_fontAttribute[i]+"Size", m_fontSize[i]);
				}
				// Otherwise remove the size.
				else
				{
      				m_userCfg.remove(s_fontAttribute[i]+"Size");
				}
			}

       }

      return m_modified;
	}

	/**
	ActionListener interface.
	**/
	public void actionPerformed(ActionEvent event)
	{			
  		Object source = event.getSource();

		if (source == m_category) 
		{
			int category = m_category.getSelectedIndex(); 
			Font font = null; 

			// Listeners are detached while the combos are set from stored values, so showing a
			// category neither marks the page modified nor copies values across categories.
			m_name.removeActionListener(this);
			m_name.setSelectedItem(m_fontName[category]);    
			m_name.addActionListener(this);
			m_size.removeActionListener(this);
			// Sizes are held as strings in the combo, so the stored int is converted for matching;
			// a size not in the list leaves the selection unchanged.
			m_size.setSelectedItem(String.valueOf(m_fontSize[category])); 
			m_size.addActionListener(this);

			font = new Font(m_fontName[category], Font.PLAIN, m_fontSize[category]); 

			if(font != null)
				m_preview.setFont(font); 
		}
		else if(source == m_name || source == m_size) 
		{
			int 	category = m_category.getSelectedIndex();
			String  name     = (String)m_name.getSelectedItem();
        	// The size combo only holds numeric strings, so the parse cannot fail on a listed
        	// item.
        	int     size     = Integer.parseInt((String)m_size.getSelectedItem()); 
			Font    font     = new Font(name, Font.PLAIN, size); 
			
			if(font != null)
			{
				m_fontName[category] = name;
				m_fontSize[category] = size;
				m_preview.setFont(font); 
			}
			// Set even when the selection matches the stored value; doOk then rewrites or removes
			// equal values.
			m_modified = true;
		}
		else if(source == m_restoreButton)
		{
			int category = m_category.getSelectedIndex();
			
			// Changing the combos fires their listeners, which update the stored name and size and
			// the preview.
			m_name.setSelectedItem(s_fontNameDefault[category]);
			m_size.setSelectedItem(String.valueOf(s_fontSizeDefault[category])); 
			m_modified = true;
		}
 	}    

	/**
	Default list cell renderer used by the combo boxes.
	**/
	private class DummyRenderer extends DefaultListCellRenderer
	{
	}
}
