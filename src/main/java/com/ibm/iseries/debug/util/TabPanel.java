package com.ibm.iseries.debug.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * One page of a TabbedPane. Call order is the constructor, then TabbedPane.addTab (which calls
 * init), then use, then cleanUp.
 */
public abstract class TabPanel implements FocusListener
{
  public abstract String getHelpId();

  public abstract String getKey();

  public abstract JComponent getComponent();

  //
  // The debug context i am part of.
  //
  protected DebugContext m_ctxt = null;

  //
  // The parent for my panel.
  //
  protected TabbedPane m_parent = null;

  //
  // My action group from my parent.
  //
  protected ActionGroup m_actionGroup = null;

  //
  // My user settings from my parent.
  //
  protected Settings m_userCfg = null;

  //
  // Name of this tab.
  //
  protected String m_name = "";

  //
  // Icon for this tab.
  //
  protected ImageIcon m_icon = null;

  //
  // Icon for this tab when suspended.
  //
  protected ImageIcon m_suspendedIcon = null;

  //
  // Am i exposed to the user?
  //
  protected boolean m_exposed = false;

  //
  // Am i suspended?
  //
  protected boolean m_suspended = false;

  //
  // Are we running ltoR?
  //
  protected boolean m_isLtoR = true;

  //
  // Constructor.
  //
  public TabPanel(String tabText, ImageIcon tabIcon)
  {
    //
 // Save the language state.
 //
    m_isLtoR = MRI.isLtoR();
    //
 // Save my tab name.
 //
    m_name = tabText;
    //
 // Save my tab icon.
 //
    m_icon = tabIcon;
    //
 // Build the suspended icon as well.
 //
    m_suspendedIcon = new ImageIcon(GrayFilter.createDisabledImage(m_icon.getImage()));
    //
 // Save the descriptions.
 //
    m_icon.setDescription(tabText);
    // tabIcon must not be null, because the gray copy shown while suspended is built from it. Both
    // icons carry the tab text as their description.
    m_suspendedIcon.setDescription(tabText);
  }

  public void init(DebugContext ctxt, TabbedPane parent)
  {
    //
 // Save the context and parent.
 //
    m_ctxt = ctxt;
    // init must run after the tab is in the parent, because restoring a suspended state looks the
    // tab up by its text.
    m_parent = parent;
    //
 // Access the context.
 //
    m_actionGroup = m_ctxt.getActionGroup();
    m_userCfg = m_ctxt.getUserConfig();
    //
 // Check my suspended state.
 //
    m_suspended = m_userCfg.getBool(getKey() + "Suspended", false);
    // The flag persists under getKey() + "Suspended", e.g. key "Stack" gives "StackSuspended". It
    // is restored here and written back by setSuspended.
    if (m_suspended)
      setSuspended(true);
  }

  public DebugContext getContext()
  {
    return m_ctxt;
  }

  public void clear(boolean running)
  {
  }

  public void cleanUp()
  {
    //
 // Release members.
 //
    m_ctxt = null;
  }

  public void saveSettings()
  {
  }

  public String getTabText()
  {
    return m_name;
  }

  public Icon getTabIcon()
  {
    return m_icon;
  }

  public void setTabEnabled(boolean enable)
  {
    // The tab is found by its text, so tab texts must be unique within the parent and the tab must
    // already be added.
    if (enable)
    {
      //
  // Enabling
  //
      m_parent.setIconAt(m_parent.indexOfTab(m_name), m_icon);
    }
    else
    {
      //
  // Disabling
  //
      if (m_suspendedIcon != null)
        m_parent.setIconAt(m_parent.indexOfTab(m_name), m_suspendedIcon);
    }
  }

  //
  // Am I the active panel?
  //
  public boolean isActivePanel()
  {
    // Valid only between init and cleanUp, since m_ctxt is null outside that span.
    return (m_ctxt.getActivePanel() == this);
  }

  public void setActivePanel(boolean active)
  {
  }

  //
  // Am i exposed to the user?
  //
  public boolean isExposed()
  {
    return m_exposed;
  }

  //
  // This method is called to tell me if i am exposed to the user or not.
  //
  public void setExposed(boolean exposed)
  {
    m_exposed = exposed;
    // A panel that is hidden is never left active.
    if (!m_exposed)
      setActivePanel(false);
  }

  //
  // Tests if the panel can be suspended.
  //
  public boolean canDoSuspend()
  {
    return false;
  }

  public boolean isSuspended()
  {
    return m_suspended;
  }

  public void setSuspended(boolean suspend)
  {
    m_suspended = suspend;
    setTabEnabled(!m_suspended);
    m_userCfg.setBool(getKey() + "Suspended", m_suspended);
  }

  //
  // Tests if the panel can perform find operations.
  // Return false by default, i can't find.
  //
  public boolean canDoFind()
  {
    return false;
  }

  public boolean find(String text)
  {
    return false;
  }

  //
  // See if the panel can perform copy operations.
  // Return false by default, i can't copy.
  //
  public boolean canDoCopy()
  {
    return false;
  }

  public void copy()
  {
  }

  //
  // Test if the panel can display columns.
  // Return false by default.
  //
  public boolean canDoColumns()
  {
    return false;
  }

  //
  // Return a list of available columns.
  // Return null by default.
  //
  public ArrayList getAvailableColumns()
  {
    return null;
  }

  //
  // Return a list of current columns.
  // Return null by default.
  //
  public ArrayList getCurrentColumns()
  {
    return null;
  }

  //
  // Set the current columns.
  // Do nothing by default.
  //
  public void setCurrentColumns(ArrayList columns)
  {
  }

  protected void addFocusListener(JComponent comp)
  {
    comp.addFocusListener(this);
  }

  protected void removeFocusListener(JComponent comp)
  {
    comp.removeFocusListener(this);
  }

  //
  // When i gain the focus i need to set myself as the context panel.
  //  @param FocusEvent   The focus event.
  //
  public void focusGained(FocusEvent event)
  {
    // Focus events can still arrive after cleanUp has cleared the context.
    if (m_ctxt != null)
    {
      m_ctxt.setActivePanel(this);
    }
  }

  //
  // I do nothing if i lose the focus.
  //
  //  @param FocusEvent   The focus event.
  //
  public void focusLost(FocusEvent event)
  {
  }

  //
  // Scroll pane that can draw a line of text centered over its contents.
  //
  protected static class TabScrollPane extends JScrollPane
  {
    // The owning TabPanel object
    private final TabPanel owner;

    //
    // The text to draw.
    //
    private String m_text = null;

    //
    // Text width.
    //
    private int m_textWidth = 0;

    public TabScrollPane(TabPanel owner, Component comp)
    {
      super(comp);
      this.owner = owner;
    }

    //
    // Set additional text.
    //
    public void setText(String text)
    {
      // The width is measured with the font current at this call; a later font change is picked up
      // only by calling setText again. null removes the text.
      m_text = text;
      if (m_text != null)
        m_textWidth = getFontMetrics(getFont()).stringWidth(m_text);
    }

    //
    // Override paint processing to draw text.
    //
    // @param Graphics   The graphics context to draw in.
    //
    public void paint(Graphics g)
    {
      super.paint(g);
      //
      // Draw if we have text.
      //
      if (m_text != null)
      {
        // Centred horizontally. y is the baseline, so the text sits just above the vertical
        // middle.
        int x = (getWidth() - m_textWidth) / 2;
        int y = getHeight() / 2;
        g.drawString(m_text, x, y);
      }
    }
  }

}
