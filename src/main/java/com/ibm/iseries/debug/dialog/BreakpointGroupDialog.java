package com.ibm.iseries.debug.dialog;

import com.ibm.iseries.debug.BreakpointSwatchIcon;
import com.ibm.iseries.debug.manager.BreakpointGroupManager;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.Dialog;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.ColorUIResource;

/**
 * This class is a dialog for getting/displaying information for a group of
 * breakpoints
 */
public class BreakpointGroupDialog extends Dialog {

    // Static data members
    private static final String NAME = "name";
    /**
     * These are shared by all dialogs; keys are the localized color names, so the displayed text
     * itself is the lookup key.
     */
    private static HashMap s_color = null; // Color list
    private static String[] s_colorName = null; // Color name list

    private DebugContext m_ctxt = null; // Global data context

    private JPanel m_panel = null; // Main panel
    private JPanel m_basePanel = null; // Base panel
    private JPanel m_labelPanel = null; // Label panel
    private JPanel m_ctrlPanel = null; // Control panel
    private JTextField m_nameCtrl = null; // Group name control
    private JComboBox m_colorCtrl = null; // Color chooser

    private String m_title = ""; // Title string
    private String m_name = ""; // Group name string
    private ColorUIResource m_color = null; // Group color
    /**
     * When false, an existing name is accepted, which allows an existing group to be edited under
     * its own name.
     */
    private boolean m_uniqueName = true; // Enforce unique group name?

    // ------------static initializer-------------------------------------------
    /**
     * static initializer
     * 
     * static initializer to initialize our color mapping
     */
    static {
        // Initialize our list of colors that can be selected
        s_colorName = new String[13];
        // The array order sets the order in the combo box, and each entry also serves as a key in
        // s_color.
        s_colorName[0] = MRI.get("DBG_BLACK"); //$NON-NLS-1$
        s_colorName[1] = MRI.get("DBG_BLUE"); //$NON-NLS-1$
        s_colorName[2] = MRI.get("DBG_CYAN"); //$NON-NLS-1$
        s_colorName[3] = MRI.get("DBG_DARKGRAY"); //$NON-NLS-1$
        s_colorName[4] = MRI.get("DBG_GRAY"); //$NON-NLS-1$
        s_colorName[5] = MRI.get("DBG_GREEN"); //$NON-NLS-1$
        s_colorName[6] = MRI.get("DBG_LIGHTGRAY"); //$NON-NLS-1$
        s_colorName[7] = MRI.get("DBG_MAGENTA"); //$NON-NLS-1$
        s_colorName[8] = MRI.get("DBG_ORANGE"); //$NON-NLS-1$
        s_colorName[9] = MRI.get("DBG_PINK"); //$NON-NLS-1$
        s_colorName[10] = MRI.get("DBG_RED"); //$NON-NLS-1$
        s_colorName[11] = MRI.get("DBG_WHITE"); //$NON-NLS-1$
        s_colorName[12] = MRI.get("DBG_YELLOW"); //$NON-NLS-1$

        // Establish our color table
        s_color = new HashMap();

        // Connect our color names with their AWT color
        s_color.put(s_colorName[0], new ColorUIResource(Color.black));
        s_color.put(s_colorName[1], new ColorUIResource(Color.blue));
        s_color.put(s_colorName[2], new ColorUIResource(Color.cyan));
        s_color.put(s_colorName[3], new ColorUIResource(Color.darkGray));
        s_color.put(s_colorName[4], new ColorUIResource(Color.gray));
        s_color.put(s_colorName[5], new ColorUIResource(Color.green));
        s_color.put(s_colorName[6], new ColorUIResource(Color.lightGray));
        s_color.put(s_colorName[7], new ColorUIResource(Color.magenta));
        s_color.put(s_colorName[8], new ColorUIResource(Color.orange));
        s_color.put(s_colorName[9], new ColorUIResource(Color.pink));
        s_color.put(s_colorName[10], new ColorUIResource(Color.red));
        s_color.put(s_colorName[11], new ColorUIResource(Color.white));
        s_color.put(s_colorName[12], new ColorUIResource(Color.yellow));
    }

    // ------------BreakpointGroupDialog----------------------------------------
    /**
     * BreakpointGroupDialog
     * 
     * Constructor
     */
    public BreakpointGroupDialog(DebugContext ctxt, String title,
            String helpId, String name, ColorUIResource color, boolean unique) {
        super(ctxt.getJFrame(), title, true, helpId);

        m_ctxt = ctxt;
        m_title = title;
        m_name = name;
        m_color = color;
        m_uniqueName = unique;

        // Create the various components
        m_panel = new JPanel(new BorderLayout());
        m_basePanel = new JPanel(new BorderLayout());
        m_labelPanel = new JPanel(new GridLayout(0, 1, 0, 3));
        m_ctrlPanel = new JPanel(new GridLayout(0, 1, 0, 3));

        // Set the various borders & layout our components
        m_panel.setBorder(getEmptyBorder(15, 15, 15, 15));
        m_labelPanel.setBorder(getEmptyBorder(10, 10, 10, 10));
        m_ctrlPanel.setBorder(getEmptyBorder(10, 10, 10, 10));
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
        m_nameCtrl = null;
        m_colorCtrl = null;
        m_title = null;
    }

    // ------------getName------------------------------------------------------
    /**
     * getName
     * 
     * Returns our group name
     */
    public String getName() {
        return m_name;
    }

    // ------------getColor-----------------------------------------------------
    /**
     * getColor
     * 
     * Returns our group color
     */
    public ColorUIResource getColor() {
        return m_color;
    }

    // ------------addComponents------------------------------------------------
    /**
     * addComponents
     * 
     * Adds our components to the main dialog panel.
     */
    private void addComponents() {
        listenForEscape(m_panel);

        // Create our components with their accessibility labels
        JLabel nameLabel = Util.getAccessibleLabel(MRI.get("DBG_NAME_LABEL"));
        JLabel colorLabel = Util.getAccessibleLabel(MRI
                .get("DBG_COLOR_LABEL")); //$NON-NLS-1$

        // Add out accessibility labels to our label panel
        m_labelPanel.add(nameLabel);
        m_labelPanel.add(colorLabel);

        // Create our name control
        m_nameCtrl = new JTextField(m_name);
        m_nameCtrl.setActionCommand(NAME);
        m_nameCtrl.addActionListener(this);

        // Create our color control
        m_colorCtrl = new JComboBox();
        // Created after m_colorCtrl is assigned, because the renderer constructor reads its font.
        m_colorCtrl.setRenderer(new ComboRenderer());
        // Shows all 13 colors without scrolling.
        m_colorCtrl.setMaximumRowCount(s_colorName.length);

        // Add the controls to our control panel
        m_ctrlPanel.add(m_nameCtrl);
        m_ctrlPanel.add(m_colorCtrl);

        // Set accessibility for controls
        Util.setAccessible(m_nameCtrl, nameLabel);
        Util.setAccessible(m_colorCtrl, colorLabel);

        // Set orientation for controls
        Util.setOrientation(m_nameCtrl, nameLabel);
        Util.setOrientation(m_colorCtrl, colorLabel);

        // Add the defined colors
        boolean found = false;
        // All colors are always added. The first color equal to m_color is selected; with a null
        // or unmatched color the combo keeps its default, the first entry.
        for (int ii = 0; ii < s_colorName.length; ii++) {

            m_colorCtrl.addItem(s_colorName[ii]);
            if (m_color != null && !found) {
                ColorUIResource color = (ColorUIResource) s_color
                        .get(s_colorName[ii]);
                if (m_color.equals(color)) {
                    m_colorCtrl.setSelectedIndex(ii);
                    found = true;
                }
            }
        }
    }

    // ------------doOk---------------------------------------------------------
    /**
     * doOk
     * 
     * Handles the action performed response
     */
    private void doOk() {

        // Validate the inputs
        m_name = m_nameCtrl.getText();
        m_color = (ColorUIResource) s_color.get(m_colorCtrl
                .getSelectedItem());

        // If the group name is not supplied then bleep the user and return to
        // our dialog
        if (m_name.length() == 0) {
            Toolkit.getDefaultToolkit().beep();
            m_nameCtrl.requestFocus();
            return;
        }

        // Check for uniqueness of the group name
        BreakpointGroupManager optMgr = (BreakpointGroupManager) m_ctxt
                .getManager("brkgrpmgr"); //$NON-NLS-1$

        // If the group name must be unique and it already exists, then bleep
        // the user and return to our dialog
        if (m_uniqueName && optMgr.groupExists(m_name)) {
            Toolkit.getDefaultToolkit().beep();
            m_nameCtrl.requestFocus();
            Object[] args = new Object[] { m_name };
            String message = MessageFormat.format(MRI
                    .get("DBG_GROUP_ALREADY_EXISTS_FMT"), args); //$NON-NLS-1$
            Util.errorMessage(this, m_title, message);
            return;
        }

        // Reached only with a valid name; clearing the canceled flag tells the caller it can read
        // getName and getColor.
        setCanceled(false);
        dispose();
    }

    // ------------actionPerformed----------------------------------------------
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

        // Enter in the name field commits the same way as OK.
        if (action.equals(NAME) || action.equals("doit")) { //$NON-NLS-1$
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

        // ------------ComboRenderer------------------------------------------------
        /**
         * ComboRenderer
         * 
         * Constructor
         */
        public ComboRenderer() {
            super();
            JComboBox control = m_colorCtrl;

            // Set up for the swatch: Allow 2 pixels of top & bottom space
            FontMetrics metrics = control
                    .getFontMetrics(control.getFont());
            // Two pixels of margin above and below: font height 16 gives a 12-pixel swatch.
            int height = metrics.getHeight() - 4;
            m_icon = new BreakpointSwatchIcon(height);
        }

        // ------------getListCellRendererComponent---------------------------------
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
                // Each row maps its localized name back through s_color to the color shown in its
                // swatch.
                m_icon
                        .setColor((ColorUIResource) s_color.get((String) value));
            }

            setIcon(m_icon);
            return this;
        }
    }
}
