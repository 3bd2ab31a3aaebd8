package com.ibm.iseries.debug.util;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

/*
 * Description: Base of the debugger's modal dialogs. It builds the standard button row, closes
 *   on Escape, shows a nesting wait cursor and tells after display whether the dialog was
 *   canceled.
 */
public abstract class Dialog extends JDialog implements ActionListener
{
  //
  // Static members.
  //
  private static final String CANCEL = "dlgcancel";
  private static final String HELP = "dlghelp";

  //
  // Members
  //
  protected boolean m_isLtoR = MRI.isLtoR();
  protected JButton m_doItButton = null;          // OK button, command "doit"

  private String m_helpId = "";
  private DebugWindow m_window = null;            // window given to display, used for help
  private boolean m_canceled = true;
  /**
   * Number of postClock calls not yet retracted; a retract never leaves it below zero.
   */
  private int m_clockDepth = 0;

  public Dialog(JFrame parent, String title, boolean modal, String helpId)
  {
    super(parent, title, modal);
    m_helpId = helpId;
    // The close box disposes the dialog without touching m_canceled, so it reads as canceled.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  }

  /**
   * A dialog opened over another Dialog takes that dialog's window for its help.
   */
  public Dialog(JDialog parent, String title, boolean modal, String helpId)
  {
    super(parent, title, modal);
    m_helpId = helpId;
    if (parent instanceof Dialog)
      m_window = ((Dialog)parent).m_window;
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  }

  /**
   * Shows the dialog over w and blocks until it closes. w's active dialog is this dialog while
   * it shows and the previous one again afterwards.
   */
  public void display(DebugWindow w)
  {
    m_window = w;
    // The previous active dialog is saved first so nested displays each restore their own
    // predecessor.
    Dialog previous = w.getActiveDialog();
    w.setActiveDialog(this);
    // setVisible blocks only for a modal dialog; the restore and cleanUp below run once it
    // returns.
    showOver(w.getJFrame());
    w.setActiveDialog(previous);
    cleanUp();
  }

  /**
   * Shows the dialog over its owner and blocks until it closes; the active dialog is left alone.
   */
  public void display()
  {
    showOver(getOwner());
    cleanUp();
  }

  private void showOver(Component over)
  {
    // Packing comes before positioning so the centering uses the final size.
    pack();
    // A null owner centers the dialog on the screen.
    setLocationRelativeTo(over);
    setVisible(true);
  }

  /**
   * Releases what the subclass holds; called by display once the dialog is closed. Results
   * must stay readable after it.
   */
  public void cleanUp()
  {
  }

  public void setCanceled(boolean canceled)
  {
    m_canceled = canceled;
  }

  /**
   * True until setCanceled(false), so Escape, the close box and Cancel all read as canceled.
   */
  public boolean wasCanceled()
  {
    return m_canceled;
  }

  public void postClock()
  {
    // Calls nest: only the first post switches to the wait cursor.
    m_clockDepth++;
    if (m_clockDepth == 1)
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  public void retractClock()
  {
    // The depth is clamped at zero so an extra retract cannot swallow the next post.
    m_clockDepth--;
    if (m_clockDepth <= 0)
    {
      m_clockDepth = 0;
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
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

  /**
   * OK and Cancel, plus Help when the dialog has a help id.
   */
  public JPanel defaultButtons(String okText)
  {
    return defaultButtons(okText, true, m_helpId.length() > 0);
  }

  /**
   * Builds the button row: OK (command "doit", kept in m_doItButton), then Cancel and Help as
   * asked, placed at the trailing side.
   */
  public JPanel defaultButtons(String okText, boolean showCancel, boolean showHelp)
  {
    // One row with a column per button and 5-pixel gaps; GridLayout gives every button the width
    // of the widest.
    JPanel buttons = new JPanel(new GridLayout(1, 0, 5, 0));

    m_doItButton = new JButton(okText);
    m_doItButton.setActionCommand("doit");
    m_doItButton.addActionListener(this);
    buttons.add(m_doItButton);

    if (showCancel)
    {
      JButton cancel = new JButton(MRI.get("DBG_CANCEL"));
      cancel.setActionCommand(CANCEL);
      cancel.addActionListener(this);
      buttons.add(cancel);
    }
    if (showHelp)
    {
      JButton help = new JButton(MRI.get("DBG_HELP"));
      help.setActionCommand(HELP);
      help.addActionListener(this);
      buttons.add(help);
    }
    Util.setOrientation(buttons);

    // TRAILING is the right edge in a left-to-right orientation and the left edge in a
    // right-to-left one.
    JPanel row = new JPanel(new FlowLayout(FlowLayout.TRAILING, 0, 0));
    row.add(buttons);
    // Ten pixels above the buttons separate them from the dialog's content.
    row.setBorder(getEmptyBorder(10, 0, 0, 0));
    Util.setOrientation(row);
    return row;
  }

  /**
   * Escape anywhere in the dialog closes it as canceled.
   */
  public void listenForEscape(JComponent c)
  {
    // WHEN_IN_FOCUSED_WINDOW fires whichever child has focus, and the CANCEL command routes the
    // key through actionPerformed like the Cancel button.
    c.registerKeyboardAction(this, CANCEL, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                             JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  /**
   * Handles only Cancel and Help; the subclasses' own commands are left to them.
   */
  public void actionPerformed(ActionEvent e)
  {
    String command = e.getActionCommand();
    if (CANCEL.equals(command))
      dispose();
    else if (HELP.equals(command))
      Help.instance().displayHelp(m_helpId, m_window);
  }
}
