package com.ibm.iseries.debug.source;

import com.ibm.iseries.debug.BreakpointDescriptor;
import com.ibm.iseries.debug.Breakpoints;
import com.ibm.iseries.debug.listener.CursorListener;
import com.ibm.iseries.debug.manager.BreakpointGroupManager;
import com.ibm.iseries.debug.manager.BreakpointManager;
import com.ibm.iseries.debug.manager.SettingsManager;
import com.ibm.iseries.debug.manager.SourceViewManager;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.ContextMenu;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.BadLocationException;

/**
 * 
 * Non-editable, multiline source text area.
 * 
 * 
 */
@SuppressWarnings("serial")
public class SourceTextArea extends JTextArea implements SourceView, CursorListener, CaretListener, FocusListener,
        ActionListener, MouseListener, MouseMotionListener {

    // action commands
    private static final String F6 = "F6";

    // debug context
    private DebugContext m_ctxt = null;
    // breakpoint group manager
    private BreakpointGroupManager m_brkgrpMgr = null;
    // settings manager
    private SettingsManager m_settingsMgr = null;
    // source text area font
    private FontUIResource m_font = null;
    // font metrics
    private FontMetrics m_fontMetrics = null;
    // popup context menu
    private ContextMenu m_contextMenu = null;
    // source text font height
    private int m_fontHeight = 0;
    // source font max ascent
    private int m_fontAscent = 0;
    // flag indicating whether current source view contains all the source view
    // lines
    private boolean m_fullSource = true;
    // first part (physical line) of source text from source view manager
    private int m_start = 1;
    // last part (physical line) of source text from source view manager
    private int m_end = 0;
    // total number of source text lines/parts
    private int m_total = 0;
    // active (current run) offset, < 0 indicates no active line
    private int m_active = 0;
    // active text
    private String m_activeText = null;
    // active text (original)
    private String m_activeOrigText = null;
    // active line start/end/length
    private int m_activeStart = -1;
    private int m_activeEnd = -1;
    private int m_activeLength = 0;
    // first tab position
    private int m_firstTab = 0;
    // source view id
    private String m_viewId = "";
    // breakpoint descriptor
    private BreakpointDescriptor m_descriptor = null;
    // breakpoints of the current source view
    private Breakpoints m_breakpoints = null;
    // timer for auto-evaluate mouse motion listener
    private MouseMotionTimer m_timer = null;
    // mouse move position for the auto-evaluate mouse motion listener
    private int m_mousePos = -1;
    // text selection start and end positions when popup menu requested
    private int m_selectionStart = -1;
    private int m_selectionEnd = -1;
    // whether we have a text selection when popup menu requested
    private boolean m_haveSelection = false;
    // auto-evaluate text selection flag
    private boolean m_autoEval = false;
    // text to find
    private String m_findText = null;

    /**
     * Creates the breakpoint descriptor that prepareActionContext reuses for lines with no
     * breakpoint, so one object is mutated rather than one allocated per caret move.
     */
    public SourceTextArea() {

        setEditable(false);
        m_descriptor = new BreakpointDescriptor();

        // register listeners
        addCaretListener(this);
        addMouseListener(this);
        addFocusListener(this);

        // register for actions
        registerKeyboardAction(this, F6, KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // create timer for auto-evaluate mouse motion listener
        m_timer = new MouseMotionTimer();

    }

    // not managing focus, so the Tab key shifts focus to the next component
    public boolean isManagingFocus() {

        // Returning false leaves Tab and Shift+Tab to the focus traversal, so a tab in the source
        // can never be typed here even if editing were enabled.
        return false;

    }

    public JComponent getComponent() {

        return this;

    }

    public void lookAndFeelModifications(ContextMenu contextMenu) {

        m_contextMenu = contextMenu;

        // update class data
        settingsChanged(15);

    }

    public void settingsChanged(int settingType) {

        // process settings
        if ((settingType & 1) != 0) {
            // Bit 1 marks a tab size change. The same size is used when fixActiveText expands
            // tabs, so the painted active line stays aligned with the text underneath.
            setTabSize(m_settingsMgr.m_srcTabSize);
        }
        if ((settingType & 4) != 0) {
            // update font class data
            m_font = m_settingsMgr.m_srcFont;
            // Font metrics, height and ascent are cached together. paint, offsetIsVisible and the
            // scroll methods divide by and multiply with m_fontHeight, which stays 0 until this
            // branch has run once.
            m_fontMetrics = getFontMetrics(m_font);
            m_fontHeight = m_fontMetrics.getHeight();
            m_fontAscent = m_fontMetrics.getMaxAscent();
            // update font
            setFont(m_font);
        }

    }

    public void init(DebugContext ctxt) {

        // set debug context
        m_ctxt = ctxt;

        // set local data
        m_brkgrpMgr = (BreakpointGroupManager) m_ctxt
                .getManager("brkgrpmgr");
        // settingsChanged, paint and fixActiveText all dereference this manager, so init must run
        // before any of them.
        m_settingsMgr = (SettingsManager) m_ctxt.getManager("settmgr");
        setTabSize(m_settingsMgr.m_srcTabSize);

        // register cursor listener
        m_ctxt.getManager("cursormgr").addListener(this);

        // set initial focus component dependent on LTOR style
        if (MRI.isLtoR()) {
            // The next focus component depends on text direction: bottom main component for
            // left-to-right, top main component otherwise.
            setNextFocusableComponent(m_ctxt.getBottomMainComponent());
        } else {
            setNextFocusableComponent(m_ctxt.getTopMainComponent());
        }

    }

    public void cleanUp() {

        // unregister cursor listener
        m_ctxt.getManager("cursormgr").removeListener(this);

        // clean up local data
        m_ctxt = null;
        // Every reference is dropped after unregistering from the cursor manager. Any later call
        // that uses m_ctxt, m_settingsMgr or m_timer will throw NullPointerException.
        m_brkgrpMgr = null;
        m_settingsMgr = null;
        m_contextMenu = null;
        m_font = null;
        m_fontMetrics = null;
        m_breakpoints = null;
        m_descriptor = null;
        m_viewId = null;
        m_findText = null;
        m_timer = null;
        m_activeText = null;
        m_activeOrigText = null;
        // unregister listeners
        removeCaretListener(this);
        removeMouseListener(this);
        removeFocusListener(this);
        // reset text
        setText("");

    }

    /*
     * SourceView methods
     */
    public void setSourceInfo(String srcname, String viewid,
            int start, int end, int total, String srctext) {

        // Offsets (start, end, total, active) are 1-based source line numbers. Text line index =
        // offset - m_start throughout the class.
        BreakpointManager mgr = (BreakpointManager) m_ctxt
                .getManager("brkmgr");

        // update local data
        m_viewId = viewid;
        m_start = start;
        m_end = end;
        m_total = total;
        m_breakpoints = mgr.getBreakpoints(m_viewId);
        m_findText = null;

        // update source text
        setText(srctext);
        // Puts the caret at the first character of the new text so that searches and caret-based
        // context start from the top.
        getCaret().setDot(0);

        // set focus to this component
        requestFocus();

        // handle range if not specified (first time)
        if (m_end == 0 || m_total == 0) {
            // If no range is given, the range is taken from the text. For example, start 1 with
            // 100 text lines gives m_end = m_total = 100.
            m_end = m_total = m_start + getPhysicalLineCount() - 1;
        }

        // reset active text if offset no longer in range
        if (m_active > 0 && (m_active < start || m_active > end)) {
            // An active line outside the newly loaded part is cleared to 0 so paint does not draw
            // a highlight for it.
            m_active = 0;
        }

        // full source?
        if (start > 1 || end < total) {
            // This only ever clears the flag. It is set back to true only in processKeyEvent, just
            // before another part is requested.
            m_fullSource = false;
        }

        // update accessible name
        Util.setAccessible(this, MRI.get("DBG_SOURCE_VIEW"), srcname);

    }

    public int getPhysicalLineCount() {

        // The number of source lines held.
        return getLineCount();

    }

    /**
     * End offset of a line without its terminator; the last line has none.
     */
    private int getLineTextEndOffset(int line) throws BadLocationException {

        return getLineEndOffset(line) - ((line < getLineCount() - 1) ? 1 : 0);

    }

    public boolean offsetIsVisible(int offset) {

        // get y position
        int y = (offset - m_start) * m_fontHeight;

        // get visible rectangle
        Rectangle rect = getVisibleRect();

        // A line counts as visible only when it is at least one line height inside the top and
        // bottom edges, so lines on the border are scrolled into full view.
        if (y < (rect.y + m_fontHeight) || y > (rect.y + rect.height - m_fontHeight)) {
            return false;
        }

        return true;

    }

    public void scrollToOffset(int offset) {

        // get and set line-offsets
        int line = offset - m_start;

        try {
            // Selects the line without its terminating newline. A line index outside the text
            // throws BadLocationException, which is only printed; the scroll below is still
            // attempted.
            int start = getLineStartOffset(line);
            int end = getLineTextEndOffset(line);
            // select new line
            requestFocus();
            select(start, end);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // get y coord
        int y = line * m_fontHeight;

        // get visible rectangle
        Rectangle vis = getVisibleRect();

        // is bp line visible?
        if (y < (vis.y + m_fontHeight) || y > (vis.y + vis.height - m_fontHeight)) {
            // line not visible, scroll to new position
            Rectangle newvis = new Rectangle(vis);
            // Places the target line about a third of the way down the viewport. For example, a
            // 300px-high viewport with y=900 gives 800. The value is then rounded up to a multiple
            // of the line height so the scroll lands on a line boundary.
            newvis.y = y - (vis.height / 3);
            if (newvis.y < 0) {
                newvis.y = 0;
            } else if ((newvis.y % m_fontHeight) != 0) {
                // With height 16 and y 805: 805 % 16 = 5, so 11 is added, giving 816.
                newvis.y += (m_fontHeight - (newvis.y % m_fontHeight));
            }
            // scroll visible rectangle
            if (newvis.y != vis.y) {
                scrollRectToVisible(newvis);
            } else {
                // No scroll is needed, but the area is still repainted so the new selection or
                // highlight is drawn.
                repaint(vis);
            }
        }

    }

    public void scrollToOffset(int offset, boolean setActive) {

        // set activate offset
        if (setActive) {
            // setActiveOffset moves the caret itself, so only one of the two calls is needed.
            setActiveOffset(offset);
        } else {
            moveCaretToOffset(offset);
        }

        // get line number (relative to source first line number)
        int line = offset - m_start;

        // get y coord
        int y = line * m_fontHeight;

        // get visible rectangle
        Rectangle vis = getVisibleRect();

        // is current line visible?
        if (y < (vis.y + m_fontHeight) || y > (vis.y + vis.height - m_fontHeight)) {
            // line not visible, scroll to new position
            Rectangle newvis = new Rectangle(vis);
            newvis.y = y - (vis.height / 3);
            if (newvis.y < 0) {
                newvis.y = 0;
            } else if ((newvis.y % m_fontHeight) != 0) {
                newvis.y += (m_fontHeight - (newvis.y % m_fontHeight));
            }
            // scroll visible rectangle
            if (newvis.y != vis.y) {
                scrollRectToVisible(newvis);
            } else {
                repaint(vis);
            }
        }

    }

    public int getActiveOffset() {

        return m_active;

    }

    public void setActiveOffset(int offset) {

        // validate offset
        int line = offset - m_start;
        // Accepts only line indexes 0 to getPhysicalLineCount() - 1. Out-of-range offsets are
        // ignored entirely and leave the previous active line in place.
        if ((line + 1) <= (getPhysicalLineCount()) && (line + 1) > 0) {
            // keep offset
            m_active = offset;
            try {
                m_activeStart = getLineStartOffset(line);
                // End excludes the line terminator (the last line has none). The length can be 0
                // for an empty line, and the text is then blanked rather than read.
                m_activeEnd = getLineTextEndOffset(line);
                m_activeLength = m_activeEnd - m_activeStart;
                // validate start and length
                if (m_activeLength > 0) {
                    // keep current line contents
                    m_activeOrigText = getText(m_activeStart, m_activeLength);
                    // The expanded copy is what paint draws. The original is kept so that
                    // selection positions can be mapped through mapActiveTextPos.
                    m_activeText = fixActiveText(m_activeOrigText);
                } else {
                    m_activeText = "";
                    m_activeOrigText = "";
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // move caret position to new active offset
            moveCaretToOffset(m_active);
            // repaint
            repaint(getVisibleRect());
        }

    }

    public void resetActiveOffset() {

        // no longer have active offset
        if (m_active > 0) {
            // -1 marks "no active line". paint checks m_active > 0, so both -1 and 0 stop the
            // highlight.
            m_active = -1;
            m_activeText = null;
            m_activeOrigText = null;
            repaint(getVisibleRect());
        }

    }

    public void select(int start, int end) {

        // turn off auto-evaluate so as to not generate caret listener call backs
        boolean origlAutoEval = m_autoEval;
        // Auto-eval is suppressed during a programmatic selection and restored afterwards, even if
        // it had already been off.
        m_autoEval = false;

        // perform selection
        super.select(start, end);

        // reset auto-evaluate
        m_autoEval = origlAutoEval;

    }

    public int findText(String text, int offset, boolean wrap) {

        // validate text
        if (text == null || text.length() <= 0) {
            return -1;
        }
        // The upper-cased text is cached until setSourceInfo clears it, which makes every search
        // case-insensitive.
        if (m_findText == null) {
            // get view text
            m_findText = getText().toUpperCase();
        }

        int caretPos = getCaretPosition();
        text = text.toUpperCase();

        int pos = -1;
        if (offset <= 0) {
            // find text backwards
            char c = text.charAt(0);
            // start just before the selection or caret
            int start = (m_haveSelection ? (getSelectionStart() - 1) : (caretPos - 1));
            int endpos = start;
            pos = endpos;
            while (pos >= 0) {
                if (m_findText.charAt(pos) == c) {
                    if (m_findText.indexOf(text, pos) == pos) {
                        break;
                    }
                }
                pos--;
            }
            // Wrap scans from the end of the text down to, but not including, the original
            // starting point. Reaching that point means there was no match.
            if (pos < 0 && wrap && endpos < (m_findText.length() - 1)) {
                // wrap around and find last occurence of text
                pos = m_findText.length() - 1;
                endpos = start;
                while (pos > endpos) {
                    if (m_findText.charAt(pos) == c) {
                        if (m_findText.indexOf(text, pos) == pos) {
                            break;
                        }
                    }
                    pos--;
                }
                // no match if found original pos
                if (pos == endpos) {
                    pos = -1;
                }
            }
        } else {
            // find text forwards
            pos = m_findText.indexOf(text, getCaretPosition());
            // Wrap restarts from 0 only when the forward search did not already begin at 0.
            if (pos < 0 && wrap && caretPos > 0) {
                // try again
                pos = m_findText.indexOf(text, 0);
            }
        }

        // process new text position
        if (pos >= 0) {
            // select found text
            requestFocus();
            select(pos, pos + text.length());
            // convert source text position to offset
            pos = convertPosToOffset(pos);
        }

        return pos;

    }

    public int findTextInLine(String text, int offset, boolean wrap) {

        // validate text
        if (text == null || text.length() <= 0) {
            return -1;
        }

        // get start offset
        int line = offset - m_start;
        int start = 0;

        try {
            // A bad line index leaves start at 0, so the search then covers the whole text.
            start = getLineStartOffset(line);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (m_findText == null) {
            // get view text
            m_findText = getText().toUpperCase();
        }
        text = text.toUpperCase();

        int pos = m_findText.indexOf(text, start);
        if (pos >= 0) {
            // select found text
            requestFocus();
            select(pos, pos + text.length());
        } else if (wrap && start > 0) {
            // find text from beginning
            pos = m_findText.indexOf(text, 0);
            if (pos >= 0) {
                boolean origlAutoEval = m_autoEval;
                // select found text
                select(pos, pos + text.length());
            }
        }

        // process new text position
        if (pos >= 0) {
            // convert source text position to offset
            pos = convertPosToOffset(pos);
        }

        return pos;

    }

    public void gotoLine(int line) {

        // validate line
        if (line < m_start) {
            // Clamps to the loaded range [m_start, m_end] before converting to a text line index.
            line = m_start;
        } else if (line > m_end) {
            line = m_end;
        }

        // get line relative to the first source line
        int textLine = (1 + (line - m_start));
        line = (line - m_start);

        try {
            // get text positions of line
            int start = getLineStartOffset(line);
            int end = getLineTextEndOffset(line);

            // select specified line
            if (start >= 0 && end >= 0) {
                requestFocus();
                select(start, end);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    public void moveCaretToOffset(int offset) {

        try {
            // get start line offset
            int line = offset - m_start;
            int start = getLineStartOffset(line);
            int end = getLineEndOffset(line);

            // get current caret pos
            int pos = getCaretPosition();

            // is current caret position between current line?
            if ((pos < start) || (pos > end)) {
                // reset to new position
                setCaretPosition(start);
                requestFocus();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    private void moveCaretToPos(int pos) {

        try {
            setCaretPosition(pos);
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    private int convertPosToOffset(int pos) {

        // convert text position to line offset
        int offset = -1;
        if (pos >= 0) {
            try {
                // Text position to 1-based source line: the line index within the text plus
                // m_start.
                offset = m_start + getLineOfOffset(pos);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return offset;

    }

    public boolean getAutoEval() {

        return m_autoEval;

    }

    public void setAutoEval(boolean b) {

        // set instance data
        m_autoEval = b;

        // add/remove mouse motion listener
        if (m_autoEval) {
            // The motion listener is attached only while auto-eval is on, so the hover timer never
            // runs otherwise.
            addMouseMotionListener(this);
        } else {
            removeMouseMotionListener(this);
        }

    }

    public void displayAutoEvalTooltip(String text) {

        // validate mouse move position
        if (m_mousePos >= 0) {
            try {
                if (text != null && text.length() > 0) {
                    // The tooltip is anchored at the last hovered character. Empty or null text
                    // hides it instead.
                    Rectangle rect = modelToView(m_mousePos);
                    AutoEvalTooltip.instance()
                            .showTooltip(SourceTextArea.this, rect.x, rect.y, text);
                } else {
                    AutoEvalTooltip.instance().hideTooltip();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

    }

    /*
     * Overridden JTextArea methods
     */
    public void paint(Graphics g) {

        // The active line is painted over the normal rendering: fill, border, then its text
        // redrawn with tabs expanded.
        super.paint(g);

        // check for active offset
        if (m_active > 0) {
            // check if visible
            Rectangle vis = getVisibleRect();
            int y = (m_active - m_start) * m_fontHeight;
            // A margin of one line is allowed on each side, so partly visible active lines are
            // still painted.
            if (y >= vis.y - m_fontHeight && y <= (vis.y + vis.height + m_fontHeight)) {
                Rectangle r = new Rectangle(0, y, getWidth() - 1, m_fontHeight);
                Color gclr = g.getColor();
                // fill line rectangle
                g.setColor(m_settingsMgr.m_srcActiveBg);
                g.fillRect(r.x, r.y, r.width, r.height);
                // draw bounding line rectangle
                g.setColor(m_settingsMgr.m_srcActiveFg);
                g.drawRect(r.x, r.y, r.width, r.height);
                // display only if active line contains text
                if (m_activeLength > 0) {
                    // render active text
                    int strY = ((m_active - m_start) * m_fontHeight) + m_fontAscent;
                    g.drawString(m_activeText, 0, strY);
                    // does start offset lie within active text?
                    int selStart = getSelectionStart();
                    int selEnd = getSelectionEnd();
                    if (selStart != selEnd) {
                        // we do have selected text
                        if (selStart <= m_activeStart && selEnd >= m_activeEnd) {
                            // When the selection covers the whole active line, the selection
                            // highlight is redrawn over its full text width.
                            r.width = m_fontMetrics.stringWidth(m_activeText);
                            g.setColor(getSelectionColor());
                            g.fillRect(r.x, r.y + 1, r.width, r.height - 1);
                            g.setColor(getSelectedTextColor());
                            g.drawString(m_activeText, 0, strY);
                            // reset color
                            g.setColor(gclr);
                        } else if ((selStart >= m_activeStart) && (selStart <= m_activeEnd)
                                || (selEnd >= m_activeStart)
                                && (selEnd <= m_activeEnd)) {
                            // selection start/end lies within offset
                            int testStart = (selStart > m_activeStart ? selStart
                                    - m_activeStart : 0);
                            // The selection is clipped to the active line, giving indexes relative
                            // to its start in the unexpanded text.
                            int testEnd = (selEnd < m_activeEnd ? selEnd - m_activeStart
                                    : m_activeEnd - m_activeStart);
                            // map data positions (handle tabs)
                            int selStartPos = mapActiveTextPos(0, 0, testStart);
                            // Indexes are converted into the tab-expanded text. The end is mapped
                            // starting from the already mapped start, to avoid rescanning the
                            // prefix.
                            int selEndPos = mapActiveTextPos(testStart, selStartPos,
                                    testEnd);
                            String prefixText = m_activeText.substring(0, selStartPos);
                            String selText = m_activeText.substring(selStartPos, selEndPos);
                            int selTextStart = m_fontMetrics.stringWidth(prefixText);
                            int selTextEnd = m_fontMetrics.stringWidth(selText);
                            r.x = selTextStart;
                            r.width = selTextEnd;
                            g.setColor(getSelectionColor());
                            g.fillRect(r.x, r.y, r.width, r.height);
                            g.setColor(getSelectedTextColor());
                            g.drawString(selText, r.x, strY);
                            // reset color
                            g.setColor(gclr);
                        }
                    }
                }
                g.setColor(gclr);
            }
        }

    }

    /*
     * Internal methods
     */
    private String fixActiveText(String activeOrigText) {

        // any tabs included in active text???
        String str = activeOrigText;
        // MAX_VALUE means "no tab", so mapActiveTextPos returns positions unchanged.
        m_firstTab = Integer.MAX_VALUE;
        if (activeOrigText.indexOf('\r') >= 0 || activeOrigText.indexOf('\n') >= 0
                || activeOrigText.indexOf('\t') >= 0) {
            StringBuffer sb = new StringBuffer(activeOrigText);
            // strip cr and nl from active text
            int pos = sb.length() - 1;
            while (pos >= 0) {
                char c = sb.charAt(pos);
                if (c == '\r' || c == '\n') {
                    sb.deleteCharAt(pos);
                } else {
                    break;
                }
                pos--;
            }
            // map tabs into spaces
            int off = 0;
            pos = activeOrigText.indexOf('\t');
            if (pos >= 0) {
                // keep track of first tab position
                m_firstTab = pos;
            }
            while (pos >= 0) {
                // replace single tab with one or more spaces dependent on tab
                // size
                sb.replace(pos + off, pos + off + 1, m_settingsMgr.m_srcTab);
                // increment offset
                off += m_settingsMgr.m_srcTabSize - 1;
                // look for next tab
                pos = activeOrigText.indexOf('\t', pos + 1);
            }
            str = sb.toString();
        }

        return str;

    }

    private int mapActiveTextPos(int offset, int width, int endPos) {

        // Before the first tab, original and expanded positions are the same. They are capped at
        // the expanded length when past the end.
        if (endPos <= m_firstTab) {
            // at or before first tab
            if (endPos >= m_activeOrigText.length()) {
                // use length of text as width
                endPos = m_activeText.length();
            }
            return endPos;
        }

        // after first tab, expand tabs
        int pos = width;
        for (int i = offset; i < endPos; i++) {
            char c = m_activeOrigText.charAt(i);
            switch (c) {
            case '\t':
                // Each tab adds a full tab size, matching fixActiveText's replacement and not tab
                // stops.
                pos += m_settingsMgr.m_srcTabSize;
                break;
            case '\r':
            case '\n':
                // A line terminator ends the scan.
                i = endPos;
                break;
            default:
                pos++;
                break;
            }
        }

        return pos;

    }

    protected void processKeyEvent(KeyEvent evt) {

        // check for vertical scroll
        if (!m_fullSource && evt.getID() == KeyEvent.KEY_PRESSED) {
            switch (evt.getKeyCode()) {
            case KeyEvent.VK_PAGE_UP:
                if (m_start > 1) {
                    // check if at beginning
                    if (getVisibleRect().y <= 0) {
                        m_fullSource = true;
                        // request previous part of source view be scrolled into
                        // view
                        ((SourceViewManager) m_ctxt.getManager("srcmgr"))
                                .requestSourceViewScroll(m_viewId, m_start - 1);
                        return;
                    }
                }
                break;
            case KeyEvent.VK_PAGE_DOWN:
                if (m_end < m_total) {
                    Rectangle vis = getVisibleRect();
                    if (vis.y + vis.height >= getHeight()) {
                        // request next part of source view be scrolled into
                        // view
                        m_fullSource = true;
                        ((SourceViewManager) m_ctxt.getManager("srcmgr"))
                                .requestSourceViewScroll(m_viewId, m_start
                                        + getPhysicalLineCount() - 1);
                        return;
                    }
                }
                break;
            default:
                break;
            }
        }

        // pass on to parent
        super.processKeyEvent(evt);

    }

    private String validateAutoEvalExpression(String expr) {

        // check expression
        int pos = 0;
        // Text containing ';', an assignment, ++/-- or a compound assignment becomes "", which
        // means it should not be evaluated. Only "==" is allowed for '='.
        int len = expr.length() - 1;
        boolean done = false;

        while (!done && pos <= len) {
            char c = expr.charAt(pos);
            switch (c) {
            case ';':
                // not a valid expression
                expr = "";
                done = true;
                break;
            case '-':
            case '+':
            case '*':
            case '/':
                // check for -- or ++ or -= or += or *= or /=
                if ((pos + 1) <= len) {
                    char nextc = expr.charAt(pos + 1);
                    if (nextc == c || nextc == '=') {
                        expr = "";
                        done = true;
                    }
                }
                break;
            case '=':
                // check for ==
                if ((pos + 1) <= len) {
                    char nextc = expr.charAt(pos + 1);
                    if (nextc != '=') {
                        expr = "";
                        done = true;
                    } else {
                        pos++;
                    }
                }
                break;
            }
            pos++;
        }

        return expr;

    }

    private String parseAutoEvalExpression(String text, int pos) {

        // get current position (relative to beginning of line)
        boolean done = false;
        int start = pos;
        int end = text.length() - 1;
        // A hover position past the end of the line is clamped to the last character. Empty text
        // uses 0.
        if (start > end) {
            if (end >= 0) {
                start = end;
            } else {
                start = 0;
            }
        }

        // find beginning of current expression
        while (!done && start >= 0) {
            char c = text.charAt(start);
            switch (c) {
            case '+':
            case '-':
                // check for ++ or --
                if (start > 0 && text.charAt(start - 1) == c) {
                    start++;
                    done = true;
                } else {
                    start--;
                }
                break;
            case '=':
                // check for ==
                if (start > 0 && text.charAt(start - 1) != '=') {
                    start++;
                    done = true;
                } else {
                    start--;
                }
                break;
            case ' ':
            case '(':
            case ',':
            case ';':
            case ':':
            case '?':
                // end of expression
                if (start != pos) {
                    start++;
                    done = true;
                } else {
                    start--;
                }
                break;
            default:
                start--;
                break;
            }
        }
        if (start < 0) {
            start = 0;
        }

        // find end of current expression
        done = false;
        int origStart = start;
        int brkLevel = 0;

        while (!done && start <= end) {
            char c = text.charAt(start);
            switch (c) {
            case '=':
                // check for ==
                if ((start + 1) <= end) {
                    char nextc = text.charAt(start + 1);
                    if (nextc != '=') {
                        done = true;
                    } else {
                        start++;
                    }
                } else {
                    start++;
                }
                break;
            case '+':
            case '-':
            case '*':
            case '/':
                // check for ++ or -- or *= or /=
                if ((start + 1) <= end) {
                    char nextc = text.charAt(start + 1);
                    if (nextc == c || nextc == '=') {
                        done = true;
                    } else {
                        start++;
                    }
                } else {
                    start++;
                }
                break;
            case ' ':
            case ',':
                // end of expression if not within parens or brackets
                if (brkLevel == 0) {
                    done = true;
                } else {
                    start++;
                }
                break;
            case '(':
            case '[':
                // start of paren or bracketed expression within path expression
                brkLevel++;
                start++;
                break;
            case ')':
            case ']':
                // end of paren or bracketed expression within path expression
                if (brkLevel == 0) {
                    done = true;
                } else {
                    brkLevel--;
                    if (brkLevel == 0) {
                        done = true;
                    }
                    start++;
                }
                break;
            case ':':
            case ';':
            case '?':
                // end of expression
                done = true;
                break;
            default:
                start++;
                break;
            }
        }

        // return expression
        return text.substring(origStart, start).trim();

    }

    /*
     * CursorListener methods for busy cursor
     */
    public void postCursor(int cursorType) {

        switch (cursorType) {
        // 1 selects the default cursor and 2 the wait cursor. Other values are ignored.
        case 1:
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            break;
        case 2:
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            break;
        default:
            break;
        }

    }

    /*
     * Prepare action context
     */
    private void prepareActionContext(int pos) {

        int offset = convertPosToOffset(pos);
        BreakpointDescriptor bdesc = m_breakpoints.getDescriptor(offset);
        m_ctxt.updateBreakpointActions(bdesc);
        // With no breakpoint on this line, the shared m_descriptor is filled in for this view,
        // offset and current group so the line-breakpoint actions still get a target.
        if (bdesc == null) {
            bdesc = m_descriptor;
            bdesc.setViewId(m_viewId);
            bdesc.setOffset(offset);
            bdesc.setGroupId(m_brkgrpMgr.getCurrentGroupId());
        }

        // any currently selected text?
        m_selectionStart = getSelectionStart();
        m_selectionEnd = getSelectionEnd();
        m_haveSelection = (m_selectionStart != m_selectionEnd);
        if (m_haveSelection) {
            String text = this.getSelectedText().trim();
            m_ctxt.getActionGroup().setSelectionContext(m_viewId, offset, text, 0);
            // evaluate text if auto-eval enabled
            if (m_autoEval && text.length() > 0
                    && text.indexOf('\r') == -1 && text.indexOf('\n') == -1) {
                String expr = validateAutoEvalExpression(text);
                if (expr.length() > 0) {
                    m_ctxt.getAction("aeval").run();
                } else {
                    m_ctxt.clearMessage();
                }
            }
        } else {
            // clear expression
            m_ctxt.getActionGroup().clearSelectionContext();
        }
        m_ctxt.getActionGroup().updateSelectionActions(m_haveSelection);

        // set LnBrk action context
        m_ctxt.getActionGroup().clearLnBrkContext();
        m_ctxt.getActionGroup().setLnBrkContext(bdesc.getViewId(), bdesc.getOffset(),
                bdesc);

    }

    /*
     * CaretListener methods
     */
    public void caretUpdate(CaretEvent evt) {

        // ensure caret remains visible
        if (!getCaret().isVisible()) {
            // A non-editable text area can hide its caret. It is forced visible so keyboard
            // navigation stays visible.
            getCaret().setVisible(true);
        }

        // prepare action context
        prepareActionContext(evt.getDot());

    }

    /*
     * Popup menu handling
     */
    private boolean handlePopupMenu(MouseEvent evt) {

        if (evt.isPopupTrigger()) {
            try {
                // get model position of mouse
                int pos = viewToModel(evt.getPoint());
                // are we already inside a selection?
                int selStart = getSelectionStart();
                int selEnd = getSelectionEnd();
                // Right-clicking outside the selection moves the caret, which fires caretUpdate
                // and rebuilds the context. Inside the selection, the selection is kept and the
                // context is rebuilt directly.
                if (pos < selStart || pos > selEnd) {
                    // no, so move caret to this position
                    moveCaretToPos(pos);
                } else {
                    // yes, so prepare action context
                    prepareActionContext(pos);
                }
                // display popup menu
                m_contextMenu.show(this, evt.getX(), evt.getY());
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // Returns true only for the platform popup trigger, which may come on press or on
            // release, so both handlers call this.
            return true;
        }

        return false;

    }

    /*
     * MouseListener methods
     */
    public void mousePressed(MouseEvent evt) {

        // ensure gets focus
        requestFocus();
        // handle popup menu
        handlePopupMenu(evt);

    }

    public void mouseReleased(MouseEvent evt) {

        // handle popup menu
        handlePopupMenu(evt);

    }

    public void mouseClicked(MouseEvent evt) {

        // ensure gets focus
        requestFocus();

    }

    public void mouseEntered(MouseEvent evt) {

        // reset mouse move position
        m_mousePos = -1;

    }

    public void mouseExited(MouseEvent evt) {

        // reset mouse move position and tooltip
        m_mousePos = -1;
        AutoEvalTooltip.instance().hideTooltip();

    }

    /*
     * MouseMotionListener methods for auto-evaluate
     */
    public void mouseDragged(MouseEvent evt) {

        // do nothing

    }

    public void mouseMoved(MouseEvent evt) {

        // get text position of mouse
        int pos = viewToModel(evt.getPoint());

        // validate position
        if (pos >= 0) {
            // set instance data
            m_mousePos = pos;
            // restart timer
            m_timer.m_tm.restart();
        }

    }

    /*
     * MouseMotionTimer for auto-evaluate
     */
    private class MouseMotionTimer implements ActionListener {

        public Timer m_tm = null;

        public MouseMotionTimer() {

            // Delay of 250 ms. The timer is stopped in actionPerformed, so it fires once per rest.
            m_tm = new Timer(250, this);

        }

        public void actionPerformed(ActionEvent evt) {

            // reset timer
            m_tm.stop();

            // check whether move mouse position is set (indicating last position)
            if (m_mousePos >= 0) {
                // skip if the mouse position lies within the current selection
                if (!m_haveSelection || m_mousePos < m_selectionStart
                        || m_mousePos > m_selectionEnd) {
                    // get text from model
                    try {
                        // get line containing mouse position
                        int line = getLineOfOffset(m_mousePos);
                        int start = getLineStartOffset(line);
                        int end = getLineTextEndOffset(line);
                        // ignore positions at or past end of line
                        if (m_mousePos < end && end > start) {
                            // Reads the line without its terminator.
                            String text = getText(start, end - start);
                            // get auto-eval expression
                            String expr = parseAutoEvalExpression(text, m_mousePos
                                    - start);
                            if (expr.length() > 0) {
                                // execute auto-evaluate action
                                m_ctxt
                                        .getActionGroup()
                                        .setSelectionContext(
                                                m_viewId,
                                                m_start + line,
                                                expr,
                                                1);
                                m_ctxt.getAction("aeval")
                                        .run();
                            } else {
                                AutoEvalTooltip.instance().hideTooltip();
                            }
                        } else {
                            AutoEvalTooltip.instance().hideTooltip();
                        }
                    } catch (Throwable t) {
                    }
                }
            }

        }

    }

    /*
     * FocusListener methods
     */
    public void focusGained(FocusEvent evt) {

        // ensure caret is visible
        if (!getCaret().isVisible()) {
            getCaret().setVisible(true);
        }

        // Focus rebuilds the selection context from the current selection, because the actions are
        // shared with other views.
        m_ctxt.setSourceActive();

        // any currently selected text?
        boolean haveSelection = (getSelectionStart() != getSelectionEnd());
        if (haveSelection) {
            int offset = convertPosToOffset(getCaretPosition());
            // set context to text/selection
            m_ctxt.getActionGroup().setSelectionContext(m_viewId, offset,
                    this.getSelectedText(), 0);
        } else {
            // clear expression
            m_ctxt.getActionGroup().clearSelectionContext();
        }

        // update active status of actions
        m_ctxt.getActionGroup().updateSelectionActions(haveSelection);

    }

    public void focusLost(FocusEvent evt) {

    }

    /*
     * ActionListener methods
     */
    public void actionPerformed(ActionEvent evt) {

        String cmd = evt.getActionCommand();
        Action ca = null;

        if (cmd.equals(F6)) {
            // get and execute current action (will be in sync with context)
            ca = m_ctxt.getAction("abrk");
            if (ca != null && ca.isEnabled()) {
                ca.run();
            }
        }

    }

}
