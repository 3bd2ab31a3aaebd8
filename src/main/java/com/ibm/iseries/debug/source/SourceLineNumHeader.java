package com.ibm.iseries.debug.source;

import com.ibm.iseries.debug.BreakpointDescriptor;
import com.ibm.iseries.debug.BreakpointIcon;
import com.ibm.iseries.debug.Breakpoints;
import com.ibm.iseries.debug.manager.BreakpointGroupManager;
import com.ibm.iseries.debug.manager.BreakpointManager;
import com.ibm.iseries.debug.manager.SettingsManager;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.ContextMenu;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Class that will manage the display of line numbers alongside 
 * source code being viewed in the debugger.
 */
public class SourceLineNumHeader extends JPanel
								 implements SourceRowHeader, MouseListener
	{
	/** Helper class for implementing a delay for detecting mouse double clicking. */
		private class MouseClickTimer implements ActionListener
		{
			/** The timer object used to implement the double click effect. */
			public Timer m_tm = null;
			/** The particular line the mouse was clicked on. */
			public int m_lineNum = -1;
			
			/**
			 * Construct a mouse click timer object.
			 */
			public MouseClickTimer()
			{
				super();
				// The settings manager must already be set, so this object is created only from
				// init, after the managers are looked up.
				m_tm = new Timer(m_settingsMgr.m_srcDblClick, this);
			}
			
			/**
			 * Method that sets the delay for the double click timer.
			 * 
			 * @param delay   The new value indicating the length of time
			 *				to check for a double click event.
			 */
			public void setDelay(int delay)
			{
				// A Swing Timer's first firing uses the initial delay, so both are set to keep a
				// new double click window in effect.
				m_tm.setDelay(delay);
				m_tm.setInitialDelay(delay);
				return;
			}
			
			/**
			 * Mouse was single clicked. If the line contains a breakpoint
			 * it should be removed, otherwise a breakpoint is added.
			 */
			public void singleClick()
			{
				Action act = null;
				BreakpointDescriptor bd = null;

				// With no breakpoint on the line, the shared descriptor is filled in for that line
				// and the add action is used.
				bd = m_breakpoints.getDescriptor(m_lineNum);
				if (bd == null)
				{
					act = m_ctxt.getAction("abrk");
					bd = m_descriptor;
					bd.setViewId(m_viewId);
					bd.setOffset(m_lineNum);
					bd.setGroupId(m_brkgrpMgr.getCurrentGroupId());
				}
				else
				{
					act = m_ctxt.getAction("rbrk");
				}
				// The action reads its target from this context, so it is cleared and set before
				// the action runs.
				m_ctxt.getActionGroup().clearLnBrkContext();
				m_ctxt.getActionGroup().setLnBrkContext(bd.getViewId(), 
														bd.getOffset(),  
														bd);
				if (act != null)
					act.run();
			}

			/**
			 * Mouse was double clicked. If the line contains a breakpoint the 
			 * breakpoint should be enabled or disbaled depending on its current
			 * state, otherwise a breakpoint is added.
			 */
			public void doubleClick()
			{
				Action act = null;
				BreakpointDescriptor bd = null;

				bd = m_breakpoints.getDescriptor(m_lineNum);
				if (bd == null)
				{
					act = m_ctxt.getAction("abrk");
					bd = m_descriptor;
					bd.setViewId(m_viewId);
					bd.setOffset(m_lineNum);
					bd.setGroupId(m_brkgrpMgr.getCurrentGroupId());
				}
				else
				{
					// State 1 maps to "dbrk" and state 2 to "ebrk"; any other state leaves act
					// null, so only the context is set.
					switch (bd.getState())
					{
						case 1:
							act = m_ctxt.getAction("dbrk");
							break;
						case 2:
							act = m_ctxt.getAction("ebrk");
							break;
					}
				}
				m_ctxt.getActionGroup().clearLnBrkContext();
				m_ctxt.getActionGroup().setLnBrkContext(bd.getViewId(),
														bd.getOffset(),
														bd);
				if (act != null)
					act.run();
			}
			/**
			 * The callback from the timer.
			 */
			public void actionPerformed(ActionEvent evt)
			{
				// Firing means no second press came within the delay, so the pending press is
				// treated as a single click.
				m_tm.stop();
				singleClick();
			}
		}
	
	/** The size of the left edge of the component. */
		private static final int LEFT_MARGIN = 2;
	/**
	 * The size of white space to leave on the right of the line numbers
	 * before the source pane begins.
	 */
		private static final int RIGHT_MARGIN = 8;
	
	/**
	 * The debug context for this session.
	 */
		private DebugContext m_ctxt = null;
		private SettingsManager m_settingsMgr = null;
		private BreakpointGroupManager m_brkgrpMgr = null;
		/** Contains all the data needed to manage the line numbers. */
		private Breakpoints m_breakpoints = null;
		/** The font used to display the line numbers. */
		private FontUIResource m_font = null;
		private FontMetrics m_fontMetrics = null;
		/** Context menu for displaying specific debug actions for this window. */
		private ContextMenu m_contextMenu = null;
		/** Values for the font metrics. */
		private int  m_fontHeight = 0;
		private int  m_fontAscent = 0;
		/** The number of line numbers to display in the margin. */
		private int  m_lineCount = 0;
		/** The calculated width of the margin based on how many digits
			are in the highest line number. */
		private int  m_width     = 0;
		/** Values setup for the icon drawing. */
		private int  m_iconOffset = 0;
		private int  m_iconSize = 0;
		/** Default double click delay. */
		private int  m_dblClick = 250;
		/** The current icon object, or null if none is being used. */
		private BreakpointIcon m_icon = null;
		/** Mouse click delay timer. */
		private MouseClickTimer m_timer = null;
		/** The view id of the current breakpoint descriptor. */
		private String m_viewId = "";
		/** The first line number of the line numbers displayed. */
		private int m_startLine = 1;
		/** The last line number of the line numbers displayed. */
		private int m_endLine = 0;
		
		/** Reusable descriptor for lines that have no breakpoint. */
		private BreakpointDescriptor m_descriptor = null;

	/**
	* Creation method.
	*/
		public SourceLineNumHeader()
		{
			super();
			m_descriptor = new BreakpointDescriptor();
			return;
		}
		
	  /**
	   * Returns a reference to the component that should be added 
	   * to the view port.
	   * @return A reference to this component.
	   */
		public JComponent getComponent()
		{
			return this;
		}

	/**
	 * Called when the look and feel of the UI has been updated and 
	 * the subclass needs to modify the UI to reflect the new look and feel. 
	 */
		public void lookAndFeelModifications(ContextMenu menu)
		{
			m_contextMenu = menu;
			setBackground(UIManager.getColor("TextArea.background"));
			setForeground(UIManager.getColor("TextArea.foreground"));
			// 15 sets bits 1, 2, 4 and 8, so every setting is applied; init must have run first
			// because bit 1 uses the timer and settings manager.
			settingsChanged(15);
		}

	/**
	 * Called to notify the component that one or more settings of type defined 
	 * in the flags has changed. 
	 * 
	 * @param foo	Tells which setting types have changed.
	 */
		public void settingsChanged(int foo)
		{
			// Bit 1 updates the double click delay.
			if ((foo & 1) != 0)
			{
				m_timer.setDelay(m_settingsMgr.m_srcDblClick);
			}
			
			// Bit 4 reloads the font and everything derived from it, then the margin width.
			if ((foo & 4) != 0)
			{
				m_font = m_settingsMgr.m_srcFont;
				m_fontMetrics = getFontMetrics(m_font);
				m_fontHeight = m_fontMetrics.getHeight();
				m_fontAscent = m_fontMetrics.getMaxAscent();
				
				// Worked number: ascent 11 and descent 3 give 14, which becomes 13 so the icon has
				// a centre pixel.
				m_iconSize = m_fontMetrics.getAscent() + m_fontMetrics.getDescent();
				/*
				 * If icon width is an even value, decrease it by one to
				 * keep it symmetrical.
				 */
				if(m_iconSize % 2 == 0)
				{
					m_iconSize -= 1;
				}
				// With a font height of 16 and an icon of 13, the icon is drawn 2 pixels below the
				// row top.
				m_iconOffset = m_fontHeight - m_iconSize - 1;
				if (m_icon == null)
					m_icon = new BreakpointIcon(m_iconSize);
				else
					m_icon.setSize(m_iconSize);
				adjustWidth();
			}
		}

	/**
	 * Initialize this object. 
	 */
		public void init(DebugContext ctxt)
		{
			m_ctxt = ctxt;
			m_brkgrpMgr = (BreakpointGroupManager) m_ctxt.getManager("brkgrpmgr");
			m_settingsMgr = (SettingsManager) m_ctxt.getManager("settmgr");
			// The guard keeps a second init from creating another timer or adding this listener
			// twice.
			if (m_timer == null)
			{
				m_timer = new MouseClickTimer();
				addMouseListener(this);
			}
			return;
		}
		
	/**
	 * Cleanup method for this object.
	 */
		public void cleanUp()
		{
			// After this the component must not receive mouse or paint calls, since those use the
			// cleared fields.
			m_ctxt = null;
			m_brkgrpMgr = null;
			m_settingsMgr = null;
			m_contextMenu = null;
			m_font = null;
			m_fontMetrics = null;
			m_timer = null;
			m_breakpoints = null;
			m_icon = null;
			m_descriptor = null;
		}

	/**
	 * Method sets the source information associated with this component.
	 * 
	 * @param view	The path and name of the source for the component.
	 * @param view_id	The view id of the source.
	 * @param start	The first line of source shown in the window.
	 * @param end	The last line of source shown in the window.
	 * @param total_lines    The total number of lines of source.
	 */
		public void setSourceInfo(String view, String view_id, int start, int end, int total_lines)
		{
			// The breakpoint manager is fetched on each call, so init must have set the context
			// first.
			BreakpointManager manager = (BreakpointManager) m_ctxt.getManager("brkmgr");
			
			m_viewId = view_id;
			m_startLine = start;
			m_endLine = end;
			// The range is inclusive, so start 10 and end 59 give 60 lines.
			m_lineCount = m_endLine - m_startLine + 1;
			// Font metrics must already be set by settingsChanged with bit 4, because adjustWidth
			// uses them once the line count is positive.
			m_breakpoints = manager.getBreakpoints(m_viewId);
			adjustWidth();
			
			Util.setAccessible(this, MRI.get("DBG_SOURCE_VIEW"), view);
		}
		
	/**
	 * Returns true if the component is displaying the given source line.
	 * 
	 * @param num	Line number to test for.
	 * @return  True if the numner is contained in the component.
	 */
		public boolean containsRow(int num)
		{
			return num >= m_startLine && num <= m_endLine;
		}

	/**
	 * Method used to adjust the width of the line number margin.
	 */
		public void adjustWidth()
		{
			if (m_lineCount > 0)
			{
				// The width is measured on start plus count, one past the last line; for lines 1
				// to 99 that is "100", so three digits of room are kept.
				String s = String.valueOf(m_startLine+m_lineCount);
			    m_width = LEFT_MARGIN + m_iconSize + 4 + m_fontMetrics.stringWidth(s) + RIGHT_MARGIN;
			    Dimension d = new Dimension(m_width, m_fontHeight * m_lineCount);
			    setPreferredSize(d);
			    setSize(d);
			}
		}

		public void repaint()
		{   
			// Only the visible part is repainted, because the panel can be as tall as every source
			// line.
			repaint(getVisibleRect());
		}
		
		/*
		 * Method called by the Jave graphics manager to refresh the component.
		 */
		public void paint(Graphics g)
		{
			super.paint(g);
			g.setFont(m_font);
			Rectangle r = g.getClipBounds();

			// Only rows in the clip are drawn; with clip y 35, height 40 and font height 14, rows
			// 2 to 5 are painted, capped at the line count.
			int first = r.y / m_fontHeight;
			int last  = (r.y + r.height) / m_fontHeight;
			
			for(int loop=first; loop <= last && loop < m_lineCount; ++loop)
			{
				String s = Integer.toString(m_startLine+loop);
				int stringWidth = m_fontMetrics.stringWidth(s);
				int y = loop*m_fontHeight;
				g.drawString(s, m_width - stringWidth - RIGHT_MARGIN, y + m_fontAscent);
				
				/* Draw the breakpoint icon if necessary. */
				if (m_breakpoints.getCount()  > 0 )
				{
					// The descriptor is looked up by actual line number, so the start line is
					// added to the row index.
					BreakpointDescriptor bd = null;
					bd = m_breakpoints.getDescriptor(m_startLine+loop);
					if (bd != null)
					{
						// The first argument is true only for state 1, and the group's color is
						// used for the icon.
						m_icon.paint(bd.getState() == 1,
									 m_brkgrpMgr.getGroupColor(bd.getGroupId()),
									 g, LEFT_MARGIN, y + m_iconOffset);
					}
				}
			}
		}
	
	/**
	 * Helper method that will check if the current mouse event represents a
	 * popup menu trigger and update the debug action group if a selection is
	 * made from the popup.
	 * 
	 * @param evt	Event to check for a popup trigger.
	 * @return  <code>true</code> if the event represented a popup menu trigger
	 * 			<br> 
	 * 			<code>false</code> otherwise.
	 */
		private boolean handlePopupMenu(MouseEvent evt)
		{
			int line;
			BreakpointDescriptor bd = null;
			boolean result = false;
			
			if (evt.isPopupTrigger())
			{
				// Worked number: start line 50, y 30 and font height 14 give line 52.
				line = m_startLine + evt.getY() / m_fontHeight;
				bd = m_breakpoints.getDescriptor(line);
				m_ctxt.updateBreakpointActions(bd);
				if (bd == null)
				{
					bd = m_descriptor;
					bd.setViewId(m_viewId);
					bd.setOffset(line);
					bd.setGroupId(m_brkgrpMgr.getCurrentGroupId());
				}
				m_ctxt.getActionGroup().clearLnBrkContext();
				m_ctxt.getActionGroup().setLnBrkContext(bd.getViewId(),
														bd.getOffset(),
														bd);
				// The menu is shown on the press or on the release, whichever the platform reports
				// as the popup trigger.
				m_contextMenu.show(SourceLineNumHeader.this, evt.getX(), evt.getY());
				result = true;
			}
			return result;
		}
		
		/**
		 * Method called when a mouse button is pressed over the component.
		 */
		public void mousePressed(MouseEvent evt)
		{
			/*
			 * Check if a popup menu trigger has occured, and handle it.
			 */
			if (handlePopupMenu(evt))
				return;

			// Other buttons that are not a popup trigger are ignored.
			if (!SwingUtilities.isLeftMouseButton(evt))
				return;

			/*
			 * Make the source the active view.
			 */
			m_ctxt.setSourceActive();
			
			/*
			 * Work out which line the left click occured on.
			 */
			int line = m_startLine + evt.getY() / m_fontHeight;
			/*
			 * Check if this is the timer is running for a single click, and if
			 * so go ahead and do the double click operation. Otherwise go ahead
			 * and start up the double click timer.
			 */
			if (m_timer.m_tm.isRunning())
			{
				// A second press during the delay cancels the pending single click; a double click
				// runs only if it is on the same line, and a press on another line does nothing
				// more.
				m_timer.m_tm.stop();
				if (line == m_timer.m_lineNum)
				{
					m_timer.doubleClick();
				}
			}
			else
			{
				// The first press records its line and starts the delay, and the timer runs the
				// single click if no second press arrives.
				m_timer.m_lineNum = line;
				m_timer.m_tm.restart();
			}
		}

		/**
		 * Method called when a mouse button is released over the component.
		 */
		public void mouseReleased(MouseEvent evt)
		{
			/*
			 * Check if a popup menu trigger has occured, and handle it.
			 */
			if (handlePopupMenu(evt))
				return;
		}

		public void mouseClicked(MouseEvent evt)
		{
		}
		
		public void mouseEntered(MouseEvent evt)
		{
		}
		
		public void mouseExited(MouseEvent evt)
		{
		}
	}
