package com.ibm.iseries.debug.dialog;

import com.ibm.iseries.debug.BreakpointDescriptor;
import com.ibm.iseries.debug.BreakpointGroup;
import com.ibm.iseries.debug.BreakpointSwatchIcon;
import com.ibm.iseries.debug.PgmDescriptor;
import com.ibm.iseries.debug.manager.BreakpointGroupManager;
import com.ibm.iseries.debug.manager.PgmManager;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.Dialog;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class is a dialog for displaying and changing an existing breakpoint
 * descriptor
 */
public class BreakpointDialog extends Dialog {

    /**
     * Action command set on the condition field, so pressing Enter there commits the dialog the
     * same way as the OK button does.
     */
    private static final String CONDITION = "cond";

    private DebugContext m_ctxt = null; // Global data context

    private JPanel m_panel = null; // Main panel
    private JPanel m_basePanel = null; // Base panel
    private JPanel m_labelPanel = null; // Label panel
    private JPanel m_ctrlPanel = null; // Control panel
    private JComboBox m_groupCtrl = null; // Group name control
    private JTextField m_conditionCtrl = null; // Condition control
    private JComboBox m_threadCtrl = null; // Thread id control

    private BreakpointDescriptor m_descriptor = null; // Target breakpoint
                                                      // descriptor

    // ------------BreakpointDialog---------------------------------------------
    /**
     * BreakpointDialog
     * 
     * Constructor
     */
    public BreakpointDialog(DebugContext ctxt, String title,
            BreakpointDescriptor descriptor) {
        // The dialog is modal, so the caller blocks until doOk or a cancel disposes it.
        super(ctxt.getJFrame(), title, true, "dbgbrkprop"); //$NON-NLS-1$

        m_ctxt = ctxt;
        m_descriptor = descriptor;

        // Create the various components
        m_panel = new JPanel(new BorderLayout());
        m_basePanel = new JPanel(new BorderLayout());
        m_labelPanel = new JPanel(new GridLayout(0, 1, 0, 3));
        m_ctrlPanel = new JPanel(new GridLayout(0, 1, 0, 3));

        // Set the various borders & layout our components
        m_panel.setBorder(getEmptyBorder(15, 15, 15, 15));
        m_labelPanel.setBorder(getEmptyBorder(10, 10, 10, 10));
        m_ctrlPanel.setBorder(getEmptyBorder(10, 10, 10, 10));
        // The label column goes on the leading edge: west for left-to-right layouts, east
        // otherwise.
        m_basePanel.add(m_labelPanel, m_isLtoR ? BorderLayout.WEST
                : BorderLayout.EAST);
        m_basePanel.add(m_ctrlPanel, BorderLayout.CENTER);
        m_panel.add(m_basePanel, BorderLayout.NORTH);
        m_panel.add(defaultButtons(MRI.get("DBG_OK")), BorderLayout.SOUTH); //$NON-NLS-1$
        setContentPane(m_panel);

        addComponents(); // Add our components to the main panel
    }

    // ------------cleanUp------------------------------------------------------
    /**
     * cleanUp
     * 
     * Performs any necessary cleanup of this class.
     */
    public void cleanUp() {
        m_ctxt = null;
        m_panel = null;
        m_basePanel = null;
        m_labelPanel = null;
        m_ctrlPanel = null;
        m_groupCtrl = null;
        m_conditionCtrl = null;
        m_threadCtrl = null;
        m_descriptor = null;
    }

    // ------------addComponents------------------------------------------------
    /**
     * addComponents
     * 
     * Adds our components to the main dialog panel.
     */
    private void addComponents() {
        listenForEscape(m_panel);

        JLabel pgmLabel;
        JLabel modLabel;
        JLabel path;
        JLabel name;

        // Get a copy of target program
        PgmManager pgmMgr = (PgmManager) m_ctxt.getManager("pgmmgr"); //$NON-NLS-1$
        // The program is looked up by the breakpoint's view id; a null result would fail at the
        // first getPgmType call below.
        PgmDescriptor pgm = pgmMgr.getProgram(m_descriptor.getViewId());

        // Create our various components/accessibility labels
        JLabel brkLabel = Util.getAccessibleLabel(MRI
                .get("DBG_BREAKPOINT_LABEL")); //$NON-NLS-1$
        JLabel grpLabel = Util.getAccessibleLabel(MRI
                .get("DBG_BREAKPOINT_GROUP_LABEL")); //$NON-NLS-1$
        JLabel conLabel = Util.getAccessibleLabel(MRI.get("DBG_CONDITION_LABEL")); //$NON-NLS-1$
        JLabel pthLabel = Util.getAccessibleLabel(MRI.get("DBG_THREAD_LABEL")); //$NON-NLS-1$

        // Get appropriate components/accessibility labels; type 2 shows
        // package and class names instead of program and module
        if (pgm.getPgmType() != 2) {
            pgmLabel = Util.getAccessibleLabel(MRI.get("DBG_PROGRAM_LABEL")); //$NON-NLS-1$
            modLabel = Util.getAccessibleLabel(MRI.get("DBG_MODULE_LABEL")); //$NON-NLS-1$
            path = Util.getAccessibleLabel(pgm.getPgmPath());
            name = Util.getAccessibleLabel(pgmMgr.getModuleName(m_descriptor
                    .getViewId()));
        } else {
            pgmLabel = Util.getAccessibleLabel(MRI.get("DBG_PACKAGE_LABEL")); //$NON-NLS-1$
            modLabel = Util.getAccessibleLabel(MRI.get("DBG_CLASS_NAME_LABEL")); //$NON-NLS-1$
            path = Util.getAccessibleLabel(pgm.getPgmLibrary());
            name = Util.getAccessibleLabel(pgm.getPgmName());
        }

        // Add our labels to our label panel
        m_labelPanel.add(pgmLabel); // Program label
        m_labelPanel.add(modLabel); // Module label
        m_labelPanel.add(brkLabel); // Breakpoint label
        m_labelPanel.add(grpLabel); // Group label
        m_labelPanel.add(conLabel); // Condition label
        m_labelPanel.add(pthLabel); // Thread label

        // Get a copy of current breakpoint group & list of all breakpoint
        // groups
        BreakpointGroupManager optMgr = (BreakpointGroupManager) m_ctxt
                .getManager("brkgrpmgr"); //$NON-NLS-1$
        // The current group must exist in the manager, because its name is used as the initial
        // combo selection and read without a null check.
        BreakpointGroup group = optMgr
                .getGroup(m_descriptor.getGroupId());
        ArrayList groupList = optMgr.getGroups();
        int groupCount = groupList.size();
        BreakpointGroup elemGroup;

        // Get the application class, method & offset information
        JLabel offset = Util.getAccessibleLabel(m_descriptor.toString());

        m_groupCtrl = new JComboBox();
        // The renderer must be built after m_groupCtrl is assigned, since its constructor reads
        // that field for font metrics.
        m_groupCtrl.setRenderer(new ComboRenderer());
        // The dropdown shows at most 20 rows before it scrolls; with fewer groups it shows exactly
        // that many, so 7 groups give 7 rows.
        m_groupCtrl.setMaximumRowCount(groupCount > 20 ? 20 : groupCount);

        // For all the other breakpoint groups available, add a menu entry that
        // matches the group
        for (int ii = 0; ii < groupCount; ii++) {
            elemGroup = (BreakpointGroup) groupList.get(ii);
            m_groupCtrl.addItem(elemGroup.getGroupName());
        }
        // Selection is by name, so this relies on group names being distinct in the manager's
        // list.
        m_groupCtrl.setSelectedItem(group.getGroupName());

        m_conditionCtrl = new JTextField(m_descriptor.getCondition());
        m_conditionCtrl.setActionCommand(CONDITION);
        m_conditionCtrl.addActionListener(this);

        String thread = m_descriptor.getThreadId();
        m_threadCtrl = new JComboBox();
        m_threadCtrl.setRenderer(new DummyRenderer());
        // Index order is significant: doOk maps 0 to all threads, 1 to the current thread and 2 to
        // the specific thread held by the descriptor.
        m_threadCtrl.addItem(MRI.get("DBG_APPLY_TO_ALL_THREADS")); //$NON-NLS-1$
        m_threadCtrl.addItem(MRI.get("DBG_APPLY_TO_CURRENT_THREAD")); //$NON-NLS-1$
        // The third entry exists only when the breakpoint already names a thread; an empty id
        // selects "all threads". A null thread id would fail here.
        if (thread.length() > 0) {
            Object[] args = new Object[] { thread };
            String threadTitle = MessageFormat.format(MRI
                    .get("DBG_APPLY_TO_THREAD_FMT"), args); //$NON-NLS-1$
            m_threadCtrl.addItem(threadTitle);
            m_threadCtrl.setSelectedIndex(2);
        } else {
            m_threadCtrl.setSelectedIndex(0);
        }

        // Controls are added in the same order as the labels, so each GridLayout row pairs a label
        // with its control.
        m_ctrlPanel.add(path);
        m_ctrlPanel.add(name);
        m_ctrlPanel.add(offset);
        m_ctrlPanel.add(m_groupCtrl);
        m_ctrlPanel.add(m_conditionCtrl);
        m_ctrlPanel.add(m_threadCtrl);

        // Set accessibility for controls
        Util.setAccessible(path, pgmLabel);
        Util.setAccessible(name, modLabel);
        Util.setAccessible(offset, brkLabel);
        Util.setAccessible(m_groupCtrl, grpLabel);
        Util.setAccessible(m_conditionCtrl, conLabel);
        Util.setAccessible(m_threadCtrl, pthLabel);

        // Set orientation for controls
        Util.setOrientation(path, pgmLabel);
        Util.setOrientation(name, modLabel);
        Util.setOrientation(offset, brkLabel);
        Util.setOrientation(m_groupCtrl, grpLabel);
        Util.setOrientation(m_conditionCtrl, conLabel);
        Util.setOrientation(m_threadCtrl, pthLabel);
    }

    // ------------doOk---------------------------------------------------------
    /**
     * doOk
     * 
     * Handles the action performed response
     */
    private void doOk() {
        BreakpointGroupManager optMgr = (BreakpointGroupManager) m_ctxt
                .getManager("brkgrpmgr"); //$NON-NLS-1$
        BreakpointGroup oldGroup = optMgr
                .getGroup(m_descriptor.getGroupId());
        BreakpointGroup newGroup;
        // The group combo is filled only with names, so the selected item is always a String.
        String groupName = (String) m_groupCtrl.getSelectedItem();
        String cond = m_conditionCtrl.getText().trim();
        int thdSelected = m_threadCtrl.getSelectedIndex();
        String threadId = null;

        // First, has a different breakpoint group been selected?
        if (!groupName.equals(oldGroup.getGroupName())) {
            // The name comes from the manager's own list, so the lookup is expected to find a
            // group.
            newGroup = optMgr.getGroup(groupName);

            // Move the breakpoint to new group
            ArrayList batch = new ArrayList();
            batch.add(m_descriptor);
            optMgr.moveBreakpoints(oldGroup.getGroupId(), newGroup
                    .getGroupId(), batch);
        }

        // Set the requested thread identifier
        switch (thdSelected) {
        case 0:
            // An empty thread id means the breakpoint applies to all threads, which matches how
            // addComponents reads an empty id.
            threadId = "";
            break;
        case 1:
            threadId = "*CURRENT";
            break;
        case 2:
            // Keeps the thread id the breakpoint already had, so this choice never changes the
            // thread by itself.
            threadId = m_descriptor.getThreadId();
            break;
        }

        BreakpointDescriptor brkDescriptor;

        // Have we changed the condition or thread id?
        if (!cond.equals(m_descriptor.getCondition())
                || !threadId.equals(m_descriptor.getThreadId())) {

            // If so then apply the changes to a copy of the original
            // breakpoint and place it into the breakpoint context
            brkDescriptor = new BreakpointDescriptor(m_descriptor);
            brkDescriptor.setCondition(cond);
            brkDescriptor.setThreadId(threadId);
            // The edited copy is placed in the line-breakpoint context keyed by view id and
            // offset, so the enable or disable action run next picks up the new settings.
            m_ctxt.getActionGroup().setLnBrkContext(
                    brkDescriptor.getViewId(), brkDescriptor.getOffset(),
                    brkDescriptor);

            // Re-run the enable or disable action matching the original
            // state, with the new condition and thread id
            switch (m_descriptor.getState()) {
            // Only state 1 (enabled) and state 2 (disabled) reapply the breakpoint; any other
            // state leaves the change stored only in the context.
            case 1: // Enabled
                m_ctxt.getAction("ebrk").run(); //$NON-NLS-1$
                break;

            case 2: // Disabled
                m_ctxt.getAction("dbrk").run(); //$NON-NLS-1$
                break;
            }
        }

        setCanceled(false);
        dispose();
    }

    // ------------actionPerformed---------------------------------------------
    /**
     * actionPerformed
     * 
     * Actions in our main dialog
     * 
     * @param event
     *            The action event
     */
    public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);
        String action = event.getActionCommand();

        // "doit" comes from the default OK button; CONDITION comes from Enter in the condition
        // field.
        if (action.equals("doit") || action.equals(CONDITION)) { //$NON-NLS-1$
            doOk();
        }
    }

    // ------------ComboRenderer------------------------------------------------
    /**
     * ComboRenderer
     * 
     * This class translates the combo box entry string into a color and
     * displays a color swatch preceeding the string
     */
    private class ComboRenderer extends DefaultListCellRenderer {

        private BreakpointSwatchIcon m_icon = null; // Color swatch icon

        // ------------ComboRenderer--------------------------------------------
        /**
         * ComboRenderer
         * 
         * Constructor
         */
        public ComboRenderer() {
            super();
            JComboBox control = m_groupCtrl;

            // Set up for the swatch: Allow 2 pixels of top & bottom space
            FontMetrics metrics = control
                    .getFontMetrics(control.getFont());
            // Font height minus 4 leaves 2 pixels above and below the swatch, so a 16-pixel font
            // gives a 12-pixel swatch.
            int height = metrics.getHeight() - 4;
            m_icon = new BreakpointSwatchIcon(height);
        }

        // ------------getListCellRendererComponent-----------------------------
        /**
         * getListCellRendererComponent
         * 
         * Returns the swatch swatch for a given group
         * 
         * @param list
         *            The list being rendered
         * @param value
         *            The value string of the cell being rendered
         * @param index
         *            The position that is being rendered
         * @param isSelected
         *            Is this position currently selected?
         * @param cellHasFocus
         *            Does this position have focus?
         */
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected,
                    cellHasFocus);

            if (value != null) {
                BreakpointGroupManager optMgr = (BreakpointGroupManager) m_ctxt
                        .getManager("brkgrpmgr"); //$NON-NLS-1$
                // The swatch color is looked up from the group name in each row, so the colors
                // always reflect the manager's current group colors.
                m_icon.setColor(optMgr.getGroupColor((String) value));
            }

            // One icon instance is shared by every row, and its color is reset before each cell is
            // painted.
            setIcon(m_icon);
            return this;
        }
    }

    // ------------DummyRenderer------------------------------------------------
    /**
     * DummyRenderer
     * 
     * Plain list cell renderer for the thread combo box
     */
    private static class DummyRenderer extends DefaultListCellRenderer {
    }
}
