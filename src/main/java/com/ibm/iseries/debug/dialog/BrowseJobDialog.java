/*
 * Runs a modal dialog where the user enters a job name, a user and a job number, sends them as a
 * ListJobRequest through the DebugWindow, and lists the matching jobs in a table. The constructor
 * builds the panels, addComponents creates the controls seeded from saved user settings, and a
 * first search runs at once. The reply comes back through setJobs, which fills the shared m_jobs
 * list read by the table model. Choosing a row by OK or double-click records its index and saves
 * the criteria, after which the getters read that job. m_columns maps each view column to a
 * logical column, reversed for right-to-left layouts, and both the model and header sorting go
 * through it.
 */
package com.ibm.iseries.debug.dialog;

import com.ibm.iseries.debug.JobDescriptor;
import com.ibm.iseries.debug.manager.SettingsManager;
import com.ibm.iseries.debug.request.ListJobRequest;
import com.ibm.iseries.debug.util.DebugWindow;
import com.ibm.iseries.debug.util.Dialog;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Settings;
import com.ibm.iseries.debug.util.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

public class BrowseJobDialog extends Dialog
                             implements MouseListener, ListSelectionListener
{
  // Columns
  private static final int COL_COUNT     = 3;
  /**
   * Logical column identifiers; they double as JobDescriptor sort modes, and m_columns maps a view
   * position to one of them.
   */
  private static final int JOB_NAME_COL  = 0;
  private static final int JOB_USER_COL  = 1;
  private static final int JOB_NUM_COL   = 2;

  // Action commands
  private static final String JOB_NAME = "name";
  private static final String JOB_USER = "user";
  private static final String JOB_NUM  = "num";
  private static final String SEARCH   = "search";

  // Window
  private DebugWindow      m_wnd         = null;
  private SettingsManager  m_settingsMgr = null;

  // Base panels
  private JPanel m_panel      = null;
  private JPanel m_basePanel  = null;
  private JPanel m_labelPanel = null;
  private JPanel m_ctrlPanel  = null;
  private JPanel m_buttonPanel= null;
  private JPanel m_tablePanel = null;

  // Middle panel controls
  private JComboBox m_jobNameCtrl   = null;
  private JComboBox m_jobNumCtrl    = null;
  private JComboBox m_jobUserCtrl   = null;

  // Search button
  private JButton m_searchButton = null;

  // Results
  private JScrollPane m_tableScroll = null;
  private TblModel    m_tableModel  = null;
  private JTable      m_table       = null;
  private JTableHeader  m_tableHeader = null;

  /**
   * Holds JobDescriptor objects and is null until the first setJobs call. m_jobIndex stays -1
   * until doOk picks a row, so the getters may only be called after OK succeeded.
   */
  private ArrayList   m_jobs        = null;
  private int         m_jobIndex    = -1;


  // Column ordering
  private int[] m_columns      = null;


  /**
   * The order of steps matters: doSearch at the end needs the combo boxes and table that
   * addComponents creates, and it fills the table as soon as the dialog opens.
   */
  public BrowseJobDialog(DebugWindow wnd, JDialog parent,
                         SettingsManager settings, String jobUser) {
    // Initialize base
    super(parent,
          MRI.get("DBG_BROWSE_JOB_DIALOG_TITLE"),
          true,
          "dbgstrdbg");

    m_wnd = wnd;
    m_settingsMgr = settings;

    // Make columns
    m_columns = new int[COL_COUNT];
    // In right-to-left mode, view column 0 shows the job number and view column 2 shows the job
    // name, while the user stays in the middle.
    if (m_isLtoR) {
      m_columns[JOB_NAME_COL] = 0;
      m_columns[JOB_USER_COL] = 1;
      m_columns[JOB_NUM_COL]  = 2;
    }
    else {
      m_columns[JOB_NAME_COL] = 2;
      m_columns[JOB_USER_COL] = 1;
      m_columns[JOB_NUM_COL]  = 0;
    }

    m_panel         = new JPanel(new BorderLayout());
    m_basePanel     = new JPanel(new BorderLayout());
    m_labelPanel    = new JPanel(new GridLayout(0, 1, 0, 3));
    m_ctrlPanel     = new JPanel(new GridLayout(0, 1, 0, 3));
    m_buttonPanel   = new JPanel();
    m_tablePanel    = new JPanel(new BorderLayout());

    m_panel.setBorder(getEmptyBorder(15, 15, 15, 15));

    // Build up
    m_basePanel.setBorder(getTitledBorder(
        MRI.get("DBG_ENTER_SEARCH_CRITERIA")));

    m_labelPanel.setBorder(getEmptyBorder(10, 10, 10, 10));
    m_ctrlPanel.setBorder (getEmptyBorder(10, 10, 10, 10));
    m_buttonPanel.setBorder(getEmptyBorder(3, 10, 10, 10));

    // Add components
    addComponents(jobUser);

    // And the base panel
    m_panel.add(m_basePanel,   BorderLayout.NORTH);
    m_panel.add(m_tablePanel,  BorderLayout.CENTER);
    m_panel.add(defaultButtons(MRI.get("DBG_OK")), BorderLayout.SOUTH);

    setContentPane(m_panel);

    // Do a search now
    doSearch();
  }

  /**
   * Only UI and manager references are dropped; m_jobs, m_jobIndex and m_columns are kept, so the
   * getters still work after cleanUp.
   */
  public void cleanUp() {
    m_wnd = null;
    m_settingsMgr = null;
    m_panel = null;
    m_basePanel = null;
    m_labelPanel = null;
    m_ctrlPanel  = null;
    m_buttonPanel = null;
    m_tablePanel = null;
    m_jobNameCtrl = null;
    m_jobNumCtrl = null;
    m_jobUserCtrl = null;
    m_searchButton = null;
    m_tableScroll = null;
    m_tableModel = null;
    m_table = null;
    m_tableHeader = null;
  }

  // Add components to the UI
  private void addComponents(String jobUser) {
    // Make escape cancel the window
    listenForEscape(m_panel);

    // Labels
    JLabel jobNameLabel   = Util.getAccessibleLabel(MRI.get(
                                     "DBG_JOB_NAME_LABEL"));
    JLabel jobUserLabel   = Util.getAccessibleLabel(MRI.get(
                                     "DBG_USER_LABEL"));
    JLabel jobNumLabel    = Util.getAccessibleLabel(MRI.get(
                                     "DBG_JOB_NUMBER_LABEL"));


    m_labelPanel.add(jobNameLabel);
    m_labelPanel.add(jobUserLabel);
    m_labelPanel.add(jobNumLabel);

    // Get the last settings
    jobUser = Util.firstUpper(jobUser);

    // Reads the keys that doOk writes. Name and number default to the translated "all" text, and
    // user defaults to the caller's user with its first letter upper-cased.
    Settings settings = m_settingsMgr.getUserConfig();
    String all       = MRI.get("DBG_ALL");
    String jobName   = settings.getString("browseJobName",  all);
    String user      = settings.getString("browseJobUser",  jobUser);
    String num       = settings.getString("browseJobNum",   all);

    // Controls
    m_jobNameCtrl = new JComboBox();
    // Each box is editable, so setSelectedItem with a saved value that is not in the list still
    // shows it as the editor text.
    m_jobNameCtrl.setRenderer(new DummyRenderer(this));
    m_jobNameCtrl.setEditable(true);
    m_jobNameCtrl.addItem(all);
    m_jobNameCtrl.setSelectedItem(jobName);
    m_jobNameCtrl.setActionCommand(JOB_NAME);
    m_jobNameCtrl.addActionListener(this);

    m_jobUserCtrl = new JComboBox();
    m_jobUserCtrl.setRenderer(new DummyRenderer(this));
    m_jobUserCtrl.setEditable(true);
    m_jobUserCtrl.addItem(all);
    m_jobUserCtrl.addItem(jobUser);
    m_jobUserCtrl.setSelectedItem(user);
    m_jobUserCtrl.setActionCommand(JOB_USER);
    m_jobUserCtrl.addActionListener(this);

    m_jobNumCtrl = new JComboBox();
    m_jobNumCtrl.setRenderer(new DummyRenderer(this));
    m_jobNumCtrl.setEditable(true);
    m_jobNumCtrl.addItem(all);
    m_jobNumCtrl.setSelectedItem(num);
    m_jobNumCtrl.setActionCommand(JOB_NUM);
    m_jobNumCtrl.addActionListener(this);

    // Add'em
    m_ctrlPanel.add(m_jobNameCtrl);
    m_ctrlPanel.add(m_jobUserCtrl);
    m_ctrlPanel.add(m_jobNumCtrl);

    // Button
    String searchText = MRI.get("DBG_SEARCH");
    JButton searchButton = new JButton(searchText);
    searchButton.setActionCommand(SEARCH);
    searchButton.addActionListener(this);

    // Stick it in the button panel
    m_buttonPanel.add(searchButton);

    // Jobs found label
    JPanel labelPanel = new JPanel(new GridLayout(0, 1, 0, 3));
    JLabel blankLabel = new JLabel(" ");
    JLabel foundLabel = Util.getAccessibleLabel(
                        MRI.get("DBG_JOBS_FOUND_LABEL"));
    labelPanel.setOpaque(true);
    labelPanel.add(blankLabel);
    labelPanel.add(foundLabel);

    // Table
    m_tableModel = new TblModel(this);
    m_table = new JTable(m_tableModel);
    m_tableHeader = m_table.getTableHeader();
    m_tableScroll = new JScrollPane(m_table);

    // All together now
    m_tablePanel.add(labelPanel,     BorderLayout.NORTH);
    m_tablePanel.add(m_tableScroll,  BorderLayout.CENTER);

    // Setup
    m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    m_tableScroll.getViewport().setBackground(
                  m_table.getBackground());
    m_tablePanel.setBackground(
                  m_table.getBackground());

    // Listen
    m_table.getSelectionModel().addListSelectionListener(this);
    // Selection changes toggle OK, clicks on the table catch double-clicks, and clicks on the
    // header change the sort order.
    m_table.addMouseListener(this);
    m_tableHeader.addMouseListener(this);

    // Make accessible
    Util.setAccessible(m_jobNameCtrl,     jobNameLabel);
    Util.setAccessible(m_jobUserCtrl,     jobUserLabel);
    Util.setAccessible(m_jobNumCtrl,      jobNumLabel);
    Util.setAccessible(searchButton,      searchText);

    // Set the orientation
    Util.setOrientation(m_jobNameCtrl,     jobNameLabel);
    Util.setOrientation(m_jobUserCtrl,     jobUserLabel);
    Util.setOrientation(m_jobNumCtrl,      jobNumLabel);
    Util.setOrientation(searchButton);
    Util.setOrientation(foundLabel);
    Util.setOrientation(m_tableScroll);

    // And the editors
    Util.setOrientation(m_jobNameCtrl.getEditor().getEditorComponent());
    Util.setOrientation(m_jobUserCtrl.getEditor().getEditorComponent());
    Util.setOrientation(m_jobNumCtrl.getEditor().getEditorComponent());

    // Lay out the base panel
    m_basePanel.add(m_labelPanel, m_isLtoR ? BorderLayout.WEST : BorderLayout.EAST);
    m_basePanel.add(m_ctrlPanel,  BorderLayout.CENTER);
    m_basePanel.add(m_buttonPanel, m_isLtoR ? BorderLayout.EAST : BorderLayout.WEST);
  }

  // Return the job name
  public String getJobName() {
    // Precondition: doOk has set m_jobIndex to a valid row of the current m_jobs.
    return ((JobDescriptor) m_jobs.get(m_jobIndex)).getJobName();
  }

  public String getJobUser() {
    return ((JobDescriptor) m_jobs.get(m_jobIndex)).getJobUser();
  }

  public String getJobNumber() {
    return ((JobDescriptor) m_jobs.get(m_jobIndex)).getJobNumber();
  }

  // Set the list of returned jobs
  public void setJobs(ArrayList jobs) {
    // A data-changed event resets the JTable selection, so the check below usually leaves OK
    // disabled until the user picks a row.
    m_jobs = jobs;
    m_tableModel.fireTableDataChanged();

    // Enable OK only with jobs and a selection
    m_doItButton.setEnabled(m_jobs.size() > 0 &&
                       m_table.getSelectedRowCount() > 0);

    // Ends the busy cursor that doSearch posted before sending the request.
    retractClock();
  }

  // OK
  private void doOk() {
    // With no selection the row is -1, so OK does nothing and the dialog stays open. No row sorter
    // is installed, so the view row equals the index into m_jobs.
    int row = m_table.getSelectedRow();
    if (row >= 0) {
      m_jobIndex = row;

      // Settings
      String jobName = ((String) m_jobNameCtrl.getSelectedItem()).trim();
      String user    = ((String) m_jobUserCtrl.getSelectedItem()).trim();
      String num     = ((String) m_jobNumCtrl.getSelectedItem()).trim();

      Settings settings = m_settingsMgr.getUserConfig();
      settings.setString("browseJobName",  jobName);
      settings.setString("browseJobUser",  user);
      settings.setString("browseJobNum",   num);

      // Clears the base class's canceled flag before closing, so the caller can tell OK from
      // cancel.
      setCanceled(false);
      dispose();
    }
  }

  // Select the text in the component
  private void selectComboBox(JComboBox box) {
    ComboBoxEditor editor = box.getEditor();
    // Focus plus select-all lets the user retype the rejected field at once.
    box.requestFocus();

    if (editor != null) {
      Component comp = editor.getEditorComponent();
      if (comp != null &&
          comp instanceof JTextField) {
        ((JTextField) comp).selectAll();
      }
    }
  }

  // Search
  private void doSearch()
  {
    // A field is rejected when it is empty or starts with '*'. For example, "*" is refused, while
    // "QZ*" passes the name and user checks; the number check refuses a '*' anywhere.
    String jobName  = ((String) m_jobNameCtrl.getSelectedItem()).trim();
    String user     = ((String) m_jobUserCtrl.getSelectedItem()).trim();
    String num      = ((String) m_jobNumCtrl.getSelectedItem()).trim();
    // Both sides are upper-cased, so the translated "all" word matches in any letter case.
    String allXlate   = MRI.get("DBG_ALL").toUpperCase();

    // Check -- it can't be a generic name
    if (jobName.length() == 0 ||
        jobName.startsWith("*")) {
      selectComboBox(m_jobNameCtrl);
      Toolkit.getDefaultToolkit().beep();
      return;
    }

    // Map the translated "all" to *ALL
    jobName = jobName.toUpperCase();
    // The matching word becomes the literal *ALL. Any other name is sent upper-cased, e.g.
    // "qzdastcp" becomes "QZDASTCP".
    jobName = jobName.equals(allXlate) ? "*ALL" : jobName;

    // User
    if (user.length() == 0 ||
        user.startsWith("*")) {
      selectComboBox(m_jobUserCtrl);
      Toolkit.getDefaultToolkit().beep();
      return;
    }

    // Map the translated "all" to *ALL
    user = user.toUpperCase();
    user = user.equals(allXlate) ? "*ALL" : user;

    // Job number
    if (num.length() == 0 ||
        num.indexOf('*') >= 0) {
      selectComboBox(m_jobNumCtrl);
      Toolkit.getDefaultToolkit().beep();
      return;
    }

    // Either *ALL or a six character job number
    num = num.toUpperCase();
    // Unless it is *ALL, the number must be exactly six characters: "123456" is sent, while
    // "12345" beeps and reselects the field.
    if (num.equals(allXlate)) {
      num = "*ALL";
    }
    else {
      if (num.length() != 6) {
        selectComboBox(m_jobNumCtrl);
        Toolkit.getDefaultToolkit().beep();
        return;
      }
    }

    // Send the request
    postClock();

    // If sendRequest reports failure, the clock is retracted here. Otherwise it stays up until
    // setJobs handles the reply.
    ListJobRequest req = new ListJobRequest(jobName, user, num);
    if (!m_wnd.sendRequest(req)) {
      retractClock();
    }
  }

  // Action
  public void actionPerformed(ActionEvent event) {
    // Base class
    super.actionPerformed(event);
    // The base class sees the event first; "doit" is handled here as OK.
    String actionCom = event.getActionCommand();

    if (actionCom.equals("doit")) {
      doOk();
    }
    else if (actionCom.equals(SEARCH)) {
      doSearch();
    }
    // Skip combo updates while the popup is visible
    else if (actionCom.equals(JOB_NAME) ||
             actionCom.equals(JOB_USER) ||
             actionCom.equals(JOB_NUM)) {
      // If the popup is not visible, fire
      if (!(((JComboBox) event.getSource()).isPopupVisible())) {
        // Combo boxes fire actions while the user moves through the open list, so a search runs
        // only once the popup is closed.
        doSearch();
      }
    }
  }

  // Mouse pressed
  public void mousePressed(MouseEvent e)  {
    // Double click
    if (e.getSource() == m_table) {
      // The first press of a double-click has already selected the row, so doOk finds a selection.
      if (e.getClickCount() == 2) {
        doOk();
      }
    }
    else if (e.getSource() == m_tableHeader) {
      // View column
      int vwCol = m_tableHeader.columnAtPoint(e.getPoint());

      // Sort mode
      int col  = -1;

      // Mapped
      switch (m_columns[vwCol]) {
        case JOB_NAME_COL:
          col = 0;
          break;

        case JOB_USER_COL:
          col = 1;
          break;

        case JOB_NUM_COL:
          col = 2;
          break;

        default:
          break;
      }

      // Sort mode changed?
      if (col != JobDescriptor.getSortMode()) {
        // Set it
        JobDescriptor.setSortMode(col);
        int rows = m_table.getRowCount();
        // With zero or one row there is nothing to reorder. The guard also skips the sort while
        // m_jobs is still null, though the mode change above still applies.
        if (rows > 1) {
          // Sort it
          Collections.sort(m_jobs);
          // Row positions have changed, so the old selection would point at a different job.
          // Clearing it also disables OK through valueChanged.
          m_table.clearSelection();
          m_tableModel.fireTableDataChanged();
        }
      }
    }
  }

  /**
   * The remaining MouseListener callbacks are required by the interface and have no work.
   */
  public void mouseReleased(MouseEvent e) {

  }

  public void mouseClicked(MouseEvent e) {

  }

  public void mouseEntered(MouseEvent e) {

  }

  public void mouseExited(MouseEvent e) {

  }

  // List selection changed
  public void valueChanged(ListSelectionEvent e) {
    // OK is enabled exactly while a row is selected.
    m_doItButton.setEnabled(m_table.getSelectedRowCount() > 0);
  }

  // Table model for the job list
  private static class TblModel extends AbstractTableModel {
    // Owner
    private final BrowseJobDialog owner;

    // CTOR
    private TblModel(BrowseJobDialog owner) {
      this.owner = owner;
    }

    // TableModel
    public int getColumnCount() {
      return COL_COUNT;
    }

    public int getRowCount() {
      // Reports no rows until the first reply arrives.
      return owner.m_jobs != null ?
             owner.m_jobs.size() : 0;
    }

    public String getColumnName(int column) {
      // Header text follows m_columns, so headers and cells stay in step in either layout
      // direction.
      switch (owner.m_columns[column]) {
        case JOB_NAME_COL:
          return MRI.get("DBG_JOB_NAME");

        case JOB_USER_COL:
          return MRI.get("DBG_USER");

        case JOB_NUM_COL:
          return MRI.get("DBG_JOB_NUMBER");
      }

      // Reached only if m_columns holds a value outside the three column constants.
      return "";
    }

    public Object getValueAt(int row,
                             int column) {
      // The row index is used directly on m_jobs, since sorting reorders the list itself.
      JobDescriptor jd = (JobDescriptor) owner.m_jobs.get(row);

      switch (owner.m_columns[column]) {
        case JOB_NAME_COL:
          return jd.getJobName();

        case JOB_USER_COL:
          return jd.getJobUser();

        case JOB_NUM_COL:
          return jd.getJobNumber();
      }

      return "";
    }

    public Class getColumnClass(int column) {
      return String.class;
    }

    public boolean isCellEditable(int row, int col) {
      // The table is read-only; jobs are chosen by selection, not edited.
      return false;
    }
  }

  // Dummy combo box renderer
  private static class DummyRenderer extends DefaultListCellRenderer {
    // Owner
    private final BrowseJobDialog owner;

    // CTOR
    public DummyRenderer(BrowseJobDialog owner) {
      // Adds no rendering of its own, so the lists draw as DefaultListCellRenderer does. It only
      // keeps a reference to the owning dialog.
      this.owner = owner;
    }
  }
}
