package com.ibm.iseries.debug.dialog;

import com.ibm.iseries.debug.util.Dialog;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.TabPanel;
import com.ibm.iseries.debug.util.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/***************************************************************
* Allow user to customize the columns displayed in the        *
* list. List all columns not currently being displayed as an  *
* option to be dynamically added to the display list.  Also   *
* allow removal of columns from the display list.             *
***************************************************************/
public class ColumnsDialog
extends Dialog
implements ListSelectionListener
{
	// Commands
	private final static String BEFORE = "before";
	private final static String AFTER  = "after";
	private final static String REMOVE = "remove";

	// Instance variables
	private TabPanel m_dbgPanel = null;        // Requesting panel
	private JPanel m_panel = null;             // Window panel
	private JPanel m_availablePanel = null;    // Panel for available columns
	private JPanel m_buttonPanel = null;       // Panel for action buttons
	private JPanel m_selectedPanel = null;     // Panel for currently displayed columns
	private JList m_availableList = null;      // List from which to choose additional columns
	private JList m_selectedList = null;       // List of columns currently being displayed
	private JButton m_addBefore = null;        // Add selected item before selected item in displayed list
	private JButton m_addAfter = null;         // Add selected item after selected item in displayed list
	private JButton m_remove = null;           // Remove selected item from displayed list
	private ArrayList m_available = null;      // Hold list of available columns
	private ArrayList m_selected = null;       // Hold list of currently displayed columns
	private boolean  m_modified = false;       // Keep track of whether or not columns have been modified


	/********************************************************
	* Constructor                                           *
	*********************************************************/
	public ColumnsDialog(TabPanel dbgPanel)
	{
		super(dbgPanel.getContext().getJFrame(), MRI.get("DBG_COLUMNS_DIALOG_TITLE"), true, "dbgcolumns");

		m_dbgPanel = dbgPanel;

		// Create base panel
		m_panel = new JPanel(new BorderLayout());

		// Allocate panels
		m_availablePanel = new JPanel();
		m_buttonPanel = new JPanel();
		m_selectedPanel = new JPanel();

		m_availablePanel.setLayout(new BoxLayout(m_availablePanel, BoxLayout.Y_AXIS));
		m_buttonPanel.setLayout(new BoxLayout(m_buttonPanel, BoxLayout.Y_AXIS));
		m_selectedPanel.setLayout(new BoxLayout(m_selectedPanel, BoxLayout.Y_AXIS));

		m_panel.setBorder(getEmptyBorder(15, 15, 15, 15));
		m_availablePanel.setBorder(getEmptyBorder(10, 10, 10, 10));
		m_buttonPanel.setBorder(getEmptyBorder(50, 10, 10, 10));
		m_selectedPanel.setBorder(getEmptyBorder(10, 10, 10, 10));

		m_panel.add(m_availablePanel, m_isLtoR ? BorderLayout.WEST : BorderLayout.EAST);
		m_panel.add(m_buttonPanel, BorderLayout.CENTER);
		m_panel.add(m_selectedPanel, m_isLtoR ? BorderLayout.EAST : BorderLayout.WEST);

		// Add standard OK button at bottom
		m_panel.add(defaultButtons(MRI.get("DBG_OK")), BorderLayout.SOUTH);

		// Set content pane for this dialog
		setContentPane(m_panel);

		// Add components
		addComponents();

		return;
	}


	/********************************************************
	* Cleanup this object.                                  *
	*********************************************************/
	public void cleanUp()
	{
		m_dbgPanel = null;
		m_panel = null;
		m_availablePanel = null;
		m_buttonPanel = null;
		m_selectedPanel = null;
		m_availableList = null;
		m_selectedList = null;
		m_addBefore = null;
		m_addAfter = null;
		m_remove = null;
		m_available = null;
		m_selected = null;

		return;
	}


	/********************************************************
	* Add components to dialog                              *
	*********************************************************/
	private void addComponents()
	{
		// Listen for ESC key press
		listenForEscape(m_panel);

		// Add label for available columns
		m_available = m_dbgPanel.getAvailableColumns();
		// Sorting once here keeps the available list ordered, which the binary search in doRemove
		// depends on to put a removed column back in its sorted place.
		Collections.sort(m_available);
		JLabel label = Util.getAccessibleLabel(MRI.get("DBG_COLUMNS_AVAILABLE_LABEL"));

		// Add list of available columns
		m_availableList = new JList(new Vector(m_available));
		m_availableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_availableList.getSelectionModel().addListSelectionListener(this);
		JComponent listComp = new JScrollPane(m_availableList);
		listComp.setPreferredSize(new Dimension(200, 250));
		listComp.setMinimumSize(new Dimension(200, 250));
		listComp.setAlignmentX(m_isLtoR ? JComponent.LEFT_ALIGNMENT : JComponent.RIGHT_ALIGNMENT);
		label.setAlignmentX(m_isLtoR ? JComponent.LEFT_ALIGNMENT : JComponent.RIGHT_ALIGNMENT);

		m_availablePanel.add(label);
		m_availablePanel.add(Box.createRigidArea(new Dimension(0, 5)));
		m_availablePanel.add(listComp);

		// Add label for list of currently selected columns
		JLabel selectedLabel = Util.getAccessibleLabel(MRI.get("DBG_COLUMNS_SELECTED_LABEL"));

		// Add list of selected columns
		m_selected = m_dbgPanel.getCurrentColumns();
		// m_selected is edited in place and later handed back through setCurrentColumns, so its
		// order is the display order of the columns.
		m_selectedList = new JList(new Vector(m_selected));
		m_selectedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_selectedList.getSelectionModel().addListSelectionListener(this);
		listComp = new JScrollPane(m_selectedList);
		listComp.setPreferredSize(new Dimension(200, 250));
		listComp.setMinimumSize(new Dimension(200, 250));
		listComp.setAlignmentX(m_isLtoR ? JComponent.LEFT_ALIGNMENT : JComponent.RIGHT_ALIGNMENT);
		selectedLabel.setAlignmentX(m_isLtoR ? JComponent.LEFT_ALIGNMENT : JComponent.RIGHT_ALIGNMENT);

		m_selectedPanel.add(selectedLabel);
		m_selectedPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		m_selectedPanel.add(listComp);

		// Add buttons in center
		String addBefore = MRI.get("DBG_ADD_BEFORE_BUTTON");
		String addAfter = MRI.get("DBG_ADD_AFTER_BUTTON");
		String remove = MRI.get("DBG_REMOVE_BUTTON");

		m_addBefore = new JButton(addBefore);
		// The buttons start disabled because nothing is selected yet; redoButtonEnablement turns
		// them on once a list selection exists.
		m_addBefore.setEnabled(false);
		m_addBefore.setActionCommand(BEFORE);
		m_addBefore.addActionListener(this);

		m_addAfter = new JButton(addAfter);
		m_addAfter.setEnabled(false);
		m_addAfter.setActionCommand(AFTER);
		m_addAfter.addActionListener(this);

		m_remove = new JButton(remove);
		m_remove.setEnabled(false);
		m_remove.setActionCommand(REMOVE);
		m_remove.addActionListener(this);

		// Equalize widths
		Dimension bdim = m_addBefore.getMaximumSize();
		Dimension adim = m_addAfter.getMaximumSize();
		Dimension rdim = m_remove.getMaximumSize();
		if(bdim.width < adim.width) bdim.width = adim.width;
		if(bdim.width < rdim.width) bdim.width = rdim.width;
		m_addBefore.setMaximumSize(bdim);
		m_addAfter.setMaximumSize(bdim);
		m_remove.setMaximumSize(bdim);

		m_buttonPanel.add(m_addBefore);
		m_buttonPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		m_buttonPanel.add(m_addAfter);
		m_buttonPanel.add(Box.createRigidArea(new Dimension(0, 20)));
		m_buttonPanel.add(m_remove);

		// Set accessibility
		Util.setAccessible(m_availableList, label);
		Util.setAccessible(m_selectedList, selectedLabel);
		Util.setAccessible(m_addAfter, addAfter);
		Util.setAccessible(m_addBefore, addBefore);
		Util.setAccessible(m_remove, remove);

		// Set orientations
		Util.setOrientation(m_availableList, label);
		Util.setOrientation(m_selectedList, selectedLabel);
		Util.setOrientation(m_addAfter);
		Util.setOrientation(m_addBefore);
		Util.setOrientation(m_remove);

		return;
	}


	/********************************************************
	* Handle OK button operation                            *
	*********************************************************/
	private void doOk()
	{
		// Must have at least one selected column
		if(m_selected.size() == 0)
		{
			Toolkit.getDefaultToolkit().beep();
			Util.errorMessage(this, MRI.get("DBG_ERROR"), MRI.get("DBG_NO_ITEMS_SELECTED_ERROR"));
			return;
		}

		// Set modified columns, if any
		if(m_modified)
			m_dbgPanel.setCurrentColumns(m_selected);

		// Exit with success
		setCanceled(false);
		dispose();

		return;
	}


	/********************************************************
	* Add the selected available item to the list of items  *
	* currently being displayed.                            *
	*********************************************************/
	private void doAddBefore(int offset)
	{
		// The offset is 0 to insert before the selected displayed column and 1 to insert after it.
		// With nothing selected in the displayed list, the column is appended at the end.
		int ai = m_availableList.getSelectedIndex();
		int si = m_selectedList.getSelectedIndex();
		if(ai >= 0)
		{
			String column = (String)m_available.get(ai);
			m_available.remove(ai);
			m_availableList.setListData(new Vector(m_available));
			// After the removal the selection stays at the same index, or moves back one when the
			// last entry was taken. For example, taking index 4 from 5 entries leaves 4 entries,
			// so index 3 is selected.
			int size = m_availableList.getModel().getSize();
			if(size > 0)
				if(ai < size)
					m_availableList.setSelectedIndex(ai);
				else
					m_availableList.setSelectedIndex(ai - 1);
			// When si is -1 the column is appended; si + offset is then -1 or 0, which does not
			// select the appended row.
			if(si >= 0)
				m_selected.add(si + offset, column);
			else
				m_selected.add(column);
			m_selectedList.setListData(new Vector(m_selected));
			m_selectedList.setSelectedIndex(si + offset);
			m_availableList.repaint(m_availableList.getVisibleRect());
			m_selectedList.repaint(m_selectedList.getVisibleRect());
			redoButtonEnablement();
			m_modified = true;
		}

		return;
	}

	private void doAddAfter()
	{
		doAddBefore(1);
	}


	/********************************************************
	* Remove the selected displayed item.                   *
	*********************************************************/
	private void doRemove()
	{
		int index = m_selectedList.getSelectedIndex();
		if(index >= 0)
		{
			String column = (String)m_selected.get(index);
			m_selected.remove(index);
			m_selectedList.setListData(new Vector(m_selected));
			// Insert back into the sorted available list
			int availIndex = Collections.binarySearch(m_available, column);
			// A negative binarySearch result encodes the insertion point as -(point) - 1. For
			// example, -3 means insert at index 2. A non-negative result, a duplicate name,
			// inserts at the match.
			if(availIndex < 0)
				availIndex = (availIndex * -1) - 1;
			m_available.add(availIndex, column);
			m_availableList.setListData(new Vector(m_available));
			m_availableList.setSelectedIndex(availIndex);
			// The displayed list keeps its selection at the removed index, or at the previous row
			// if the last row was removed, so repeated Remove clicks keep working.
			int size = m_selectedList.getModel().getSize();
			if(size > 0)
				if(index < size)
					m_selectedList.setSelectedIndex(index);
				else
					m_selectedList.setSelectedIndex(index - 1);
			m_availableList.repaint(m_availableList.getVisibleRect());
			m_selectedList.repaint(m_selectedList.getVisibleRect());
			redoButtonEnablement();
			m_modified = true;
		}

		return;
	}



	/********************************************************
	* Correctly enable/disable buttons.                     *
	*********************************************************/
	private void redoButtonEnablement()
	{
		// Add before and after enabled?
		boolean enabled = (m_availableList.getModel().getSize() > 0) &&
		                  (m_availableList.getSelectedIndex() >= 0);
		m_addBefore.setEnabled(enabled);
		m_addAfter.setEnabled(enabled);

		// Remove enabled?
		enabled = (m_selectedList.getModel().getSize() > 0) &&
		          (m_selectedList.getSelectedIndex() >= 0);
		m_remove.setEnabled(enabled);

		return;
	}


	/********************************************************
	* Handle button actions.                                *
	*********************************************************/
	public void actionPerformed(ActionEvent event)
	{
		// The superclass handles the shared commands first; "doit" is the command behind the
		// default OK button.
		super.actionPerformed(event);

		String command = event.getActionCommand();
		if(command.equals("doit"))
			doOk();
		else if(command.equals(BEFORE))
			doAddBefore(0);
		else if(command.equals(AFTER))
			doAddAfter();
		else if(command.equals(REMOVE))
			doRemove();

		return;
	}


	/********************************************************
	* Handle list selection change events.                  *
	*********************************************************/
	public void valueChanged(ListSelectionEvent event)
	{
		// Redo button enablement
		redoButtonEnablement();

		return;
	}
}
