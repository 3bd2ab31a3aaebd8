package com.ibm.iseries.debug.panel;

import com.ibm.iseries.debug.Desktop;
import com.ibm.iseries.debug.event.LAFEvent;
import com.ibm.iseries.debug.listener.LAFListener;
import com.ibm.iseries.debug.manager.ContextManager;
import com.ibm.iseries.debug.request.CommandRequest;
import com.ibm.iseries.debug.util.ContextMenu;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.TabPanel;
import com.ibm.iseries.debug.util.TabbedPane;
import com.ibm.iseries.debug.util.Util;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * Panel showing debugger console output and a command entry field.
 */
public class ConsolePanel extends TabPanel
implements LAFListener, MouseListener, ActionListener, ItemListener
{
  public static final String KEY = "console";

  private static final String GIF    = "/com/ibm/iseries/debug/dbg020.gif";
  private static final String CMD    = "cmd";
  private static final String GO     = "go";
  private static final String PREV   = "prev";
  private static final String NEXT   = "next";
  private static final int HISTORY_COUNT = 40;

  private JPanel m_panel = null;
  private JScrollPane m_scrollPane = null;
  private ConsoleText m_text = null;
  private ConsoleCmd m_cmd = null;
  private JButton m_go = null;
  private ContextMenu m_contextMenu = null;
  private int m_cmdPos = 0;                // posn of last command chosen from drop-down list
  private boolean m_ignore = false;        // don't interpret events (set by internal operations)


  /**
   * Construct a new ConsolePanel, connecting the JScrollPane and Icon to it.
   */
  public ConsolePanel()
  {
    super(MRI.get("DBG_CONSOLE"), MRI.getIcon(0, GIF));

    m_panel = new JPanel(new BorderLayout());

    m_text = new ConsoleText(this);
    m_text.addMouseListener(this);

    m_scrollPane = new JScrollPane(m_text);

    // Editable combobox holding the command history
    m_cmd = new ConsoleCmd(this);
    m_cmd.setRenderer(new DummyRenderer(this));
    m_cmd.setEditable(true);
    m_cmd.addItem("");
    m_cmd.setMaximumRowCount(20);
    m_cmd.setActionCommand(CMD);
    m_cmd.addActionListener(this);
    m_cmd.addItemListener(this);

    // F9 and Shift+F9 are bound for the whole focused window, so history can be stepped while
    // focus sits in the output area; both handlers then move focus back to the combo.
    m_cmd.registerKeyboardAction(this, PREV,    // Prev. cmd - go up in the drop down list
                                 KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0),
                                 JComponent.WHEN_IN_FOCUSED_WINDOW);

    m_cmd.registerKeyboardAction(this, NEXT,   // Next cmd - go down in the drop down list
                                 KeyStroke.getKeyStroke(KeyEvent.VK_F9, InputEvent.SHIFT_MASK),
                                 JComponent.WHEN_IN_FOCUSED_WINDOW);

    JPanel cmdPanel = new JPanel(new BorderLayout(5, 0));
    JLabel cmdLabel = Util.getAccessibleLabel(MRI.get("DBG_COMMAND_LABEL"));

    m_go = new JButton(MRI.get("DBG_GO"));
    m_go.setActionCommand(GO);
    m_go.addActionListener(this);
    m_go.setMargin(new Insets(0, 2, 0, 2));  // Crunch the button border

    cmdPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    cmdPanel.add(m_cmd, BorderLayout.CENTER);
    cmdPanel.add(cmdLabel, m_isLtoR ? BorderLayout.WEST : BorderLayout.EAST);    
    cmdPanel.add(m_go, m_isLtoR ? BorderLayout.EAST : BorderLayout.WEST);

    m_panel.add(m_scrollPane, BorderLayout.CENTER);
    m_panel.add(cmdPanel, BorderLayout.SOUTH);

    addFocusListener(m_text);
    addFocusListener(m_cmd);
    addFocusListener(m_go);

    Util.setAccessible(m_panel, m_name);
    Util.setAccessible(m_text, m_name);
    Util.setAccessible(m_cmd, cmdLabel);

    Util.setOrientation(m_cmd);
    Util.setOrientation(m_cmd.getEditor().getEditorComponent());
    Util.setOrientation(m_scrollPane);
    Util.setOrientation(cmdLabel);
    Util.setOrientation(m_go);
  }


  private void lookAndFeelModifications()
  {
    // The context menu class is read from the configuration and reloaded after every look and feel
    // change, so its menu items pick up the new look.
    m_contextMenu = (ContextMenu)Util.loadObject(
                       m_ctxt.getConfig().getString("consoleContextMenu", ""));
    m_contextMenu.init(m_ctxt.getActionGroup());
  }


  /**
   * Clear console output.
   *
   * @param  included   Ignored by ConsolePanel
   */  
  public void clear(boolean included /*ignored*/)
  {
    m_text.clear();
  }


  /**
   * Log a message to output area.
   *
   * @param  message    The message to log.
   */  
  public void logMsg(String message)
  {
    m_text.logMsg(message);
    // Clears the status text, such as the running-command message that executeCmd sets.
    m_ctxt.clearMessage();
  }


  /**
   * Point the command combobox to the previous (older) command in the history list.
   */
  private void prevCommand()
  {
    // The flag has to be set before setSelectedIndex, because the selection change can fire an
    // action event with the CMD command, and that would run the command again.
    m_ignore = true;  // ignore ItemEvents generated while we fiddle with combo list

    // If last item, jump right back to beginning. Otherwise, advance by 1.
    if (m_cmdPos == m_cmd.getItemCount() - 1) m_cmd.setSelectedIndex(0);
    else                                      m_cmd.setSelectedIndex(m_cmdPos + 1);

    m_cmd.requestFocus();
    m_ignore = false;  // Resume normal operation
  }


  /**
   * Point the command combobox to the next (newer) command in the history list.
   */
  private void nextCommand()
  {
    m_ignore = true;  // ignore ItemEvents generated while we fiddle with combo list

    // If first item, jump to the last one. Otherwise, backup by 1.
    if (m_cmdPos == 0) m_cmd.setSelectedIndex(m_cmd.getItemCount() - 1);
    else               m_cmd.setSelectedIndex(m_cmdPos - 1);

    m_cmd.requestFocus();
    m_ignore = false;  // Resume normal operation
  }


  /**
   * Execute the Command being offered in the combobox by firing off a
   * CommandRequest.
   */
  private void executeCmd()
  {
    // Get any command we need to execute. Quit if given empty string.
    String command = ((String)m_cmd.getSelectedItem()).trim();
    // A blank or all-space entry, including the empty top item, sends nothing and leaves the
    // history unchanged.
    if (command.length() == 0) return;

    // Gather info about the context from ContextManager
    ContextManager contextManager = (ContextManager)m_ctxt.getManager("ctxtmgr");
    String contextView = contextManager.getContextViewId();
    int contextOffset = contextManager.getContextOffset();

    // If no marked context of execution, run in active view/context
    if (contextView.length() == 0)
    {
      Desktop desktop = (Desktop)m_ctxt.getDesktop();
      contextView = desktop.getActiveViewId();
      contextOffset = 1;  // default top context

      // With neither a marked context nor an active view there is no target, so the command is
      // dropped and is not added to the history.
      if (contextView.length() == 0) return;               // No active view
    }

    // Expand the EV and BR abbreviations
    if (command.length() > 3)
    {
      String cmdHeader = command.substring(0, 3).toUpperCase();

      if (cmdHeader.equals("EV "))
        command = "EVAL " + command.substring(3);
      else if (cmdHeader.equals("BR "))
        command = "BREAK " + command.substring(3);
    }

    m_ctxt.setMessage(MRI.get("DBG_RUNNING_CMD"));

    CommandRequest request = new CommandRequest(contextView, contextOffset, command);
    m_ctxt.sendRequest(request);

    // Commands may have modified Locals/Monitors, so ask for refresh
    LocalsPanel localsPanel = (LocalsPanel)m_ctxt.getPanel(LocalsPanel.KEY);
    MonitorsPanel monitorsPanel = (MonitorsPanel)m_ctxt.getPanel("monitors");

    localsPanel.variablesMayHaveChanged();
    monitorsPanel.variablesMayHaveChanged();

    // Put current command at top of list
    m_ignore = true;               // ignore ItemEvents caused by list-fiddling
    // Duplicates are found by equals on the already expanded text, so "ev x" and "EVAL x" end up
    // as a single history entry.
    m_cmd.removeItem(command);     // nuke possible dups
    m_ignore = false;

    // Index 0 always stays as the empty entry, so the newest command goes at index 1.
    m_cmd.insertItemAt(command, 1);  // move to top of list, below the empty entry

    m_ignore = true;
    m_cmd.setSelectedIndex(0);     // then redisplay the empty top item
    m_ignore = false;

    m_cmd.requestFocus();
  }


  /**
   * Initialize the ConsolePanel.
   *
   * @param context
   * @param tab
   */
  public void init(DebugContext context, TabbedPane tab)
  {
    super.init(context, tab);

    lookAndFeelModifications();
    m_ctxt.getManager("lafmgr").addListener(this);
  }


  public void cleanUp()
  {
    m_ctxt.getManager("lafmgr").removeListener(this);
    removeFocusListener(m_text);
    removeFocusListener(m_cmd);
    removeFocusListener(m_go);

    m_panel = null;
    m_scrollPane = null;
    m_text = null;
    m_cmd = null;
    m_go = null;
    m_contextMenu = null;

    super.cleanUp();
  }


  public String getHelpId()
  {
    return "dbgcon_p";
  }


  public String getKey()
  {
    return KEY;
  }


  public JComponent getComponent()
  {
    return m_panel;
  }


  public void setActivePanel(boolean isActive)
  {
    super.setActivePanel(isActive);
    // The clear-console action is enabled only while this tab is the active one.
    m_ctxt.getAction("clrcon").setEnabled(isActive);
  }


  public void lookAndFeelChanged(LAFEvent event)
  {
    lookAndFeelModifications();
  }


  public void actionPerformed(ActionEvent event)
  {
    String command = event.getActionCommand();

    if (command.equals(CMD))
    {
      if (!m_ignore) executeCmd();
    }
    else if (command.equals(GO))
    {
      executeCmd();
    }
    else if (command.equals(PREV))
    {
      prevCommand();
    }
    else if (command.equals(NEXT))
    {
      nextCommand();
    }

    // The flag is cleared here because itemStateChanged sets it while the popup is open and
    // nothing else would reset it.
    m_ignore = false;  // Never leave ignore true after we handle an ActionEvent
  }


  public void itemStateChanged(ItemEvent event)
  {
    if (event.getStateChange() == ItemEvent.SELECTED)
    {
      // The selected index is remembered so that F9 and Shift+F9 can step from the entry last
      // picked.
      m_cmdPos = m_cmd.getSelectedIndex();
      // Choosing an entry from the open popup only puts it in the editor; the action event that
      // follows is ignored, so the user can edit it before pressing Enter or Go.
      if (m_cmd.isPopupVisible()) m_ignore = true;
    }
  }  


  private boolean handlePopupMenu(MouseEvent event)
  { 
    boolean handled = false;

    if (event.isPopupTrigger()) 
    { 
      m_contextMenu.show((JComponent)event.getSource(), event.getX(), event.getY()); 
      handled = true;
    } 

    return handled;
  }


  public void mousePressed(MouseEvent e) 
  { 
    ((JComponent)e.getSource()).requestFocus();
    // Popup triggers can arrive on press or on release depending on the platform, so both events
    // are checked.
    handlePopupMenu(e);
  } 

  public void mouseReleased(MouseEvent e) { handlePopupMenu(e); } 
    public void mouseClicked(MouseEvent e) {} 
    public void mouseEntered(MouseEvent e) {} 
    public void mouseExited(MouseEvent e) {} 



  public static class ConsoleCmd extends JComboBox
  {
    private final ConsolePanel consolePanel;
public ConsoleCmd(ConsolePanel panel) { consolePanel = panel; }


    // Report only pressed letters and digits as consumed
    protected boolean processKeyBinding(KeyStroke ks,
                                        KeyEvent e,
                                        int condition,
                                        boolean pressed)
    {

      // The binding is still processed, but only a key press of a letter or digit is reported as
      // consumed. Other keys, including F9, are passed on to the window-level bindings.
      super.processKeyBinding(ks, e, condition, pressed);
      return (pressed ? Character.isLetterOrDigit(e.getKeyChar()) : false); 
    }
  }



  public static class ConsoleText extends JTextArea
  {
    private int m_fontHeight = 0;  // Size of console font in pixels
    private final ConsolePanel consolePanel;
public ConsoleText(ConsolePanel panel)
    { 
      consolePanel = panel;
      setEditable(false);
      m_fontHeight = getFontMetrics(getFont()).getHeight(); 
      // The m_cmd field must already be set when this runs, which is why the constructor creates
      // the combo after this text area but before the panel is laid out.
      setNextFocusableComponent(panel.m_cmd);
    }

    public boolean isManagingFocus()
    {
      return false;
    }


    public void clear()
    {
      setText("");
    }


    public void logMsg(String message)
    {
      // Every message ends with CRLF, so each logged message starts on a new line of output.
      if (message.endsWith("\r\n"))
        append(message);
      else
        append(new StringBuffer(message).append("\r\n").toString());

      // Scroll so that last line of text is in view
      Rectangle bounds = getVisibleRect();
      // The rectangle is moved to end one line past the last line, using the font height measured
      // once at construction. For example, 10 lines at 15 px in a 90 px view give y = 165 - 90 =
      // 75.
      bounds.y = (getLineCount() + 1) * m_fontHeight - bounds.height;

      // When the text still fits in the view, y is zero or less and no scroll is made.
      if (bounds.y > 0)
        scrollRectToVisible(bounds);
    }
  }


  // Plain list cell renderer for the command history.
  private static class DummyRenderer extends DefaultListCellRenderer
  {
    private final ConsolePanel consolePanel;
public DummyRenderer(ConsolePanel panel) { consolePanel = panel; }
  }
}
