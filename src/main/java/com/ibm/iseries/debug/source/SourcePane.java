/*
 * Combines a source view and a line row header, each created from a class name in the settings,
 * inside one scroll pane, and keeps them in step with debugger events. The constructor builds,
 * initializes and styles both parts and registers this object with the "ctxtmgr", "brkmgr" and
 * "brkgrpmgr" managers; cleanUp undoes that and must come last. Most public methods forward to the
 * view, while the listener methods decide when to repaint the header, scroll the view or switch
 * auto-eval.
 */
package com.ibm.iseries.debug.source;

import com.ibm.iseries.debug.event.BreakpointEvent;
import com.ibm.iseries.debug.event.BreakpointGroupEvent;
import com.ibm.iseries.debug.event.ContextEvent;
import com.ibm.iseries.debug.listener.BreakpointGroupListener;
import com.ibm.iseries.debug.listener.BreakpointListener;
import com.ibm.iseries.debug.listener.ContextListener;
import com.ibm.iseries.debug.util.ContextMenu;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.Settings;
import com.ibm.iseries.debug.util.Util;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/** This class contains the source row header and the source view text
  *  pane and scrollable container. */
public class SourcePane
implements ContextListener, BreakpointListener, BreakpointGroupListener
{
    private static final int SCROLL_TO_OFFSET_AND_SELECT   = 1;
    private static final int SCROLL_TO_OFFSET_AND_ACTIVATE = 2;

    private DebugContext m_ctxt = null;
    private SourceRowHeader m_header = null;
    private SourceView m_view = null;
    /**
     * Empty until setSourceCode stores an id; the listener methods call equals on it, so it must
     * stay non-null while listeners are registered.
     */
    private String m_viewId = "";
    private JScrollPane m_scrollPane = null;

    public SourcePane(DebugContext context)
    {  
        m_ctxt = context;
        Settings userCfg = m_ctxt.getConfig();

        // The cast requires the configured class (default name "SourceLnNumHeader") to implement
        // SourceRowHeader; the view below likewise must implement SourceView.
        m_header = (SourceRowHeader)
          Util.loadObject(userCfg.getString("srcRowHeader",
          "SourceLnNumHeader"));
        m_view = (SourceView)Util.loadObject(
          userCfg.getString("srcView", "SourceTextArea"));

        m_header.init(m_ctxt);
        m_view.init(m_ctxt);

        m_scrollPane = new JScrollPane(m_view.getComponent());
        m_scrollPane.setRowHeaderView(m_header.getComponent());

        // Called after the scroll pane exists, because it copies the view's background onto the
        // scroll pane.
        lookAndFeelModifications();

        m_ctxt.getManager("ctxtmgr").addListener(this);
        m_ctxt.getManager("brkmgr").addListener(this);
        m_ctxt.getManager("brkgrpmgr").addListener(this);
    }

    /**
     * Loads a new context menu on each call and hands the same instance to the header and then the
     * view; the background is copied only afterwards, so any background the view sets in its own
     * call is what the scroll pane receives.
     */
    public void lookAndFeelModifications()
    {
      // Create the look and feel specific pop up menu.
      Settings userCfg = m_ctxt.getConfig();
      ContextMenu srcContextMenu = (ContextMenu)
        Util.loadObject(userCfg.getString("srcContextMenu", ""));
      srcContextMenu.init(m_ctxt.getActionGroup());
      m_header.lookAndFeelModifications(srcContextMenu);

      // Run any lnf mods on the source view.
      m_view.lookAndFeelModifications(srcContextMenu);

      // Adjust the scroll pane's background.  We do this here in case it is
      // changed based on the view's background.
      m_scrollPane.setBackground(m_view.getComponent().getBackground());
    }

    public void settingsChanged(int typeFlags)
    {
      m_header.settingsChanged(typeFlags);
      m_view.settingsChanged(typeFlags);
    }

    /**
     * Listeners are removed before the parts are cleaned up and the fields nulled; after this most
     * methods would fail on a null field, so the pane cannot be reused.
     */
    public void cleanUp()
    {
        m_ctxt.getManager("ctxtmgr").removeListener(this);
        m_ctxt.getManager("brkmgr").removeListener(this);
        m_ctxt.getManager("brkgrpmgr").removeListener(this);

        m_header.cleanUp();
        m_view.cleanUp();

        // Dereference the local objects.
        m_ctxt = null;
        m_header = null;
        m_view = null;
        m_viewId = null;
        m_scrollPane = null;
    }

    public JComponent getComponent()  {return m_scrollPane;}
    public String getViewId()  {return m_viewId;}

    /** This method loads the source into the source view text pane display
      *  and the row header. */
    public void setSourceCode(String lib, String viewId,
                              int firstLine, int startLine, int highlightLine,
                              String text)
    {
        // Save this view's id for comparison later when a context switch
        // occurs.
        m_viewId = viewId;

        // Set the source code in the view.
        m_view.setSourceInfo(
                lib, m_viewId, firstLine, startLine, highlightLine,
                text);

        // Set the source details into the row header.
        if (startLine == 0 || highlightLine == 0)
        {
            // Example: firstLine 10 and a view reporting 25 physical lines gives 10 + 25 - 1 = 34
            // for both values. The count comes from the view, so the view must already hold the
            // new text; only the header sees these adjusted values.
            startLine = highlightLine = (firstLine + getPhysicalLineCount()
                                        - 1);
        }
        m_header.setSourceInfo(lib, m_viewId, firstLine, startLine,
                              highlightLine);
    }

    public int getPhysicalLineCount()  {return m_view.getPhysicalLineCount();}

    public void setActiveOffset(int offset)  {m_view.setActiveOffset(offset);}
    public void resetActiveOffset()  {m_view.resetActiveOffset();}

    public boolean offsetIsVisible(int offset)
    {
      return m_view.offsetIsVisible(offset);
    }

    public void scrollToOffset(int offset)  {m_view.scrollToOffset(offset);}

    public void scrollToOffset(int offset, boolean activate)
    {
      m_view.scrollToOffset(offset, activate);
    }

    public String getSelectedText()  {return m_view.getSelectedText();}

    public int findText(String text, int offset, boolean forward)
    {
      return m_view.findText(text, offset, forward);
    }

    public int findTextInLine(String text, int offset, boolean forward)
    {
      return m_view.findTextInLine(text, offset, forward);
    }

    public void gotoLine(int line)  {m_view.gotoLine(line);}

    public void copy()  {m_view.copy();}

    public void displayAutoEvalTooltip(String tip)
    {
      m_view.displayAutoEvalTooltip(tip);
    }

    public void requestFocus()  {m_view.requestFocus();}

    public void breakpointGroupChanged(BreakpointGroupEvent e)
    {
        switch (e.getType())
        {
        // Only event type 5 repaints the header; every other type is ignored.
        case 5:
            // The breakpoint markers in the row header may need updating.
            m_header.repaint();

        default:
        }
    }

    public void breakpointChanged(BreakpointEvent e)
    {
      int count = e.getCount();
      for (int i = 0; i < count; i++)
      {
          // Repaints at most once: the loop stops at the first view id in the event that matches
          // this pane's, and an event with a count of zero repaints nothing.
          if (m_viewId.equals(e.getViewId(i)))
          {
              m_header.repaint();
              break;
          }
      }
    }

    public void contextChanged(ContextEvent e)
    {
        switch (e.getType())
        {
        // Types 0 and 4 switch auto-eval on, then either scroll to the event's offset in this view
        // or, when the event names another view, drop any active offset.
        case 0:
        case 4:
           if (!m_view.getAutoEval())
           {
             m_view.setAutoEval(true);
           }

           if (m_viewId.equals(e.getViewId()))
           {
               // The scroll, with activate set to true, happens only when the header reports that
               // it contains the offset's row.
               if (m_header.containsRow(e.getOffset()) == true)
               {
                   m_view.scrollToOffset(e.getOffset(), true);
               }
           }
           else if (m_view.getActiveOffset() >= 0)
           {
               // A negative active offset means none is set, so the reset is skipped.
               m_view.resetActiveOffset();
           }
           break;

        // Types 2 and 3 both switch auto-eval off.
        case 2:
           m_view.setAutoEval(false);
           break;

        case 3:
           m_view.setAutoEval(false);
           break;

        default:
        }
    }
}
