package com.ibm.iseries.debug.util;

import java.util.ArrayList;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * Description: A modified JTabbedPane that provides common functionality.
 */
public class TabbedPane extends JTabbedPane implements ChangeListener
{
  //
  // Members
  //
  private DebugContext m_ctxt = null;
  /**
   * Parallel to the tab indices: entry i is the panel of tab i. This holds only if every tab is
   * added through addTab(TabPanel).
   */
  private ArrayList m_panels = null;
  /**
   * Index of the exposed tab, or -1 while none is selected.
   */
  private int m_topPanel = -1;

  public TabbedPane(DebugContext ctxt)
  {
    Util.setOrientation(this);
    //
  // Save the context.
  //
    m_ctxt = ctxt;
    //
  // Create my panels list.
  //
    m_panels = new ArrayList();
    //
  // Add myself as a change listener.
  //
    addChangeListener(this);
  }

  public void saveSettings()
  {
    int n = m_panels.size();
    for (int i = 0; i < n; ++i)
    {
      TabPanel panel = (TabPanel)m_panels.get(i);
      panel.saveSettings();
    }
  }

  public void cleanUp()
  {
    int n = m_panels.size();
    for (int i = 0; i < n; ++i)
    {
      TabPanel panel = (TabPanel)m_panels.get(i);
      panel.cleanUp();
    }
    removeChangeListener(this);
    m_ctxt = null;
    // No other method may be called after cleanUp, since the panel list is gone.
    m_panels = null;
  }

  public void clearPanels()
  {
    int n = m_panels.size();
    for (int i = 0; i < n; ++i)
    {
      TabPanel panel = (TabPanel)m_panels.get(i);
      panel.clear(false);
    }
  }

  public void addTab(TabPanel panel)
  {
    // The panel is listed before super.addTab, because adding the first tab selects it and calls
    // stateChanged, which reads m_panels. init comes last so the panel can find its own tab.
    m_panels.add(panel);
    super.addTab(panel.getTabText(), panel.getTabIcon(), panel.getComponent());
    panel.init(m_ctxt, this);
  }

  public boolean isPanelExposed(TabPanel testPanel)
  {
    // Requires a selected tab (m_topPanel >= 0).
    return (testPanel == (TabPanel)m_panels.get(m_topPanel));
  }

  //
  // Handle a change event.
  //
  //  @param ChangeEvent   The change event.
  //
  public void stateChanged(ChangeEvent event)
  {
    JTabbedPane pane = null;
    //
    // Set the current panel not visible.
    //
    if (m_topPanel >= 0)
    {
      TabPanel oldPanel = (TabPanel)m_panels.get(m_topPanel);
      oldPanel.setExposed(false);
    }
    //
    // Save the new top.
    //
    m_topPanel = getSelectedIndex();
    //
    // Set the context active.
    //
    if (m_topPanel >= 0)
    {
      TabPanel newPanel = (TabPanel)m_panels.get(m_topPanel);
      newPanel.setExposed(true);
      m_ctxt.setActivePanel(newPanel);
    }
  }
}
