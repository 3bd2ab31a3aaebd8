/*
 * Handles the find command for either the active source frame or the panel held by the action
 * group. Source searches take the selected text, or prompt with a dialog seeded from the previous
 * search, then search the loaded lines. If nothing is found in a frame holding only part of the
 * source, a FindRequest goes to the host, starting just past the loaded range. The last source
 * search text, direction and wrap flag persist between runs, and panel searches keep their own
 * last text.
 */
package com.ibm.iseries.debug.action;

import com.ibm.iseries.debug.Desktop;
import com.ibm.iseries.debug.dialog.FindDialog;
import com.ibm.iseries.debug.request.FindRequest;
import com.ibm.iseries.debug.source.SourceFrame;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.TabPanel;
import com.ibm.iseries.debug.util.Util;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

/**
 * FindAction: used to find the requested string.
 */
public class FindAction extends Action {
  /**
   * Last non-empty source search text; it seeds the find dialog and is replaced on every source
   * search that runs.
   */
  private String       m_lastFind      = ""; //$NON-NLS-1$
  // 1 searches forwards
  private int          m_lastDirection = 1;
  /**
   * Wrap is applied locally only when the frame holds the full source, but it is always passed on
   * in a host request.
   */
  private boolean      m_lastWrap      = true;
  /**
   * Kept apart from m_lastFind so that panel and source searches do not overwrite each other's
   * default text.
   */
  private String       m_lastPanelFind = ""; //$NON-NLS-1$

  /**
   * Find: Action constructor
   */
  public FindAction() {
    super("find", //$NON-NLS-1$
    MRI.get("DBG_FIND_MENU"), //$NON-NLS-1$
    KeyEvent.VK_F, KeyEvent.CTRL_MASK, false);
  }

  /**
   * run: executes this action.
   */
  public void run() {
    // A panel in the action group takes the search; with no panel, the active source frame does.
    if (m_ctxt.getActionGroup().m_panel == null) {
      findInSource();
    }
    else {
      findInPanel();
    }
  }

  /**
   * findInSource: finds text in the active source frame.
   */
  public void findInSource() {
    Desktop desktop = (Desktop) m_ctxt.getDesktop();
    SourceFrame sourceFrame = desktop.getActiveFrame();

    if (sourceFrame == null)
      return;

    String text = sourceFrame.getSelectedText();
    // A selection of only a carriage return counts as no selection, so the dialog is shown
    // instead.
    if (text == null || (text.length() == 1 && text.equals("\r"))) { //$NON-NLS-1$
      FindDialog dialog = new FindDialog(m_ctxt.getJFrame(), m_lastFind,
          m_lastDirection, m_lastWrap);
      dialog.display(m_ctxt);
      // Cleared so that cancelling the dialog skips the search entirely.
      text = null;
      if (!dialog.wasCanceled()) {
        text = dialog.getText();
        m_lastDirection = dialog.getDirection();
        m_lastWrap = dialog.getWrap();
      }
    }

    if (text != null && text.length() > 0) {
      m_lastFind = text;

      m_ctxt.postClock();
      m_ctxt.clearMessage();
      String message = null;
      Object[] arguments = null;

      // In a partial frame, wrapping would cycle within the loaded fragment only, so it is turned
      // off and the host is asked instead.
      boolean wrap = m_lastWrap && sourceFrame.isFullSource();
      int row = sourceFrame.findText(text, m_lastDirection, wrap);
      if (row < 0) {
        if (sourceFrame.isFullSource()) {
          arguments = new Object[] { text };
          message = MessageFormat.format(MRI.get("DBG_FIND_FAILED_FMT"), //$NON-NLS-1$
              arguments);
          m_ctxt.setMessage(message);
          Toolkit.getDefaultToolkit().beep();
        }
        else {
          m_ctxt.postClock();
          String serverName = Util.firstUpper(m_ctxt.getSystem());
          // Keeps the part before the first dot, so "Abc.def" becomes "Abc"; a leading dot (index
          // 0) keeps the whole name.
          int index = serverName.indexOf('.');
          if (index > 0)
            serverName = serverName.substring(0, index);

          arguments = new Object[] { text, serverName };
          message = MessageFormat.format(
              MRI.get("DBG_FIND_ON_SERVER_FMT"), arguments); //$NON-NLS-1$
          m_ctxt.setMessage(message);

          // The search starts one past the loaded range in the chosen direction: forward from end
          // offset 200 gives 201, and backward from start offset 100 gives 99.
          int offset;
          if (m_lastDirection == 1)
            offset = sourceFrame.getEndOffset() + 1;
          else
            offset = sourceFrame.getStartOffset() - 1;

          FindRequest request = new FindRequest(sourceFrame.getViewId(),
              text, offset, m_lastDirection, m_lastWrap);
          m_ctxt.sendRequest(request);
        }
      }
      else {
        arguments = new Object[] { text, new Integer(row) };
        message = MessageFormat.format(
            MRI.get("DBG_FIND_SUCCESSFUL_FMT"), arguments); //$NON-NLS-1$
        m_ctxt.setMessage(message);
      }
      m_ctxt.retractClock();
    }
  }

  /**
   * findInPanel: finds text in the associated panel.
   */
  private void findInPanel() {
    TabPanel panel = m_ctxt.getActionGroup().m_panel;
    // Panels that cannot search ignore the command without prompting.
    if (panel == null || !panel.canDoFind()) {
      return;
    }

    String string = Util.getInput(m_ctxt.getJFrame(),
        MRI.get("DBG_FIND"), MRI.get("DBG_FIND_TEXT_LABEL"), m_lastPanelFind); //$NON-NLS-2$//$NON-NLS-1$
    if (string != null && string.length() > 0) {
      m_lastPanelFind = string;
      // A false result from the panel means no match, reported with the same failure message and
      // beep as a source search.
      if (!panel.find(string)) {
        String message = null;
        Object[] arguments = null;
        arguments = new Object[] { string };
        message = MessageFormat.format(MRI.get("DBG_FIND_FAILED_FMT"), //$NON-NLS-1$
            arguments);
        m_ctxt.setMessage(message);
        Toolkit.getDefaultToolkit().beep();
      }
    }
    return;
  }
}
