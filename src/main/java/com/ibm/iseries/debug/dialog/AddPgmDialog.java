/*
 * Collects a program, service program or Java class to add to the debug session, and sends it to
 * the session as an AddPgmRequest. The constructor reads the last library, name and type from user
 * settings, and addComponents builds the type combo, two name fields and a Recent button. Changing
 * the type runs validateType, which relabels the fields. Enter in a field, or the "doit" command,
 * runs doOk, which checks the input, saves settings, sends the request, records the program as
 * recent and closes the dialog. The meaning of the fields depends on the type: for types 0 and 1
 * field one is the name and field two the library; for type 2 field one is the package and field
 * two the class.
 */
package com.ibm.iseries.debug.dialog;

import com.ibm.iseries.debug.PgmDescriptor;
import com.ibm.iseries.debug.manager.SettingsManager;
import com.ibm.iseries.debug.request.AddPgmRequest;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.Dialog;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Settings;
import com.ibm.iseries.debug.util.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

// Program types follow the order of the type combo box:
// 0 = program, 1 = service program, 2 = Java class file
public class AddPgmDialog extends Dialog
{
   // Members
   private DebugContext m_ctxt = null;
   private SettingsManager m_settingsMgr = null;
   private JPanel m_panel = null;
   private JPanel m_basePanel = null;
   private JPanel m_labelPanel = null;
   private JPanel m_ctrlPanel = null;
   private JPanel m_recentPanel = null;
   private JComboBox m_typeCtrl = null;
   private JLabel m_typeLabel = null;
   private JLabel m_label1 = null;
   private JLabel m_label2 = null;
   private ISeriesObjName m_obj1Ctrl = null;
   private ISeriesObjName m_obj2Ctrl = null;
   private JButton m_recentButton = null;
   /**
    * Holds the library for native types or the package for class files. m_pgmName holds the
    * program or class name. Both are saved to user settings and to the recent list.
    */
   private String m_pgmLib = "";
   private String m_pgmName = "";
   /**
    * The combo index last applied, so validateType can tell whether a change crosses between
    * native and Java types.
    */
   private int m_pgmType = 0;

   private static final String TYPE = "type";
   private static final String OBJ1 = "obj1";
   private static final String OBJ2 = "obj2";
   private static final String RECENT = "recent";

   public AddPgmDialog(DebugContext ctxt, int type)
   {
      super(ctxt.getJFrame(), MRI.get("DBG_ADD_PGM_DIALOG_TITLE"), true, "dbgaddobj");
      m_ctxt = ctxt;
      m_settingsMgr = (SettingsManager) m_ctxt.getManager("settmgr");

      Settings us = m_ctxt.getUserConfig();
      m_pgmLib = us.getString("addpgmPgmLib", "");
      m_pgmName = us.getString("addpgmPgmName", "");
      boolean fillFields = false;
      // A non-negative type argument forces the selection, and the saved text is filled in only
      // when the saved type matches. For example, type 2 with a saved type of 1 leaves the fields
      // blank. A negative argument uses the saved type (1 when none is saved) but never fills the
      // fields.
      int userType = us.getInt("addpgmPgmType", 1);
      if (type >= 0)
      {
         m_pgmType = type;
         fillFields = m_pgmType == userType;
      }
      else
      {
         m_pgmType = userType;
      }
      m_panel = new JPanel(new BorderLayout());
      m_labelPanel = new JPanel(new GridLayout(0, 1, 0, 3));
      m_ctrlPanel = new JPanel(new GridLayout(0, 1, 0, 3));
      m_basePanel = new JPanel(new BorderLayout());
      m_recentPanel = new JPanel(new FlowLayout());

      m_panel.setBorder(getEmptyBorder(15, 15, 15, 15));
      m_labelPanel.setBorder(getEmptyBorder(10, 10, 10, 10));
      m_ctrlPanel.setBorder(getEmptyBorder(10, 10, 10, 10));
      m_recentPanel.setBorder(getEmptyBorder(5, 0, 0, 0));

      // Labels sit on the leading side and the Recent button on the trailing side, swapped when
      // the layout runs right to left.
      m_basePanel.add(m_labelPanel, m_isLtoR ? "West" : "East");
      m_basePanel.add(m_ctrlPanel, "Center");
      m_basePanel.add(m_recentPanel, m_isLtoR ? "East" : "West");

      m_panel.add(m_basePanel, "North");
      m_panel.add(defaultButtons(MRI.get("DBG_OK")), "South");
      setContentPane(m_panel);
      addComponents(fillFields);
      addWindowListener(new WndAdapter(this));
   }

   public void cleanUp()
   {
      m_ctxt = null;
      m_settingsMgr = null;
      m_panel = null;
      m_basePanel = null;
      m_labelPanel = null;
      m_ctrlPanel = null;
      m_recentPanel = null;
      m_typeCtrl = null;
      m_typeLabel = null;
      m_label1 = null;
      m_label2 = null;
      m_obj1Ctrl = null;
      m_obj2Ctrl = null;
      m_recentButton = null;
      m_pgmLib = null;
      m_pgmName = null;
   }

   private void addComponents(boolean fillFields)
   {
      String txt;

      listenForEscape(m_panel);
      m_typeLabel = Util.getAccessibleLabel(MRI.get("DBG_TYPE_LABEL"));
      txt = m_pgmType == 2 ? MRI.get("DBG_PACKAGE_LABEL") : MRI.get("DBG_NAME_LABEL");
      m_label1 = Util.getAccessibleLabel(txt);
      txt = m_pgmType == 2 ? MRI.get("DBG_CLASS_NAME_LABEL") : MRI.get("DBG_LIBRARY_LABEL");
      m_label2 = Util.getAccessibleLabel(txt);
      m_labelPanel.add(m_typeLabel);
      m_labelPanel.add(m_label1);
      m_labelPanel.add(m_label2);

      m_typeCtrl = new JComboBox();
      m_typeCtrl.setRenderer(new DummyRenderer(this));
      m_typeCtrl.addItem(MRI.get("DBG_PROGRAM"));
      m_typeCtrl.addItem(MRI.get("DBG_SERVICE_PROGRAM"));
      m_typeCtrl.addItem(MRI.get("DBG_CLASS_FILE"));
      // The initial selection is set before the action listener is added, so validateType does not
      // run during construction.
      m_typeCtrl.setSelectedIndex(m_pgmType);
      m_typeCtrl.setActionCommand(TYPE);
      m_typeCtrl.addActionListener(this);
      // The flag is true for native types. validateType later switches it through setQsysObject
      // when the type changes.
      m_obj1Ctrl = new ISeriesObjName(m_pgmType != 2);
      m_obj1Ctrl.setActionCommand(OBJ1);
      m_obj1Ctrl.addActionListener(this);
      m_obj2Ctrl = new ISeriesObjName(m_pgmType != 2);
      m_obj2Ctrl.setActionCommand(OBJ2);
      m_obj2Ctrl.addActionListener(this);
      m_ctrlPanel.add(m_typeCtrl);
      m_ctrlPanel.add(m_obj1Ctrl);
      m_ctrlPanel.add(m_obj2Ctrl);

      txt = MRI.get("DBG_RECENT_WITH_ELLIPSIS");
      m_recentButton = new JButton(txt);
      m_recentButton.setActionCommand(RECENT);
      m_recentButton.addActionListener(this);
      m_recentPanel.add(m_recentButton);

      // Only the height of the Recent button is matched to the combo, so it lines up with the type
      // row while keeping its own width.
      Dimension sz1 = m_typeCtrl.getPreferredSize();
      Dimension sz2 = m_recentButton.getPreferredSize();
      sz2.height = sz1.height;
      m_recentButton.setPreferredSize(sz2);

      Util.setAccessible(m_typeCtrl, m_typeLabel);
      Util.setAccessible(m_obj1Ctrl, m_label1);
      Util.setAccessible(m_obj2Ctrl, m_label2);
      Util.setAccessible(m_recentButton, txt);
      Util.setOrientation(m_typeCtrl, m_typeLabel);
      Util.setOrientation(m_obj1Ctrl, m_label1);
      Util.setOrientation(m_obj2Ctrl, m_label2);
      Util.setOrientation(m_recentButton);
      // With no recent programs there is nothing to pick, so the button starts disabled.
      if (m_settingsMgr.getRecentlyAddedPgms().size() == 0)
         m_recentButton.setEnabled(false);

      // The saved library and name go into the fields in the same order doOk reads them back: name
      // then library for native types, package then class for type 2.
      if (fillFields)
      {
         try
         {
            switch (m_typeCtrl.getSelectedIndex())
            {
            case 0:
            case 1:
               m_obj1Ctrl.setText(m_pgmName);
               m_obj2Ctrl.setText(m_pgmLib);
               break;

            case 2:
               m_obj1Ctrl.setText(m_pgmLib);
               m_obj2Ctrl.setText(m_pgmName);
               break;

            default:
               break;
            }
         }
         catch (Throwable t)
         {
            t.printStackTrace();
         }
      }
   }

   /**
    * Relabels the fields and sets their object mode for the selected type. Text is cleared only
    * when switching between type 2 and a native type. For example, going from 0 to 1 keeps the
    * text, while going from 1 to 2 clears both fields. m_pgmType is then updated, so the next
    * change is compared against this selection.
    */
   private void validateType()
   {
      int selIndex = m_typeCtrl.getSelectedIndex();
      String name1Txt = "";
      String name2Txt = "";

      switch (selIndex)
      {
      case 0:
      case 1:
         name1Txt = MRI.get("DBG_NAME_LABEL");
         name2Txt = MRI.get("DBG_LIBRARY_LABEL");
         m_obj1Ctrl.setQsysObject(true);
         m_obj2Ctrl.setQsysObject(true);
         break;

      case 2:
         name1Txt = MRI.get("DBG_PACKAGE_LABEL");
         name2Txt = MRI.get("DBG_CLASS_NAME_LABEL");
         m_obj1Ctrl.setQsysObject(false);
         m_obj2Ctrl.setQsysObject(false);
         break;

      default:
         break;
      }
      m_label1.setText(name1Txt);
      m_label2.setText(name2Txt);
      Util.setAccessible(m_typeCtrl, m_typeLabel);
      Util.setAccessible(m_label1, name1Txt);
      Util.setAccessible(m_label2, name2Txt);
      Util.setAccessible(m_obj1Ctrl, m_label1);
      Util.setAccessible(m_obj2Ctrl, m_label2);
      if (m_pgmType != selIndex)
      {
         if ((m_pgmType == 2 && selIndex != 2)
             || (selIndex == 2 && m_pgmType != 2))
         {
            m_obj1Ctrl.setText("");
            m_obj2Ctrl.setText("");
         }
         m_pgmType = selIndex;
      }
   }

   /**
    * Field two must not be empty, and field one may be empty only for type 2. If the check fails,
    * focus goes to field one when it is empty, otherwise to field two, followed by a beep. The
    * dialog stays open.
    */
   private void doOk()
   {
      String obj1 = m_obj1Ctrl.getText().trim();
      String obj2 = m_obj2Ctrl.getText().trim();
      int type = m_typeCtrl.getSelectedIndex();

      // A Java class may be in the default (empty) package
      if ((type == 2 || obj1.length() > 0) && obj2.length() > 0)
      {
         AddPgmRequest addReq = null;

         m_pgmType = type;
         // The request always receives library or package first and name or class second. Only
         // native names are saved through Util.firstUpper; Java names are stored as typed.
         switch (m_pgmType)
         {
         case 0:
         case 1:
            addReq = new AddPgmRequest(obj2, obj1, m_pgmType);
            m_pgmLib = Util.firstUpper(obj2);
            m_pgmName = Util.firstUpper(obj1);
            break;

         case 2:
            addReq = new AddPgmRequest(obj1, obj2, m_pgmType);
            m_pgmLib = obj1;
            m_pgmName = obj2;
            break;
         }
         // The settings are saved before the request is sent, so the next dialog opens with this
         // program even if the request fails.
         Settings us = m_ctxt.getUserConfig();
         us.setString("addpgmPgmLib", m_pgmLib);
         us.setString("addpgmPgmName", m_pgmName);
         us.setInt("addpgmPgmType", m_pgmType);
         m_ctxt.postClock();
         m_ctxt.sendRequest(addReq);
         m_settingsMgr.insertRecentlyAddedPgm(new PgmDescriptor(m_pgmLib, m_pgmName, m_pgmType));
         // Clearing the canceled flag before disposing tells the caller that a program was added.
         setCanceled(false);
         dispose();
      }
      else if (obj1.length() == 0)
      {
         m_obj1Ctrl.requestFocus();
         Toolkit.getDefaultToolkit().beep();
      }
      else if (obj2.length() == 0)
      {
         m_obj2Ctrl.requestFocus();
         Toolkit.getDefaultToolkit().beep();
      }
   }

   /**
    * Rechecks whether the recent list is empty, because it may have changed since the button was
    * enabled. Paths are listed in the same order as the list, so the picked index maps straight
    * back to its descriptor.
    */
   private void doRecent()
   {
      ArrayList<PgmDescriptor> pgms = m_settingsMgr.getRecentlyAddedPgms();
      int count = pgms.size();

      if (count == 0)
      {
         m_recentButton.setEnabled(false);
         return;
      }
      String[] pgmNames = new String[count];
      for (int i = 0; i < count; ++i)
         pgmNames[i] = pgms.get(i).getPgmPath();
      PickFromListDialog pflDialog = new PickFromListDialog(this, MRI.get("DBG_RECENT_PGM_DIALOG_TITLE"),
                                                            MRI.get("DBG_SELECT_PGM_LABEL"), MRI.get("DBG_OK"), "dbgstrdbg", pgmNames, false);
      pflDialog.setSingleSelect();
      pflDialog.selectIndex(0);
      pflDialog.display(m_ctxt);
      if (!pflDialog.wasCanceled())
      {
         PgmDescriptor pgm = pgms.get(pflDialog.getSelectedIndex());
         int type = pgm.getPgmType();
         if (type != m_pgmType)
         {
            // m_pgmType is set before the selection changes. The combo's action event then runs
            // validateType, which relabels the fields but does not clear them. The fields are
            // filled afterwards.
            m_pgmType = type;
            m_typeCtrl.setSelectedIndex(m_pgmType);
         }

         switch (type)
         {
         case 0:
         case 1:
            m_obj1Ctrl.setText(pgm.getPgmName());
            m_obj2Ctrl.setText(pgm.getPgmLibrary());
            break;

         case 2:
            m_obj1Ctrl.setText(pgm.getPgmLibrary());
            m_obj2Ctrl.setText(pgm.getPgmName());
            break;
         }
      }
   }

   /**
    * The base class handles the event first. Enter in either name field then acts like OK.
    */
   @Override
   public void actionPerformed(ActionEvent ae)
   {
      super.actionPerformed(ae);
      String cmd = ae.getActionCommand();

      if (cmd.equals(OBJ1) || cmd.equals(OBJ2) || cmd.equals("doit"))
         doOk();
      else if (cmd.equals(TYPE))
         validateType();
      else if (cmd.equals(RECENT))
         doRecent();
   }

   /**
    * Has no behaviour beyond DefaultListCellRenderer apart from keeping a reference to its dialog.
    */
   private static class DummyRenderer extends DefaultListCellRenderer
   {
      private final AddPgmDialog owner;

      public DummyRenderer(AddPgmDialog dialog)
      {
         owner = dialog;
      }
   }

   private static class WndAdapter extends WindowAdapter
   {
      private final AddPgmDialog owner;

      private WndAdapter(AddPgmDialog dialog)
      {
         owner = dialog;
      }

      @Override
      public void windowOpened(WindowEvent we)
      {
         String obj1 = owner.m_obj1Ctrl.getText();
         owner.m_obj2Ctrl.getText();
         switch (owner.m_typeCtrl.getSelectedIndex())
         {
         case 0:
         case 1:
            owner.m_obj1Ctrl.requestFocus();
            owner.m_obj1Ctrl.selectAll();
            break;

         case 2:
            if (obj1.length() == 0)
            {
               owner.m_obj1Ctrl.requestFocus();
               owner.m_obj1Ctrl.selectAll();
            }
            else
            {
               owner.m_obj2Ctrl.requestFocus();
               owner.m_obj2Ctrl.selectAll();
            }
            break;
         }
      }
   }
}
