/*
 * Asks for a lower and an upper array bound, starting from the values passed in, and keeps the
 * result for getLow and getHi. doOk parses both fields and rejects empty, non-integer or reversed
 * input with a beep and focus on the bad field. Only valid input replaces the stored bounds and
 * clears the canceled flag before the dialog closes. Enter in either field, or the "doit" command,
 * runs doOk, and on opening the upper bound field gets focus with its text selected.
 */
package com.ibm.iseries.debug.dialog;

import com.ibm.iseries.debug.util.Dialog;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ArrayBoundsDialog extends Dialog
{
   // Members
   private JPanel m_panel = null;
   private JPanel m_basePanel = null;
   private JPanel m_labelPanel = null;
   private JPanel m_ctrlPanel = null;
   private JTextField m_lowCtrl = null;
   private JTextField m_hiCtrl = null;
   /**
    * These keep the constructor's bounds until OK succeeds, so after a cancel the getters return
    * the original values.
    */
   private int m_low = 0;
   private int m_hi = 0;
   private static final String LOW = "low";
   private static final String HI = "hi";

   public ArrayBoundsDialog(JFrame frame, int lo, int hi)
   {
      super(frame, MRI.get("DBG_SET_ARRAY_BOUNDS"), true, "");
      m_low = lo;
      m_hi = hi;

      m_panel = new JPanel(new BorderLayout());
      m_basePanel = new JPanel(new BorderLayout());
      m_labelPanel = new JPanel(new GridLayout(0, 1, 0, 3));
      m_ctrlPanel = new JPanel(new GridLayout(0, 1, 0, 3));

      m_panel.setBorder(getEmptyBorder(0, 10, 10, 10));
      m_labelPanel.setBorder(getEmptyBorder(20, 10, 0, 10));
      m_ctrlPanel.setBorder(getEmptyBorder(20, 10, 0, 10));

      m_basePanel.add(m_labelPanel, m_isLtoR ? BorderLayout.WEST : BorderLayout.EAST);
      m_basePanel.add(m_ctrlPanel, BorderLayout.CENTER);

      m_panel.add(m_basePanel, BorderLayout.NORTH);
      m_panel.add(defaultButtons(MRI.get("DBG_OK"), true, false), BorderLayout.SOUTH);
      setContentPane(m_panel);
      addComponents();
      addWindowListener(new WndAdapter(this));
   }

   public void cleanUp()
   {
      m_panel = null;
      m_basePanel = null;
      m_labelPanel = null;
      m_ctrlPanel = null;
      m_lowCtrl = null;
      m_hiCtrl = null;
   }

   public int getLow()
   {
      return m_low;
   }

   public int getHi()
   {
      return m_hi;
   }

   private void addComponents()
   {
      listenForEscape(m_panel);
      JLabel loLabel = Util.getAccessibleLabel(MRI.get("DBG_LOWER_BOUND_LABEL"));
      JLabel hiLabel = Util.getAccessibleLabel(MRI.get("DBG_UPPER_BOUND_LABEL"));
      m_labelPanel.add(loLabel);
      m_labelPanel.add(hiLabel);

      // Each field starts with its current bound as text and is 6 columns wide. Enter in a field
      // sends that field's action command.
      m_lowCtrl = new JTextField(String.valueOf(m_low), 6);
      m_lowCtrl.setActionCommand(LOW);
      m_lowCtrl.addActionListener(this);
      m_hiCtrl = new JTextField(String.valueOf(m_hi), 6);
      m_hiCtrl.setActionCommand(HI);
      m_hiCtrl.addActionListener(this);
      m_ctrlPanel.add(m_lowCtrl);
      m_ctrlPanel.add(m_hiCtrl);

      Util.setAccessible(m_lowCtrl, loLabel);
      Util.setAccessible(m_hiCtrl, hiLabel);
      Util.setOrientation(m_lowCtrl, loLabel);
      Util.setOrientation(m_hiCtrl, hiLabel);
   }

   /**
    * Checks the lower field first, then the upper one. For example, a lower bound of "3" and an
    * upper bound of "1" beep and focus the upper field without storing anything. "5" and "5" are
    * accepted, because equal bounds are allowed. Negative values also pass.
    */
   private void doOk()
   {
      String txt = m_lowCtrl.getText().trim();
      int lo = 0;
      int hi = 0;

      if (txt.length() == 0)
      {
         Toolkit.getDefaultToolkit().beep();
         m_lowCtrl.requestFocus();
         return;
      }
      try
      {
         // parseInt fails on text such as "1.5" or on values outside the int range, and the catch
         // treats that like an empty field.
         lo = Integer.parseInt(txt);
      }
      catch (Throwable t)
      {
         Toolkit.getDefaultToolkit().beep();
         m_lowCtrl.requestFocus();
         return;
      }

      txt = m_hiCtrl.getText().trim();
      if (txt.length() == 0)
      {
         Toolkit.getDefaultToolkit().beep();
         m_hiCtrl.requestFocus();
         return;
      }
      try
      {
         hi = Integer.parseInt(txt);
         // The order check sits inside the try, so a reversed range gets the same beep and
         // upper-field focus as a parse failure.
         if (hi < lo)
         {
            Toolkit.getDefaultToolkit().beep();
            m_hiCtrl.requestFocus();
            return;
         }
      }
      catch (Throwable t)
      {
         Toolkit.getDefaultToolkit().beep();
         m_hiCtrl.requestFocus();
         return;
      }
      // The stored bounds change only after both values are accepted, so a rejected entry never
      // leaves one bound updated and the other not.
      m_low = lo;
      m_hi = hi;
      setCanceled(false);
      dispose();
   }

   @Override
   public void actionPerformed(ActionEvent ae)
   {

      super.actionPerformed(ae);
      String cmd = ae.getActionCommand();

      if (cmd.equals(LOW) || cmd.equals(HI) || cmd.equals("doit"))
         doOk();
   }

   private static class WndAdapter extends WindowAdapter
   {
      private final ArrayBoundsDialog owner;

      private WndAdapter(ArrayBoundsDialog dialog)
      {
         owner = dialog;
      }

      @Override
      public void windowOpened(WindowEvent we)
      {
         owner.m_hiCtrl.requestFocus();
         owner.m_hiCtrl.selectAll();
      }
   }
}
