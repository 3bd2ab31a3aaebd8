/*
 * Shows the debugged program's threads in a Swing table on a tab, and lets the user enable or
 * disable threads and switch the current thread. Rows come from setThreads and threadModified,
 * after requestThreads has sent a request through the debug context. The nested TblModel has no
 * data of its own and reads the owner's m_threads and m_currentColumns, and Tbl reads the same
 * fields to choose cell renderers. init registers the panel with the context, settings and
 * look-and-feel managers, and cleanUp removes those listeners again. The column layout is saved
 * and restored through the user configuration.
 */
package com.ibm.iseries.debug.panel;

import com.ibm.iseries.debug.BreakpointIcon;
import com.ibm.iseries.debug.ThreadDescriptor;
import com.ibm.iseries.debug.event.ContextEvent;
import com.ibm.iseries.debug.event.LAFEvent;
import com.ibm.iseries.debug.event.SettingsEvent;
import com.ibm.iseries.debug.listener.ContextListener;
import com.ibm.iseries.debug.listener.LAFListener;
import com.ibm.iseries.debug.listener.SettingsListener;
import com.ibm.iseries.debug.request.ModifyThreadRequest;
import com.ibm.iseries.debug.request.ThreadsRequest;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.ContextMenu;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.Settings;
import com.ibm.iseries.debug.util.TabPanel;
import com.ibm.iseries.debug.util.TabbedPane;

public class ThreadsPanel extends TabPanel
  implements ContextListener, SettingsListener, LAFListener, java.awt.event.MouseListener, javax.swing.event.ListSelectionListener, java.awt.datatransfer.ClipboardOwner
{
  public static final String KEY = "threads";
  private static final String GIF = "/com/ibm/iseries/debug/dbg022.gif";
  private static final String EMPTY_GIF = "/com/ibm/iseries/debug/dbg072.gif";
  private static final String CHECKONLY_GIF = "/com/ibm/iseries/debug/dbg071.gif";
  private static final String GRAYNOCHECK_GIF = "/com/ibm/iseries/debug/dbg069.gif";
  private static final String GRAYCHECK_GIF = "/com/ibm/iseries/debug/dbg070.gif";
  /**
   * Column ids run from 0 to 8. m_currentColumns holds these ids in view order, and
   * getColumnNameFromId and TblModel switch on the same numbers.
   */
  private static final int COL_COUNT = 9;
  private static final int ENABLED_COL = 0;
  private static final int THREAD_ID_COL = 1;
  private static final int INITIAL_COL = 2;
  private static final int STOPPED_COL = 3;
  private static final int MODULE_COL = 4;
  private static final int LINE_NUM_COL = 5;
  private static final int STMT_NUM_COL = 6;
  private static final int PGM_NAME_COL = 7;
  private static final int PGM_LIB_COL = 8;
  private TabPanel.TabScrollPane m_scrollPane = null;
  private Tbl m_table = null;
  private TblModel m_tableModel = null;
  private javax.swing.ImageIcon m_empty = null;
  private javax.swing.ImageIcon m_checkOnly = null;
  private javax.swing.ImageIcon m_grayNoCheck = null;
  private javax.swing.ImageIcon m_grayCheck = null;
  private ContextMenu m_contextMenu = null;
  /**
   * Set when a context change arrives while the panel is suspended or hidden, so that setExposed
   * fetches threads later; setThreads and clear reset it.
   */
  private boolean m_notCurrent = false;

  /**
   * Starts true and is switched by contextChanged. While true, the enabled column shows gray
   * icons, no cell is editable and no thread context is given to actions.
   */
  private boolean m_readOnly = true;

  private String m_viewId = "";
  private int m_offset = 0;
  /**
   * One descriptor per table row, in row order; null gives zero rows.
   */
  private ThreadDescriptor[] m_threads = null;
  /**
   * Count of threads whose state is 1, kept in step by setThreads and threadModified. When it is
   * 1, isCellEditable lets only disabled rows be toggled.
   */
  private int m_enabledThreads = 0;

  /**
   * Visible column count and their ids; in right-to-left layout the ids are stored mirrored, see
   * mapColIndex.
   */
  private int m_currentColumnCount = 0;
  private int[] m_currentColumns = null;
  /**
   * Maps a localized column name back to its id, the inverse of getColumnNameFromId;
   * setCurrentColumns uses it to resolve names.
   */
  private java.util.HashMap m_columnNameToId = null;

  public ThreadsPanel()
  {
    super(com.ibm.iseries.debug.util.MRI.get("DBG_THREADS"), com.ibm.iseries.debug.util.MRI.getIcon(0, GIF));
    m_tableModel = new TblModel(this);
    m_table = new Tbl(this, m_tableModel);
    m_scrollPane = new TabPanel.TabScrollPane(this, m_table);
    m_empty = com.ibm.iseries.debug.util.MRI.getIcon(0, EMPTY_GIF);
    m_checkOnly = com.ibm.iseries.debug.util.MRI.getIcon(0, CHECKONLY_GIF);
    m_grayNoCheck = com.ibm.iseries.debug.util.MRI.getIcon(0, GRAYNOCHECK_GIF);
    m_grayCheck = com.ibm.iseries.debug.util.MRI.getIcon(0, GRAYCHECK_GIF);

    m_table.getTableHeader().setReorderingAllowed(false);
    // Enforces a minimum row height of 18 pixels; a larger default height is kept.
    if (m_table.getRowHeight() < 18) {
      m_table.setRowHeight(18);
    }
    m_table.getSelectionModel().addListSelectionListener(this);
    m_table.addMouseListener(this);

    // The viewport also listens, so a click below the last row still takes focus and can open the
    // context menu with the action context cleared.
    m_scrollPane.getViewport().addMouseListener(this);

    addFocusListener(m_table);
    addFocusListener(m_scrollPane.getViewport());

    m_columnNameToId = new java.util.HashMap();
    for (int i = 0; i < COL_COUNT; i++) {
      m_columnNameToId.put(getColumnNameFromId(i), new Integer(i));
    }

    com.ibm.iseries.debug.util.Util.setAccessible(m_table, m_name);
    com.ibm.iseries.debug.util.Util.setOrientation(m_scrollPane);
  }

  /**
   * Runs again on every look-and-feel change. It gives the viewport the table's background and
   * rebuilds the context menu from the class named by the threadsContextMenu config key.
   */
  private void lookAndFeelModifications()
  {
    m_scrollPane.getViewport().setBackground(m_table.getBackground());

    m_contextMenu = ((ContextMenu)com.ibm.iseries.debug.util.Util.loadObject(m_ctxt.getConfig().getString("threadsContextMenu", "")));
    m_contextMenu.init(m_ctxt.getActionGroup());
  }

  /**
   * Drops all rows and resets the enabled count; the initializing flag is not read here.
   */
  public void clear(boolean initializing)
  {
    m_threads = null;
    m_enabledThreads = 0;
    m_notCurrent = false;
    m_tableModel.fireTableDataChanged();
  }

  /**
   * Refreshes rows and action state only when the flag actually changes and rows exist; with no
   * rows the new flag is only stored.
   */
  private void setReadOnly(boolean readOnly)
  {
    if (readOnly != m_readOnly) {
      m_readOnly = readOnly;
      if ((m_threads == null) || (m_threads.length <= 0))
        return;
      m_tableModel.fireTableDataChanged();
      prepareActionContext();
    }
  }

  private void clearActionContext()
  {
    m_ctxt.getActionGroup().clearThreadContext();
    m_ctxt.getAction("curthd").setEnabled(false);
    m_ctxt.getAction("copy").setEnabled(false);
  }

  /**
   * Does nothing unless the table has focus. When editable, the selected thread becomes the action
   * group's thread context; curthd is enabled only for a selected thread that is not current, and
   * copy whenever any row is selected, read-only or not.
   */
  private void prepareActionContext()
  {
    if (!m_table.hasFocus())
      return;
    boolean enable = false;
    m_ctxt.getActionGroup().clearThreadContext();
    if ((!m_readOnly) && (m_threads != null) && (m_table.getSelectedRowCount() > 0)) {
      int row = m_table.getSelectedRow();
      if (row >= 0) {
        ThreadDescriptor thread = m_threads[row];
        m_ctxt.getActionGroup().setThreadContext(thread);
        if (!thread.isCurrentThread()) {
          enable = true;
        }
      }
    }
    m_ctxt.getAction("curthd").setEnabled(enable);
    m_ctxt.getAction("copy").setEnabled(m_table.getSelectedRowCount() > 0);
  }

  /**
   * Sends a threads request through the context; this method does not change the rows itself.
   */
  private void requestThreads()
  {
    ThreadsRequest threadsRequest = new ThreadsRequest(2);
    m_ctxt.sendRequest(threadsRequest);
  }

  /**
   * Replaces the rows and recounts enabled threads; for example, states {1, 0, 1} give
   * m_enabledThreads = 2. The array reference is kept, so threadModified writes into the same
   * array.
   */
  public void setThreads(ThreadDescriptor[] threads)
  {
    m_threads = threads;
    m_enabledThreads = 0;
    if (m_threads != null) {
      for (int i = 0; i < threads.length; i++) {
        if (m_threads[i].getState() == 1) {
          m_enabledThreads += 1;
        }
      }
    }
    m_tableModel.fireTableDataChanged();
    m_notCurrent = false;
  }

  /**
   * Finds the row with a matching thread id, replaces its descriptor, shows a message and selects
   * that row. Types 1 and 0 move the enabled count by one and set found, which ends the scan; type
   * 2 never sets found, so the scan visits every row. An id that matches no row changes nothing,
   * but the table is still refreshed.
   */
  public void threadModified(int type, ThreadDescriptor threadDesc)
  {
    if (m_threads == null) {
      return;
    }
    int row = 0;
    boolean found = false;
    int selRow = -1;
    while ((!found) && (row < m_threads.length)) {
      if (m_threads[row].getThreadId().equals(threadDesc.getThreadId()))
      {
        m_threads[row] = threadDesc;
        selRow = row;
        Object[] args = { threadDesc.getThreadId() };
        String message = null;
        switch (type) {
        case 1:
          message = java.text.MessageFormat.format(com.ibm.iseries.debug.util.MRI.get("DBG_THREAD_ENABLED_FMT"), args);

          found = true;
          m_enabledThreads += 1;
          break;
        case 0:
          message = java.text.MessageFormat.format(com.ibm.iseries.debug.util.MRI.get("DBG_THREAD_DISABLED_FMT"), args);

          found = true;
          m_enabledThreads -= 1;
          break;
        case 2:
          message = java.text.MessageFormat.format(com.ibm.iseries.debug.util.MRI.get("DBG_THREAD_CURRENT_FMT"), args);

          break;
        }

        m_ctxt.setMessage(message);
      }
      else if (type == 2) {
        // a new current thread clears the current flag of every other thread
        m_threads[row].resetIsCurrentThread();
      }

      row++;
    }

    m_tableModel.fireTableDataChanged();
    if (selRow >= 0)
      m_table.setRowSelectionInterval(selRow, selRow);
  }

  /**
   * Converts between a logical column position and its slot in m_currentColumns. Left to right it
   * is unchanged; right to left it is mirrored, so with 9 columns position 0 maps to 8 and 8 maps
   * to 0. Applying it twice gives back the original position.
   */
  private int mapColIndex(int colIndex)
  {
    if (!m_isLtoR) {
      colIndex = m_currentColumnCount - colIndex - 1;
    }
    return colIndex;
  }

  /**
   * lookAndFeelModifications and Tbl.init read m_ctxt, and restoreSettings reads m_userCfg, and
   * this class assigns neither field, so all three follow the base init. Listeners are added last.
   */
  public void init(DebugContext ctxt, TabbedPane tabbedPane)
  {
    super.init(ctxt, tabbedPane);
    lookAndFeelModifications();
    restoreSettings();
    m_table.init();

    m_ctxt.getManager("ctxtmgr").addListener(this);
    m_ctxt.getManager("settmgr").addListener(this);
    m_ctxt.getManager("lafmgr").addListener(this);
  }

  /**
   * Removes the listeners that init added and nulls the panel's references. Most methods
   * dereference these fields, so the panel cannot be used afterward.
   */
  public void cleanUp()
  {
    m_ctxt.getManager("ctxtmgr").removeListener(this);
    m_ctxt.getManager("settmgr").removeListener(this);
    m_ctxt.getManager("lafmgr").removeListener(this);
    removeFocusListener(m_table);
    removeFocusListener(m_scrollPane.getViewport());
    m_scrollPane = null;
    m_table = null;
    m_tableModel = null;
    m_empty = null;
    m_checkOnly = null;
    m_grayNoCheck = null;
    m_grayCheck = null;
    m_contextMenu = null;
    m_viewId = null;
    m_threads = null;
    m_columnNameToId = null;
    super.cleanUp();
  }

  public String getHelpId()
  {
    return "dbgthread_p";
  }

  public String getKey()
  {
    return "threads";
  }

  public javax.swing.JComponent getComponent()
  {
    return m_scrollPane;
  }

  /**
   * Activating republishes the action state for the selection; deactivating disables curthd and
   * copy and clears the thread context.
   */
  public void setActivePanel(boolean active)
  {
    super.setActivePanel(active);
    if (active)
      prepareActionContext();
    else
      clearActionContext();
  }

  /**
   * A panel that missed a context change while hidden fetches threads when it is shown again,
   * unless it is suspended.
   */
  public void setExposed(boolean exposed)
  {
    super.setExposed(exposed);
    if ((exposed) && (m_notCurrent) && (!isSuspended()))
      requestThreads();
  }

  public boolean canDoCopy()
  {
    return m_table.getSelectedRowCount() > 0;
  }

  /**
   * Copies only String cell values, so icon and Boolean cells are ignored. With no selected
   * column, the first visible column is used.
   */
  public void copy()
  {
    int row = m_table.getSelectedRow();
    int col = m_table.getSelectedColumn();
    if (col < 0) {
      col = 0;
    }
    if ((row < 0) || (col < 0)) {
      return;
    }
    Object value = m_tableModel.getValueAt(row, col);
    if ((value instanceof String)) {
      java.awt.datatransfer.Clipboard clipboard = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();

      java.awt.datatransfer.StringSelection transferStr = new java.awt.datatransfer.StringSelection((String)value);

      clipboard.setContents(transferStr, this);
    }
  }

  public boolean canDoSuspend()
  {
    return true;
  }

  /**
   * Suspending empties the table and shows the suspended text over the scroll pane. Resuming
   * requests threads and removes the text.
   */
  public void setSuspended(boolean suspended)
  {
    super.setSuspended(suspended);
    if (suspended) {
      clear(true);
    }
    else
      requestThreads();
    m_scrollPane.setText(suspended ? com.ibm.iseries.debug.util.MRI.get("DBG_SUSPENDED") : null);
  }

  public boolean canDoColumns()
  {
    return true;
  }

  /**
   * Lists, in id order, the names of columns that are not shown; the list is empty when all nine
   * are visible.
   */
  public java.util.ArrayList getAvailableColumns()
  {
    java.util.ArrayList columnList = new java.util.ArrayList();
    if (m_currentColumnCount < COL_COUNT) {
      for (int i = 0; i < COL_COUNT; i++) {
        boolean isCurrentColumn = false;
        for (int j = 0; j < m_currentColumnCount; j++) {
          if (m_currentColumns[j] == i) {
            isCurrentColumn = true;
            break;
          }
        }

        if (!isCurrentColumn) {
          String colName = getColumnNameFromId(i);
          columnList.add(colName);
        }
      }
    }

    return columnList;
  }

  /**
   * Returns the visible column names in logical order, undoing the right-to-left mirroring through
   * mapColIndex.
   */
  public java.util.ArrayList getCurrentColumns()
  {
    java.util.ArrayList columnList = new java.util.ArrayList();
    for (int i = 0; i < m_currentColumnCount; i++) {
      int orderedIndex = mapColIndex(i);
      String colName = getColumnNameFromId(m_currentColumns[orderedIndex]);

      columnList.add(colName);
    }

    return columnList;
  }

  /**
   * Takes names in logical order and stores their ids in mirrored slots when the layout is right
   * to left. Each name must be one that getColumnNameFromId produces. The structure change makes
   * the table rebuild its columns.
   */
  public void setCurrentColumns(java.util.ArrayList columns)
  {
    m_currentColumnCount = columns.size();
    m_currentColumns = new int[m_currentColumnCount];
    for (int i = 0; i < m_currentColumnCount; i++) {
      String colName = (String)columns.get(i);
      Integer colId = (Integer)m_columnNameToId.get(colName);
      int orderedIndex = mapColIndex(i);
      m_currentColumns[orderedIndex] = colId.intValue();
    }

    m_tableModel.fireTableStructureChanged();
  }

  /**
   * Writes threadsCols, then threadsCol<i> and threadsCol<i>Width for each logical position i,
   * taking each width from the table column at the mirrored slot. Keys for positions from the
   * count up to 8 are removed, so no entries remain beyond the saved count.
   */
  public void saveSettings()
  {
    String key = getKey();

    m_userCfg.setInt(key + "Cols", m_currentColumnCount);

    for (int i = 0; i < m_currentColumnCount; i++) {
      int orderedIndex = mapColIndex(i);
      m_userCfg.setInt(key + "Col" + i, m_currentColumns[orderedIndex]);
      m_userCfg.setInt(key + "Col" + i + "Width", m_table.getColumnModel().getColumn(orderedIndex).getWidth());
    }

    for (int i = m_currentColumnCount; i < COL_COUNT; i++) {
      m_userCfg.remove(key + "Col" + i);
      m_userCfg.remove(key + "Col" + i + "Width");
    }
  }

  /**
   * Falls back to all nine columns when the saved count is missing or not positive, or when any
   * saved id is missing. Widths are set after fireTableStructureChanged because that recreates the
   * table columns; a missing width keeps the default.
   */
  public void restoreSettings()
  {
    String key = getKey();
    m_currentColumnCount = m_userCfg.getInt(key + "Cols", 0);

    if (m_currentColumnCount <= 0) {
      initDefaultColumns();
    }
    else {
      m_currentColumns = new int[m_currentColumnCount];

      for (int i = 0; i < m_currentColumnCount; i++) {
        int orderedIndex = mapColIndex(i);
        m_currentColumns[orderedIndex] = m_userCfg.getInt(key + "Col" + i, -1);

        if (m_currentColumns[orderedIndex] < 0)
        {
          initDefaultColumns();
          return;
        }
      }

      m_tableModel.fireTableStructureChanged();

      for (int i = 0; i < m_currentColumnCount; i++) {
        int orderedIndex = mapColIndex(i);
        int width = m_userCfg.getInt(key + "Col" + i + "Width", -1);

        if (width >= 0)
          m_table.getColumnModel().getColumn(orderedIndex).setPreferredWidth(width);
      }
    }
  }

  /**
   * Shows every column in id order. Right to left, the ids are stored reversed, so slot 8 holds id
   * 0.
   */
  private void initDefaultColumns()
  {
    m_currentColumnCount = COL_COUNT;
    m_currentColumns = new int[m_currentColumnCount];
    for (int i = 0; i < m_currentColumnCount; i++) {
      int orderedIndex = mapColIndex(i);
      m_currentColumns[orderedIndex] = i;
    }
    m_tableModel.fireTableStructureChanged();
  }

  /**
   * Localized header text for a column id; ids outside 0 to 8 give an empty string.
   */
  private String getColumnNameFromId(int id)
  {
    switch (id)
    {
    case 0:
      return com.ibm.iseries.debug.util.MRI.get("DBG_ENABLED");
    case 1:
      return com.ibm.iseries.debug.util.MRI.get("DBG_THREAD_ID");
    case 2:
      return com.ibm.iseries.debug.util.MRI.get("DBG_INITIAL_THREAD");
    case 3:
      return com.ibm.iseries.debug.util.MRI.get("DBG_STOPPED_THREAD");
    case 4:
      return com.ibm.iseries.debug.util.MRI.get("DBG_MODULE");
    case 5:
      return com.ibm.iseries.debug.util.MRI.get("DBG_LINE");
    case 6:
      return com.ibm.iseries.debug.util.MRI.get("DBG_STATEMENT");
    case 7:
      return com.ibm.iseries.debug.util.MRI.get("DBG_PROGRAM");
    case 8:
      return com.ibm.iseries.debug.util.MRI.get("DBG_LIBRARY");
    }return "";
  }

  /**
   * Types 0 and 1 record the view id and offset and make the panel editable. Threads are fetched
   * now if the panel is exposed and not suspended, otherwise later through setExposed. Type 2
   * makes the panel read-only, type 3 also empties it, and other types are ignored.
   */
  public void contextChanged(ContextEvent e)
  {
    switch (e.getType())
    {
    case 0:
    case 1:
      m_viewId = e.getViewId();
      m_offset = e.getOffset();
      if ((isSuspended()) || (!isExposed()))
        m_notCurrent = true;
      else {
        requestThreads();
      }
      setReadOnly(false);
      break;
    case 2:
      setReadOnly(true);
      break;
    case 3:
      clear(true);
      setReadOnly(true);
    }
  }

  public void lookAndFeelChanged(LAFEvent e)
  {
    lookAndFeelModifications();
  }

  /**
   * Forwards the change to the table only when bit 0x4 or 0x2 is set in the type; the table then
   * resizes and recolors its icon.
   */
  public void settingsChanged(SettingsEvent e)
  {
    int type = e.getType();
    if (((type & 0x4) != 0) || ((type & 0x2) != 0))
    {
      m_table.settingsChanged(type);
    }
  }

  /**
   * Both mousePressed and mouseReleased call this, since Swing reports the popup trigger on either
   * one depending on platform. On an unselected row, it selects that row, which fires valueChanged
   * and prepares the action context. On a selected row, it prepares the context directly. Outside
   * any row, it clears the context. Returns true when the menu was shown.
   */
  private boolean handlePopupMenu(java.awt.event.MouseEvent e)
  {
    boolean isPopup = false;
    if (e.isPopupTrigger()) {
      int row = m_table.rowAtPoint(e.getPoint());
      if (row >= 0)
      {
        if (m_table.isRowSelected(row)) {
          prepareActionContext();
        }
        else
          m_table.setRowSelectionInterval(row, row);
      }
      else {
        clearActionContext();
      }
      m_contextMenu.show((javax.swing.JComponent)e.getSource(), e.getX(), e.getY());
      isPopup = true;
    }
    return isPopup;
  }

  /**
   * Focus is requested first because prepareActionContext does nothing without table focus. On a
   * double click over a row, a read-only panel only reports that the current thread was not
   * changed. Otherwise curthd runs if it is enabled; if not, and the clicked row is the current
   * thread, the go-to-source context is set from that thread's view id and offset and gosrc runs.
   */
  public void mousePressed(java.awt.event.MouseEvent e)
  {
    m_table.requestFocus();
    if (handlePopupMenu(e)) {
      return;
    }
    if (e.getClickCount() != 2) {
      return;
    }
    int row = m_table.rowAtPoint(e.getPoint());
    if (row < 0) {
      return;
    }
    prepareActionContext();
    m_ctxt.clearMessage();
    if (m_readOnly) {
      m_ctxt.setMessage(com.ibm.iseries.debug.util.MRI.get("DBG_CURRENT_THREAD_NOT_CHANGED"));
    }
    else {
      Action curThdAction = m_ctxt.getAction("curthd");
      if ((curThdAction != null) && (curThdAction.isEnabled())) {
        curThdAction.run();
      } else if (m_threads[row].isCurrentThread()) {
        Action gosrcAction = m_ctxt.getAction("gosrc");
        if (gosrcAction != null) {
          m_ctxt.getActionGroup().setGotoSrcContext(m_threads[row].getViewId(), m_threads[row].getOffset());
          gosrcAction.run();
        }
      }
    }
  }

  public void mouseReleased(java.awt.event.MouseEvent e)
  {
    handlePopupMenu(e);
  }

  public void mouseClicked(java.awt.event.MouseEvent e)
  {
  }

  public void mouseEntered(java.awt.event.MouseEvent e)
  {
  }

  public void mouseExited(java.awt.event.MouseEvent e)
  {
  }

  /**
   * Every selection change republishes the action state for the new row.
   */
  public void valueChanged(javax.swing.event.ListSelectionEvent e) {
    prepareActionContext();
  }

  public void lostOwnership(java.awt.datatransfer.Clipboard clipboard, java.awt.datatransfer.Transferable contents) {
  }

  /**
   * Table that draws the thread id column with an icon marking the current thread; all other
   * columns use the default renderers.
   */
  private static class Tbl extends javax.swing.JTable
  {
    private javax.swing.table.DefaultTableCellRenderer m_renderer;
    private BreakpointIcon m_icon;
    private final ThreadsPanel owner;

    public Tbl(ThreadsPanel owner, javax.swing.table.AbstractTableModel model)
    {
      super(model);
      this.owner = owner;
      m_renderer = null;
      m_icon = null;
    }

    /**
     * The icon size is the font ascent plus descent, made odd: 12 + 4 = 16 becomes 15. The color
     * is srcStopPosBackground, yellow by default. This must run before rows render, because
     * getCellRenderer uses m_icon.
     */
    public void init()
    {
      Settings userConfig = owner.m_ctxt.getUserConfig();
      java.awt.FontMetrics fm = getFontMetrics(getFont());
      int iconSize = fm.getAscent() + fm.getDescent();
      if (iconSize % 2 == 0) {
        iconSize--;
      }
      m_icon = new BreakpointIcon(iconSize, userConfig.getColor("srcStopPosBackground", java.awt.Color.yellow), true);

      m_renderer = new javax.swing.table.DefaultTableCellRenderer();
      m_renderer.setIconTextGap(5);
      m_renderer.setIcon(m_icon);
    }

    /**
     * The table is skipped in focus traversal while it has no rows.
     */
    public boolean isFocusTraversable()
    {
      return getRowCount() > 0;
    }

    /**
     * The column is a view index that is mapped through m_currentColumns. One renderer and one
     * icon serve every row, so the icon's visibility is set here for the row about to be painted.
     */
    public javax.swing.table.TableCellRenderer getCellRenderer(int row, int column)
    {
      javax.swing.table.TableCellRenderer renderer;
      if ((owner.m_threads == null) || (owner.m_currentColumns[column] != 1))
      {
        renderer = super.getCellRenderer(row, column);
      } else {
        m_icon.setVisible(owner.m_threads[row].isCurrentThread());
        renderer = m_renderer;
      }
      return renderer;
    }

    /**
     * Recomputes the odd icon size from the current font and rereads the color, then repaints only
     * the visible area.
     */
    public void settingsChanged(int type)
    {
      Settings userConfig = owner.m_ctxt.getUserConfig();
      java.awt.FontMetrics fm = getFontMetrics(getFont());
      int iconSize = fm.getAscent() + fm.getDescent();
      if (iconSize % 2 == 0) {
        iconSize--;
      }
      m_icon.setSize(iconSize);

      m_icon.setColor(userConfig.getColor("srcStopPosBackground", java.awt.Color.yellow));

      repaint(getVisibleRect());
    }
  }

  /**
   * Table model that reads the owner's m_threads and m_currentColumns on each call, so the owner
   * must fire change events after altering either of them.
   */
  private static class TblModel extends javax.swing.table.AbstractTableModel
  {
    private final ThreadsPanel owner;
    static Class imageIconClass;
    static Class booleanClass;
    static Class stringClass;

    private TblModel(ThreadsPanel owner)
    {
      this.owner = owner;
    }

    public int getColumnCount()
    {
      return owner.m_currentColumnCount;
    }

    public int getRowCount()
    {
      return owner.m_threads != null ? owner.m_threads.length : 0;
    }

    public String getColumnName(int col)
    {
      return owner.getColumnNameFromId(owner.m_currentColumns[col]);
    }

    /**
     * The enabled column returns a gray icon when the panel is read-only or holds a single thread;
     * otherwise it returns a Boolean, which JTable renders as a checkbox. The initial and stopped
     * columns return icons. Line and statement cells are blank for values of zero or less.
     */
    public Object getValueAt(int row, int col)
    {
      if ((owner.m_threads == null) || (owner.m_threads.length == 0)) {
        return "";
      }

      switch (owner.m_currentColumns[col])
      {
      case 0:
        if ((owner.m_readOnly) || (owner.m_threads.length == 1)) {
          if (owner.m_threads[row].getState() == 1)
            return owner.m_grayCheck;
          return owner.m_grayNoCheck;
        }

        return new Boolean(owner.m_threads[row].getState() == 1);

      case 1:
        return owner.m_threads[row].getThreadId();
      case 2:
        return owner.m_threads[row].isInitialThread() ? owner.m_checkOnly : owner.m_empty;

      case 3:
        return owner.m_threads[row].isStoppedThread() ? owner.m_checkOnly : owner.m_empty;

      case 4:
        return owner.m_threads[row].getModuleName();
      case 5:
        return owner.m_threads[row].getOffset() > 0 ? String.valueOf(owner.m_threads[row].getOffset()) : "";

      case 6:
        return owner.m_threads[row].getStatement() > 0 ? String.valueOf(owner.m_threads[row].getStatement()) : "";

      case 7:
        return owner.m_threads[row].getPgmName();
      case 8:
        return owner.m_threads[row].getPgmLibrary();
      }return "";
    }

    /**
     * Leaves the row unchanged. It sends a request to flip the thread's state, 1 becoming 0 and
     * anything else becoming 1, and keeps the row selected; the display changes only when the
     * owner's data changes.
     */
    public void setValueAt(Object object, int row, int col)
    {
      if ((owner.m_currentColumns[col] == 0) && 
        (owner.m_threads != null) && (owner.m_threads.length > 1)) {
        int state = owner.m_threads[row].getState() == 1 ? 0 : 1;

        ModifyThreadRequest threadModRequest = new ModifyThreadRequest(state, owner.m_threads[row]);

        owner.m_ctxt.sendRequest(threadModRequest);

        owner.m_table.setRowSelectionInterval(row, row);
      }
    }

    /**
     * Follows getValueAt: the enabled column reports ImageIcon when read-only or when there are
     * fewer than two threads, and Boolean otherwise, so that JTable picks the matching renderer
     * and editor.
     */
    public Class getColumnClass(int col)
    {
      Class colClass = null;
      switch (owner.m_currentColumns[col])
      {
      case 2:
      case 3:
        colClass = imageIconClass != null ? imageIconClass : (imageIconClass = class$("javax.swing.ImageIcon"));

        break;
      case 0:
        if ((owner.m_readOnly) || (owner.m_threads == null) || (owner.m_threads.length <= 1)) {
          colClass = imageIconClass != null ? imageIconClass : (imageIconClass = class$("javax.swing.ImageIcon"));

        }
        else
        {
          colClass = booleanClass != null ? booleanClass : (booleanClass = class$("java.lang.Boolean"));

        }

        break;
      case 1:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
        colClass = stringClass != null ? stringClass : (stringClass = class$("java.lang.String"));

        break;
      default:
        colClass = stringClass != null ? stringClass : (stringClass = class$("java.lang.String"));
      }
      return colClass;
    }

    /**
     * Only the enabled column is editable, and only when the panel is editable and holds two or
     * more threads. When exactly one thread is enabled, only disabled rows can be toggled; for
     * example, with states {1, 0} only the second row is editable.
     */
    public boolean isCellEditable(int row, int col)
    {
      boolean isEditable;
      if (owner.m_currentColumns[col] == 0) {
        if ((owner.m_readOnly) || (owner.m_threads == null) || (owner.m_threads.length <= 1)) {
          isEditable = false;
        }
        else
        {
          // the last enabled thread cannot be disabled
          if (owner.m_enabledThreads == 1) {
            isEditable = owner.m_threads[row].getState() == 0;
          }
          else
          {
            isEditable = true;
          }
        }
      } else {
        isEditable = false;
      }
      return isEditable;
    }

    /**
     * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError;
     * getColumnClass caches the results in the static fields.
     */
    static Class class$(String className)
    {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }
  }
}
