package com.ibm.iseries.debug.dialog;

import com.ibm.iseries.debug.event.SettingsEvent;
import com.ibm.iseries.debug.manager.SettingsManager;
import com.ibm.iseries.debug.util.Dialog;
import com.ibm.iseries.debug.util.DialogTabPanel;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Settings;
import com.ibm.iseries.debug.util.Util;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 *  A modal dialog for displaying and editing preferences.
 *
 *  The dialog displays the given tabs of type DialogTabPanel.
 */
public class PreferencesDialog extends Dialog
{
   // members
   private SettingsManager m_settingsMgr = null;
   private Settings  m_userCfg    = null;

   // member data
   private JPanel          m_panel      = null;
   private JTabbedPane     m_tabbedPane = null;
   private DialogTabPanel[] m_tabs      = null;


   /**
    * Construct the preferences dialog.
    *
    * @param parent      The parent frame of this dialog.
    * @param settingsMgr The associated SettingsManager to use.
    * @param title       The title to appear in the dialog title bar.
    * @param tabs        An array of DialogTabPanels for displaying.
    */
   public PreferencesDialog(JFrame parent, SettingsManager settingsMgr, String title,
                            DialogTabPanel[] tabs)
   {
      // "preferences" is the help ID passed to the base Dialog.
      super(parent, title, true, "preferences");

      m_settingsMgr  = settingsMgr;
      // The user config is read once here; the pages are given their own Settings references by
      // whoever creates them.
      m_userCfg      = m_settingsMgr.getUserConfig();
      m_tabs = tabs;

      m_panel = new JPanel(new BorderLayout());
      m_tabbedPane = new JTabbedPane();
      Util.setOrientation(m_tabbedPane);
      m_panel.setBorder(getEmptyBorder(5,5,0,5));

      int i;
      for (i=0; i<m_tabs.length; ++i)
      {
         // Each page is linked to this dialog and registered for escape before it is added as a
         // tab, so Escape closes the dialog from any tab.
         DialogTabPanel page = m_tabs[i];

         // get the page's panel
         JComponent comp = page.getComponent();

         // make this page aware of the owning dialog
         page.setDialog(this);

         // make this dialog listen for escape events
         listenForEscape(comp);

         // add this page to the tabs
         m_tabbedPane.addTab(page.getTabText(), comp);
      }

      // default OK, Cancel buttons
      JPanel southPanel = defaultButtons(MRI.get("DBG_OK"));

      m_panel.add(m_tabbedPane, BorderLayout.CENTER);
      m_panel.add(southPanel, BorderLayout.SOUTH);
      setContentPane(m_panel);
   }


   /**
    * Clean up unmanaged resources.
    */
   public void cleanUp()
   {
      int i;
      for (i=0; i<m_tabs.length; ++i)
      {
         // The pages are cleaned up with the dialog, so they cannot be reused after cleanUp.
         m_tabs[i].cleanUp();
      }

      m_userCfg      = null;
      m_panel      = null;
      m_tabbedPane = null;
      m_tabs       = null;
   }


   // OK button was pressed
   private void doOk()
   {
      // give the pages the first opportunity to change the configuration
      // settings.  The dialog will be dismissed immediately after this step.
      int i;
      // Each page returns true from doOk when it made changes, and the types of those pages are
      // ORed into one mask.
      int type = 0;
      for (i=0; i<m_tabs.length; ++i)
      {
         if (m_tabs[i].doOk())
            type |= m_tabs[i].getType();
      }

      // now that the configuration has been changed, fire a settings event.
      if (type != 0)
      {
         SettingsEvent se = new SettingsEvent(this, type);
         m_settingsMgr.fireSettingsEvent(se);
      }

      setCanceled(false);
      dispose();
   }


   // ActionListener interface
   public void actionPerformed(ActionEvent ae)
   {
      super.actionPerformed(ae);

      String command = ae.getActionCommand();

      if      (command.equals("doit"))   doOk();
   }
}
