package com.ibm.iseries.debug.util;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

/*
 * Description: One page of the preferences dialog. The page gives its component, applies its
 *   changes in doOk and names the settings type it changes.
 */
public abstract class DialogTabPanel
{
  //
  // Members
  //
  protected boolean m_isLtoR = MRI.isLtoR();
  protected Dialog m_dialog = null;               // owning dialog, parent for messages

  private String m_tabText = "";
  private int m_type = 0;                         // SettingsEvent type bit

  public DialogTabPanel(String tabText, int settingsType)
  {
    m_tabText = tabText;
    m_type = settingsType;
  }

  public String getTabText()
  {
    return m_tabText;
  }

  public int getType()
  {
    return m_type;
  }

  /**
   * Set by the owning dialog; m_dialog is null before this and again after cleanUp.
   */
  public void setDialog(Dialog dialog)
  {
    m_dialog = dialog;
  }

  public abstract JComponent getComponent();

  /**
   * Applies the page's changes; true when something changed.
   */
  public abstract boolean doOk();

  public void cleanUp()
  {
    // After cleanUp the page has no dialog, so messages must not be shown from it.
    m_dialog = null;
  }

  /**
   * Borders are given in left-to-right terms; right-to-left swaps left and right.
   */
  public Border getEmptyBorder(int top, int left, int bottom, int right)
  {
    if (m_isLtoR)
      return BorderFactory.createEmptyBorder(top, left, bottom, right);
    return BorderFactory.createEmptyBorder(top, right, bottom, left);
  }

  public Border getTitledBorder(String title)
  {
    return BorderFactory.createTitledBorder(title);
  }
}
