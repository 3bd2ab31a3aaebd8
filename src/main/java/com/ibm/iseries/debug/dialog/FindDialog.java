package com.ibm.iseries.debug.dialog;

import com.ibm.iseries.debug.util.Dialog;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/***************************************************************
* Find dialog.                                                *
***************************************************************/
public class FindDialog
extends Dialog
{
	// Commands
	private static String TEXT = "text";

	// Instance variables
	private JPanel m_panel = null;                      // Window panel
	private JPanel m_basePanel = null;                  // Base panel for dialog
	private JPanel m_ctrlPanel = null;                  // Panel to hold all control lines
	private JTextField m_textCtrl = null;               // Single line text control object
	private JRadioButton m_upCtrl = null;               // Search up button
	private JRadioButton m_downCtrl = null;             // Search down button
	private JCheckBox m_wrapCtrl = null;                // Wrap search button
	private String m_text = null;                       // Text to find
	/**
	 * Any positive value selects Down and any negative value selects Up. With 0 neither radio
	 * button starts selected.
	 */
	private int m_direction = 1;                        // Default direction (1 down, -1 up)
	private boolean m_wrap = true;                      // Default wrap


	/********************************************************
	* Constructor                                           *
	*********************************************************/
	public FindDialog(JFrame parent, String text, int direction, boolean wrap)
	{
		// The empty last argument differs from ColumnsDialog's "dbgcolumns"; its meaning is up to
		// Dialog.
		super(parent, MRI.get("DBG_FIND"), true, "");

		// Save parameters
		m_text = text;
		m_direction = direction;
		m_wrap = wrap;

		// Create base panel
		m_panel = new JPanel(new BorderLayout());

		// Allocate sub panel
		m_basePanel = new JPanel(new BorderLayout());
		m_ctrlPanel = new JPanel();
		m_ctrlPanel.setLayout(new BoxLayout(m_ctrlPanel, BoxLayout.Y_AXIS));
		m_ctrlPanel.setBorder(getEmptyBorder(15, 10, 0, 10));

		// Add lines to panel
		m_basePanel.add(m_ctrlPanel, BorderLayout.NORTH);

		// Add lines panel to base panel and add empty border
		m_panel.setBorder(getEmptyBorder(0, 10, 10, 10));
		m_panel.add(m_basePanel, BorderLayout.NORTH);

		// Add standard OK button at bottom
		m_panel.add(defaultButtons(MRI.get("DBG_OK"), true, false), BorderLayout.SOUTH);

		// Set content pane for this dialog
		setContentPane(m_panel);

		// Add components to panel
		addComponents();
		addWindowListener(new WndAdapter(this));

		return;
	}


	/********************************************************
	* Cleanup this object.                                  *
	*********************************************************/
	public void cleanUp()
	{
		m_panel = null;
		m_basePanel = null;
		m_ctrlPanel = null;
		m_textCtrl = null;
		m_upCtrl = null;
		m_downCtrl = null;
		m_wrapCtrl = null;

		return;
	}


	/********************************************************
	* Get text to find.                                     *
	*********************************************************/
	public String getText()
	{
		return m_text;
	}


	/********************************************************
	* Get direction to find.                                *
	*********************************************************/
	public int getDirection()
	{
		return m_direction;
	}


	/********************************************************
	* Wrap search.                                          *
	*********************************************************/
	public boolean getWrap()
	{
		return m_wrap;
	}


	/********************************************************
	* Add components to dialog.                             *
	*********************************************************/
	private void addComponents()
	{
		// Listen for ESC key press
		listenForEscape(m_panel);

		// Add one line label for search value
		JLabel l = Util.getAccessibleLabel(MRI.get("DBG_FIND_TEXT_LABEL"));
		l.setHorizontalAlignment(m_isLtoR ? SwingConstants.LEFT : SwingConstants.RIGHT);
		// The field is seeded with the previous search text so a repeat search only needs OK.
		m_textCtrl = new JTextField(m_text, 20);
		// Pressing Enter in the text field fires the TEXT command, which acts like OK.
		m_textCtrl.setActionCommand(TEXT);
		m_textCtrl.addActionListener(this);

		// Add titled group with two choices for direction
		JPanel p = new JPanel(new GridLayout(0, 1, 0, 3));
		ButtonGroup group = new ButtonGroup();
		String upText = MRI.get("DBG_UP");
		String downText = MRI.get("DBG_DOWN");
		String wrapText = MRI.get("DBG_WRAP");
		m_upCtrl = new JRadioButton(upText, m_direction < 0);
		m_downCtrl = new JRadioButton(downText, m_direction > 0);
		m_upCtrl.setHorizontalAlignment(m_isLtoR ? SwingConstants.LEFT : SwingConstants.RIGHT);
		m_downCtrl.setHorizontalAlignment(m_isLtoR ? SwingConstants.LEFT : SwingConstants.RIGHT);
		group.add(m_upCtrl);
		group.add(m_downCtrl);
		p.setBorder(getTitledBorder(MRI.get("DBG_DIRECTION")));
		p.add(m_upCtrl);
		p.add(m_downCtrl);

		// Add wrap button
		m_wrapCtrl = new JCheckBox(wrapText, m_wrap);

		// Align components attractively
		l.setAlignmentX(m_isLtoR ? LEFT_ALIGNMENT : RIGHT_ALIGNMENT);
		m_textCtrl.setAlignmentX(m_isLtoR ? LEFT_ALIGNMENT : RIGHT_ALIGNMENT);
		p.setAlignmentX(m_isLtoR ? LEFT_ALIGNMENT : RIGHT_ALIGNMENT);
		m_wrapCtrl.setAlignmentX(m_isLtoR ? LEFT_ALIGNMENT : RIGHT_ALIGNMENT);

		// Add components
		m_ctrlPanel.add(l);
		m_ctrlPanel.add(m_textCtrl);
		m_ctrlPanel.add(Box.createRigidArea(new Dimension(0, 10)));
		m_ctrlPanel.add(p);
		m_ctrlPanel.add(Box.createRigidArea(new Dimension(0, 10)));
		m_ctrlPanel.add(m_wrapCtrl);

		// Add accessibility
		Util.setAccessible(m_textCtrl, l);
		Util.setAccessible(m_upCtrl, upText);
		Util.setAccessible(m_downCtrl, downText);
		Util.setAccessible(m_wrapCtrl, wrapText);

		// Set component orientation
		Util.setOrientation(m_textCtrl, l);
		Util.setOrientation(m_upCtrl);
		Util.setOrientation(m_downCtrl);
		Util.setOrientation(m_wrapCtrl);

		return;
	}


	/********************************************************
	* OK button pressed.                                    *
	*********************************************************/
	private void doOk()
	{
		m_text = m_textCtrl.getText();
		// Direction is stored as 1 for down and -1 for up. It falls to -1 whenever Down is not
		// selected, including when neither button is.
		m_direction = m_downCtrl.isSelected() ? 1 : -1;
		m_wrap = m_wrapCtrl.isSelected();

		// An empty search text keeps the dialog open and returns focus to the field. The values
		// read above are still kept.
		if(m_text.length() == 0)
		{
			Toolkit.getDefaultToolkit().beep();
			m_textCtrl.requestFocus();
			return;
		}

		setCanceled(false);
		dispose();

		return;
	}


	/********************************************************
	* Find jump to next requested.                          *
	*********************************************************/
	public void actionPerformed(ActionEvent event)
	{
		super.actionPerformed(event);

		String command = event.getActionCommand();
		if(command.equals(TEXT) || command.equals("doit"))
			doOk();

		return;
	}


	/***************************************************************
	* Inner class to listen for window events.                    *
	***************************************************************/
	private static class WndAdapter
	extends WindowAdapter
	{
		private final FindDialog owner;

		private WndAdapter(FindDialog owner)
		{
			this.owner = owner;
		}


		/********************************************************
		* Window opened.  Initialize focus to text field.       *
		*********************************************************/
		public void windowOpened(WindowEvent event)
		{
			// Focus and full selection are set once the window is open, so typing replaces the
			// previous search text.
			owner.m_textCtrl.requestFocus();
			owner.m_textCtrl.selectAll();

			return;
		}
	}
}
