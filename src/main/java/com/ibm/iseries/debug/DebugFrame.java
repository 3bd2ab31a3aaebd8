package com.ibm.iseries.debug;

import com.ibm.iseries.debug.event.ContextEvent;
import com.ibm.iseries.debug.manager.ContextManager;
import com.ibm.iseries.debug.manager.CursorManager;
import com.ibm.iseries.debug.manager.LAFManager;
import com.ibm.iseries.debug.manager.SettingsManager;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.Dialog;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Manager;
import com.ibm.iseries.debug.util.Menubar;
import com.ibm.iseries.debug.util.Packet;
import com.ibm.iseries.debug.util.Request;
import com.ibm.iseries.debug.util.RequestPacketElement;
import com.ibm.iseries.debug.util.Settings;
import com.ibm.iseries.debug.util.TabPanel;
import com.ibm.iseries.debug.util.TabbedPane;
import com.ibm.iseries.debug.util.Tokenizer;
import com.ibm.iseries.debug.util.Toolbar;
import com.ibm.iseries.debug.util.Util;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.Timer;
import javax.swing.UIManager;

//
// DebugFrame is the base frame of the debugger user interface.  It loads and manages
// the actions, managers, menubar, toolbar, tab panels and the status icons, and it
// processes the configuration settings associated with these components.
//
public abstract class DebugFrame extends JFrame implements DebugContext {

  /**
   * Standard debugger icons.
   */
  protected static final String ANIMATED_GIF = "/com/ibm/iseries/debug/dbg000.gif";
  protected static final String NORMAL_GIF = "/com/ibm/iseries/debug/dbg061.gif";
  protected static final String WND_STRDBG_GIF = "/com/ibm/iseries/debug/dbg031.gif";  
  protected static final String ERROR_GIF = "/com/ibm/iseries/debug/dbg057.gif";
  protected static final String PAUSE_GIF = "/com/ibm/iseries/debug/dbg065.gif";
  protected static final String WATCH_GIF = "/com/ibm/iseries/debug/dbg059.gif";
  protected static final String BREAK_GIF = "/com/ibm/iseries/debug/dbg060.gif";
  protected static final String PGMEND_GIF = "/com/ibm/iseries/debug/dbg062.gif";
  protected static final String ENDDBG_GIF = "/com/ibm/iseries/debug/dbg058.gif";
  protected static final String STRDBG_GIF = "/com/ibm/iseries/debug/dbg068.gif";
  protected static final String WND_GIF = "/com/ibm/iseries/debug/dbg023.gif";
  protected static final String WND_ERROR_GIF = "/com/ibm/iseries/debug/dbg055.gif";
  protected static final String WND_PAUSE_GIF = "/com/ibm/iseries/debug/dbg066.gif";
  protected static final String WND_WATCH_GIF = "/com/ibm/iseries/debug/dbg056.gif";
  protected static final String WND_BREAK_GIF = "/com/ibm/iseries/debug/dbg053.gif";
  protected static final String WND_PGMEND_GIF = "/com/ibm/iseries/debug/dbg067.gif";
  protected static final String WND_ENDDBG_GIF = "/com/ibm/iseries/debug/dbg054.gif";

  /** Animation timer delay in milliseconds */
  protected static final int ANIMATION_TIMER = 750;

  /** Starts the animation once the timer delay has elapsed */
  private static class AnimationTimer extends Timer implements ActionListener {
    
    private final DebugFrame frame;
      
    public AnimationTimer(final DebugFrame frame) {
        // Created with no listener; init adds the frame's listener so the constructor does not
        // hand out 'this' to the timer before the object is built.
        super(ANIMATION_TIMER, null);
      this.frame = frame;
      // Fires once, 750 ms after start, so short host operations finish before the gear icon
      // starts animating.
      setRepeats(false);
    }
    
    public void init() {
      addActionListener(this);
    }
    
      public void actionPerformed(ActionEvent evt) {
      frame.startAnimation(); // animate the GUI
    }
  }

  /** Listens for window close events */
  private static class WndAdapter extends WindowAdapter {
    private final DebugFrame frame;
    private WndAdapter(final DebugFrame frame) {
      this.frame = frame;
    }
    public void windowClosing(WindowEvent e) {
      frame.close(false); // close the debugger without exiting
    }
  }

  /** Message text display area */
  private static class MsgText extends JTextField {
      
    private final DebugFrame frame;
    
    public MsgText(final DebugFrame frame) {
      this.frame = frame;
    }
      
    /** don't allow message text to receive focus */
    public boolean isFocusTraversable() {
      return false;
    }
  }

  /** All of the debugger frame instances */
  protected static ArrayList s_context = new ArrayList(); // all debugger frame instances
  
  /** Content pane */
  protected JPanel m_contentPane = null;
  
  /** Main menubar */
  protected Menubar m_menuBar = null;
  
  /** Main toolbar */
  protected Toolbar m_toolBar = null;
  
  /** Debugger icon toolbar */
  protected JToolBar m_iconToolBar = null;
  
  /** Debugger icon imagelabel */
  protected JLabel m_iconLabel = null;
  
  /** Toolbar panel */
  protected JPanel m_toolBarPanel = null;
  
  /** Main splitpane */
  protected JSplitPane m_mainSplitPane = null;
  
  /** Upper splitpane */
  protected JSplitPane m_topSplitPane = null;
  
  /** Lower splitpane */
  protected JSplitPane m_botSplitPane = null;
  
  /** Upper tab pane */
  protected TabbedPane m_topTabPane = null;
  
  /** Lower panel holding the lower splitpane and the message text */
  protected JPanel m_botPanel = null;
  
  /** Lower main tab pane */
  protected TabbedPane m_botMainTabPane = null;
  
  /** Lower other tab pane */
  protected TabbedPane m_botOtherTabPane = null;
  
  /** Message text field */
  protected MsgText m_msgText = null;
  
  /** Desktop where views will be displayed */
  protected JDesktopPane m_desktop = null;
  
  /** Animation timer */
  protected AnimationTimer m_animationTimer = null;
  
  /** Animation busy flag */
  protected boolean m_animating = false;
  
  /** Animated ActionGroup icon */
  protected ImageIcon m_animatedIcon = null;
  
  /** Normal ActionGroup icon */
  protected ImageIcon m_normalIcon = null;
  
  /** Window main icon */
  protected ImageIcon m_wndIcon = null;
  
  /** Window error icon */
  protected ImageIcon m_wndErrorIcon = null;
  
  /** Window pause icon */
  protected ImageIcon m_wndPauseIcon = null;
  
  /** Window watch icon */
  protected ImageIcon m_wndWatchIcon = null;
  
  /** Window break icon */
  protected ImageIcon m_wndBreakIcon = null;
  
  /** Window halt icon */
  protected ImageIcon m_wndPgmEndIcon = null;
  
   /** Window end debug icon */
  protected ImageIcon m_wndEndDbgIcon = null;
  
   /** Window start debug icon */
  protected ImageIcon m_wndStrDbgIcon = null;

  /** Main error icon */
  protected ImageIcon m_errorIcon = null;
  
  /** Main pause icon */
  protected ImageIcon m_pauseIcon = null;
  
  /** Main watch icon */
  protected ImageIcon m_watchIcon = null;
  
  /** Main break icon */
  protected ImageIcon m_breakIcon = null;
  
  /** Main halt icon */
  protected ImageIcon m_pgmEndIcon = null;
  
   /** Main end debug icon */
  protected ImageIcon m_endDbgIcon = null;
  
  /** Main start debug icon */
  protected ImageIcon m_strDbgIcon = null;
  
  /** Current ActionGroup icon id */
  protected int m_currentIcon = 0;
  
  /** Communication link */
  protected CommLink m_commLink = null;
  
  /** Actions */
  protected ActionGroup m_actionGroup = null;
  
  /** Tab panels */
  protected HashMap m_panels = null;
  
  /** Managers */
  protected HashMap m_mgrs = null;
  
  /** Settings manager */
  protected SettingsManager m_settingsMgr = null;
  
  /** Cursor manager */
  protected CursorManager m_cursorMgr = null;
  
  /** Active modal dialog, if any */
  protected Dialog m_activeDialog = null;
  
  /** Active tab panel */
  protected TabPanel m_activePanel = null;
  
  /** Variable display mask */
  protected int m_varMask = 0;
  
  /** Cursor animation depth */
  protected int m_clockDepth = 0;
  
  /** Closing flag */
  protected boolean m_closing = false;
  
  /** System name argument */
  protected String m_sysArg = "";
  
  /** User name argument */
  protected String m_userArg = System.getProperty("user.name");
  
  /** Program argument */
  protected String m_pgmArg = "";
  
  /** Program parameters argument */
  protected String m_pgmParmsArg = "";
  
  /** Program jobid argument */
  protected String m_jobIdArg = "";
  
  /** Port argument */
  protected int m_portArg = -1;

  /** Returns all valid contexts.
      @return list of the active context objects
  */
  static public ArrayList getAllContexts() {
    return (s_context);
  }
  
  /** Returns the last debugger view context.
      @return last debugger context added to the array
  */
  static public DebugContext getLastContext() {
    // Throws IndexOutOfBoundsException when no frame is registered, since size() - 1 is then -1.
    return ((DebugContext) s_context.get(s_context.size() - 1));
  }
  
  /** Returns the number of debugger contexts currently added to the array.
      @return size of the list of available debugger contexts
  */
  static public int getContextCount() {
    return (s_context.size());
  }

  /** 
   * Parses the command line args.
   * @param args command line args
   */
  public abstract void parseArgs(String[] args);

  /** 
   * Loads the configuration settings.
   * 
   * @param prefix properties prefix
   * @param lastSys last system we were connected to
   * @param lastPgm last program we were debugging/exploring
   */
  protected abstract void loadSettings(String prefix, String lastSys, String lastPgm);

  /**
   * Loads the action group for the user interface.
   * 
   * @param config properties
   */
  protected abstract ActionGroup loadActionGroup(Settings config);

  /**
   * Loads the manager objects for the user interface.
   * 
   * @param config properties
   */
  protected abstract void loadManagers(Settings config);

  /**
   * Loads the menu bar configuration from the server property settings.
   * 
   * @param config properties
   */
  protected abstract Menubar loadMenuBar(Settings config);

  /**
   * Loads the toolbar configuration from the server property settings.
   * 
   * @param config properties
   */
  protected abstract Toolbar loadToolBar(Settings config);

  /**
   * Loads the view desktop.
   * 
   * @param config properties
   * @return desktop
   */
  protected abstract JDesktopPane loadDesktop(Settings config);

  /**
   * Creates a communication link manager.
   * 
   * @return communication link
   */
  protected abstract CommLink createCommLink() throws UnknownHostException;

  /**
   * Sends a request to the host to pass our client/server communication link.
   * 
   * @return success flag
   */
  protected abstract boolean requestServerCommLink();

  /**
   * Sets the title based on system and program debug connection values.
   */
  protected abstract void setTitle();
    
  /** Constructor. */
  public DebugFrame() {
    super();
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    // Every frame registers itself in the shared list on construction; close removes it, so the
    // list holds only frames that have not been closed.
    s_context.add(this); // add this view instance to the list
    m_animationTimer = new AnimationTimer(this); // non-repeating timer
    m_animationTimer.init();
    m_mgrs = new HashMap(); // manager instances
    m_panels = new HashMap(); // loaded tab panel instances
  }

  /** Returns Swing JFrame reference for this context.
      @return return JFrame reference for this debugger context
      */
  public JFrame getJFrame() {
    return (this); // DebugFrame is a JFrame
  }
  
  /**
   * Returns the name of the remote system.
   * 
   * @return name of remote system
   */
  public String getSystem() {
      return (m_sysArg);
  }
  
  /**
   * Returns the name of the current user.
   * 
   * @return name of user
   */
  public String getUser() {
      return (m_userArg);
  }

  /// Clock handlers ///

  /** Posts a clock cursor animation into the current view. */
  public void postClock() {
    // Calls nest: only the first post (depth 0 to 1) switches to the wait cursor and notifies the
    // cursor manager, so inner post/retract pairs do not flicker the cursor.
    m_clockDepth++;
    if (m_clockDepth == 1) {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      if (m_cursorMgr != null) {
          m_cursorMgr.firePostCursor(2);
      }
    }
  }

  /** Retracts a clock cursor animation into the current view. */
  public void retractClock() {
    // Every postClock needs a matching retractClock. The depth is clamped at zero so an extra
    // retract cannot leave it negative and swallow the next post.
    m_clockDepth--;
    if (m_clockDepth <= 0) {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      m_clockDepth = 0;
      if (m_cursorMgr != null) {
          m_cursorMgr.firePostCursor(1);
      }
    }
  }

  /** Cancels all clock cursor animation requests. */
  public void cancelClock() {
    // Drops all outstanding posts at once; later retracts then just clamp at zero.
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    m_clockDepth = 0;
    if (m_cursorMgr != null) {
        m_cursorMgr.firePostCursor(1);
    }
  }

  /** Returns the current active modal dialog, if any.
      @return active modal dialog (if one exists)
      */
  public Dialog getActiveDialog() {
    return (m_activeDialog);
  }
  
  /** Sets the current active modal dialog.
      @param dialog active modal dialog (if any)
  */
  public void setActiveDialog(final Dialog dialog) {
      this.m_activeDialog = dialog;
  }

  /**
   * Sends a request packet to the server.
   *
   * @param request request packet wrapper
   * @return success flag
   */
  public boolean sendRequest(final Request request) {
      boolean sent = false;
      // make sure we have communications
      if ((m_commLink != null) && m_commLink.isConnected()) {
          // send the request to the host
          try {
              sent = m_commLink.sendRequest(request);
          } catch (final Throwable t) {
              t.printStackTrace();
          }
          // clean up in case request never got to host
          request.cleanUp();
      }
      // return success flag
      return (sent);
  }

  /// Generic cleanup and close ///

  /**
   * Closes the active view/manager objects and terminates the host debugger.
   *
   * @param exitFlag exit vs. close debugger view
   */
  public void close(final boolean exitFlag) { // close the debugger and term
    // Set first so setActivePanel and setSourceActive ignore focus changes fired while the view is
    // torn down.
    m_closing = true;
      final int size = s_context.size();
      for (int i = 0; i < size; i++) {
      if ((DebugContext)s_context.get(i) == this) {
        s_context.remove(i);
        break;
      }
    }
    // Order matters: the link is closed before settings are saved and flushed, and actions,
    // menubar and toolbar are cleaned up last. All three must have been loaded by loadConfig or
    // this throws a NullPointerException.
    closeCommLink(); // close the host link...
    saveUserConfig(); // save off positioning info...
    commitUserConfig(); // flush session...
    m_actionGroup.cleanUp(); // clean up all of the actions...
    m_menuBar.cleanUp(); // clean up menubar
    m_toolBar.cleanUp(); // clean up toolbar
    if (exitFlag) {
      System.exit(0);
    }
  }
  
  /** Clears/clean up view objects. */
  public void reset(final boolean endFlag) {
    if (m_commLink != null) {
        if (endFlag) {
            final Object[] args = { m_pgmArg };
            // Id 7 selects the end-debug icon; otherwise id 0 selects the normal icon. The icon is
            // only changed while a link exists.
            setDebugIcon(7, MessageFormat.format(MRI.get("DBG_PGM_ENDDBG_FMT"), args));
        } else {
            setDebugIcon(0, null);
        }
    }
    // The program and job are cleared before setTitle so the title shows the not-connected state.
    m_pgmArg = "";
    m_jobIdArg = "";
    setTitle(); // force to not connected state
    clearMessage();
    m_topTabPane.clearPanels();
    m_botMainTabPane.clearPanels();
    m_botOtherTabPane.clearPanels();
  }

  /// Misc. manager processing ///

  /**
   * Change remote system.
   * 
   * @param system system name
   */
  public void changeSystem(final String system) {
    postClock();
    m_sysArg = system;
    closeCommLink();
      // Id 0 resets to the normal icon before the strdbg action reconnects to the new system.
      setDebugIcon(0, "");
    getAction("strdbg").run();
    retractClock();
  }

  /**
   * Returns the jobid of the thread being debugged if debugging else empty string
   * indicating no jobid available.
   *
   * @return hex string jobid or ""
   */
  public String getJobId() {
      // return unavailable jobid string
      return ("");
  }

  /** 
   * Returns the program path.
   * 
   * @return full integrated file system program path
   */
  public String getPgmPath() {
      return (m_pgmArg);
  }
  
  /**
   * Returns the action group.
   * 
   * @return action group
   */
  public ActionGroup getActionGroup() {
      return (m_actionGroup);
  }

  /**
   * Returns an action given its unique name identifier.
   * 
   * @param key action key
   * @return debugger action
   */
  public Action getAction(final String key) {
      return ((Action)m_actionGroup.get(key));
  }

  /**
   * Returns a manager given its unique name identifier.
   * 
   * @param key manager key
   * @return debugger manager
   */
  public Manager getManager(final String key) {
      return ((Manager)m_mgrs.get(key));
  }

  /**
   * Returns a tab panel given its unique name identifier.
   * 
   * @param key panel key
   * @return panel with key
   */
  public TabPanel getPanel(final String key) {
      return ((TabPanel)m_panels.get(key));
  }

  /**
   * Returns the menubar object.
   * 
   * @return menubar for a view
   */
  public Menubar getMenubar() {
    return (m_menuBar);
  }

  /**
   * Returns the view desktop.
   * 
   * @return desktop for a view
   */
  public JDesktopPane getDesktop() {
    return (m_desktop);
  }

  /** 
   * Returns the Config settings.
   * 
   * @return config
   */
  public Settings getConfig() {
      return (m_settingsMgr.getConfig());
  }
  
  /** Returns user specific memory config settings.  Only saved to disk by a commit.
      @return user config
  */
  public Settings getUserConfig() {
    return (m_settingsMgr.getUserConfig());
  }
  
  /** Writes out the user config settings. */
  public void commitUserConfig() {
    m_settingsMgr.saveUserConfig();
  }
  
  /** 
   * Returns the envmgr object used to manage the environment that
   * is associated with the program source that is displayed in this view.
   * @return default implementation returns NULL.
   */  
  public Object getEnvObj() {
      return(null);
  }

  /** 
   * Sets the Environment Settings Saved.
   * @param saved Settings saved / restored boolean.
   */    
  public void setEnvSaved(boolean saved) {
  }
  
  /** 
   * Returns the active tab.
   * 
   * @return active panel
   */
  public TabPanel getActivePanel() {
      return (m_activePanel);
  }

  /** 
   * Sets the new active tab.
   * 
   * @param panel active panel
   */
  public void setActivePanel(final TabPanel panel) {
    // Panel activation is ignored once close has begun.
    if (m_closing) {
        return;
    }
    if (m_activePanel != null) {
        if (panel != m_activePanel) {
            m_activePanel.setActivePanel(false);
        }
    }
    m_activePanel = panel;
    if (m_activePanel != null) {
        m_activePanel.setActivePanel(true);
    }
    // this behavior is common across all debugger contexts
    if (panel.canDoSuspend()) { // we have a pane that can do suspend/resume
      getAction("supd").setEnabled(!panel.isSuspended());
      getAction("rupd").setEnabled(panel.isSuspended());
    } else { // we have a pane that can't do suspend/resume
      getAction("supd").setEnabled(false);
      getAction("rupd").setEnabled(false);
    }
    getAction("cols").setEnabled(panel.canDoColumns());
    getAction("find").setEnabled(panel.canDoFind());
    getAction("copy").setEnabled(panel.canDoCopy());
    // Go-to-line and change-view apply only to the source pane, so they are always disabled while
    // a tab panel is active.
    getAction("goline").setEnabled(false);
    getAction("chgview").setEnabled(false);
    m_actionGroup.setActivePanel(m_activePanel); // turn on/off panel specific actions
  }

  /**
   * The source pane is the active source window pane.
   */
  public void setSourceActive() {
    if (m_closing) {
        return;
    }
    if (m_activePanel != null) {
        m_activePanel.setActivePanel(false);
        m_activePanel = null;
    }
    getAction("find").setEnabled(true);
    getAction("goline").setEnabled(true);
    getAction("chgview").setEnabled(true);
    getAction("cols").setEnabled(false);
    getAction("supd").setEnabled(false);
    getAction("rupd").setEnabled(false);
    m_actionGroup.setSourceActive(); // turn on/off source specific actions
  }

  /** 
   * Returns the top main tab pane.
   * 
   * @return top main switcher
   */
  public JComponent getTopMainComponent() {
    return (m_topTabPane);
  }

  /** 
   * Returns the top other panel.
   * 
   * @return desktop
   */
  public JComponent getTopOtherComponent() {
    return (m_desktop);
  }

  /** 
   * Returns the bottom main tab pane.
   * 
   * @return bottom main switcher
   */
  public JComponent getBottomMainComponent() {
    return (m_botMainTabPane);
  }

  /** 
   * Returns the bottom other tab pane.
   * 
   * @return bottom other switcher
   */
  public JComponent getBottomOtherComponent() {
    return (m_botOtherTabPane);
  }

  /** 
   * Indicates if the frame is fully initialized.
   * 
   * @return true if fully inited
   */
  public boolean isFullyInitialized() {
    return (true);
  }

  /// Message and animation ///

  /** 
   * Sets the user message.
   * 
   * @param s user message
   */
  public void setMessage(final String s) {
    m_msgText.setText(s);
  }

  /** Clears the user message. */
  public void clearMessage() {
    m_msgText.setText(""); // clear the message field
  }

  /** 
   * Sets the debug (gear) icon and tooltip.
   * 
   * @param iconId icon id
   * @param tooltip icon tooltip
   */
  public void setDebugIcon(final int iconId, final String tooltip) { // set the debug icon and tooltip
    // Id 9 never changes the icon, so only the tooltip and description are updated; an unknown id
    // other than 9 falls to the default normal icon. Re-sending the current id also keeps the icon
    // and only refreshes the tooltip.
    if ((m_currentIcon != iconId) && (iconId != 9)) { // a new icon...
      m_currentIcon = iconId;
      switch (m_currentIcon) {
        case 2:
          m_iconLabel.setIcon(m_errorIcon);
          setIconImage(m_wndErrorIcon.getImage());
          break;
        case 3:
          m_iconLabel.setIcon(m_pauseIcon);
          setIconImage(m_wndPauseIcon.getImage());
          break;
        case 5:
          m_iconLabel.setIcon(m_breakIcon);
          setIconImage(m_wndBreakIcon.getImage());
          break;
        case 4:
          m_iconLabel.setIcon(m_watchIcon);
          setIconImage(m_wndWatchIcon.getImage());
          break;
        case 6:
          m_iconLabel.setIcon(m_pgmEndIcon);
          setIconImage(m_wndPgmEndIcon.getImage());
          break;
        case 7:
          m_iconLabel.setIcon(m_endDbgIcon);
          setIconImage(m_wndEndDbgIcon.getImage());
          break;
        case 8:
          m_iconLabel.setIcon(m_strDbgIcon);
          setIconImage(m_wndStrDbgIcon.getImage());
          break;
        case 1:
          m_iconLabel.setIcon(m_animatedIcon);
          setIconImage(m_wndIcon.getImage());
          break;
        default:
          m_iconLabel.setIcon(m_normalIcon);
          setIconImage(m_wndIcon.getImage());
          break;
      }
    }
    // The label icon is always one of the ImageIcon fields loaded in loadConfig, so the cast
    // holds; calling this before loadConfig fails because m_iconLabel is still null.
    m_iconLabel.setToolTipText(tooltip);
    ((ImageIcon)m_iconLabel.getIcon()).setDescription(tooltip); // icon description
  }

  /** 
   * Sets the debugger tooltip.
   * 
   * @param tooltip icon tooltip
   */
  public void setDebugIconTooltip(final String tooltip) {
    m_iconLabel.setToolTipText(tooltip);
    ((ImageIcon)m_iconLabel.getIcon()).setDescription(tooltip); // icon description
  }

  /** 
   * Starts the animation timer.
   */
  public void startAnimationTimer() {
    // The timer does not repeat; startAnimation runs once after 750 ms unless stopAnimation stops
    // the timer first.
    m_animationTimer.start(); // start the timer to animate the gear icon after the timer delay
    clearMessage();
  }

  /** Starts the animation. */
  public void startAnimation() { // start gear icon animation
    if (!m_animating) {
      // The flag makes repeated timer firings or calls a no-op until stopAnimation clears it.
      m_animating = true;
        final Object[] args = { m_pgmArg };
      this.setDebugIcon(1, MessageFormat.format(MRI.get("DBG_PGM_WAITING_FMT"), args));
      getActionGroup().updateExecuteActions(false);
        final ContextManager ctxtMgr = (ContextManager)getManager("ctxtmgr");
        // Event type 2 is sent with the current context view id and offset from the context
        // manager, which must be registered under "ctxtmgr".
        final ContextEvent ctxtEvent = new ContextEvent(this, 2, ctxtMgr.getContextViewId(),
                                                    ctxtMgr.getContextOffset());
      ctxtMgr.fireContextEvent(ctxtEvent);
    }
  }

  /** Stops the gear icon animation. */
  public void stopAnimation(final int iconId, final String tooltip) { // stop gear icon animation
    // Stops a pending timer so the animation cannot start after execution has already stopped.
    if (m_animationTimer.isRunning()) { // stop animation timer
      m_animationTimer.stop();
    }
    if (m_animating) {
      m_animating = false;
      m_actionGroup.updateExecuteActions(true);
    }
    // Always applied, even when no animation was running, so the icon reflects the stop reason.
    setDebugIcon(iconId, tooltip); // change icon to indicate pause reason
  }

  /// misc. helper processing ///
  
  /**
   * Returns the current variables display mask: HEX|EBCDIC|ASCII|UNICODE.
   * 
   * @return variable mask
   */
  public int getVariableDisplayMask() {
    return (m_varMask);
  }
  
  /**
   * Adds the specified bitmask to the variable mask.
   * 
   * @param varMask bitmask
   * @return variable mask
   */
  public int addToVariableDisplayMask(final int varMask) {
    // Example: mask 2 (EBCDIC) plus 1 (hex) gives 3.
    m_varMask |= varMask;
    return (m_varMask);
  }

  /**
   * Removes the specified bitmask from the variable mask.
   * 
   * @param varMask bitmask
   * @return variable mask
   */
  public int removeFromVariableDisplayMask(final int varMask) {
    // Example: mask 3 with 1 removed gives 2.
    m_varMask &= ~varMask;
    return (m_varMask);
  }

  /**
   * Indicates if this device is connected to the host or not.
   */
  public boolean isConnected() {
      boolean connected = false;
      if (m_commLink != null) {
          connected = m_commLink.isConnected();
      }
      return (connected);
  }
  
  /**
   * Connects with the host agent on the given system.
   *
   * @param system system name
   * @return success flag
   */
    public boolean establishCommLink(final String system) {
    m_sysArg = system;
    return (establishCommLink());
  }
  
  /**
   * Connects with the host specified by the system name and relays
   * the link to the debug server.
   *
   * @return success flag
   */
  public boolean establishCommLink() {
    postClock();
    clearMessage();
    try {
        m_commLink = createCommLink(); // create link with host agent
    } catch(final UnknownHostException x) {
        final Object[] args = { Util.firstUpper(m_sysArg) }; // display error message
        final String s = MessageFormat.format(MRI.get("DBG_UNKNOWN_HOST_SYSTEM_FMT"), args);
        Util.errorMessage(this, MRI.get("DBG_ERROR"), s);
      // Every exit path retracts the clock posted above.
      retractClock();
      return (false);
    }
      boolean syncFlag = false;
      // The first connect is not synchronous; only the relay to the Debug server is done with the
      // sync flag set.
      boolean connected = m_commLink.connect(syncFlag); // establish connection
      // The link reports the actual system and user names, which replace the arguments even if the
      // connection failed.
      m_sysArg = m_commLink.getSystem(); // grab actual system name
      m_userArg = m_commLink.getUser();
      if (connected) { // get the Java server to pass credentials toward the Debug server
          connected = requestServerCommLink();
          if (connected) { // relay to the Debug server
              syncFlag = true;
              connected = m_commLink.relay(syncFlag);
          }
      }
      // A partial connection is torn down so isConnected and sendRequest see no link.
      if (!connected) {
          closeCommLink();
      }
    setTitle(); // set the title bar
    retractClock();
    return (connected);
  }

  /** 
   * Closes the communications link to the host.
   */
  public void closeCommLink() {
    try {
      if (m_commLink != null) {
        m_commLink.close();
        // Any failure while closing is ignored; the field is left non-null only if close or
        // cleanUp throws.
        m_commLink.cleanUp();
        m_commLink =  null;
      }
    } catch (final Throwable t) {
    }
  }

  /**
   * Updates breakpoint toolbar/menubar actions.  DUMMY-implementations
   * are provided for non-supporting debugger contexts.
   */
  public void updateBreakpointActions() {
  }
  public void updateBreakpointActions(final RequestPacketElement pkt) {
  }
  public void updateBreakpointActions(final boolean enabled, final int type, final ArrayList pkts) {
  }

  /** 
   * Sets the frame title and the window icon descriptions.
   * 
   * @param s new window title
   */
  public void setTitle(final String s) {
    super.setTitle(s);
    // update the icon description to be that of the title
    m_wndIcon.setDescription(s);
    m_wndErrorIcon.setDescription(s);
    m_wndPauseIcon.setDescription(s);
    m_wndWatchIcon.setDescription(s);
    m_wndBreakIcon.setDescription(s);
    m_wndPgmEndIcon.setDescription(s);
    m_wndEndDbgIcon.setDescription(s);
    m_wndStrDbgIcon.setDescription(s);
  }

  /// Loads/Saves Configuration ///

  /** Loads the actions, managers, menubar, toolbar, icons, layout and user settings. */
  public void loadConfig() {
      final Settings config = m_settingsMgr.getConfig(); // used to load actions, menus, popups, toolbars
      final Settings userConfig = m_settingsMgr.getUserConfig(); // user specific memory settings
    // process per user settings change variable view options...
      boolean valueHex = userConfig.getBool("varsHex", false);
      boolean valueEbcdic = userConfig.getBool("varsEBCDIC", true);
      boolean valueAscii = userConfig.getBool("varsASCII", false);
      boolean valueUnicode = userConfig.getBool("varsUNICODE", false);
      // Hex can combine with one character form; EBCDIC wins over ASCII, which wins over Unicode,
      // so at most one of 2, 4 or 8 is set. With the defaults the mask is 2.
      if (valueHex) {
          m_varMask |= 1;
      }
      if (valueEbcdic) {
          m_varMask |= 2;
      } else if (valueAscii) {
          m_varMask |= 4;
      } else if (valueUnicode) {
          m_varMask |= 8;        
      }
      // Windows gets the Windows look and feel by default, other systems the cross-platform one;
      // the user setting overrides either.
      final String defLaf = System.getProperty("os.name").startsWith("Windows") ? "com.sun.java.swing.plaf.windows.WindowsLookAndFeel" : UIManager.getCrossPlatformLookAndFeelClassName();
      final String laf = userConfig.getString("lookAndFeel", defLaf); // user specific look and feel
      final LAFManager laf2 = LAFManager.instance();
      laf2.setLookAndFeel(laf, false);
      Util.setOrientation(this);
      m_actionGroup = loadActionGroup(config); // load the supported actions
      loadManagers(config); // load the supported managers
      // The cursor manager is looked up only after loadManagers, so clock calls made before this
      // skip the manager notification.
      m_cursorMgr = (CursorManager)m_mgrs.get("cursormgr");
      m_menuBar = loadMenuBar(config); // load the supported menus and submenus
      m_toolBar = loadToolBar(config); // load the supported toolbuttons
      m_iconToolBar = new JToolBar(); // holds the debug icon in the toolbar panel
      m_toolBarPanel = new JPanel(new BorderLayout()); // add toolbar and icon toolbar to main panel
      setJMenuBar(m_menuBar); // add menu bar
      m_animatedIcon = MRI.getIcon(0, ANIMATED_GIF);
      m_normalIcon = MRI.getIcon(0, NORMAL_GIF);
      m_animatedIcon = MRI.getIcon(0, ANIMATED_GIF);
      m_normalIcon = MRI.getIcon(0, NORMAL_GIF);
      m_errorIcon = MRI.getIcon(0, ERROR_GIF);
      m_pauseIcon = MRI.getIcon(0, PAUSE_GIF);
      m_watchIcon = MRI.getIcon(0, WATCH_GIF);
      m_breakIcon = MRI.getIcon(0, BREAK_GIF);
      m_pgmEndIcon = MRI.getIcon(0, PGMEND_GIF);
      m_endDbgIcon = MRI.getIcon(0, ENDDBG_GIF);
      m_strDbgIcon = MRI.getIcon(0, STRDBG_GIF);
      m_wndIcon = MRI.getIcon(0, WND_GIF);
      m_wndErrorIcon = MRI.getIcon(0, WND_ERROR_GIF);
      m_wndPauseIcon = MRI.getIcon(0, WND_PAUSE_GIF);
      m_wndWatchIcon = MRI.getIcon(0, WND_WATCH_GIF);
      m_wndBreakIcon = MRI.getIcon(0, WND_BREAK_GIF);
      m_wndPgmEndIcon = MRI.getIcon(0, WND_PGMEND_GIF);
      m_wndEndDbgIcon = MRI.getIcon(0, WND_ENDDBG_GIF);
      m_wndStrDbgIcon = MRI.getIcon(0, WND_STRDBG_GIF);
      // The window icon is set here because setTitle and setDebugIcon use the window icons, so
      // both need loadConfig to have run first.
      setIconImage(m_wndIcon.getImage());
      m_iconLabel = new JLabel(m_normalIcon);
      m_iconToolBar.setFloatable(false); // prevent floating...
      m_iconToolBar.setMargin(new Insets(2, 0, 2, 0));
      m_iconToolBar.add(m_iconLabel); // will either be left or right based on LR/RL
      m_iconToolBar.addSeparator(new Dimension(10, 10));
      Util.setOrientation(m_iconLabel);
      m_toolBarPanel.add(m_toolBar, BorderLayout.CENTER);
      // The icon sits at the trailing edge: east for left-to-right text, west for right-to-left.
      m_toolBarPanel.add(m_iconToolBar, MRI.isLtoR() ? BorderLayout.EAST : BorderLayout.WEST);
    m_msgText = new MsgText(this);
    m_msgText.setEditable(false);
      Util.setOrientation(m_msgText);
    m_desktop = loadDesktop(config);
    m_topTabPane = new TabbedPane(this);
    m_botPanel = new JPanel(new BorderLayout());
    m_botMainTabPane = new TabbedPane(this);
    m_botOtherTabPane = new TabbedPane(this);
      // The tab pane is placed at the leading side of the desktop so the layout mirrors under
      // right-to-left orientation.
      if (MRI.isLtoR()) {
          m_topSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_topTabPane, m_desktop);
      } else {
          m_topSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_desktop, m_topTabPane);
      }
    m_topSplitPane.setOneTouchExpandable(true);
      if (MRI.isLtoR()) {
          m_botSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_botMainTabPane, m_botOtherTabPane);
      } else {
          m_botSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_botOtherTabPane, m_botMainTabPane);
      }
    m_botSplitPane.setOneTouchExpandable(true);
    m_contentPane = new JPanel();
    m_contentPane.setLayout(new BorderLayout());
    m_botPanel.add(m_botSplitPane, BorderLayout.CENTER);
    m_botPanel.add(m_msgText, BorderLayout.SOUTH);
    m_mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_topSplitPane, m_botPanel);
    m_mainSplitPane.setOneTouchExpandable(true);
    m_contentPane.add(m_toolBarPanel, BorderLayout.NORTH);
    m_contentPane.add(m_mainSplitPane, BorderLayout.CENTER);
    setContentPane(m_contentPane);
    // Tabs are loaded after the tab panes exist and before the user sizes are applied to them.
    loadTabs(config);
    loadUserConfig();
    addWindowListener(new WndAdapter(this));
  }
  
  /** Loads the tabs with their respective panels with supporting server settings. */
  protected void loadTabs(final Settings config) {
      loadTabPanels(m_topTabPane, config, "topTabs");
      loadTabPanels(m_botMainTabPane, config, "botMainTabs");
      loadTabPanels(m_botOtherTabPane, config, "botOtherTabs");
  }

  /**
   * Loads the panels specific to the tab specification with appropriate package prefix.
   *
   * @param tab tab we are loading the panels into
   * @param config server configuration settings
   * @param tabKey settings key, 'topTabs'|'botMainTabs'|'botOtherTabs', containing list of
   * fully qualified or partial panel classnames associated with this tab
   */
  protected void loadTabPanels(final TabbedPane tab, final Settings config, final String tabKey) {
      final String pkgPrefix = config.getString("panelPkg", ""); // package prefix from server config settings
      final String s = config.getString(tabKey, ""); // get the panel classnames
      final String[] panels = Tokenizer.tokenize(s);
      for (int i = 0; i < panels.length; i++) {
          String className = panels[i];
          // Names not starting with the package root get the "panelPkg" prefix and a dot. With an
          // empty prefix the name becomes ".Name" and will not load.
          if (!className.startsWith("com.ibm.iseries")) {
              final StringBuffer sb = new StringBuffer();
              sb.append(pkgPrefix);
              sb.append(".");
              sb.append(className);
              className = sb.toString();
          }
          final Object o = Util.loadObject(className); // load the panel by name
          // Names that fail to load or are not TabPanel are skipped silently. A later panel with
          // the same key replaces the earlier one in the map but stays in its tab.
          if ((o != null) && (o instanceof TabPanel)) {
              final TabPanel panel = (TabPanel)o;
              tab.addTab(panel); // add the panel to the tab
              m_panels.put(panel.getKey(), panel);
          }
      }
  }

  /** Loads the user specific settings info. */
  protected void loadUserConfig() {
      final Settings config = m_settingsMgr.getUserConfig();
      // setup frame size and window position
      int top = config.getInt("windowTop", 100);
      // Width and height are zero here; the final size comes from the preferred sizes of the
      // panes.
      setBounds(config.getInt("windowLeft", 100), top, 0, 0);
      int topWidth = config.getInt("topWidth", 250);
      int topHeight = config.getInt("topHeight", 325);
      int topDiv = config.getInt("topDiv", 250);
      int botDiv = config.getInt("botDiv", 375);
      int mainDiv = config.getInt("mainDiv", 325);
      m_topTabPane.setMinimumSize(new Dimension(10, 10));
      m_topTabPane.setPreferredSize(new Dimension(topWidth, topHeight));
    m_topSplitPane.setDividerLocation(topDiv);
    m_mainSplitPane.setDividerLocation(mainDiv);
    int srcWidth = config.getInt("srcWidth", 500);
    int srcHeight = config.getInt("srcHeight", 325);
    m_desktop.setMinimumSize(new Dimension(10, 10));
    m_desktop.setPreferredSize(new Dimension(srcWidth, srcHeight));
    int botMainWidth = config.getInt("botMainWidth", 375);
    int botMainHeight = config.getInt("botMainHeight", 225);
    m_botMainTabPane.setMinimumSize(new Dimension(10, 10));
    m_botMainTabPane.setPreferredSize(new Dimension(botMainWidth, botMainHeight));
    m_botSplitPane.setDividerLocation(botDiv);
    int srcOtherWidth = config.getInt("botOtherWidth", 375);
    int srcOtherHeight = config.getInt("botOtherHeight", 225);
    m_botOtherTabPane.setMinimumSize(new Dimension(10, 10));
    m_botOtherTabPane.setPreferredSize(new Dimension(srcOtherWidth, srcOtherHeight));
  }
  
  /** Saves the user specific settings info. */
  protected void saveUserConfig() {
      final Settings config = m_settingsMgr.getUserConfig();
      // The sizes read here are written back under the same keys that loadUserConfig reads, so the
      // layout persists across sessions.
      final Rectangle r0 = getBounds();
      final Rectangle r1 = m_desktop.getBounds();
      final Rectangle r2 = m_topTabPane.getBounds();
      final Rectangle r3 = m_botMainTabPane.getBounds();
      final Rectangle r4 = m_botOtherTabPane.getBounds();
      config.setInt("windowTop", r0.y);
      config.setInt("windowLeft", r0.x);
      config.setInt("topWidth", r2.width);
      config.setInt("topHeight", r2.height);
      config.setInt("topDiv", m_topSplitPane.getDividerLocation());
      config.setInt("botDiv", m_botSplitPane.getDividerLocation());
      config.setInt("mainDiv", m_mainSplitPane.getDividerLocation());
      config.setInt("srcWidth", r1.width);
      config.setInt("srcHeight", r1.height);
      config.setInt("botMainWidth", r3.width);
      config.setInt("botMainHeight", r3.height);
      config.setInt("botOtherWidth", r4.width);
      config.setInt("botOtherHeight", r4.height);
    // save all of our tab panels
    m_topTabPane.saveSettings();
    m_botMainTabPane.saveSettings();
    m_botOtherTabPane.saveSettings();
    config.setString("lookAndFeel", LAFManager.instance().getLookAndFeel());
  }
  
  /** Runs cleanup methods on all of the managers. */
  protected void cleanUpManagers() {
      final Collection c = m_mgrs.values();
      final Iterator it = c.iterator();
      while (it.hasNext()) {
          final Manager mgr = (Manager)it.next();
          mgr.cleanUp();
      }
      m_mgrs.clear();
      // The map is nulled, so getManager and a second cleanup call throw a NullPointerException
      // after this.
      m_mgrs = null;
  }
  
  /** Runs cleanup methods on all of the tab panels. */
  protected void cleanUpPanels() {
      final Collection c = m_panels.values();
      final Iterator it = c.iterator();
      while (it.hasNext()) {
          final TabPanel panel = (TabPanel)it.next();
          panel.cleanUp();
      }
      m_panels.clear();
      // As with the managers, getPanel and a second cleanup call fail after this.
      m_panels = null;
  }

  /**
   * Sets the program specific information into the view window.
   *
   * @param pkt program information
   */
  public abstract void setProgramInfo(final Packet pkt);

}
