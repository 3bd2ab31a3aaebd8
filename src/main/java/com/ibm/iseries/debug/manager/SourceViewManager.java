package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.BreakpointDescriptor;
import com.ibm.iseries.debug.Breakpoints;
import com.ibm.iseries.debug.Desktop;
import com.ibm.iseries.debug.PgmDescriptor;
import com.ibm.iseries.debug.ViewDescriptor;
import com.ibm.iseries.debug.event.BreakpointEvent;
import com.ibm.iseries.debug.event.SourceViewEvent;
import com.ibm.iseries.debug.listener.BreakpointListener;
import com.ibm.iseries.debug.listener.SourceViewListener;
import com.ibm.iseries.debug.request.SourceViewRequest;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Manager;
import com.ibm.iseries.debug.util.Settings;
import com.ibm.iseries.debug.util.Tokenizer;
import com.ibm.iseries.debug.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Source view manager.
 */
public class SourceViewManager extends Manager implements BreakpointListener {

	/**
	 * Whether the source is sent back as Unicode.
	 */
	private static boolean s_sendAsUnicode = true;

	/**
	 * Key.
	 */
	public static final String	 KEY			 = "srcmgr";

	/**
	 * Debug context.
	 */
	private DebugContext         m_ctxt  	     = null;

	/**
	 * File chooser to locate source code.
	 */
	private JFileChooser         m_chooser       = null;

	/**
	 * Default source directory.
	 */
	private String               m_defaultDir    = "";

	/**
	 * Current client source path.
	 */
	private String               m_srcPath       = "";

	/**
	 * Client source directory.
	 */
	private String[]             m_srcDir        = null;

	/**
	 * Maximum number of lines per source code request.
	 */
	private int                  m_maxLines      = 5000;

	/**
	 * Whether the source is sent back as Unicode.
	 */
	private boolean m_sendAsUnicode = true;

	/**
	 * Current source view event.
	 */
	private SourceViewEvent      m_curEvent      = null;

	/**
	 * Previous source view event.
	 */
	private SourceViewEvent      m_prevEvent     = null;

	/**
	 * Pending source view ID.
	 */
	private String               m_pendingViewId = null;

	/**
	 * Whether to send the source code back as Unicode.
	 *
	 * @param unicodeSrc Whether the source code is sent back as Unicode.
	 */
	public static void setUnicodeSrc(boolean unicodeSrc) {
		// Only a fallback for "srcUnicode", read in the constructor, so it affects managers
		// created after this call.
		s_sendAsUnicode = unicodeSrc;
	}

	/**
	 * Constructor.
	 */
	public SourceViewManager(DebugContext ctxt) {

		// Save debug context...

		m_ctxt = ctxt;

		// Get user settings...

		Settings cfg = m_ctxt.getUserConfig();
		m_defaultDir = cfg.getString("srcDir", System.getProperty("user.home"));
		m_maxLines = cfg.getInt("srcMaxLines", 5000);

		m_sendAsUnicode = cfg.getBool("srcUnicode", s_sendAsUnicode);

		// Parse source path setting...

		parseSourcePath();
	}

	/**
	 * Get key.
	 */
	public String getKey() {
		return KEY;
	}

	/**
	 * Get source path file chooser for dialog.
	 */
	public JFileChooser getSourceChooser() {

		if (m_chooser == null) {
			m_chooser = new JFileChooser(m_defaultDir);
		} else {
			m_chooser.rescanCurrentDirectory();
		}

		return m_chooser;
	}

	/**
	 * Request source code for a view ID once pending breakpoints are processed.
	 *
	 * @param viewId Program ID.
	 */
	public void autoRequestSourceView(String viewId) {

		// If breakpoints pending, wait to request source...

		BreakpointManager bp = (BreakpointManager) m_ctxt.getManager("brkmgr");

		if (bp.hasPendingBreakpoints()) {

			// Only one view can be pending; a later call replaces the id. breakpointChanged issues
			// the request and unregisters this listener.
			m_pendingViewId = viewId;
			bp.addListener(this);
		} else {

			requestSourceView(viewId, -1, -1, false, null);
		}
	}

	/**
	 * Request source code for a view ID.
	 *
	 * @param viewId Program ID.
	 */
	public void requestSourceView(String viewId) {
		requestSourceView(viewId, -1, -1, false, null);
	}

	/**
	 * Request source code for a view ID and specific offset.
	 *
	 * @param viewId Program ID.
	 * @param offset 0-based offset in program.
	 */
	public void requestSourceViewOffset(String viewId,
										int    offset) {

		// This is the only entry point that passes byOffset as true.
		requestSourceView(viewId, -1, offset, true, null);
	}

	/**
	 * Request source code for a view ID and specific context offset.
	 *
	 * @param viewId        Program ID.
	 * @param contextOffset 0-based context offset in program.
	 */
	public void requestSourceViewContext(String viewId,
										 int contextOffset) {

		requestSourceView(viewId, contextOffset, -1, false, null);
	}

	/**
	 * Request source code for a view ID and specific offset.
	 *
	 * @param viewId Program ID.
	 * @param offset 0-based point-of-interest offset in program.
	 * @param findText text to search for
	 */
	public void requestSourceViewFind(String viewId,
										 int offset,
										 String findText) {

		requestSourceView(viewId, -1, offset, false, findText);
	}

	/**
	 * Request source code to be scrolled to a
	 * specific offset.
	 *
	 * @param viewId Program ID.
	 * @param offset 0-based point of interest
	 * in program.
	 */
	public void requestSourceViewScroll(String viewId,
			 							int offset) {

		requestSourceView(viewId, -1, offset, false, null);
	}

	/**
	 * Send source view request.
	 */
	private void requestSourceView(String viewId, int context, int offset, boolean byOffset, String findText) {

		// Get source view descriptor...

		PgmManager    pm = (PgmManager)    m_ctxt.getManager("pgmmgr");
		ContextManager cm = (ContextManager) m_ctxt.getManager("ctxtmgr");
		ViewDescriptor vd = pm.getView(viewId);

		if (vd != null) {

			// Determine range of lines to request...

			int startLine = 1;
			// When the view fits within m_maxLines, the request goes out with startLine 1 and
			// endLine 0 instead of a page range.
			int endLine = 0;
			int lineCount = vd.getLineCount();
			int start = 1;

			// Do we have to page the source view??

			if (lineCount > m_maxLines) {

				// Is breakpoint the context for the view??

				int cOffset = context;
				// Position priority: explicit context, then offset, then the current stop offset
				// if this is the context view, else a breakpoint offset.
				if (cOffset <= 0) {

					if (offset > 0) {
						cOffset = offset;
					} else {
						if (viewId.equals(cm.getContextViewId())) {
							cOffset = cm.getContextOffset();
						} else {
							// The breakpoint also becomes the point of interest, located by line
							// rather than by offset.
							cOffset = offset = locateBreakpointOffset(viewId);
							byOffset = false;
						}
					}
				}

				// Is requested code in memory??

				if (cOffset > 0 && isCacheHit(viewId, cOffset, offset, byOffset, findText)) {
					return;
				}

				// We'll have to request code from server...

				startLine = locateStartOffset(cOffset, lineCount);
				// Example: m_maxLines 5000, 12000 lines, cOffset 7000 gives lines 4500..9499.
				endLine = startLine + m_maxLines - 1;

				if (endLine > lineCount) {
					endLine = lineCount;
				}
			} else if (context < 0 && offset < 0 && !viewId.equals(cm.getContextViewId())) {
				offset = locateBreakpointOffset(viewId);
				byOffset = false;
			}

			// Starting source code request...

			m_ctxt.postClock();

			// Set point of interest so it is available when source is delivered...

			if (offset > 0) {
				((Desktop) m_ctxt.getDesktop()).setUserPointOfInterest(viewId, offset, byOffset, findText);
			}

			// Send server request...
			SourceViewRequest req = new SourceViewRequest(viewId, startLine, endLine, this.m_sendAsUnicode);
			m_ctxt.sendRequest(req);
		}
	}

	/**
	 * Is offset somewhere in the previous source view?
	 */
	private boolean isCacheHit(String     viewId,
							   int        offset,
							   int 		  pointOfInterest,
							   boolean    byOffset,
							   String     findText){

		boolean hit = false;

		// Only the previous event is checked, not the current one.
		if (m_prevEvent != null && m_prevEvent.containsOffset(viewId, offset) == true) {

			hit = true;

			// Set user's point of interest since this will not be done when source is delivered...

			if (pointOfInterest > 0) {
				((Desktop) m_ctxt.getDesktop()).setUserPointOfInterest(viewId, pointOfInterest, byOffset, findText);
			}

			// Fire previous event since it will contain the offset of interest...

			fireSourceViewEvent(m_prevEvent);
		}

		return hit;
	}

	/**
	 * Find start offset based on breakpoint offset.
	 */
	private int locateStartOffset(int bpOffset, int endOffset) {

		int start = -1;
		int half = m_maxLines / 2;

		// Centers the window on bpOffset; near the end it is aligned so it ends on the last line.
		// Example: 5000 lines per page, 6000 total, offset 5000 gives start 1001. It is clamped to
		// 1 for short views.
		if (bpOffset + half > endOffset) {
			start = endOffset - m_maxLines + 1;
		} else {
			start = bpOffset - half;
		}

		if (start < 1) {
			start = 1;
		}

		return start;
	}

	/**
	 * Find breakpoint offset for a specific view.
	 */
	private int locateBreakpointOffset(String viewId) {

		BreakpointManager bm = (BreakpointManager) m_ctxt.getManager("brkmgr");
		int     offset = -1;

		if (bm.hasBreakpoints(viewId) == true) {

			Breakpoints bpts = bm.getBreakpoints(viewId);

			if (bpts != null) {

				ArrayList   bpd = bpts.getDescriptors();
				int         size = bpd.size();

				for (int i=0; i<size; i++) {

					BreakpointDescriptor d = (BreakpointDescriptor) bpd.get(i);

					// Takes the first descriptor's offset, but a state-1 descriptor replaces it
					// and ends the search. Returns -1 when there is none.
					if (i == 0 || d.getState() == 1) {

						offset = d.getOffset();

						if (d.getState() == 1) {
							break;
						}
					}
				}

				bpd.clear();
				return offset;
			}
		}

		return offset;
	}

	/**
	 * Request for a viewId to be returned in the form of a SourceViewEvent.
	 * Generally used for Java programs.
	 */
	public void requestLocalSourceView(String viewId) {

		// Get program descriptor...

		PgmManager   pm = (PgmManager)   m_ctxt.getManager("pgmmgr");
		PgmDescriptor pd = pm.getProgram(viewId);

		// Auto-search source path if first time...

		if (pd.getPgmType() == 2) {

			File file = searchSourcePath(pd.getPgmPath());

			if (file != null) {

				createSourceViewEvent(viewId, file);
				return;
			}
		}

		// Inform user that source code cannot be located...

		String str;
		Object[] args = {pd.getPgmPath()};
		str = MessageFormat.format(MRI.get("DBG_SOURCE_NOT_AVAILABLE_FMT"), args);
		m_ctxt.setMessage(str);

		// Prompt user to locate...

		args[0] = pd.getPgmPath();
		str = MessageFormat.format(MRI.get("DBG_SOURCE_ON_CLIENT_FMT"), args);

		// Confirm that user wanted to locate source code...

		int rc = Util.confirm(m_ctxt.getJFrame(), MRI.get("DBG_SOURCE_NOT_AVAILABLE_TITLE"), str);

		if (rc == JOptionPane.YES_OPTION) {

			// Locate source code...

			m_chooser = getSourceChooser();

			if (m_chooser.showOpenDialog(m_ctxt.getJFrame()) == JFileChooser.APPROVE_OPTION) {

				// The chosen directory becomes the new srcDir default; it reaches disk only when
				// user settings are saved.
				String path = m_chooser.getCurrentDirectory().getAbsolutePath();

				if (!m_defaultDir.equals(path)) {

					m_defaultDir = path;
					m_ctxt.getUserConfig().setString("srcDir", m_defaultDir);
				}

				createSourceViewEvent(viewId, m_chooser.getSelectedFile());
			}
		}
	}

	/**
	 * Parse client source path user setting into array of strings.
	 */
	private void parseSourcePath() {

		String path = m_ctxt.getUserConfig().getString("strdbgClientSrcPath", "");

		// Re-read on every search so setting changes apply; the path is re-tokenized only when its
		// text changes.
		if (path.length() == 0) {
			m_srcDir = new String[0];
		} else if (!m_srcPath.equals(path)) {

			m_srcPath = path;
			m_srcDir = Tokenizer.tokenize(m_srcPath, System.getProperty("path.separator"));

			if (m_srcDir != null) {

				String sep = System.getProperty("file.separator");

				for (int i=0; i<m_srcDir.length; i++) {

					// A trailing separator lets each entry be concatenated directly with a
					// relative path.
					if (!m_srcDir[i].endsWith(sep)) {
						m_srcDir[i] += sep;
					}
				}
			} else {
				m_srcDir = new String[0];
			}
		}
	}

	/**
	 * Search for source code in a client-side java source path.
	 */
	private File searchSourcePath(String pgmPath) {

		File file = null;
		parseSourcePath();

		// Example: "a.b.C" becomes "a/b/C" where the separator is "/". The first readable match,
		// in path order, wins.
		String path = pgmPath.replace('.', System.getProperty("file.separator").charAt(0));

		for (int i=0; i<m_srcDir.length; i++) {

			String fullPath = m_srcDir[i] + path + ".java";
			file = new File(fullPath);

			if (file.exists() == true && file.canRead() == true) {
				break;
			} else {
				file = null;
			}
		}

		return file;
	}

	/**
	 * Read in source code from a file and fire event to update UI.
	 */
	private void createSourceViewEvent(String viewId, File file) {

		if (file.exists() && file.canRead()) {

			FileInputStream is = null;

			try {

				is = new FileInputStream(file);
				// The whole file is read into one buffer and decoded with the platform default
				// charset.
				byte[] buf = new byte[(int) file.length()];
				is.read(buf);
				String src = new String(buf);

				fireSourceViewEvent(new SourceViewEvent(this, viewId, src, 1, 0, 0));

			} catch (Throwable e) {

				// Any failure while reading is shown both as a status message and in an error
				// dialog.
				Object[] args = {file.getAbsolutePath()};
				String str = MessageFormat.format(MRI.get("DBG_SOURCE_READ_ERROR_FMT"), args);
				m_ctxt.setMessage(str);
				Util.errorMessage(m_ctxt.getJFrame(), MRI.get("DBG_ERROR"), str);
			}

			try {

				if (is != null) {
					is.close();
				}

			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fire a Source view event.
	 */
	public void fireSourceViewEvent(SourceViewEvent e) {

		// Fire event...

		int size = m_listeners.size();

		for (int i=0; i<size; i++) {
			((SourceViewListener) m_listeners.get(i)).sourceViewAvailable(e);
		}

		// If user only wanted to scroll to a line in source view, then discard the
		// event. Otherwise, remember previous and current events.

		if (e.isFullSource() == false) {

			if (m_prevEvent != null && m_prevEvent != e) {
				m_prevEvent.cleanUp();
			}

			m_prevEvent = m_curEvent;
			m_curEvent = e;

		} else {
			e.cleanUp();
		}
	}

	/**
	 * Breakpoint changed notification.  Issue the pending source view
	 * request once pending breakpoints are processed.
	 *
	 * @param e Breakpoint event.
	 */
	public void breakpointChanged(BreakpointEvent e) {

		// Wait until pending breakpoints manager processed...

		if (m_pendingViewId != null) {

			BreakpointManager bp = (BreakpointManager) m_ctxt.getManager("brkmgr");

			// If disabling breakpoints, then wait until disable completely finished...

			if (e.getType() == 1 && bp.hasPendingDisable()) {
				return;
			}

			requestSourceView(m_pendingViewId, -1, -1, false, null);
			m_pendingViewId = null;
			bp.removeListener(this);
		}
	}
}
