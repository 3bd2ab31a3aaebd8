package com.ibm.iseries.debug.dialog;

import com.ibm.iseries.debug.ISeriesMessage;
import com.ibm.iseries.debug.util.DebugWindow;
import com.ibm.iseries.debug.util.Dialog;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Toolbox;
import com.ibm.iseries.debug.util.Util;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/***************************************************************
* Display ISeries message information.                        *
***************************************************************/
public class ISeriesMessageDialog
extends Dialog
{
	// Instance variables
	private JPanel m_panel = null;             // Base panel
	private JLabel m_msgText = null;           // Panel to put message text in
	private MsgHelpText m_msgHelp = null;    // Panel to put short message help in
	private JScrollPane m_scrollPane = null;   // Scroll pane


	/********************************************************
	* Public constructor using an ISeriesMessage object.     *
	*********************************************************/
	public ISeriesMessageDialog(DebugWindow parent, ISeriesMessage msg)
	{
		super(parent.getJFrame(), MRI.get("DBG_ERROR"), true, "");
		String text = Toolbox.instance().getMsgText(parent, msg);
		String help = Toolbox.instance().getMsgHelp(msg);
		init(text, help);
	}


	/********************************************************
	* Public constructor using message text and message     *
	* help text.                                            *
	*********************************************************/
	public ISeriesMessageDialog(DebugWindow parent, String text, String help)
	{
		super(parent.getJFrame(), MRI.get("DBG_ERROR"), true, "");
		init(text, help);
	}


	/********************************************************
	* Public constructor using message text and message     *
	* help text.                                            *
	*********************************************************/
	public ISeriesMessageDialog(JFrame parent, String text, String help)
	{
		super(parent, MRI.get("DBG_ERROR"), true, "");
		init(text, help);
	}


	/********************************************************
	* Public constructor using message text and message     *
	* help text.                                            *
	*********************************************************/
	public ISeriesMessageDialog(JDialog parent, String text, String help)
	{
		super(parent, MRI.get("DBG_ERROR"), true, "");
		init(text, help);
	}


	/********************************************************
	* Init method called by all constructors.               *
	*********************************************************/
	private void init(String text, String help)
	{
		/**
		 * Insert a paragraph break after the last period preceding each ". . . :" token,
		 * except for the first token
		 */
		final String PARSE_KEY = ". . . :";

		StringBuffer tmp = new StringBuffer(help);
		int base = 0;

		while (true)
		{
			// breakPos starts one before the token. The scan below moves it to the last character
			// that is not a dot or space.
			int end, breakPos = (end = help.indexOf(PARSE_KEY, base)) - 1;

			// When the key is missing (-1) or sits at index 0, parsing stops.
			if (end <= 0)
			{
				break;
			}
			else if (base > 0)  // Not first match
			{
				// Indices are taken from the original help string but applied to tmp. Once an
				// insert shifts tmp, later positions no longer line up.
				for (int i = end - 1; i >= base; i--)   // Check left of ". . . :"
				{
					char c = tmp.charAt(i);
					if ((c != '.') && (c != ' '))
					{
						breakPos = i;
						break;
					}
				}

				for (int i = breakPos; i >= base; i--)  // Check left of section before ". . . :"
				{
					if (tmp.charAt(i) == '.')
					{
						// When the period is followed by a space, the break goes after that space,
						// so the new paragraph does not start with a blank.
						if (tmp.charAt(i + 1) == ' ')
						{
							tmp.insert(i + 2, "\r\n\r\n");
						}
						else
						{
							tmp.insert(i + 1, "\r\n\r\n");
						}
						help = tmp.toString();
						break;
					}
				}
			}

			// Searching resumes after the token, in the original help text.
			base = end + PARSE_KEY.length();
		}

		// Fill in message text using jlabel components
		Container textPanel = new JPanel();
		JPanel tempPanel = new JPanel(new GridLayout(0, 1, 0, 0));
		JComponent infoIcon = new JLabel(UIManager.getIcon("OptionPane.errorIcon"));

		tempPanel.setAlignmentY(TOP_ALIGNMENT);
		infoIcon.setAlignmentY(TOP_ALIGNMENT);

		textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.X_AXIS));
		textPanel.add(infoIcon);
		textPanel.add(Box.createRigidArea(new Dimension(15, 0)));
		textPanel.add(tempPanel);

		// One label per line of message text
		int end;
		// Each newline-separated line gets its own label in the one-column grid. A trailing
		// newline adds no empty label.
		for (int start = 0; start < text.length(); start = end + 1)
		{
			end = text.indexOf('\n', start);
			if (end < 0)
			{
				end = text.length();
			}
			tempPanel.add(new JLabel(text.substring(start, end)));
		}

		// Fill in short message help field
		m_msgHelp = new MsgHelpText(this, help);
		m_scrollPane = new JScrollPane(m_msgHelp);
		m_msgHelp.setOpaque(false);
		m_msgHelp.setEditable(false);
		m_msgHelp.setLineWrap(true);
		m_msgHelp.setWrapStyleWord(true);
		m_msgHelp.getCaret().setDot(0);
		m_msgHelp.getCaret().setVisible(false);

		// Set minimum size for short help
		Dimension preferredSize = m_scrollPane.getPreferredSize();
		if (preferredSize.height < 200)
		{
			preferredSize.height = 200;
		}
		if (preferredSize.width < 300)
		{
			preferredSize.width = 300;
		}

		m_scrollPane.setPreferredSize(preferredSize);
		Util.setOrientation(m_msgHelp);
		Util.setOrientation(m_scrollPane);

		// Create base panel
		m_panel = new JPanel(new BorderLayout(10, 10));
		listenForEscape(m_panel);

		// Create and add button
		JComponent pnl = defaultButtons(MRI.get("DBG_OK"), false, false);
		// Removing the border lets the button row sit flush inside the 15-pixel outer border.
		pnl.setBorder(null);

		m_panel.setBorder(getEmptyBorder(15, 15, 15, 15));
		m_panel.add(textPanel, BorderLayout.NORTH);
		m_panel.add(m_scrollPane, BorderLayout.CENTER);
		m_panel.add(pnl, BorderLayout.SOUTH);

		// Set this dialogs content pane
		setContentPane(m_panel);

		// Add listeners
		addWindowListener(new WndAdapter(this));
	}




	/********************************************************
	* Button clicked.  Close and remove dialog.             *
	*********************************************************/
	public void actionPerformed(ActionEvent event)
	{
		super.actionPerformed(event);

		String command = event.getActionCommand();
		if (command.equals("doit"))
		{
			setCanceled(false);
			dispose();
		}
	}


	/***************************************************************
	* Text pane
	***************************************************************/
	private static class MsgHelpText
	extends JTextArea
	{
		private final ISeriesMessageDialog owner;

		public MsgHelpText(ISeriesMessageDialog owner, String text)
		{
			super(text);
			this.owner = owner;
		}

		/**
		 * Returning false lets focus traversal keys move out of the read-only text area.
		 */
		public boolean isManagingFocus()
		{
			// Let focus traversal keys move out of the text area
			return false;
		}
	}


	/***************************************************************
	* Window listener.                                            *
	***************************************************************/
	private static class WndAdapter
	extends WindowAdapter
	{
		private final ISeriesMessageDialog owner;

		private WndAdapter(ISeriesMessageDialog owner)
		{
			this.owner = owner;
		}


		/********************************************************
		* Window opened.  Initialize focus to OK button.        *
		*********************************************************/
		public void windowOpened(WindowEvent event)
		{

			// Restore focus to OK button
			owner.m_doItButton.requestFocus();
		}
	}

}
