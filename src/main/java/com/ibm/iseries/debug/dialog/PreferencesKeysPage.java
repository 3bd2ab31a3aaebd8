/*
 * Runs the key-bindings tab of a preferences dialog. The tree mirrors the menubar, and a
 * one-column table beside it shows each action's keystroke. Selecting an action loads its
 * modifiers and key into the Ctrl/Shift/Alt boxes and the text field. Confirm builds a new
 * keystroke, rejects one already held by another action, and stores it on the node as a pending
 * change. Restore resets every node to its default. doOk then applies pending strokes to the
 * actions and user settings. Confirm, restore and doOk all share the two lookup maps and the
 * modified/restored flags.
 */
package com.ibm.iseries.debug.dialog;

import com.ibm.iseries.debug.panel.TreeTablePane;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.DialogTabPanel;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Menubar;
import com.ibm.iseries.debug.util.Settings;
import com.ibm.iseries.debug.util.SubMenu;
import com.ibm.iseries.debug.util.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class PreferencesKeysPage extends DialogTabPanel implements ActionListener, TreeSelectionListener {

	/**
	 * Action commands routed by actionPerformed; KEY is fired when Enter is pressed in the key
	 * text field.
	 */
	private static final String KEY = "key";
	private static final String CONFIRM = "confirm";
	private static final String RESTORE = "restore";

	private Settings m_userCfg = null;
	private JPanel m_panel = null;
	private JPanel m_botPanel = null;
	private TreeTablePane m_pane = null;
	private JTree m_tree = null;
	private DefaultTreeModel m_treeModel = null;
	private ActionTreeNode m_root = null;
	private JTable m_table = null;
	private AbstractTableModel m_tableModel = null;
	private JCheckBox m_ctrl = null;
	private JCheckBox m_shift = null;
	private JCheckBox m_alt = null;
	private JTextField m_key = null;
	private JLabel m_keyLabel = null;
	private JButton m_confirm = null;
	private JButton m_restore = null;
	/**
	 * Maps each Action to its leaf node; doOk and doRestore walk its values.
	 */
	private HashMap m_actionToNode = null;
	/**
	 * Maps a keystroke's display string to the node holding it, for conflict checks in doConfirm;
	 * a later put for the same string replaces the earlier node.
	 */
	private HashMap m_strokeToNode = null;
	/**
	 * Set by confirm and restore; m_restored additionally makes doOk write every action rather
	 * than only the edited ones.
	 */
	private boolean m_modified = false;
	private boolean m_restored = false;

	public PreferencesKeysPage(Settings userCfg, Menubar mbar) {

		super(MRI.get("DBG2_KEY_BINDINGS"), 8);

		m_userCfg = userCfg;
		m_actionToNode = new HashMap();
		m_strokeToNode = new HashMap();

		m_panel = new JPanel(new BorderLayout());
		m_botPanel = new JPanel(new BorderLayout());

		m_root = new ActionTreeNode(this, "");
		m_treeModel = new DefaultTreeModel(m_root);
		m_tableModel = new TblModel(this);
		m_pane = new TreeTablePane(MRI.get("DBG2_MENU"), m_treeModel, m_tableModel);
		m_tree = m_pane.getTree();
		m_table = m_pane.getTable();
		m_pane.getComponent().setPreferredSize(new Dimension(375, 200));

		m_tree.addTreeSelectionListener(this);

		// The maps and tree are filled first; createSequenceArea ends by disabling the edit
		// controls until an action leaf is selected.
		populateTree(mbar);
		createSequenceArea();

		m_panel.add(m_pane.getComponent(), BorderLayout.CENTER);
		m_panel.add(m_botPanel, BorderLayout.SOUTH);
	}

	public JComponent getComponent() {
		return m_panel;
	}

	/**
	 * The maps are cleared before their fields are nulled; no other method of this page may run
	 * after this.
	 */
	public void cleanUp() {
		m_pane.cleanUp();
		m_actionToNode.clear();
		m_strokeToNode.clear();
		m_userCfg = null;
		m_panel = null;
		m_botPanel = null;
		m_pane = null;
		m_root = null;
		m_tree = null;
		m_treeModel = null;
		m_table = null;
		m_tableModel = null;
		m_ctrl = null;
		m_shift = null;
		m_alt = null;
		m_key = null;
		m_keyLabel = null;
		m_confirm = null;
		m_restore = null;
		m_actionToNode = null;
		m_strokeToNode = null;
	}

	/**
	 * Writes nothing and returns false unless a change was confirmed or restored. A node is
	 * written if it has a confirmed sequence, or every node is after a restore. A default stroke
	 * removes the "<key>Key" setting; otherwise the raw sequence is saved, e.g. "ctrl alt F5"
	 * under the action key plus "Key".
	 */
	public boolean doOk() {
		if (m_modified) {
			for (Iterator i = m_actionToNode.values().iterator(); i.hasNext();) {
				ActionTreeNode node = (ActionTreeNode) i.next();
				if (m_restored || node.m_sequence != null) {
					node.m_action.setKeyStroke(node.m_keyStroke);
					if (node.m_action.isDefaultKeyStroke())
						m_userCfg.remove(node.m_action.getKey() + "Key");
					else
						m_userCfg.setString(node.m_action.getKey() + "Key", node.m_sequence);
				}
			}
		}
		return m_modified;
	}

	private void doConfirm() {

		// Upper-casing lets "f5" match the key name form KeyStroke.getKeyStroke expects, e.g.
		// "F5"; empty input beeps and returns focus to the field.
		String keyText = m_key.getText().trim().toUpperCase();

		if (keyText.length() == 0) {
			m_key.requestFocus();
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		// Relies on an action leaf being selected; the field and Confirm are enabled only in that
		// case.
		ActionTreeNode node = (ActionTreeNode) m_tree.getSelectionPath().getLastPathComponent();

		// Modifiers are prefixed in a fixed order, e.g. Ctrl and Alt checked with "f5" gives "ctrl
		// alt F5".
		String sequence = "";
		if (m_ctrl.isSelected())
			sequence += "ctrl ";
		if (m_shift.isSelected())
			sequence += "shift ";
		if (m_alt.isSelected())
			sequence += "alt ";
		sequence += keyText;

		try {

			// getKeyStroke returns null for text it cannot parse and may throw; both cases show
			// the same error.
			KeyStroke stroke = KeyStroke.getKeyStroke(sequence);
			if (stroke != null) {

				String strokeStr = Action.getKeyStrokeString(stroke);

				ActionTreeNode usedBy = (ActionTreeNode) m_strokeToNode.get(strokeStr);
				// Reassigning a node's own current stroke is allowed; only a different holder is a
				// conflict.
				if (usedBy != null && usedBy != node) {
					Object[] args = new Object[] { strokeStr, usedBy.m_action.getName() };
					String text = MessageFormat.format(MRI.get("DBG2_KEYSTROKE_IN_USE_FMT"), args);
					Util.errorMessage(m_dialog, MRI.get("DBG_ERROR"), text);
				}
				else {
					m_modified = true;
					// The node's old entry is removed first so its previous stroke becomes free
					// for other actions.
					m_strokeToNode.remove(Action.getKeyStrokeString(node.m_keyStroke));
					m_strokeToNode.put(strokeStr, node);
					node.m_keyStroke = stroke;
					node.m_sequence = sequence;
					m_pane.refreshTreeAndTable();
				}
			}
			else {
				Object[] args = new Object[] { keyText };
				String text = MessageFormat.format(MRI.get("DBG2_KEYSTROKE_ERROR_FMT"), args);
				Util.errorMessage(m_dialog, MRI.get("DBG_ERROR"), text);
			}
		}
		catch (Throwable t) {
			Object[] args = new Object[] { keyText };
			String text = MessageFormat.format(MRI.get("DBG2_KEYSTROKE_ERROR_FMT"), args);
			Util.errorMessage(m_dialog, MRI.get("DBG_ERROR"), text);
		}
	}

	/**
	 * Resets all nodes at once; the defaults only reach the actions when doOk runs.
	 */
	private void doRestore() {
		m_modified = true;
		m_restored = true;
		// m_strokeToNode is rebuilt here, so conflict checks after a restore use the default
		// mappings.
		m_strokeToNode.clear();
		for (Iterator i = m_actionToNode.values().iterator(); i.hasNext();) {
			ActionTreeNode node = (ActionTreeNode) i.next();
			// A null sequence marks no explicit choice, so doOk relies on m_restored to still
			// apply these defaults.
			node.m_keyStroke = node.m_action.getDefaultKeyStroke();
			node.m_sequence = null;
			m_strokeToNode.put(Action.getKeyStrokeString(node.m_keyStroke), node);
		}
		m_pane.refreshTreeAndTable();
	}

	/**
	 * Adds one top-level node per menu at the menu's own index, then refreshes the tree, the table
	 * model and the pane.
	 */
	private void populateTree(Menubar m) {
		int count = m.getMenuCount();
		for (int i = 0; i < count; i++) {
			JMenu menu = m.getMenu(i);
			populateTreeNode(m_root, menu, i);
		}
		m_treeModel.reload();
		m_tableModel.fireTableDataChanged();
		m_pane.refreshTreeAndTable();
	}

	/**
	 * childIndex counts only included children, so skipped entries leave no gaps. Skipped entries
	 * are separators (null items), SubMenus that refuse customization, and items without an
	 * action.
	 */
	private void populateTreeNode(ActionTreeNode parent, JMenu menu, int index) {
		ActionTreeNode node = new ActionTreeNode(this, menu.getText());
		parent.insert(node, index);
		int count = menu.getItemCount();
		int childIndex = 0;
		for (int i = 0; i < count; i++) {
			JMenuItem item = menu.getItem(i);
			if (item instanceof JMenu) {
				if (!(item instanceof SubMenu) || ((SubMenu)item).canCustomizeKeyStrokes()) {
					populateTreeNode(node, (JMenu)item, childIndex++);
				}
			}
			else if (item instanceof JMenuItem) {
				// Assumes every menu item's action is this package's Action type.
				Action action = (Action)((JMenuItem)item).getAction();
				if (action != null) {
					ActionTreeNode child = new ActionTreeNode(this, action);
					node.insert(child, childIndex++);
					m_actionToNode.put(action, child);
					// Two actions with the same stroke string keep only the last in the map.
					m_strokeToNode.put(action.getKeyStrokeString(), child);
				}
			}
		}
	}

	private void createSequenceArea() {

		// create keystroke preference panel

		JPanel preferencesPanel = new JPanel(new BorderLayout());

		// create the checkbox nested panel

		JPanel checkBoxesPanel = new JPanel(new BorderLayout());
		// Check boxes are aligned toward the key panel, opposite for right-to-left layouts.
		JPanel checkBoxes = new JPanel(new FlowLayout(m_isLtoR ? FlowLayout.RIGHT : FlowLayout.LEFT, 3, 0));

		m_ctrl = new JCheckBox("Ctrl", false);
		m_shift = new JCheckBox("Shift", false);
		m_alt = new JCheckBox("Alt", false);

		checkBoxes.add(m_ctrl);
		checkBoxes.add(m_shift);
		checkBoxes.add(m_alt);

		checkBoxesPanel.add(checkBoxes, BorderLayout.NORTH);

		// create the key nested panel

		JPanel keyPanel = new JPanel(new BorderLayout());

		// Single-column grids with equal gaps keep the label level with the text field and the
		// blank label level with Confirm.
		JPanel keyLabelPanel = new JPanel(new GridLayout(0, 1, 0, 6));
		JPanel keyEntryPanel = new JPanel(new GridLayout(0, 1, 0, 6));

		keyLabelPanel.setBorder(getEmptyBorder(0, 0, 10, 10));
		keyEntryPanel.setBorder(getEmptyBorder(0, 10, 10, 10));

		keyPanel.add(keyLabelPanel, m_isLtoR ? BorderLayout.WEST : BorderLayout.EAST);
		keyPanel.add(keyEntryPanel, BorderLayout.CENTER);

		m_keyLabel = Util.getAccessibleLabel(MRI.get("DBG2_KEY_LABEL"));
		JLabel dummy = new JLabel();
		keyLabelPanel.add(m_keyLabel);
		keyLabelPanel.add(dummy);

		m_key = new JTextField();
		m_key.setActionCommand(KEY);
		m_key.addActionListener(this);
		m_confirm = new JButton(MRI.get("DBG2_CONFIRM"));
		m_confirm.setActionCommand(CONFIRM);
		m_confirm.addActionListener(this);
		keyEntryPanel.add(m_key);
		keyEntryPanel.add(m_confirm);

		// add restore defaults button

		JPanel restorePanel = new JPanel();
		m_restore = new JButton(MRI.get("DBG_RESTORE_DEFAULTS"));
		m_restore.setActionCommand(RESTORE);
		m_restore.addActionListener(this);
		restorePanel.setBorder(getEmptyBorder(10, 0, 0, 0));
		restorePanel.add(m_restore);

		// set accessible

		Util.setAccessible(m_ctrl, "Ctrl");
		Util.setAccessible(m_shift, "Shift");
		Util.setAccessible(m_alt, "Alt");
		Util.setAccessible(m_key, m_keyLabel);
		Util.setAccessible(m_confirm, m_confirm.getText());
		Util.setAccessible(m_restore, m_restore.getText());

		// set orientation

		Util.setOrientation(checkBoxes);
		Util.setOrientation(m_ctrl);
		Util.setOrientation(m_shift);
		Util.setOrientation(m_alt);
		Util.setOrientation(m_key, m_keyLabel);
		Util.setOrientation(m_confirm);
		Util.setOrientation(m_restore);

		// arrange components

		preferencesPanel.setBorder(getTitledBorder(MRI.get("DBG2_KEY_SEQUENCE")));
		preferencesPanel.add(checkBoxesPanel, m_isLtoR ? BorderLayout.WEST : BorderLayout.EAST);
		preferencesPanel.add(keyPanel, m_isLtoR ? BorderLayout.EAST : BorderLayout.WEST);

		m_botPanel.setBorder(getEmptyBorder(10, 10, 10, 10));
		m_botPanel.add(preferencesPanel, BorderLayout.NORTH);
		m_botPanel.add(restorePanel, BorderLayout.SOUTH);

		enableControls(false, 0);
	}

	private Action getAction(TreePath path) {
		return ((ActionTreeNode) path.getLastPathComponent()).m_action;
	}

	/**
	 * Row-based lookups serve the table model; rows with no tree path yield null, shown as an
	 * empty cell.
	 */
	private Action getAction(int row) {
		TreePath path = m_tree.getPathForRow(row);
		if (path == null)
			return null;
		else
			return getAction(path);
	}

	private KeyStroke getKeyStroke(TreePath path) {
		return ((ActionTreeNode) path.getLastPathComponent()).m_keyStroke;
	}

	private KeyStroke getKeyStroke(int row) {
		TreePath path = m_tree.getPathForRow(row);
		if (path == null)
			return null;
		else
			return getKeyStroke(path);
	}

	/**
	 * Check boxes reflect the modifier bits whether or not the controls are enabled, e.g.
	 * CTRL_MASK|SHIFT_MASK checks Ctrl and Shift.
	 */
	private void enableControls(boolean value, int modifiers) {
		m_ctrl.setSelected((modifiers & KeyEvent.CTRL_MASK) != 0);
		m_shift.setSelected((modifiers & KeyEvent.SHIFT_MASK) != 0);
		m_alt.setSelected((modifiers & KeyEvent.ALT_MASK) != 0);
		m_ctrl.setEnabled(value);
		m_shift.setEnabled(value);
		m_alt.setEnabled(value);
		m_keyLabel.setEnabled(value);
		m_key.setEnabled(value);
		// Dropping opacity lets the disabled field look inactive.
		m_key.setOpaque(value);
		m_confirm.setEnabled(value);
	}

	/**
	 * Reacts only to newly added selections. Menu nodes have no action and disable editing. For a
	 * leaf, the field gets the last word of the stroke text, e.g. "ctrl pressed F5" gives "F5".
	 */
	public void valueChanged(TreeSelectionEvent e) { // TreeSelectionListener
		if (e.isAddedPath()) {
			Action action = getAction(m_tree.getSelectionPath());
			if (action != null) {
				KeyStroke stroke = getKeyStroke(m_tree.getSelectionPath());
				int modifiers = 0;
				if (stroke != null) {
					modifiers = stroke.getModifiers();
					String strokeText = stroke.toString();
					m_key.setText(strokeText.substring(strokeText.lastIndexOf(' ') + 1));
				}
				else {
					m_key.setText("");
				}
				enableControls(true, modifiers);
			}
			else {
				enableControls(false, 0);
				m_key.setText("");
			}
		}
	}

	public void actionPerformed(ActionEvent e) { // ActionListener
		String cmd = e.getActionCommand();
		// Enter in the key field confirms just like the Confirm button.
		if (cmd.equals(CONFIRM) || cmd.equals(KEY))
			doConfirm();
		else if (cmd.equals(RESTORE))
			doRestore();
	}

	/**
	 * A node holds either a menu label with no action, or an action plus its pending stroke and
	 * sequence. A non-null sequence means the user confirmed a new stroke.
	 */
	private static class ActionTreeNode extends DefaultMutableTreeNode {

		private Action m_action = null;
		private KeyStroke m_keyStroke = null;
		private String m_sequence = null;
		private final PreferencesKeysPage page;

		public ActionTreeNode(PreferencesKeysPage page, String text) {
			super(text);
			this.page = page;
			m_action = null;
			m_keyStroke = null;
			m_sequence = null;
		}

		public ActionTreeNode(PreferencesKeysPage page, Action action) {
			super(action);
			this.page = page;
			m_action = null;
			m_keyStroke = null;
			m_sequence = null;
			m_action = action;
			m_keyStroke = action.getKeyStroke();
		}
	}

	/**
	 * Has one row per visible tree row; row n shows the stroke of the node at tree row n, or an
	 * empty string for menu nodes.
	 */
	private static class TblModel extends AbstractTableModel {

		private final int COL_COUNT;
		private final PreferencesKeysPage page;

		public TblModel(PreferencesKeysPage page) {
			this.page = page;
			COL_COUNT = 1;
		}

		public int getColumnCount() {
			return 1;
		}

		public int getRowCount() {
			// Returns zero while the page is unbuilt or after cleanUp has nulled the tree.
			return page.m_tree != null ? page.m_tree.getRowCount() : 0;
		}

		public String getColumnName(int col) {
			return MRI.get("DBG2_KEY_SEQUENCE");
		}

		public Object getValueAt(int row, int col) {
			KeyStroke stroke = page.getKeyStroke(row);
			if (stroke != null) {
				return Action.getKeyStrokeString(stroke);
			}
			else {
				return "";
			}
		}

		public Class getColumnClass(int col) {
			// The String class is resolved once and cached in a static field shared by all
			// instances.
			return stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		static Class stringClass;
		static Class classForName(String type) {
			try {
				return Class.forName(type);
			}
			catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
	}
}
