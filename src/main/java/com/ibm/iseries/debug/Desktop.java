package com.ibm.iseries.debug;

import com.ibm.iseries.debug.event.ContextEvent;
import com.ibm.iseries.debug.event.LAFEvent;
import com.ibm.iseries.debug.event.SettingsEvent;
import com.ibm.iseries.debug.event.SourceViewEvent;
import com.ibm.iseries.debug.listener.ContextListener;
import com.ibm.iseries.debug.listener.LAFListener;
import com.ibm.iseries.debug.listener.SettingsListener;
import com.ibm.iseries.debug.listener.SourceViewListener;
import com.ibm.iseries.debug.manager.PgmManager;
import com.ibm.iseries.debug.manager.SourceViewManager;
import com.ibm.iseries.debug.source.SourceFrame;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;

import java.awt.Rectangle;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JLayeredPane;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Creates and maintains all visible SourceFrames.
 * Maintains event listeners and responds to events thrown by various managers.
 */
public class Desktop extends JDesktopPane
		implements SourceViewListener, ContextListener, SettingsListener, LAFListener, InternalFrameListener {

	private static final String GIF = "/com/ibm/iseries/debug/dbg023.gif";

	private DebugContext m_ctxt = null;
	private HashMap m_srcFrames = null;
	private SourceFrame m_activeSrcFrame = null;
	/**
	 * Set while closeAll closes frames so each internalFrameClosed skips the menu refresh;
	 * closeAll refreshes once afterwards.
	 */
	private boolean m_ignoreRefresh = false;

	// Logical line management.
	private String m_contextViewId = "";
	/**
	 * An offset of -1 means no context line is known for m_contextViewId.
	 */
	private int m_contextOffset = -1;
	/**
	 * Pending scroll request set by setUserPointOfInterest and consumed by loadSourceFrame once
	 * that view's source arrives.
	 */
	private String m_scrollViewId = "";
	private int m_scrollOffset = -1;
	private boolean m_scrollSelect = true;
	/**
	 * When non-null, the pending scroll is a text search in the line at m_scrollOffset rather than
	 * a plain scroll.
	 */
	private String m_scrollText = null;

	// Window location management.
	private int m_windowX = 10;
	/**
	 * Cascade position for the next new frame; it steps by 20 per frame and resets to 10 when it
	 * nears the desktop edge or all frames close.
	 */
	private int m_windowY = 10;

	// Images.
	private ImageIcon m_srcFrameIcon = null;

	public Desktop(DebugContext ctxt) {
		super();
		m_ctxt = ctxt;
		m_srcFrames = new HashMap();
		m_srcFrameIcon = MRI.getIcon(0, GIF);
		// Runs before any frame exists, so at this point it only sets the desktop background.
		lookAndFeelModifications();

		// Register for state change events.
		ctxt.getManager("srcmgr").addListener(this);
		ctxt.getManager("ctxtmgr").addListener(this);
		ctxt.getManager("settmgr").addListener(this);
		ctxt.getManager("lafmgr").addListener(this);
	}

	/**
	 * Initialize the Desktop.
	 */
	public void init() {
		closeAll();
		m_contextViewId = "";
		m_contextOffset = -1;
	}

	/**
	 * Clean up the Desktop.
	 */
	public void cleanUp() {
		// Listeners are removed first so no manager event reaches the desktop while its fields are
		// being nulled below.
		m_ctxt.getManager("srcmgr").removeListener(this);
		m_ctxt.getManager("ctxtmgr").removeListener(this);
		m_ctxt.getManager("settmgr").removeListener(this);
		m_ctxt.getManager("lafmgr").removeListener(this);
		// getFrames copies the map values into an array, so the loop does not iterate the map
		// itself.
		SourceFrame[] frames = getFrames();
		for (int i = 0; i < frames.length; i++) {
			frames[i].cleanUp();
		}
		m_srcFrames.clear();
		m_ctxt = null;
		m_srcFrames = null;
		m_activeSrcFrame = null;
		m_srcFrameIcon = null;
		m_contextViewId = null;
		m_scrollViewId = null;
		m_scrollText = null;
	}

	/**
	 * Apply look and feel changes to all frames and the desktop background.
	 */
	private void lookAndFeelModifications() {
		SourceFrame[] frames = getFrames();
		for (int i = 0; i < frames.length; i++) {
			frames[i].lookAndFeelModifications();
		}
		setBackground(UIManager.getColor("Panel.background"));
	}

	/**
	 * frameExists
	 */
	public boolean frameExists(String id) {
		// A view id that was never added, or was removed on close, gives false.
		return (m_srcFrames.get(id) != null);
	}

	/**
	 * Get Frame
	 */
	public SourceFrame getFrame(String id) {
		return (SourceFrame) m_srcFrames.get(id);
	}

	/**
	 * Get Frames
	 */
	public SourceFrame[] getFrames() {
		int i = 0;
		// Array sized from the map, so its order follows HashMap iteration and is not stable.
		SourceFrame[] frames = new SourceFrame[m_srcFrames.size()];
		for (Iterator it = m_srcFrames.values().iterator(); it.hasNext();) {
			frames[i++] = (SourceFrame) it.next();
		}
		return frames;
	}

	/**
	 * Get Active Frame
	 */
	public SourceFrame getActiveFrame() {
		return m_activeSrcFrame;
	}

	/**
	 * Get Active view ID
	 */
	public String getActiveViewId() {
		if (m_activeSrcFrame == null) {
			return "";
		}
		return m_activeSrcFrame.getViewId();
	}

	/**
	 * Activate the Source View indicated by viewID.
	 */
	public void activateFrame(String viewId, int offset) {
		SourceFrame frame = (SourceFrame) m_srcFrames.get(viewId);
		if (frame != null) {
			activateFrame(frame, offset);
		}
	}

	/**
	 * Activate the Source View and scroll to the offset, if one is given.
	 */
	public void activateFrame(SourceFrame frame, int offset) {
		if (frame != null) {
			try {
				// The frame is only raised and de-iconified when it is not already active; a
				// scroll request still applies to the active frame.
				if (frame != m_activeSrcFrame) {
					frame.setSelected(true);
					if (frame.isIcon()) {
						frame.setIcon(false);
					}
					frame.toFront();
				}
				// A negative offset means no scroll target, so the frame just takes focus.
				if (offset >= 0) {
					frame.scrollToOffset(offset);
				} else {
					frame.requestFocus();
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Close Frame
	 */
	public void closeFrame(String id) {
		SourceFrame frame = (SourceFrame) m_srcFrames.get(id);
		if (frame != null) {
			try {
				frame.setClosed(true);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Close All Frames
	 */
	public void closeAll() {
		// The frames are copied first because each close triggers internalFrameClosed, which
		// removes the frame from m_srcFrames.
		SourceFrame[] frames = getFrames();
		m_ignoreRefresh = true;
		for (int i = 0; i < frames.length; i++) {
			try {
				frames[i].setClosed(true);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		m_ignoreRefresh = false;
		m_ctxt.getMenubar().refreshWindowMenu();
		m_windowY = 10;
		m_windowX = 10;
	}

	/**
	 * Minimize All Frames
	 */
	public void minimizeAll() {
		SourceFrame[] frames = getFrames();
		for (int i = 0; i < frames.length; i++) {
			try {
				frames[i].setIcon(true);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Clear Environment
	 */
	public void clearEnvironment(boolean clear) {
		closeAll();
		if (clear) {
			m_contextViewId = "";
			m_contextOffset = -1;
		}
	}

	/**
	 * sourceViewAvailable
	 * When the requested source code has been returned, look to see
	 * if a view currently exists.
	 * If a view exists then set the source in the view.
	 * If a view does not exist, create a new view and set the source in it.
	 */
	public void sourceViewAvailable(SourceViewEvent event) {
		SourceFrame frame = (SourceFrame) m_srcFrames.get(event.getViewId());
		if (frame == null) {
			// Create a new frame.
			SourceFrame newFrame = new SourceFrame(m_ctxt);
			newFrame.addInternalFrameListener(this);
			add(newFrame, JLayeredPane.DEFAULT_LAYER);

			loadSourceFrame(newFrame, event);

			// Initialize frame.
			try {
				// A new frame follows the maximized state of the active frame; with no active
				// frame it opens maximized.
				boolean maximized = ((m_activeSrcFrame != null) ? m_activeSrcFrame.isMaximum() : true);

				// Set Bounds.
				Rectangle bounds = getBounds();
				// Wraps the cascade back to 10,10 when a 350x300 frame would start past the
				// desktop bounds; e.g. width 800 allows X up to 450.
				if ((m_windowX > (bounds.width - 350)) || (m_windowY > (bounds.height - 300))) {
					m_windowY = 10;
					m_windowX = 10;
				}

				newFrame.setFrameIcon(m_srcFrameIcon);
				newFrame.setBounds(m_windowX, m_windowY, 350, 300);
				newFrame.setSelected(true);
				newFrame.setMaximum(maximized);
				newFrame.setVisible(true);

				// The frame is registered only after it is fully set up; if setup throws, it stays
				// on the desktop but is not in the map.
				m_srcFrames.put(event.getViewId(), newFrame);
				m_ctxt.getMenubar().refreshWindowMenu();

				m_windowX += 20;
				m_windowY += 20;
			} catch (Throwable t) {
				t.printStackTrace();
			}
		} else {
			// If the frame already holds the whole requested range, the new text is not reloaded.
			if (frame.containsOffset(event.getStartOffset()) && frame.containsOffset(event.getEndOffset())) {
				activateFrame(frame, -1);
			} else {
				loadSourceFrame(frame, event);
				activateFrame(frame, -1);
			}
		}
	}

	/**
	 * loadSourceFrame
	 */
	private void loadSourceFrame(SourceFrame frame, SourceViewEvent event) {
		String completePath = ((PgmManager) m_ctxt.getManager("pgmmgr"))
				.getCompletePath(event.getViewId());
		frame.setSourceCode(completePath, event.getViewId(), event.getStartOffset(), event.getEndOffset(),
				event.getTotal(), event.getSourceCode());

		String viewId = event.getViewId();
		// A pending point of interest on this view takes priority over the context line and is
		// cleared once applied.
		if (viewId.equals(m_scrollViewId)) {
			// The newly loaded source is the user's point of interest; display it.
			if (viewId.equals(m_contextViewId)) {
				frame.setActiveOffset(m_contextOffset);
			}
			if (m_scrollOffset >= 0) {
				if (m_scrollText != null) {
					frame.findTextInLine(m_scrollText, m_scrollOffset, false);
					Object[] os = new Object[] { m_scrollText, new Integer(m_scrollOffset) };
					String msg = MessageFormat.format(MRI.get("DBG_FIND_SUCCESSFUL_FMT"), os);
					m_ctxt.setMessage(msg);
				} else if (m_scrollSelect) {
					frame.scrollToOffset(m_scrollOffset);
				} else {
					frame.scrollToOffset(m_scrollOffset, false);
				}
			}
			// Cleared even when m_scrollOffset was negative, so a request is used at most once.
			m_scrollViewId = "";
			m_scrollOffset = -1;
			m_scrollText = null;
		} else if (viewId.equals(m_contextViewId)) {
			// The newly loaded source is the context view; and context is in view. Display it.
			if (frame.containsOffset(m_contextOffset)) {
				frame.scrollToOffset(m_contextOffset, true);
			}
		}
	}

	/**
	 * Set User Point Of Interest. The viewId and offset are used to maintain
	 * information about which view should be made active and which offset to display
	 * when source code is available.
	 */
	public void setUserPointOfInterest(String viewId, int offset, boolean select, String text) {
		m_scrollViewId = viewId;
		m_scrollOffset = offset;
		m_scrollSelect = select;
		m_scrollText = text;
	}

	/**
	 * The context has changed; activate the appropriate source view.
	 */
	public void contextChanged(ContextEvent event) {
		switch (event.getType()) {
		// Types 0 and 4 both move the context line; type 3 clears it.
		case 0:
		case 4: {
			// Source view should be refreshed, if it's up
			SourceFrame frame = (SourceFrame) m_srcFrames.get(event.getViewId());

			// Regardless of whether the frame exists now, save the context view offset
			// so the contents can be show when available.
			m_contextViewId = event.getViewId();
			// Stored before the source is requested, so loadSourceFrame can place the context line
			// when the text arrives.
			m_contextOffset = event.getOffset();

			// The source is requested again when the frame is missing or does not hold the offset.
			if ((frame != null) && (frame.containsOffset(event.getOffset()))) {
				activateFrame(frame, -1);
			} else {
				((SourceViewManager) m_ctxt.getManager("srcmgr")).requestSourceViewContext(
						event.getViewId(), event.getOffset());
			}
			break;
		}
		case 3: {
			// Clear the program selection if there is one.
			if (m_contextViewId.length() > 0) {
				SourceFrame frame = (SourceFrame) m_srcFrames.get(m_contextViewId);
				if (frame != null) {
					frame.resetActiveOffset();
				}
				m_contextViewId = "";
				m_contextOffset = -1;
			}
			break;
		}
		}
	}

	/**
	 * The look and feel has changed; update components.
	 */
	public void lookAndFeelChanged(LAFEvent event) {
		lookAndFeelModifications();
	}

	/**
	 * Settings have changed.
	 */
	public void settingsChanged(SettingsEvent event) {
		int type = event.getType();
		// Only setting bits 1, 2 and 4 reach the frames; other change types are ignored here.
		if (((type & 1) != 0) ||
				((type & 2) != 0) ||
				((type & 4) != 0)) {
			// Settings have been changed that impact the look and feel of a source frame.
			SourceFrame[] frames = getFrames();
			for (int i = 0; i < frames.length; i++) {
				frames[i].settingsChanged(type);
			}
		}
	}

	/**
	 * When a frame is closed, remove it from the Map and cleanup.
	 */
	public void internalFrameClosed(InternalFrameEvent event) {
		SourceFrame source = (SourceFrame) event.getSource();
		// Removal by view id means a later sourceViewAvailable for this view builds a new frame.
		m_srcFrames.remove(source.getViewId());
		source.cleanUp();
		if (m_srcFrames.size() == 0) {
			m_windowY = 10;
			m_windowX = 10;
		}
		if (!m_ignoreRefresh) {
			m_ctxt.getMenubar().refreshWindowMenu();
		}
	}

	/**
	 * When a frame is activated, remember it.
	 */
	public void internalFrameActivated(InternalFrameEvent event) {
		m_activeSrcFrame = (SourceFrame) event.getSource();
	}

	/**
	 * When a frame is deactivated, clear the active frame.
	 */
	public void internalFrameDeactivated(InternalFrameEvent event) {
		SourceFrame source = (SourceFrame) event.getSource();
		// Only the frame being tracked is cleared, in case another frame's activation already
		// replaced it.
		if (m_activeSrcFrame == source) {
			m_activeSrcFrame = null;
		}
	}

	public void internalFrameClosing(InternalFrameEvent event) {
	}

	public void internalFrameOpened(InternalFrameEvent event) {
	}

	public void internalFrameIconified(InternalFrameEvent event) {
	}

	/**
	 * frame deiconified; bring forward
	 */
	public void internalFrameDeiconified(InternalFrameEvent event) {
		((SourceFrame) event.getSource()).moveToFront();
	}

}
