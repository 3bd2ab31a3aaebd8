/*
 * Shows an about box with an icon to the left of a single column of text lines: the job info
 * passed in, several localized messages, and a build line filled from a fixed number. All layout
 * happens in the constructor. The only control is one OK button, and any action event closes the
 * dialog after the base class has handled it.
 */
package com.ibm.iseries.debug.dialog;

import com.ibm.iseries.debug.util.Dialog;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDebuggerDialog extends Dialog
{
   // Members
   private JPanel m_panel = null;

   public AboutDebuggerDialog(JFrame frame, String title, String jobInfo, ImageIcon deflIcon)
   {
      super(frame, title, true, "");

      m_panel = new JPanel(new BorderLayout());
      // The outer border frames the icon column, the text column and the button row, which are
      // arranged by BorderLayout.
      m_panel.setBorder(getEmptyBorder(15, 15, 15, 15));

      JLabel iconLabel = new JLabel(deflIcon);
      JPanel iconPanel = new JPanel(new BorderLayout());
      iconPanel.add(iconLabel, "North");
      iconPanel.setBorder(getEmptyBorder(10, 10, 10, 10));
      // The build-info message pattern gets one argument, a fixed number turned into a string,
      // which MessageFormat puts into the pattern's first placeholder.
      String buildInfo = MRI.get("DBG2_BUILD_INFO_FMT");
      Object[] msgArgs = new Object[] { String.valueOf(5.20001) };
      buildInfo = MessageFormat.format(buildInfo, msgArgs);
      JPanel infoPanel = new JPanel(new BorderLayout());
      // GridLayout with zero rows and one column stacks the labels in one column, with 3 pixels
      // between rows and every row the same height.
      JPanel labelPanel = new JPanel(new GridLayout(0, 1, 0, 3));
      JLabel nameLabel = Util.getAccessibleLabel(jobInfo);
      JLabel vrmLabel = Util.getAccessibleLabel(MRI.get("DBG2_VRM"));
      JLabel copyLabel = Util.getAccessibleLabel(MRI.get("DBG2_COPYRIGHT"));
      JLabel rightsLabel = Util.getAccessibleLabel(MRI.get("DBG2_ALL_RIGHTS_RESERVED"));
      JLabel buildLabel = Util.getAccessibleLabel(buildInfo);
      Util.setOrientation(nameLabel);
      Util.setOrientation(vrmLabel);
      Util.setOrientation(copyLabel);
      Util.setOrientation(rightsLabel);
      Util.setOrientation(buildLabel);
      labelPanel.add(nameLabel);
      // Empty labels take a full grid row each and act as blank spacers between the groups of
      // text.
      labelPanel.add(new JLabel());
      labelPanel.add(vrmLabel);
      labelPanel.add(copyLabel);
      labelPanel.add(rightsLabel);
      labelPanel.add(new JLabel());
      labelPanel.add(buildLabel);
      infoPanel.setBorder(getEmptyBorder(10, 10, 10, 10));
      infoPanel.add(labelPanel, "North");

      m_panel.add(iconPanel, "West");
      m_panel.add(infoPanel, "Center");

      m_panel.add(defaultButtons(MRI.get("DBG_OK"), false, false), "South");
      setContentPane(m_panel);
      listenForEscape(m_panel);
   }

   /**
    * Drops the panel reference but does not dispose of the window.
    */
   public void cleanUp()
   {
      m_panel = null;
   }

   /**
    * Every action event closes the dialog, but only after the base class has processed it.
    */
   public void actionPerformed(ActionEvent ae)
   {
      super.actionPerformed(ae);
      dispose();
   }
}
