package com.ibm.iseries.debugmanager;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.CommandCall;
import com.ibm.iseries.debug.DebugFrame;
import com.ibm.iseries.debug.event.LAFEvent;
import com.ibm.iseries.debug.listener.LAFListener;
import com.ibm.iseries.debug.manager.LAFManager;
import com.ibm.iseries.debug.manager.SettingsManager;
import com.ibm.iseries.debug.manager.SourceViewManager;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.CommLinkEvent;
import com.ibm.iseries.debug.util.CommLinkListener;
import com.ibm.iseries.debug.util.DebugWindow;
import com.ibm.iseries.debug.util.Dialog;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Menubar;
import com.ibm.iseries.debug.util.Packet;
import com.ibm.iseries.debug.util.PacketInflater;
import com.ibm.iseries.debug.util.Request;
import com.ibm.iseries.debug.util.Settings;
import com.ibm.iseries.debug.util.Toolbox;
import com.ibm.iseries.debug.util.Util;
import com.ibm.iseries.debugmanager.action.DebugManagerActionGroup;
import com.ibm.iseries.debugmanager.packet.DebugManagerPacketInflater;
import com.ibm.iseries.debugmanager.request.DeregisterUsersRequest;
import com.ibm.iseries.debugmanager.request.RegisterUsersRequest;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class DebugManager extends JFrame implements
  DebugWindow, CommLinkListener, LAFListener,  ListSelectionListener,
  MouseListener, ActionListener {
                                 
  // Name of the user cache file.
  private static final String USER_CACHE = ".idbgmgrcache";

  // Preset filenames for icons, etc.
  private static final String GIF = "/com/ibm/iseries/debugmanager/dbg064.gif";
  private static final String MESSAGES_GIF  = "/com/ibm/iseries/debug/dbg020.gif";
  private static final String CONNECTED_GIF    = "/com/ibm/iseries/debugmanager/dbg027.gif";
  private static final String CONNECTING_GIF   = "/com/ibm/iseries/debugmanager/dbg028.gif";
  private static final String DISCONNECTED_GIF = "/com/ibm/iseries/debugmanager/dbg029.gif";
  private static final String FAILED_GIF       = "/com/ibm/iseries/debugmanager/dbg030.gif";

  // The columns of debug manager view.
  private static final int COLUMN_COUNT = 4;
  private static final int COLUMN_DEBUG  = 0;
  private static final int COLUMN_SYSTEM = 1;
  private static final int COLUMN_USERS  = 2;
  private static final int COLUMN_STATUS = 3;

  // Use to route action notification to the table.
  private static final String DELETE = "delete";
  
  
  // Our singleton.
  private static DebugManager s_instance = null;

  // Settings.
  private SettingsManager m_settingsMgr = null;

  // All actions.
  private DebugManagerActionGroup m_actionGroup = null;

  // DEBUG MGR GUI components.
  private Vector m_systems = new Vector();
  private JPanel m_contentPane = null;
  private DebugManagerMenubar m_menuBar = null;
  private DebugManagerToolbar m_toolBar = null;
  private JSplitPane m_splitPane = null;
  private Tbl m_table = null;
  private TblModel m_tableModel = null;
  private JScrollPane m_tableScroll = null;
  private DebugManagerContextMenu m_contextMenu = null;
  private JTabbedPane m_tabbedPane = null;
  private LogText m_log = null;
  private JScrollPane m_logScroll = null;

  // Our watch thread for checking connection status.
  private WatchThread m_thread = null;
  private PacketInflater m_inflater = null;

  // Active dialog.
  private Dialog m_activeDialog = null;
  private File m_file = null;
  private DateFormat m_dateFmt = null;
  private ImageIcon m_connectingIcon = null;
  private ImageIcon m_connectedIcon = null;
  private ImageIcon m_disconnectedIcon = null;
  private ImageIcon m_failedIcon = null;
  private boolean m_closing = false;
  private int m_watchInterval = 5;
  private int[] m_columns = null;
  private boolean m_isLtoR = false;
  private int m_portArg;
  
  public static boolean instanceValid()
  {
    return s_instance != null;
  }

  /**
   * Lazily creates the singleton with double-checked locking on the class object.
   */
  public static DebugManager instance()
  {
    if (s_instance == null)
    {
      synchronized (DebugManager.class)
      {
        if (s_instance == null)
        {
          s_instance = new DebugManager();
        }
      }
    }
    return s_instance;
  }

  public DebugManager()
  {
    // Dispose the frame when it is closed.
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    
    m_portArg = -1;

    // Build settings manager
    m_settingsMgr = SettingsManager.instance(0);
    m_settingsMgr.init("com/ibm/iseries/debug/idbg.cfg", ".idbg",
                       "ISeries System Debugger");

    // Build title
    String title = MRI.get("DBGMGR_TITLE_BAR");
    ImageIcon icon = MRI.getIcon(1, GIF);
    icon.setDescription(title);

    // Configure properties
    setTitle(title);
    setIconImage(icon.getImage());

    // Configure date format.
    m_dateFmt = DateFormat.getInstance();

    // Configure inflater.
    m_inflater = new DebugManagerPacketInflater();

    // Configure file.
    m_file = new File(System.getProperty("user.home"), USER_CACHE);

    // Build icons
    m_connectingIcon = MRI.getIcon(1, CONNECTING_GIF);
    m_connectedIcon = MRI.getIcon(1, CONNECTED_GIF);
    m_disconnectedIcon = MRI.getIcon(1, DISCONNECTED_GIF);
    m_failedIcon = MRI.getIcon(1, FAILED_GIF);
    m_connectingIcon.setDescription(MRI.get("DBGMGR_CONNECTING"));
    m_connectedIcon.setDescription(MRI.get("DBGMGR_READY"));
    m_disconnectedIcon.setDescription(MRI.get("DBGMGR_DISCONNECTED"));
    m_failedIcon.setDescription(MRI.get("DBGMGR_FAILED"));

    m_isLtoR = MRI.isLtoR();      

    // Setup the columns. If we're not left to right,
    // then map the columns here and use reverse method.
    m_columns = new int[COLUMN_COUNT];
    for (int i = 0; i < COLUMN_COUNT; i++)
    {
      // Builds the reverse of mapColIndex: m_columns maps a view column to its logical column. For
      // right-to-left with 4 columns, view column 0 holds logical 3 (status) and view 3 holds
      // logical 0 (debug).
      m_columns[mapColIndex(i)] = i;
    }
  }

  /*****************/
  /* PUBLIC ACCSSORS */
  /*****************/
  
  /**
   * Return the settings manager.
   * @return SettingsManager
   */
  public SettingsManager getSettingsManager()
  {
    return m_settingsMgr;
  }

  /**
   * get the user settings for debug manager.
   *
   * @return Settings
   */
  public Settings getUserConfig()
  {
    return m_settingsMgr.getUserConfig();
  }

 /**
  * Retrieve the debugger action group.
  *
  * @return DebugManagerActionGroup
  */
  public DebugManagerActionGroup getActionGroup()
  {
    return m_actionGroup;
  }

  /**
   * Get action with passed name.
   *
   * @param name Name of action.
   * @return Action or null if not found.
   */
  public Action getAction(String name)
  {
    return m_actionGroup.getAction(name);
  }


  /**
   * Retrieve the menubar.
   * @return Menubar
   */
  public Menubar getMenubar()
  {
    return m_menuBar;
  }


  /**
   * Load configuration information for the debug manager.
   */
  public void loadConfig()
  {
    Settings settings = m_settingsMgr.getUserConfig();

    m_watchInterval = settings.getInt("dbgmgrWatchInterval", 15);

    // Set look and feel.
    String lookAndFeel = settings.getString("lookAndFeel",
      System.getProperty("os.name").startsWith("Windows") ?
       "com.sun.java.swing.plaf.windows.WindowsLookAndFeel" :
       UIManager.getCrossPlatformLookAndFeelClassName());
    LAFManager.instance().setLookAndFeel(lookAndFeel, false);

    // Create actions
    m_actionGroup = new DebugManagerActionGroup(settings);

    // Create menubar and toolbar.
    m_menuBar = new DebugManagerMenubar(m_actionGroup);
    m_toolBar = new DebugManagerToolbar(m_actionGroup);

    // Create the model and table.
    m_tableModel = new TblModel();
    m_table = new Tbl(m_tableModel);
    m_tableScroll = new JScrollPane(m_table);
    // Keeps rows at least 18 pixels high, presumably so the status icons fit.
    if (m_table.getRowHeight() < 18)
      m_table.setRowHeight(18);
    // Delete is routed to actionPerformed while the window has focus; actionPerformed then also
    // requires the table to have focus.
    m_table.registerKeyboardAction(this, DELETE,
      KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
                             JComponent.WHEN_IN_FOCUSED_WINDOW);
                             
    
    // Set accessible description.
    Util.setAccessible(m_table, MRI.get("DBGMGR_LIST_DESCRIPTION"));

    // Create output window.
    String title = MRI.get("DBGMGR_MESSAGES_DESCRIPTION");
    ImageIcon icon = MRI.getIcon(0, MESSAGES_GIF);
    m_tabbedPane = new JTabbedPane();
    m_log = new LogText();
    m_logScroll = new JScrollPane(m_log);
    m_tabbedPane.addTab(title, icon, m_logScroll);

    // Set the orientation for components.
    Util.setOrientation(this);
    Util.setOrientation(m_tabbedPane);
    Util.setOrientation(m_tableScroll);
    Util.setOrientation(m_logScroll);
    Util.setOrientation(m_log);

    // Create split pane and menubar/toolbar
    m_splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
      m_tableScroll, m_tabbedPane);
    m_splitPane.setOneTouchExpandable(true);
    setJMenuBar(m_menuBar);
            
    // Load user config.
    loadUserConfig();

    // Setup content pane.
    m_contentPane = new JPanel(new BorderLayout());
    m_contentPane.add(m_toolBar, BorderLayout.NORTH);
    m_contentPane.add(m_splitPane, BorderLayout.CENTER);
    setContentPane(m_contentPane);

    // Do the look and feel initialize.
    lookAndFeelModifications();

    // Add listeners
    addWindowListener(new WndAdapter());
    m_table.addMouseListener(this);
    m_tableScroll.getViewport().addMouseListener(this);
    m_table.getSelectionModel().addListSelectionListener(this);
    m_log.addMouseListener(this);
    LAFManager.instance().addListener(this);
  }

  /*****************************/
  /* LOOK AND FEEL MODIFICATIONS */
  /*****************************/

  /**
   * Make modifications.
   */
  private void lookAndFeelModifications()
  {
    // Configure background color.
    m_tableScroll.getViewport().setBackground(m_table.getBackground());

    // Disable column reordering.
    m_table.getTableHeader().setReorderingAllowed(false);

    // Create popup menu.
    m_contextMenu = new DebugManagerContextMenu(m_actionGroup);
  }

  /*****************/
  /* PARSE ARGS */
  /*****************/

  /**
   * Parse all arguments.
   * @param args String[].
   */
  public void parseArgs(String[] args)
  {
    for (int i = 0; i < args.length; i++)
    {
      // Leading switches...
      char halfSwitch = args[i].charAt(0);
      // A one-character argument gets a blank as its second switch character, so it falls through
      // the switch.
      char fullSwitch = args[i].length()>1? args[i].charAt(1) : 0x20;
        
      boolean isBadArg = false;

      if (halfSwitch=='-')
      {
        switch (fullSwitch)
        {
          case 'p': // port
            if ( args[i].equals("-p")    // abbreviated
              || args[i].equals("-port") ) // entire style
            {
              // If we have another...
              if (  ++i < args.length )
                m_portArg = Integer.parseInt(args[i]);
              else
                isBadArg = true;
            }
            else
              isBadArg = true;
            break;

          // An unrecognised switch letter is silently ignored; -srcUnicode with no value is
          // ignored too.
          case 's': // src unicode
            if ( args[i].equals("-srcUnicode") )
            {
              // If we have another...
              if ( ++i < args.length )
                SourceViewManager.setUnicodeSrc(
                  args[i].toUpperCase().equals("YES"));
            }
            break;
        }
      }
      else
        isBadArg = true;

      if (isBadArg)
        System.out.println("Bad argument:" + args[i]);
    }
  }

  /**
   * Perform initialization, start the watch thread, etc.
   */
  public void init()
  {
    // Launch our management thread.
    m_thread = new WatchThread();
    m_thread.setDaemon(true);
    m_thread.start();
  }

  /**
   * Cleanup properly and save all before shutting down.
   * @param disposeFrame. 
   */
  public void close(boolean disposeFrame)
  {
    // Returns early if the singleton was already cleared, so a second close does nothing.
    if (s_instance == null)
      return;

    // Set first so status events and selection changes that arrive during shutdown skip UI and
    // action updates.
    m_closing = true;

    // Stop the watch thread.
    if (m_thread != null)
    {
      m_thread.halt();
      m_thread.interrupt();
      m_thread = null;
    }

    // Close all commlink threads.
    int count = m_systems.size();
    for (int i = 0; i < count; i++)
      closeCommLink((SystemRec)m_systems.elementAt(i));

    // Save out settings.
    saveUserConfig();
    
    // Cleanup action selectors.
    m_menuBar.cleanUp();
    m_toolBar.cleanUp();

    // Remove ourselves as a listener.
    LAFManager.instance().removeListener(this);

    // Clear static strong reference.
    s_instance = null;

    // If there are no other contexts, then close application.
    if (DebugFrame.getContextCount() > 0)
    {
      if (disposeFrame)
        dispose();
    }
    else
      System.exit(0);
  }

  /**
   * Load the user configuration.
   */
  private void loadUserConfig()
  {
    Settings settings = m_settingsMgr.getUserConfig();

    // Set initial bounds.
    int left = 100, top = 100;
    top = settings.getInt("dbgmgrWindowTop", top);
    left = settings.getInt("dbgmgrWindowLeft", left);
    // Only the position is taken from settings here; the size comes from pack() in main.
    setBounds(left, top, 0, 0);

    // Set initial table bounds.
    int width = 500, height = 50;
    int divBottom = 50;
    width = settings.getInt("dbgmgrTableWidth", width);
    height = settings.getInt("dbgmgrTableHeight", height);
    divBottom = settings.getInt("dbgmgrTableDiv", divBottom);
    m_table.setPreferredScrollableViewportSize(new Dimension(width, height));
    m_tableScroll.setMinimumSize(new Dimension(100, 37));
    m_splitPane.setDividerLocation(divBottom);

    // Set dbg column width.
    int debugColWidth = -1, systemColWidth = -1,
        userColWidth = -1,  statusColWidth = -1;
    debugColWidth = settings.getInt("dbgmgrDebugColWidth",  debugColWidth);
    systemColWidth = settings.getInt("dbgmgrSystemColWidth", systemColWidth);
    userColWidth = settings.getInt("dbgmgrUserColWidth",   userColWidth);
    statusColWidth = settings.getInt("dbgmgrStatusColWidth", statusColWidth);
    // A negative width, which is the default, keeps the table's own preferred width.
    if (debugColWidth >= 0)
      m_table.getColumnModel().getColumn(mapColIndex(COLUMN_DEBUG)).setPreferredWidth(debugColWidth);
    if (systemColWidth >= 0)
      m_table.getColumnModel().getColumn(mapColIndex(COLUMN_SYSTEM)).setPreferredWidth(systemColWidth);
    if (userColWidth >= 0)
      m_table.getColumnModel().getColumn(mapColIndex(COLUMN_USERS)).setPreferredWidth(userColWidth);
    if (statusColWidth >= 0)
      m_table.getColumnModel().getColumn(mapColIndex(COLUMN_STATUS)).setPreferredWidth(statusColWidth);

    // Set messages size.
    int logWidth = 500, logHeight = 50;
    logWidth = settings.getInt("dbgmgrLogWidth", logWidth);
    logHeight = settings.getInt("dbgmgrLogHeight", logHeight);
    m_logScroll.setMinimumSize(new Dimension(100, 20));
    m_logScroll.setPreferredSize(new Dimension(logWidth, logHeight));

    // Load cached info.
    try
    {
      if ((m_file.exists()) && (m_file.canRead()))
      {
        DataInputStream input =
          new DataInputStream(new FileInputStream(m_file));

        // The leading version double is read and ignored; the format must still match
        // saveUserConfig: a double, a count, then that many records.
        input.readDouble();
        int count = input.readInt();
        // Any read failure stops loading and is only printed; records read before the failure stay
        // in m_systems.
        for (int i = 0; i < count; i++)
          m_systems.addElement(new SystemRec(input));

        input.close();

        // Re-sorted after loading so the binary searches on m_systems hold even if the cache file
        // was written unsorted.
        Collections.sort(m_systems);
      }
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }

  /**
   * Save configuration
   */
  private void saveUserConfig()
  {
    Settings settings = m_settingsMgr.getUserConfig();

    // Save current width and height of window.
    Rectangle bounds = getBounds();
    // The table size is saved from the scroll viewport, and the next load feeds it back in as the
    // preferred viewport size.
    Rectangle tableBounds = m_tableScroll.getViewportBorderBounds();
    Dimension logSize = m_logScroll.getSize();
    settings.setInt("dbgmgrWindowTop",    bounds.y);
    settings.setInt("dbgmgrWindowLeft",   bounds.x);
    settings.setInt("dbgmgrTableWidth",   tableBounds.width);
    settings.setInt("dbgmgrTableHeight",  tableBounds.height);
    settings.setInt("dbgmgrTableDiv",     m_splitPane.getDividerLocation());
    // Logical columns are mapped to view columns so widths stay with the same column in either
    // text direction.
    settings.setInt("dbgmgrDebugColWidth",    m_table.getColumnModel().getColumn(mapColIndex(COLUMN_DEBUG)).getWidth());
    settings.setInt("dbgmgrSystemColWidth",  m_table.getColumnModel().getColumn(mapColIndex(COLUMN_SYSTEM)).getWidth());
    settings.setInt("dbgmgrUserColWidth",     m_table.getColumnModel().getColumn(mapColIndex(COLUMN_USERS)).getWidth());
    settings.setInt("dbgmgrStatusColWidth",   m_table.getColumnModel().getColumn(mapColIndex(COLUMN_STATUS)).getWidth());
    settings.setInt("dbgmgrLogWidth",     logSize.width);
    settings.setInt("dbgmgrLogHeight",    logSize.height);
    settings.setString("lookAndFeel", LAFManager.instance().getLookAndFeel());
    settings.save();

    // Save out current persistent state.
    try
    {
      // Overwrites the cache on every save; an I/O failure is printed and does not stop shutdown.
      DataOutputStream output =
        new DataOutputStream(new FileOutputStream(m_file));

      int size = m_systems.size();
      // Written as the first value of the cache file; loadUserConfig skips it when reading.
      double version = 5.20001;
      output.writeDouble(version);
      output.writeInt(size);
      for (int i = 0; i < size; i++)
        ((SystemRec)m_systems.elementAt(i)).write(output);

      output.close();
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }
  
  /**
   * Refresh the display.
   */
  public void refresh()
  { 
    m_menuBar.repaint(m_menuBar.getVisibleRect());
    m_toolBar.repaint(m_toolBar.getVisibleRect());
    m_tabbedPane.repaint(m_tabbedPane.getVisibleRect());
    m_table.repaint(m_table.getVisibleRect());
  }

  /*****************/
  /* PUBLIC ACCESSORS */
  /*****************/

  /**
   * Remove a set of systems.
   * @param systems String[] of systems to remove.
   */
  public void removeSystems(String[] systems)
  {
    for (int i = 0; i < systems.length; i++)
    {
      // Binary search against a String relies on SystemRec.compareTo accepting a String and on
      // m_systems being kept sorted by system name.
      int index = Collections.binarySearch(m_systems, systems[i]);
      if (index >= 0)
      {
        SystemRec sys = (SystemRec)m_systems.elementAt(index);
        closeCommLink(sys);
        m_systems.removeElementAt(index);
        // Rows are removed one at a time, so each index fits the vector after earlier removals.
        m_tableModel.fireTableRowsDeleted(index, index);
      }
    }
    
    m_table.clearSelection();
    prepareActionContext();
  }
  
  /**
   * Write a message to the log.
   * @param msg String.
   */
  public void logMsg(String msg)
  {
    m_log.logMsg(msg);
  }

  /**
   * Clear all messages.
   */
  public void clearMessages()
  {
    m_log.clear();
  }

  /**
   * Get the names of all selected systems.
   *
   * @return String[].
   */
  public String[] getSelectedSystems()
  {
    int[] rows = m_table.getSelectedRows();
    String[] systems = new String[rows.length];

    for (int i = 0; i < rows.length; i++)
      systems[i] = ((SystemRec)m_systems.elementAt(rows[i])).m_systemName;

    return systems;
  }

  /**
   * Retrieve the users as a string array.
   *
   * @return String[].
   */
  public String[] getUsers(String systemName)
  {
    String[]  sysList = null;

    int index = Collections.binarySearch(m_systems, systemName);
    if (index >= 0)
      sysList = ((SystemRec)m_systems.elementAt(index)).getUsers();

    return sysList;
  }

  /**
   * Adds a user to an existing or new system record and
   * starts the connection thread.
   *
   * @param  systemName Name of system.
   * @param  userName  Name of user.
   * @param  rememberPassword Whether to remember the password or not.
   */
  public void addUserToSystem(String systemName, String userName,
                              boolean rememberPassword)
  {
    // Format system and user, perform init.
    String system = Util.firstUpper(systemName);
    String user = Util.firstUpper(userName);

    boolean autoRegisterUsers = false;

    // First look for existing system rec.
    SystemRec sys = null;
    int index = Collections.binarySearch(m_systems, system);
    // A new system starts with debugging on, so its commlink is created and connected;
    // registration then happens on connect.
    if (index < 0) // Doesn't exist, so create it.
    {
      // binarySearch returns -(insertion point) - 1 on a miss; e.g. -3 becomes insertion index 2,
      // which keeps m_systems sorted for later binary searches.
      index = (index *-1) - 1;
      sys = new SystemRec(system, true);
      m_systems.insertElementAt(sys, index);

      // Now notify the table model.
      m_tableModel.fireTableRowsInserted(index, index);

      // If debug is enabled, we'll want to create
      // the commlink.
      autoRegisterUsers = sys.m_debug;
    }
    else // It exists, so just get it.
      sys = (SystemRec)m_systems.elementAt(index);

    // Add the user.
    if (sys != null)
    {
      sys.addUser(user, rememberPassword);
      m_tableModel.fireTableRowsUpdated(index, index);
      m_table.setRowSelectionInterval(index, index);
    }

    // Commence the connection.
    if (autoRegisterUsers)
      createCommLink(sys, true);
    else
      registerUsers(sys, new String[] { user });

    // Update action context.
    prepareActionContext();
  }

  /**
   * Removes a user from an existing system record and
   * deregisters user.
   *
   * @param  systemName Name of system.
   * @param  userNames  Array of users.
   */
  public void removeUsersFromSystem(String systemName, String[] userNames)
  {
    // Get system rec.
    int index = Collections.binarySearch(m_systems, systemName);
    if (index >= 0)
    {
      final SystemRec sys = (SystemRec)m_systems.elementAt(index);

      // Remove the user(s).
      sys.removeUsers(userNames);

      // Notify table model.
      m_tableModel.fireTableRowsUpdated(index, index);
      m_table.setRowSelectionInterval(index, index);

      // Notify debug job of deregistration.
      deregisterUsers(sys, userNames);
    }

    // Update action context.
    prepareActionContext();
  }

  /**
   * Sends the request, returns true if request sent.
   */
  private boolean sendRequest(SystemRec sys, Request request)
  {
    boolean sent = false;

    if (sys.m_commLink != null)
    {
      try
      {
        // Returns false when the system has no commlink; exceptions are printed and also give
        // false.
        sent = sys.m_commLink.sendRequest(request);
        request.cleanUp();
      }
      catch (Throwable t)
      {
        t.printStackTrace();
      }
    }

    return sent;
  }

  //////////////////////////////////
  // CONNECTION CREATION/DELETION //
  //////////////////////////////////

  /**
   * Notify the debug job of a registered user.
   */
  private void registerUsers(SystemRec sys, String[] users)
  {
    // Requests go out only on a live connection; users added before connecting are registered
    // later when the link reaches status 2.
    if ((sys.m_commLink != null) && (sys.m_commLink.isConnected()) &&
        (users.length != 0))
      sendRequest(sys, new RegisterUsersRequest(users));
  }

  /**
   * Notify the debug job of deregistration.
   */
  private void deregisterUsers(SystemRec sys, String[] users)
  {
    if ((sys.m_commLink != null) && (sys.m_commLink.isConnected()) &&
        (users.length != 0))
      sendRequest(sys, new DeregisterUsersRequest(users));
  }

  //////////////////////
  // ACTION CONTEXT  //
  //////////////////////

  /**
   * Clear action context.
   */
  private void clearActionContext()
  {
    if (m_closing)
      return;

    m_actionGroup.getAction("strdbg2").setEnabled(false);
    m_actionGroup.getAction("rmvsys").setEnabled(false);
    m_actionGroup.getAction("addusr").setEnabled(false);
    m_actionGroup.getAction("rmvusr").setEnabled(false);
  }

  /**
   * Prepare action context for the currently selected row.
   */
  private void prepareActionContext()
  {
    if (m_closing)
      return;

    int[] rows = m_table.getSelectedRows();
    boolean strDbgEnabled = false;
    boolean rmvSysEnabled = false;
    boolean addUsrEnabled = false;
    boolean rmvUsrEnabled = false;

    m_actionGroup.clearSystemContext();
    if (rows.length > 0)
    {
      // Add user, start debug and remove user need exactly one row; remove system works with any
      // non-empty selection.
      if (rows.length == 1)
      {
        addUsrEnabled = true;

        // Get the system rec.
        SystemRec sys = (SystemRec)m_systems.elementAt(rows[0]);
        if (sys != null)
        {
          // Update action context.
          m_actionGroup.setSystemContext(sys.m_systemName, sys.getUsers());
          // Start debug needs debugging on, a connected link and a user.
          if ( sys.m_debug &&
              (sys.m_commLink != null) &&
              (sys.m_commLink.isConnected()) && (sys.m_users.size() > 0) )
            strDbgEnabled = true;
          if (sys.m_users.size() > 0)
            rmvUsrEnabled = true;
        }
      }

      rmvSysEnabled = true;
    }

    m_actionGroup.getAction("strdbg2").setEnabled(strDbgEnabled);
    m_actionGroup.getAction("rmvsys").setEnabled(rmvSysEnabled);
    m_actionGroup.getAction("addusr").setEnabled(addUsrEnabled);
    m_actionGroup.getAction("rmvusr").setEnabled(rmvUsrEnabled);
  }

  //////////////////////////
  // CONNECTION CREATION/DELETION //
  //////////////////////////

  private void createCommLink(SystemRec sys, boolean connect)
  {
    try
    {
      if (sys.m_commLink == null)
      {
        // Use the first user for a handshake.
        String user = "";
        if (sys.m_users.size() > 0)
          user = ((UserRec)sys.m_users.elementAt(0)).m_user;

        // Create a new commlink and add ourself as a listener.
        sys.m_commLink = new CommLink(this, sys.m_systemName, user, m_portArg,
                                      "as-debug",
                                      m_inflater);
        sys.m_commLink.addListener(this);
      }

      if (connect)
        (new ConnectThread(sys)).start();
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }

  private void closeCommLink(SystemRec sys)
  {
    if (sys.m_commLink != null)
    {
      // Users are deregistered while the link is still open, before it is closed.
      deregisterUsers(sys, sys.getUsers());

      // Then close the connection.
      sys.m_commLink.close();
    }
  }

  /**
   * Attempt to connect the comm link for a system.
   *
   * @return boolean true if connected.
   */
  private boolean attemptConnect(SystemRec sys)
  {
    boolean singleline = false;
    boolean connected = false;
    boolean started = false;
    // Loops only to retry once after trying to start the server on the host; any other outcome
    // sets singleline and ends the loop.
    while ((!connected) && (!singleline))
    {
      // Attempt connection.
      sys.m_commLink.connect(true);

      switch (sys.m_commLink.getStatus())
      {
        case -1: // Connection failed.
          // A server start is attempted only once per call, and only when there is a user to sign
          // on with.
          if ((!started) && (sys.m_users.size() > 0))
          {
            try
            {
              // See if we can automagically start the datastream server for them.
              String[] users = sys.getUsers();
              AS400 system = Toolbox.instance().getAS400(sys.m_systemName, users[0]);

              if (system != null)
              {
                Object[] tokens = { sys.m_systemName };
                String message = MessageFormat.format(MRI.get("DBGMGR_STRTCPSVR_FMT"), tokens);
                m_log.logMsg(message);

                CommandCall cmd = new CommandCall(system);
                started = true;

                // Try STRTCPSVR first, then fall back to calling the server program.
                if (!cmd.run("QSYS/STRTCPSVR SERVER(*DBG)"))
                  singleline = !cmd.run("CALL PGM(QSYS/QTESSTRSVR)");
              }
              else
                singleline = true;
            }
            catch (Throwable t) { singleline = true; }
          }
          else
            singleline = true;
          break;

        case 2: // Connected.
          // Users are registered as soon as the link is up so the host job knows about every user
          // in the record.
          registerUsers(sys, sys.getUsers());
          connected = true;
          break;

        // Status 7 turns debugging off for this system, so the watch thread stops reconnecting it.
        case 7:
          sys.m_debug = false;
          singleline = true;
          break;

        default:
          singleline = true;
      }
    }

    return connected;
  }

  /**
   * Map a column index. If L to R just return it else reverse it.
   */
  private int mapColIndex(int i)
  {
    // Mirrors the column order for right-to-left layouts; e.g. with 4 columns, index 1 maps to 2.
    // Applying it twice gives back the original index.
    if (!m_isLtoR) i = COLUMN_COUNT-i-1;
    return i;
  }
  
  //#################################################
  //#                                               
  //#  Events                                       
  //#  
  //#################################################
  
  /**
   * Event fired when table selection changes.
   * @param e ListSelectionEvent
   */
  public void valueChanged(ListSelectionEvent e)
  {
    prepareActionContext();
  }
                
                
  /**
   * The event adapter to handle deleting.
   * @param e ActionEvent.
   */
  public void actionPerformed(ActionEvent e)
  {
    // Removes systems only when the remove action is enabled, so there must be a selection.
    if (e.getActionCommand().equals(DELETE) && m_table.hasFocus())
    {
      Action a = m_actionGroup.getAction("rmvsys");
      if (a.isEnabled())
        a.run();
    }
  } // End ActionPerformed
                
                

  /**
   * Get our JFrame.
   * @return JFrame.
   */
  public JFrame getJFrame()
  {
    return this;
  }
                
                
  /**
   * Get the current system.
   * @return String.
   */
  public String getSystem()
  {
     return m_actionGroup.getSystem();
  }
                

  /**
   * Get the current user.
   * @return String.
   */
  public String getUser()
  {
    return m_actionGroup.getUser();
  }


  /**
   * Post the clock cursor.
   */
  public void postClock()
  {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }


  /**
   * Retract the clock cursor, restoring the default cursor.
   */
  public void retractClock()
  {
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }


  /**
   * Cancel the clock cursor, restoring the default cursor.
   */
  public void cancelClock()
  {
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * Get the active dialog.
   */
  public Dialog getActiveDialog()
  {
    return m_activeDialog;
  }

  /**
   * set the active dialog.
   */
  public void setActiveDialog(Dialog dialog)
  {
    m_activeDialog = dialog;
  }
  
  /**
   * Send a request to the single selected system, connecting it first
   * if needed.
   * @return boolean true if the request was sent.
   */
  public boolean sendRequest(Request request)
  {
    boolean sent = false;

    // We don't support this operation for multiple systems.
    if (m_table.getSelectedRowCount() == 1)
    {
      // Get the selected row.
      int sysRow = m_table.getSelectedRow();

      // Fetch the record.
      SystemRec sys = (SystemRec)m_systems.elementAt(sysRow);

      // Enable debug and connect if not already connected.
      if (  (sys.m_commLink == null) ||
            (!sys.m_commLink.isConnected()) ||
            (!sys.m_debug) )
      {
        // Sending a request turns debugging on for the selected system and starts connecting it if
        // needed.
        sys.m_debug = true;
        createCommLink(sys, true);
        prepareActionContext();
        m_table.repaint(m_table.getVisibleRect());
      }

      // Wait up to five seconds for the connection.
      final int timeoutSec = 5;
      // Polls once a second for up to 5 seconds; returns early when the link connects and gives up
      // at once when it reports failure.
      for (int i = 0; i < timeoutSec; i++)
      {
        // The sleep happens only while the link is not yet connected, so an existing connection is
        // used right away.
        if (!sys.m_commLink.isConnected())
        {
          try { Thread.sleep(1000L); }
          catch (InterruptedException ie) { }
        }

        if (sys.m_commLink.isConnected())
          return sendRequest(sys, request);
        else if (sys.m_commLink.isFailed())
        {
          // Cleanup also runs on the failure path here, since sendRequest(sys, request) only
          // cleans up when it sends.
          request.cleanUp();
          break;
        }
      }
    }

    return sent;
  }
  
                

  //////////////////////////////////
  // CONNECTION EVENTS            //
  //////////////////////////////////

  public void commLinkStatusChanged(CommLinkEvent event)
  {
    if (m_closing)
      return;

    m_table.repaint(m_table.getVisibleRect());

    CommLink commLink = (CommLink)event.getSource();

    // Event types not listed here only repaint the table and refresh the actions.
    switch (event.getType())
    {
      case 1: // Connecting.
      {
        Object[] tokens = { Util.firstUpper(commLink.getSystem()),
                            commLink.getIp() };
        String message = MessageFormat.format(MRI.get("DBG_CONNECTING_FMT"), tokens);
        m_log.logMsg(message);
      }
      break;

      case 2: // Connected.
      {
        Object[] tokens = { Util.firstUpper(commLink.getSystem()),
                            commLink.getIp() };
        String message = MessageFormat.format(MRI.get("DBG_CONNECTED_FMT"), tokens);

        m_log.logMsg(message);
      }
      break;

      case 4: // Dropped connection.
      {
        Object[] tokens = { Util.firstUpper(commLink.getSystem()) };
        String message = MessageFormat.format(MRI.get("DBG_DROPPED_CONNECTION_FMT"), tokens);
        m_log.logMsg(message);
      }
      break;

      case -1: // Communication error.
      {
        Object[] tokens = { Util.firstUpper(commLink.getSystem()) };
        String message = MessageFormat.format(MRI.get("DBG_COMMUNICATION_ERROR_FMT"), tokens);
        m_log.logMsg(message);
      }
    }

    prepareActionContext();
  }

  public void commLinkPacket(CommLinkEvent event)
  {
    Packet packet = event.getPacket();
    if (packet != null)
      SwingUtilities.invokeLater(packet);
  }
  
  //////////////////////////////////
  // LOOK AND FEEL EVENT        //
  //////////////////////////////////

  /**
   * Called when the look and feel has changed.
   * @param event LAFEvent.
   */
  public void lookAndFeelChanged(LAFEvent event)
  {
    // Make modifications.
    lookAndFeelModifications();
  }

  //////////////////////////////////
  // MOUSE EVENTS                //
  //////////////////////////////////

  /**
   * Show the context menu if the mouse event is a popup trigger.
   * @return boolean true if causes popup.
   */
  private boolean handlePopupMenu(MouseEvent event)
  {
    boolean isPopup = false;

    // If this is the popup trigger.
    if (event.isPopupTrigger())
    {
      // Mouse pointer.
      Component c = (Component)event.getSource();

      // Mouse over the table?
      if (c == m_table)
      {
        // Mouse over a row?
        int row = m_table.rowAtPoint(event.getPoint());
        // Empty space or anything off the table disables all row actions before the menu is shown.
        if (row >= 0)
        {
          // A right-click on an unselected row selects it, and the selection listener then
          // refreshes the actions; a selected row is refreshed directly.
          if (m_table.isRowSelected(row))
            prepareActionContext();
          else
            m_table.setRowSelectionInterval(row, row);
        }
        else // Mouse is on empty space..
          clearActionContext();
      }
      else // Mouse is off of the table..
        clearActionContext();

      // Display popup.
      m_contextMenu.show(c, event.getX(), event.getY());
      isPopup = true;
    }
    else
      prepareActionContext();

    return isPopup;
  }

  public void mousePressed(MouseEvent e)
  {
    handlePopupMenu(e);
  }
  
  public void mouseReleased(MouseEvent e)
  {
    handlePopupMenu(e);
  }
                
  public void mouseClicked(MouseEvent e) { }    
  public void mouseEntered(MouseEvent e) { }    
  public void mouseExited(MouseEvent e)  { }    
                
  //#################################################
  //#                                               
  //#  Main                                         
  //#                                               
  //#################################################
                
  public static void main(String[] p_Args)
  {
    // Get instance.
    DebugManager manager = DebugManager.instance();

    // Load manager configuration.
    manager.loadConfig();
                
    // Parse the arguments.
    manager.parseArgs(p_Args);
    
    // Pack components
    manager.pack();
    
    // Show manager
    manager.setVisible(true);
    
    // Start the watch thread
    manager.init();
  }  // Main


  /*****************/
  /* INNER CLASSES */
  /*****************/

  /**
   * Window adapter to override close method.
   */
  private class WndAdapter extends WindowAdapter
  {
    public void windowClosing(WindowEvent e)
    {
      close(true);
    }
  }

  /**
   * Custom JTable that understands producing cell renderers for icons.
   */
  private class Tbl extends JTable
  {
    private DefaultTableCellRenderer m_renderer = null;

    /**
     * Constructor.
     *
     * @param data Table data.
     */
    public Tbl(AbstractTableModel data)
    {
      super(data);

      // Construct renderer.
      m_renderer = new DefaultTableCellRenderer();
      m_renderer.setIconTextGap(10);
    }

    /**
     * Retrieve the cell renderer for any column.
     *
     * @param  row Row.
     * @param  col Column.
     * @return TableCellRenderer.
     */
    public TableCellRenderer getCellRenderer(int row, int col)
    {
      // col is the view column; m_columns turns it into the logical column, so the status icon
      // follows the column in either text direction.
      if (m_columns[col] == DebugManager.COLUMN_STATUS)
      {
        // A single shared renderer is reconfigured on each call; its icon stays as last set for
        // any status value not listed below.
        SystemRec sys = (SystemRec) m_systems.elementAt(row);
        if (sys.m_commLink != null)
        {
          switch (sys.m_commLink.getStatus())
          {
          case -1:
          case 4:
          case 8:
            m_renderer.setIcon(m_failedIcon);
            break;

          case 0:
          case 3:
          case 7:
            m_renderer.setIcon(m_disconnectedIcon);
            break;
          case 1:
            m_renderer.setIcon(m_connectingIcon);
            break;
          case 2:
            m_renderer.setIcon(m_connectedIcon);
            break;
          }
        }
        else
          m_renderer.setIcon(m_disconnectedIcon);

        return m_renderer;
      }
      else
        return super.getCellRenderer(row, col);
    }
  }

  /**
   * Table model for the debug table.
   */
  private class TblModel extends AbstractTableModel
  {
    /**
     * Retrieve the number of columns.
     *
     * @return int Number of columns.
     */
    public int getColumnCount()
    {
      return COLUMN_COUNT;
    }

    /**
     * Retrieve the number of rows.
     *
     * @return int Number of rows.
     */
    public int getRowCount()
    {
      return m_systems.size();
    }

    /**
     * Retrieve the column name.
     *
     * @return String Column header.
     */
    public String getColumnName(int col)
    {
      // Header names are looked up through the view-to-logical map, so a mirrored table still
      // shows matching headings.
      switch (m_columns[col])
      {
      case COLUMN_DEBUG:
        return MRI.get("DBGMGR_DEBUG");

      case COLUMN_SYSTEM:
        return MRI.get("DBGMGR_SYSTEM");

      case COLUMN_USERS:
        return MRI.get("DBGMGR_USER");

      case COLUMN_STATUS:
        return MRI.get("DBGMGR_STATUS");

      default:
        return " ";
      }
    }

    /**
     * Retrieve the data located at row and column.
     *
     * @return Object Data located at cell row,col.
     */
    public Object getValueAt(int row, int col)
    {
      SystemRec rec = (SystemRec)m_systems.elementAt(row);
      Object o = null;

      switch (m_columns[col])
      {
      case COLUMN_DEBUG:
        o = new Boolean(rec.m_debug);
        break;

      case COLUMN_SYSTEM:
        o = rec.m_systemName;
        break;

      case COLUMN_USERS:
        o = rec.m_userStr;
        break;

      case COLUMN_STATUS:
        if (rec.m_commLink != null)
        {
          switch (rec.m_commLink.getStatus())
          {
            case 3:
              o = MRI.get("DBGMGR_DISCONNECTING");
              break;
            case 1:
              o = MRI.get("DBGMGR_CONNECTING");
              break;
            case 2:
              o = MRI.get("DBGMGR_READY");
              break;
            case 8:
              o = MRI.get("DBGMGR_PORT_NOT_MAPPED");
              // Besides returning the text, this also updates the record's label as a side effect
              // of rendering.
              rec.m_label.setText(MRI.get("DBGMGR_PORT_NOT_MAPPED"));
              break;
            case -1:
            case 4:
              // A failed or dropped link shows a failure only while debugging is wanted; once
              // debug is off the cell is blank.
              if (rec.m_debug)
                o = MRI.get("DBGMGR_FAILED");
              else
                o = "";
              break;
            case 0:
            case 7:
              o = "";
              break;
          }
        }
        else
          o = "";
      }
      return o;
    }

    /**
     * Set the value in the data at row and column.
     *
     * @param o Data object.
     * @param row Row.
     * @param col Col.
     */
    public void setValueAt(Object o, int row, int col)
    {
      if (m_columns[col] == COLUMN_DEBUG)
      {
        SystemRec rec = (SystemRec)m_systems.elementAt(row);
        boolean debug = ((Boolean)o).booleanValue();

        // Only a real change toggles the link: enabling creates and connects a commlink; disabling
        // deregisters users and closes it.
        if (rec.m_debug != debug)
        {
          rec.m_debug = debug;

          // If debug is enabled.
          if (rec.m_debug)
          {
            // Create a comm link.
            createCommLink(rec, true);
          }
          else
          {
            // Deallocate comm link.
            closeCommLink(rec);
          }

          prepareActionContext();
          m_table.repaint(m_table.getVisibleRect());
        }
      }
    }

    /**
     * Retrieve the class at column col.
     *
     * @return Class Class for column col.
     */
    public Class getColumnClass(int col)
    {
      switch (m_columns[col])
      {
      case COLUMN_DEBUG:
        return Boolean.class;

      case COLUMN_SYSTEM:
      case COLUMN_USERS:
      case COLUMN_STATUS:
        return String.class;

      default:
        return String.class;
      }
    }

    /**
     * Return whether cell at row,col is editable.
     *
     * @return boolean True in row,col is editable.
     */
    public boolean isCellEditable(int row, int col)
    {
      // Only the debug checkbox column can be edited; other cells are read-only.
      return m_columns[col] == COLUMN_DEBUG;
    }
  }

  /**
   * Helper class for connecting a system.
   */
  private class ConnectThread extends Thread
  {
    private SystemRec m_sys = null;
    public ConnectThread(SystemRec p_Sys)
    {
      m_sys = p_Sys;
    }
    public void run()
    {
      if (m_sys != null)
      {
        attemptConnect(m_sys);
      }
    }
  }

  /**
   * System rec for debug manager system table.
   */
  private class SystemRec implements Comparable
  {
    public String m_systemName = "";
    public CommLink m_commLink = null;
    public boolean m_debug = false;
    public Vector m_users = null;
    public String m_userStr = "";
    public JLabel m_label = null;

    /**
     * Internal constructor.
     *
     * @param  systemName The system name.
     * @param  debug Whether debug is enabled.
     */
    public SystemRec(String systemName, boolean debug)
    {
      m_systemName = systemName;
      m_debug = debug;
      m_users = new Vector();
      m_label = new JLabel();
    }

    /**
     * Constructor.
     *
     * @param  input Stream to read system info from.
     */
    public SystemRec(DataInputStream input) throws IOException
    {
      m_label = new JLabel();
      // Record layout: name length, name bytes, debug flag, user count, then length, bytes and
      // remember-password flag for each user; it must mirror write().
      int chars = input.readInt();

      byte[] bytes = new byte[chars];
      input.read(bytes);

      m_systemName = new String(bytes);
      m_debug = input.readBoolean();

      int users = input.readInt();
      m_users = new Vector();

      for (int i = 0; i < users; i++)
      {
        chars = input.readInt();
        bytes = new byte[chars];
        input.read(bytes);

        boolean remPass = input.readBoolean();

        // Add the user.
        UserRec user = new UserRec(new String(bytes), remPass);
        m_users.addElement(user);
        genUserStr();
      }

      // Users are sorted after loading so addUser and removeUsers can binary-search them.
      Collections.sort(m_users);
    }

    /**
     * Write object out to a stream.
     *
     * @param  output Stream to write to.
     */
    public void write(DataOutputStream output) throws IOException
    {
      // The length written is the char count and writeBytes keeps only the low byte of each char,
      // so the reader's byte count matches the char count.
      output.writeInt(m_systemName.length());
      output.writeBytes(m_systemName);
      output.writeBoolean(m_debug);

      int size = m_users.size();
      output.writeInt(size);
      for (int i = 0; i < size; i++)
      {
        UserRec user = (UserRec)m_users.elementAt(i);
        output.writeInt(user.m_user.length());
        output.writeBytes(user.m_user);
        output.writeBoolean(user.m_rememberPassword);
      }
    }

    /**
     * Retrieve the users as a string array.
     *
     * @return String[].
     */
    public String[] getUsers()
    {
        // Collect all users in a string array.
        int size = m_users.size();
        String[] users = new String[size];
        for (int i = 0; i < size; i++)
          users[i] = ((UserRec)m_users.elementAt(i)).m_user;

        return users;
    }

    /**
     * Add user to system.
     *
     * @param  user String.
     */
    public void addUser(String user, boolean rememberPassword)
    {
      int index = Collections.binarySearch(m_users, user);
      if (index < 0)
      {
        // Converts the binarySearch miss result into the insertion point so m_users stays sorted
        // by name; a name already present is left untouched, so duplicates are never added.
        index = (index * -1) - 1;
        m_users.insertElementAt(new UserRec(user, rememberPassword), index);
        genUserStr();
      }
    }

    /**
     * Remove users from a system.
     *
     * @param  users String[].
     */
    public void removeUsers(String[] users)
    {
      int index;
      for (int i = 0; i < users.length; i++)
      {
        index = Collections.binarySearch(m_users, users[i]);
        if (index >= 0)
          m_users.removeElementAt(index);
      }
      genUserStr();
    }

    /**
     * Generate a user string for the users field.
     */
    public void genUserStr()
    {
      StringBuffer users = new StringBuffer(50);

      int size = m_users.size();
      UserRec user = null;
      for (int i = 0; i < size; i++)
      {
        user = (UserRec)m_users.elementAt(i);
        if (i > 0)
          users.append(", ");
        users.append(user.m_user);
      }

      m_userStr = users.toString();
    }

    /**
     * Compare to method.
     *
     * @param  obj Compare to object.
     * @return int Compare result.
     */
    public int compareTo(Object obj)
    {
      int result = 0;

      // Accepts either a raw name or another record, so Collections.binarySearch can be called
      // with a plain String key on the record vector.
      if (obj instanceof String)
        result = m_systemName.compareTo((String)obj);
      else
        result = m_systemName.compareTo(((SystemRec)obj).m_systemName);

      return result;
    }
  }

  /**
   * User record.
   */
  private class UserRec implements Comparable
  {
    public String m_user = "";
    public boolean m_rememberPassword = false;

    /**
     * Internal constructor.
     *
     * @param  user The user.
     * @param  rememberPassword Whether to remember password information.
     */
    public UserRec(String user, boolean rememberPassword)
    {
      m_user = user;
      m_rememberPassword = rememberPassword;
    }

    /**
     * Compare to method.
     *
     * @param  obj Compare to object.
     * @return int Compare result.
     */
    public int compareTo(Object obj)
    {
      int result = 0;

      // Accepts a raw user name as well as a UserRec, so binarySearch on m_users works with String
      // keys.
      if (obj instanceof String)
        result = m_user.compareTo((String)obj);
      else
        result = m_user.compareTo(((UserRec)obj).m_user);

      return result;
    }
  }
  /**
   * Log text area.
   */
  private class LogText extends JTextArea implements Runnable
  {
    private ArrayList m_msgs = null;
    private int m_fontHeight = 0;

    /**
     * Constructor.
     */
    public LogText()
    {
      setEditable(false);
      m_msgs = new ArrayList();
      m_fontHeight = getFontMetrics(getFont()).getHeight();
      Util.setAccessible(this, MRI.get("DBGMGR_MESSAGES_DESCRIPTION"));
    }

    /**
     * Retrieve whether focus is managed.
     * @return boolean
     */
    public boolean isManagingFocus() { return false; }

    /**
     * Clear messages.
     */
    public void clear()
    {
      setText("");
    }
    /**
     * Log a message.
     * @param  p_Msg String.
     */
    public void logMsg(String p_Msg)
    {
      // The lock is the class object, the same one instance() uses, so the queue stays consistent
      // when commlink or connect threads log while the event thread drains it.
      synchronized(DebugManager.class)
      {
        // Queue the message.
        m_msgs.add(p_Msg);

        // Dispatch a runnable into the event thread.
        SwingUtilities.invokeLater(this);
      }
    }

    /**
     * Write message out to log window.
     */
    public void run()
    {
      // Pull message, remove from queue.
      String str = null;
      synchronized(DebugManager.class)
      {
        // Each run() consumes exactly one queued message, matching the one invokeLater posted per
        // logMsg call, so messages appear in the order they were logged.
        str = (String)m_msgs.get(0);
        m_msgs.remove(0);
      }

      // Pre-append a date timestamp.
      append("<" + m_dateFmt.format(new Date()) + "> ");

      // Append a carriage return if necessary.
      if (str.endsWith("\r\n"))
        append(str);
      else
        append(str + "\r\n");

      // Create our new view rectangle.
      Rectangle r = getVisibleRect();
      // Scroll target: the top of a viewport-high rectangle whose bottom sits one line past the
      // last line. Example: font height 16, 20 lines, viewport 100 gives r.y = 16*21 - 100 = 236;
      // when the text still fits (r.y <= 0) nothing is scrolled.
      r.y = (m_fontHeight  * (getLineCount() + 1)) - r.height;
      if (r.y > 0)
        scrollRectToVisible(r);
    }
  }

  /**
   * WatchThread periodically tries and reconnect the server if we
   * need to.
   */
  private class WatchThread extends Thread
  {
    private int m_sleepTime = 0;
    private boolean m_halt = false;

    public WatchThread()
    {
      // The interval is in minutes; e.g. 15 gives 60 * 15 * 1000 = 900000 ms. It is read when the
      // thread is built, so loadConfig must run before init.
      m_sleepTime = (60 * m_watchInterval * 1000);
    }
    public void halt()
    {
      m_halt = true;
    }
    public void run()
    {
      while (!m_halt)
      {
        // Determine how many systems we have.
        int count = m_systems.size();
        for (int i = 0; i < count; i++)
        {
          // Fetch the system info.
          SystemRec s = (SystemRec)m_systems.elementAt(i);

          if (s.m_debug)
          {
            // If comm link is null or wasn't connected, just reconnect it.
            if ( (s.m_commLink == null) ||
          ((!s.m_commLink.isConnected()) && (!s.m_commLink.isConnecting())) )
              createCommLink(s, true);
          }
        }

        // Sleep for the configured watch interval (in minutes).
        try
        { Thread.sleep(m_sleepTime); }
        catch (InterruptedException x) { }
      }
    }
  }
}
