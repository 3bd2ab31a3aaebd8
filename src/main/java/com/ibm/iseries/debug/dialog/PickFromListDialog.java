/*
 * Shows a modal list of strings and lets the user confirm a selection with the OK action, with
 * Enter in the list, or, once setSingleSelect has been called, with a double-click. init builds a
 * heading, a scrolling JList over the given array and the default button row. doIt is the single
 * accept path: it refuses to close while nothing is selected, and otherwise clears the canceled
 * flag and disposes the dialog. Callers read the result afterwards through the getSelected
 * methods, which keep working after cleanUp because the list and the item array are not released
 * there.
 */
package com.ibm.iseries.debug.dialog;

import com.ibm.iseries.debug.util.Dialog;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * This dialog presents a list of items for the user to select from.  
 */
public class PickFromListDialog extends Dialog implements MouseListener, KeyListener
{
   // constants
   private static final String LIST = "list";


   // members
   private JPanel m_panel = null;
   private JScrollPane m_scrollPane = null;
   private JList m_list = null;
   private String m_title = null;
   /**
    * Kept so getSelectedItems can turn list indices back into the caller's strings; the JList is
    * built from this same array, so index i matches item i.
    */
   private String[] m_items = null;


   // constructs
   public PickFromListDialog(JFrame parent, String title, String listHeading,
                             String ok, String helpID, String[] items, boolean multi) 
   {
      super(parent, title, true, helpID);
      init(title, listHeading, ok, items, multi);
   }
   public PickFromListDialog(JDialog parent, String title, String listHeading,
                             String ok, String helpID, String[] items, boolean multi) 
   {
      super(parent, title, true, helpID);
      init(title, listHeading, ok, items, multi);
   }


   // initialization
   private void init(String title, String listHeading, String ok, String[] items, boolean multi)
   {
      m_items = items;
      m_title = title;

      m_panel = new JPanel(new BorderLayout());
      m_panel.setBorder(getEmptyBorder(15,15,15,15));
      listenForEscape(m_panel);

      // heading
      JPanel top = new JPanel(new GridLayout(0,1));
      JLabel label = Util.getAccessibleLabel(listHeading);
      top.add(label);
      top.setBorder(getEmptyBorder(0,0,10,0));
      label.setAlignmentX(m_isLtoR? 0.0f : 1.0f);

            
      // the list
      m_list = new JList(items);
      m_scrollPane = new JScrollPane(m_list);
      m_list.addKeyListener(this);
      // Multiple-interval selection is the starting mode whether or not multi is set;
      // setSingleSelect can change it afterwards.
      m_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      // Shows at most 20 rows before scrolling: 7 items give 7 visible rows, and 35 items give 20.
      int rows = items.length < 20? items.length : 20;
      m_list.setVisibleRowCount(rows);
      // initially select every item
      if (multi) m_list.setSelectionInterval(0, items.length-1);
      Util.setAccessible(m_list, label);
      Util.setOrientation(label);
      Util.setOrientation(m_scrollPane);
      Util.setOrientation(m_list);

      // assemble
      m_panel.add(top, BorderLayout.NORTH);
      m_panel.add(m_scrollPane, BorderLayout.CENTER);
      m_panel.add(defaultButtons(ok), BorderLayout.SOUTH);
      setContentPane(m_panel);

      m_doItButton.requestFocus();
   }


   // clean up
   public void cleanUp()
   {
      m_panel = null;
      m_scrollPane = null;
      m_title = null;
   }


   // methods
   public void setSingleSelect()
   {
      m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Double-click acceptance is enabled only in single-select mode, and setMultiSelect removes
      // this listener again.
      m_list.addMouseListener(this);
   }
   public void setMultiSelect()
   {
      m_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      m_list.removeMouseListener(this);
   }
   public void selectItem(String item)
   {
      m_list.setSelectedValue(item, true);
   }
   public void selectIndex(int index)
   {
      m_list.setSelectionInterval(index, index);
   }
   public int getSelectedIndex()
   {
      return m_list.getSelectedIndex();
   }
   public int[] getSelectedIndices()
   {
      return m_list.getSelectedIndices();
   }
   public String[] getSelectedItems()
   {
      // The indices come back in ascending order, so the result follows list order rather than
      // click order; with nothing selected it is an empty array.
      int[] indices = m_list.getSelectedIndices();
      String[] selected = new String[indices.length];
      for (int i=0; i<indices.length; ++i) selected[i] = m_items[indices[i]];
      return selected;
   }
   private void doIt()
   {
      // An index of -1 means no selection, so the dialog beeps, shows an error and stays open
      // without touching the canceled state.
      if (m_list.getSelectedIndex() == -1)
      {
         Toolkit.getDefaultToolkit().beep();
         Util.errorMessage(this, m_title, MRI.get("DBG_NO_ITEMS_SELECTED_ERROR"));
         return;
      }

      setCanceled(false);
      dispose();
   }


   // ActionListener interface
   public void actionPerformed(ActionEvent ae)
   {
      super.actionPerformed(ae);

      String command = ae.getActionCommand();

      // Only the "doit" command is handled here; any other command is left to the superclass call
      // above.
      if (command.equals("doit")) doIt();
   }


   // MouseListener interface
   public void mousePressed(MouseEvent me)
   {
      // This listener is registered on the list only by setSingleSelect, so double-click
      // acceptance applies only in single-select mode.
      if (me.getSource() == m_list)
         if (me.getClickCount() == 2) doIt(); // double-click
   }
   public void mouseReleased(MouseEvent me) {}
   public void mouseClicked(MouseEvent me) {}
   public void mouseEntered(MouseEvent me) {}
   public void mouseExited(MouseEvent me) {}


   // KeyListener interface
   public void keyPressed(KeyEvent ke) 
   {
      if (ke.getID() == KeyEvent.KEY_PRESSED)
      {
         // Enter while the list has focus accepts the selection the same way the OK action does.
         if (ke.getKeyCode() == KeyEvent.VK_ENTER)
            doIt();
      }
   }
   public void keyReleased(KeyEvent ke) {}
   public void keyTyped(KeyEvent ke) {}
}
