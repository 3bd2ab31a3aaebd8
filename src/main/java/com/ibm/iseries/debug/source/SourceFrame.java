package com.ibm.iseries.debug.source;

import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;

import java.text.MessageFormat;

import javax.swing.JInternalFrame;

/**
 * Class implements the internal frame or window that houses 
 * a source window.
 */
public class SourceFrame extends JInternalFrame
{
	/** The text component that displays the source. */
	private SourcePane m_sourcePane = null;
	/** The complete path to the displayed source. */
	private String m_completePath = "";
	/** The source displayted starts on this line. */
	private int m_start = 0;
	/** The source displayted ends on this line. */
	private int m_end = 0;
	/** The total number lines in the source. */
	private int m_total = 0;
	
	/**
	 * Constructor for the source frame.
	 * 
	 * @param ctxt The debug context for the session.
	 */
	public SourceFrame(DebugContext ctxt)
	{
		// The flags make the frame resizable, closable, maximizable and iconifiable, in that
		// order.
		super("", true, true, true, true);
		Util.setOrientation(this);
		
		// Closing disposes the frame; cleanUp is not called by this setting.
		setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);

		m_sourcePane = new SourcePane(ctxt);
		setContentPane(m_sourcePane.getComponent());
	}

	/**
	 * Called by the GUI setup when the current look and feel has changed. 
	 */
	public void lookAndFeelModifications()
	{
		m_sourcePane.lookAndFeelModifications();
	}

	/**
	 * Called to notify the source window that one or more source
	 * settings have been changed.
	 * 
	 * @param flags	Tells which settings have been changed.
	 */
	public void settingsChanged(int flags)
	{
		m_sourcePane.settingsChanged(flags);
		// Repainting a frame that is not visible is skipped; the new settings show up on its next
		// paint.
		if (isVisible())
			repaint(getVisibleRect());
	}

	/**
	 * Called to have the frame free up any resources used by it.
	 */
	public void cleanUp()
	{
		// After this call every method that delegates to the source pane throws
		// NullPointerException, and getCompletePath returns null.
		m_sourcePane.cleanUp();
		m_sourcePane = null;
		m_completePath = null;
	}
	
	/**
	 * Returns the complete (i.e., fully qualified) path to the source that is
	 * displayed by this window or frame.
	 * 
	 * @return The complete path for displayed source.
	 */
	public String getCompletePath()
	{
		return m_completePath;
	}
	
	/**
	 * Returns the view ID for this source.
	 * 
	 * @return The view ID.
	 */
	public String getViewId()
	{
		return m_sourcePane.getViewId();
	}

	/**
	 * Sets the source text for this window.
	 * 
	 * @param view_id	The view Id uniquely identifying the source.
	 * @param text	The source code to display in the window.
	 * @param start	The line to display at the top of the window.
	 * @param end	The line to display at the bottom of the window.
	 * @param total_lines	The total number of lines of source.
	 * @param language The programming language the source is written in.
	 */
	public void setSourceCode(String view_id, String text, 
							  int start, int end, int total_lines,
							  String language)
	{
		// MessageFormat takes objects, so the four values are boxed into this array, and their
		// order fixes which position each fills in the format.
		Object[] args	= new Object[4];

		// The view id doubles as the complete path and as the title text.
		m_completePath = view_id;
		m_start = start;
		m_end = end;
		// The fields must be set before the pane call and the check below, which depend on them.
		m_total = total_lines;
		
		/*
		 * Update the source text.
		 */
		m_sourcePane.setSourceCode(view_id, text, start, end, total_lines, 
								   language);

		/*
		 * Fill in the correct end value if it's not set.
		 */
		if (m_end == 0 || m_total == 0)
			m_end = m_total = m_start + m_sourcePane.getPhysicalLineCount() - 1;
		
		// When the whole member is shown the title is just the path, otherwise the range goes in
		// the title.
		if (!isFullSource())
		{
			args[0] = m_completePath;
			// These are the values as passed in, not the ones derived above.
			args[1] = new Integer(start);
			args[2] = new Integer(end);
			args[3] = new Integer(total_lines);
			setTitle(MessageFormat.format(MRI.get("DBG_SOURCE_WINDOW_TITLE_FMT"), args));
		}
		else 
		{
			setTitle(m_completePath);
		}
		
		Util.setAccessible(this, MRI.get("DBG_SOURCE_VIEW"), m_completePath);		
		return;
	}

	/**
	 * Activates the program counter for this view. This connotes that it 
	 * the current pc offset within the source text and shows any program 
	 * counter indicators.
	 * 
	 * @param offset	The new currently active offset for this view. 
	 */
	public void setActiveOffset(int offset)
	{
		m_sourcePane.setActiveOffset(offset);
	}
	
	/**
	 * Deactivates the pc for this view. 
	 */
	public void resetActiveOffset()
	{
		m_sourcePane.resetActiveOffset();
	}

	/**
	 * Returns true if this view is showing all lines from a source member, or
	 * false otherwise.
	 * 
	 * @return <code>true</code> if this view is the full source <br>
	 * 		   <code>false</code> otherwisw. 
	 */
	public boolean isFullSource()
	{
		// True only when the view starts at line 1 and ends at the last line; start 1, end 250,
		// total 250 is full.
		return m_start == 1 && m_end == m_total;
	}
	
	/**
	 * Returns the starting line for the source displayed in this window.
	 * 
	 * @return the starting line for the source displayed in this window.
	 */
	public int getStartOffset()
	{
		return m_start;
	}
	
	/**
	 * Returns the ending line for the source displayed in this window.
	 * 
	 * @return the ending line for the source displayed in this window.
	 */
	public int getEndOffset()
	{
		return m_end;
	}
	
	/**
	 * Returns the total number lines for the source in this window.
	 * 
	 * @return The total number lines for the source in this window.
	 */
	public int getTotalOffset()
	{
		return m_total;
	}
	
	/**
	 * Returns true if this source frame contains the given line offeset
	 * in the current bounds for this source. Unlike offsetIsVisible() which
	 * indicates the line is in the current scrolled view of the source, this 
	 * method indicates that the line is in the total source being shown by the 
	 * window.
	 * 
	 * @param offset	An offset that tells which line the user is interested 
	 * 					in.
	 * @return 			<code>true</code> if the frame contains the line.
	 * 					<code>false</code> otherwise.
	 */
	public boolean containsOffset(int offset)
	{
		// Both ends are inclusive, so for lines 10 to 59 both 10 and 59 are contained.
		return offset >= m_start && offset <= m_end;
	}
	
	/**
	 * Returns true if the line corresponding to the offset passed
	 * in is visible in the display text component.
	 * 
	 * @param offset Tells which line to check for.
	 * @return <code>true</code> if the line is visible, false otherwise.
	 */
	public boolean offsetIsVisible(int offset)
	{
		return m_sourcePane.offsetIsVisible(offset);
	}
	
	/**
	 * Scrolls until the line display for the given offset is visible.
	 * 
	 * @param offset The offset to scroll to.
	 */
	public void scrollToOffset(int offset)
	{
		m_sourcePane.scrollToOffset(offset);
	}
	
	/**
	 * Method that scrolls to the given offset.
	 * 
	 * @param offset The offset to scroll to.
	 * @param middle	If <code>true</code> put the line in the middle 
	 * 					of the viewport.
	 */
	public void scrollToOffset(int offset, boolean middle)
	{
		m_sourcePane.scrollToOffset(offset, middle);
	}
	
	/**
	 * Get the currently selected text.
	 */
	public String getSelectedText()
	{
		return m_sourcePane.getSelectedText();
	}
	
	/**
	 * Locates the given string in the source and returns the offset for 
	 * the start of the match. If no match is found then -1 returned.
	 * 
	 * @param text	The text to search for.
	 * @param start 	The position in the text to start the search from.
	 * @return 	The offset for the first occurrence of the text, or -1 
	 * 			if the text is not found.
	 */
	public int findText(String text, int start, boolean ignoreCase)
	{
		return m_sourcePane.findText(text, start, ignoreCase);
	}
	
	/**
	 * Locates the given string within the current line and returns the 
	 * offset for the start of the match. If no match is found then -1 is 
	 * returned.
	 * 
	 * @param text	The text to search for.
	 * @param offset	The offset in the source to start the search from.
	 * @return 	The offset for the first occurrence of the text, or -1 
	 * 			if the text is not found.
	 */
	public int findTextInLine(String text, int offset, boolean ignoreCase)
	{
		return m_sourcePane.findTextInLine(text, offset, ignoreCase);
	}
	
	/**
	 * Method goto the given line number.
	 * 
	 * @param lineNum	Line number to go to.
	 */
	public void gotoLine(int lineNum)
	{
		m_sourcePane.gotoLine(lineNum);
	}

	/**
	 * Method to copy the current selection to the system clipboard.
	 */
	public void copy()
	{
		m_sourcePane.copy();
	}

	/**
	 * Displays a tool tip for the information returned by auto evaluating
	 * a variable under the mouse.
	 * 
	 * @param text					The string containing the returned 
	 * 								evaluation value, type etc.
	 */
	public void displayAutoEvalTooltip(String text)
	{
		m_sourcePane.displayAutoEvalTooltip(text);
	}
	
	/**
	 * Method that will set focus to the pane that is displaying
	 * the source.
	 */
	public void requestFocus()
	{
		// Focus goes to the source pane instead of the frame itself, so keyboard input reaches the
		// text.
		m_sourcePane.requestFocus();
	}
}
