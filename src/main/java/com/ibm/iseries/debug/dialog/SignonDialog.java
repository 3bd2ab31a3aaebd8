/*
 * The dialog lays out one grid of labels beside one grid of controls, with the labels on the
 * reading-start side. Enter in any field, or the "doit" command, goes through actionPerformed to
 * doOk. doOk checks the fields, stores the normalized names and the remember flag, passes the
 * password on, marks the dialog not canceled and disposes it. A window listener picks where focus
 * starts, and cleanUp later drops the Swing controls while keeping the results.
 */
package com.ibm.iseries.debug.dialog;

import com.ibm.iseries.debug.util.Dialog;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.PasswordSecurity;
import com.ibm.iseries.debug.util.Util;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal dialog asking for a system, a user and the user's password. On OK the password is
 * handed to PasswordSecurity for that system and user, remembered only when the box is ticked;
 * read the names and the remember flag after checking wasCanceled.
 */
public class SignonDialog extends Dialog
{
   // Action commands (Enter in a field acts like OK)
   private static final String SYSTEM = "system";
   private static final String USER = "user";
   private static final String PASSWORD = "password";

   // Members
   private JPanel m_panel = null;
   /**
    * The controls are only usable until cleanUp sets them to null.
    */
   private JTextField m_systemCtrl = null;
   private JTextField m_userCtrl = null;
   private JPasswordField m_passwordCtrl = null;
   private JCheckBox m_rememberCtrl = null;
   /**
    * These hold the constructor's normalized arguments until a successful doOk replaces them, so a
    * canceled dialog reports the values it was opened with.
    */
   private String m_system = "";
   private String m_user = "";
   private boolean m_remember = false;

   /**
    * system and user must be non-null because they are trimmed at once; the password only seeds
    * the password field and is not kept in a member.
    */
   public SignonDialog(JFrame parent, String title, String helpId,
                       String system, String user, String password)
   {
      super(parent, title, true, helpId);
      // For example, " dev01 " becomes "DEV01", and the field shows that normalized form.
      m_system = system.trim().toUpperCase();
      m_user = user.trim().toUpperCase();

      m_panel = new JPanel(new BorderLayout());
      JPanel basePanel = new JPanel(new BorderLayout());
      // Zero rows with one column lets the grid grow to any number of rows, with a 3-pixel
      // vertical gap; both grids use the same settings so the rows line up.
      JPanel labelPanel = new JPanel(new GridLayout(0, 1, 0, 3));
      JPanel ctrlPanel = new JPanel(new GridLayout(0, 1, 0, 3));

      m_panel.setBorder(getEmptyBorder(15, 15, 15, 15));
      labelPanel.setBorder(getEmptyBorder(0, 0, 0, 10));
      listenForEscape(m_panel);

      JLabel systemLabel = Util.getAccessibleLabel(MRI.get("DBG_SYSTEM_LABEL"));
      JLabel userLabel = Util.getAccessibleLabel(MRI.get("DBG_USER_LABEL"));
      JLabel passwordLabel = Util.getAccessibleLabel(MRI.get("DBG_PASSWORD_LABEL"));
      JLabel rememberLabel = Util.getAccessibleLabel(MRI.get("DBG_REMEMBER_PASSWORD_LABEL"));

      m_systemCtrl = new JTextField(m_system, 20);
      m_systemCtrl.setName(SYSTEM);
      m_systemCtrl.setActionCommand(SYSTEM);
      m_systemCtrl.addActionListener(this);
      m_userCtrl = new JTextField(m_user, 20);
      m_userCtrl.setName(USER);
      m_userCtrl.setActionCommand(USER);
      m_userCtrl.addActionListener(this);
      m_passwordCtrl = new JPasswordField(password, 20);
      m_passwordCtrl.setName(PASSWORD);
      m_passwordCtrl.setActionCommand(PASSWORD);
      m_passwordCtrl.addActionListener(this);
      // The box always starts unticked, whatever was chosen before.
      m_rememberCtrl = new JCheckBox();

      // Labels and controls are added in the same order, so each label sits in the row of its
      // control.
      labelPanel.add(systemLabel);
      labelPanel.add(userLabel);
      labelPanel.add(passwordLabel);
      labelPanel.add(rememberLabel);
      ctrlPanel.add(m_systemCtrl);
      ctrlPanel.add(m_userCtrl);
      ctrlPanel.add(m_passwordCtrl);
      ctrlPanel.add(m_rememberCtrl);

      Util.setAccessible(m_systemCtrl, systemLabel);
      Util.setAccessible(m_userCtrl, userLabel);
      Util.setAccessible(m_passwordCtrl, passwordLabel);
      Util.setAccessible(m_rememberCtrl, rememberLabel);
      Util.setOrientation(m_systemCtrl, systemLabel);
      Util.setOrientation(m_userCtrl, userLabel);
      Util.setOrientation(m_passwordCtrl, passwordLabel);
      Util.setOrientation(m_rememberCtrl, rememberLabel);

      // With left-to-right orientation the labels go west of the controls, otherwise east.
      basePanel.add(labelPanel, m_isLtoR ? BorderLayout.WEST : BorderLayout.EAST);
      basePanel.add(ctrlPanel, BorderLayout.CENTER);

      m_panel.add(basePanel, BorderLayout.NORTH);
      m_panel.add(defaultButtons(MRI.get("DBG_OK")), BorderLayout.SOUTH);
      setContentPane(m_panel);
      addWindowListener(new WndAdapter(this));
   }

   public void cleanUp()
   {
      // The names and the flag are kept, so the getters still work after cleanUp.
      m_panel = null;
      m_systemCtrl = null;
      m_userCtrl = null;
      m_passwordCtrl = null;
      m_rememberCtrl = null;
   }

   /** The system name, trimmed and upper-cased. */
   public String getSystem()
   {
      return m_system;
   }

   /** The user name, trimmed and upper-cased. */
   public String getUser()
   {
      return m_user;
   }

   public boolean rememberPassword()
   {
      return m_remember;
   }

   /**
    * System and user must not be empty; otherwise it beeps and focuses the empty field.
    */
   private void doOk()
   {
      // The typed text is normalized the same way as in the constructor.
      String system = m_systemCtrl.getText().trim().toUpperCase();
      String user = m_userCtrl.getText().trim().toUpperCase();

      // System is checked before user, so when both are empty the beep sends focus to the system
      // field.
      if (system.length() == 0)
      {
         Toolkit.getDefaultToolkit().beep();
         m_systemCtrl.requestFocus();
         return;
      }
      if (user.length() == 0)
      {
         Toolkit.getDefaultToolkit().beep();
         m_userCtrl.requestFocus();
         return;
      }

      // The results change only after both checks pass.
      m_system = system;
      m_user = user;
      m_remember = m_rememberCtrl.isSelected();
      // getPassword returns a char array, which is turned into a String for PasswordSecurity; the
      // dialog keeps no copy of the password.
      PasswordSecurity.instance().setPassword(m_system, m_user, new String(m_passwordCtrl.getPassword()), m_remember);
      // The flag is cleared before dispose so the caller sees OK once the modal display returns.
      setCanceled(false);
      dispose();
   }

   public void actionPerformed(ActionEvent ae)
   {
      // The base class handles its own commands first.
      super.actionPerformed(ae);

      String cmd = ae.getActionCommand();
      if (cmd.equals(SYSTEM) || cmd.equals(USER) || cmd.equals(PASSWORD) || cmd.equals("doit"))
         doOk();
   }

   private static class WndAdapter extends WindowAdapter
   {
      /**
       * The adapter is a static nested class, so it holds the dialog explicitly and reaches its
       * private members through it.
       */
      private final SignonDialog owner;

      private WndAdapter(SignonDialog dialog)
      {
         owner = dialog;
      }

      /**
       * Focus starts in the first empty name field, else in the password field.
       */
      public void windowOpened(WindowEvent we)
      {
         // The stored names are tested rather than the field text, so focus depends on the values
         // the dialog was opened with.
         if (owner.m_system.length() == 0)
            owner.m_systemCtrl.requestFocus();
         else if (owner.m_user.length() == 0)
            owner.m_userCtrl.requestFocus();
         else
            owner.m_passwordCtrl.requestFocus();
      }
   }
}
