package com.ibm.iseries.debug.util;

import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/*
 * Description: Shows the help page (help.html beside the debugger classes) in one shared window,
 *   scrolled to the topic's anchor.
 */
public class Help
{
  //
  // Static members.
  //
  private static final String HELP_PAGE = "/com/ibm/iseries/debug/help.html";
  /**
   * Made on the first instance() call and reused by every later one.
   */
  private static Help s_instance = null;

  //
  // Members
  //
  private JFrame m_frame = null;
  private JEditorPane m_pane = null;

  public static Help instance()
  {
    if (s_instance == null) s_instance = new Help();
    return s_instance;
  }

  private Help()
  {
  }

  /**
   * The window is made on the first call and reused afterwards; when it is not showing it opens
   * over w's frame. topicId is the anchor name of the topic's section.
   */
  public void displayHelp(String topicId, DebugWindow w)
  {
    if (m_frame == null)
    {
      m_pane = new JEditorPane();
      m_pane.setEditable(false);
      Util.setAccessible(m_pane, MRI.get("DBG_HELP"));
      JScrollPane scroll = new JScrollPane(m_pane);
      // 500 by 400 pixels is the starting size of the scroll area; pack sizes the frame around it.
      scroll.setPreferredSize(new Dimension(500, 400));
      m_frame = new JFrame(MRI.get("DBG_HELP"));
      // Closing only hides the frame, so the window and its loaded page are kept for the next
      // call.
      m_frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
      // Help asked for from a modal dialog must stay usable while the dialog is open.
      m_frame.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
      m_frame.setContentPane(scroll);
      Util.setOrientation(m_frame);
      m_frame.pack();
    }
    if (!m_frame.isVisible())
    {
      // The look and feel may have been switched while the window was closed.
      SwingUtilities.updateComponentTreeUI(m_frame);
      // Without a debug window the help opens centered on the screen.
      m_frame.setLocationRelativeTo(w != null ? w.getJFrame() : null);
      m_frame.setVisible(true);
    }
    // Brings the window forward even when it was already showing.
    m_frame.toFront();
    try
    {
      // The pane loads the page once; later calls for the same page only scroll to the anchor.
      m_pane.setPage(new URL(Help.class.getResource(HELP_PAGE).toExternalForm() + "#" + topicId));
    }
    catch (IOException e)
    {
      // A page that fails to load is only printed to the console; the window stays shown.
      e.printStackTrace();
    }
  }
}
