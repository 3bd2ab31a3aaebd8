/*
 * Checks over two child JVM runs on one home folder that the variable display format, the Threads
 * column count and the Threads suspended state are saved to ~/.idbg and come back on the next
 * start. It also checks that the window menu minimizes and closes every open source view. The
 * first scenario changes these settings and exits through the close box. The test then reads the
 * file that GuiRun.runOk returns. The second scenario starts on the same folder, checks the
 * restored state and resumes the panel, so the order of the two runs matters.
 */
package com.ibm.iseries.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.iseries.debug.dialog.ColumnsDialog;
import com.ibm.iseries.debug.source.SourceFrame;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.TabPanel;
import com.ibm.iseries.debug.util.TabbedPane;

import java.io.File;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FormatWindowPanelTest
{
	@Test
	public void formatColumnsAndSuspendAreKeptAndWindowMenuActsOnSourceViews(@TempDir File home) throws Exception
	{
		// The JUnit temp folder is passed to both runs, so the second run starts with the ~/.idbg
		// that the first run left.
		Properties cfg = GuiRun.runOk(home, FormatWindowPanelTest.class, "formatWindowsColumnsSuspend");
		assertEquals("true", cfg.getProperty("varsHex"));
		assertEquals("true", cfg.getProperty("varsUNICODE"));
		assertEquals("false", cfg.getProperty("varsEBCDIC"));
		assertEquals("false", cfg.getProperty("varsASCII"));
		// 8 is the column count left after the Columns dialog removes the first entry of its shown
		// list.
		assertEquals("8", cfg.getProperty("threadsCols"));
		assertEquals("true", cfg.getProperty("threadsSuspended"));
		cfg = GuiRun.runOk(home, FormatWindowPanelTest.class, "restoredThenResume");
		assertEquals("false", cfg.getProperty("threadsSuspended"));
	}

	static void formatWindowsColumnsSuspend() throws Exception
	{
		DebuggerFrame f = GuiRun.startDebugger();
		// GuiRun.find matches these keys against text, name, accessible name or action key, and it
		// fails if nothing matches.
		JCheckBoxMenuItem hex = GuiRun.find(f.getMenubar(), JCheckBoxMenuItem.class, "hex");
		JRadioButtonMenuItem unicode = GuiRun.find(f.getMenubar(), JRadioButtonMenuItem.class, "unicode");
		JRadioButtonMenuItem ebcdic = GuiRun.find(f.getMenubar(), JRadioButtonMenuItem.class, "ebcdic");
		GuiRun.click(hex);
		GuiRun.click(unicode);
		GuiRun.edt(() -> {
			assertTrue(hex.isSelected() && unicode.isSelected() && !ebcdic.isSelected());
			// For this selection the display mask must combine exactly the bits 1 and 8.
			assertEquals(1 | 8, f.getVariableDisplayMask());
			// The hex item and the ascii item must not share an accelerator.
			assertNotEquals(hex.getAccelerator(), GuiRun.find(f.getMenubar(), JRadioButtonMenuItem.class, "ascii").getAccelerator());
			return null;
		});

		// Both views are opened by firing the source view manager's event directly, so no host
		// session is needed.
		GuiRun.openSource(f, "SRC1", "one\n");
		GuiRun.openSource(f, "SRC2", "two\n");
		Desktop desk = (Desktop)f.getDesktop();
		// Every frame on the desktop must be iconified afterwards, not only the active one.
		GuiRun.click(GuiRun.find(f.getMenubar(), JMenuItem.class, "mina"));
		GuiRun.edt(() -> {
			assertEquals(2, desk.getFrames().length);
			for (SourceFrame s : desk.getFrames())
				assertTrue(s.isIcon());
			return null;
		});
		GuiRun.click(GuiRun.find(f.getMenubar(), JMenuItem.class, "clsa"));
		GuiRun.edt(() -> {
			// Once no frame is left, the close-all action itself is disabled.
			assertEquals(0, desk.getFrames().length);
			assertFalse(f.getAction("clsa").isEnabled());
			return null;
		});

		// The Threads tab is selected first so that the Columns and suspend items act on its
		// panel.
		TabPanel threads = showThreads(f);
		// The Columns dialog is modal, so the click is queued with invokeLater; GuiRun.click would
		// block in invokeAndWait until the dialog closed.
		GuiRun.clickLater(GuiRun.find(f.getMenubar(), JMenuItem.class, "cols"));
		ColumnsDialog cols = GuiRun.window(ColumnsDialog.class, null);
		JList shown = GuiRun.find(cols, JList.class, MRI.get("DBG_COLUMNS_SELECTED_LABEL"));
		// List selection is changed on the event thread, as every other Swing call here is.
		GuiRun.edt(() -> { shown.setSelectedIndex(0); return null; });
		GuiRun.click(GuiRun.find(cols, AbstractButton.class, MRI.get("DBG_REMOVE_BUTTON")));
		GuiRun.click(GuiRun.find(cols, AbstractButton.class, MRI.get("DBG_OK")));
		assertEquals(8, GuiRun.edt(() -> GuiRun.find(threads.getComponent(), JTable.class, null).getColumnCount()));

		// After suspend, the panel reports itself suspended and the resume action becomes enabled.
		GuiRun.click(GuiRun.find(f.getMenubar(), JMenuItem.class, "supd"));
		GuiRun.edt(() -> {
			assertTrue(threads.isSuspended() && f.getAction("rupd").isEnabled());
			return null;
		});
		// Closing through the close box must make the program exit by itself, and the settings
		// checked above are then on disk.
		GuiRun.closeExpectingExit(f);
	}

	static void restoredThenResume() throws Exception
	{
		DebuggerFrame f = GuiRun.startDebugger();
		GuiRun.edt(() -> {
			assertTrue(GuiRun.find(f.getMenubar(), JCheckBoxMenuItem.class, "hex").isSelected());
			assertTrue(GuiRun.find(f.getMenubar(), JRadioButtonMenuItem.class, "unicode").isSelected());
			assertEquals(1 | 8, f.getVariableDisplayMask());
			return null;
		});
		TabPanel threads = showThreads(f);
		// The suspended state comes back from the file the first run saved.
		assertTrue(GuiRun.edt(() -> threads.isSuspended()));
		// Resume must clear the state, and that cleared state is what the test reads after this
		// run.
		GuiRun.click(GuiRun.find(f.getMenubar(), JMenuItem.class, "rupd"));
		assertFalse(GuiRun.edt(() -> threads.isSuspended()));
		GuiRun.closeExpectingExit(f);
	}

	/** Picks the Threads tab, which makes its panel the active one. */
	private static TabPanel showThreads(DebuggerFrame f) throws Exception
	{
		return GuiRun.edt(() -> {
			TabPanel p = f.getPanel("threads");
			((TabbedPane)SwingUtilities.getAncestorOfClass(TabbedPane.class, p.getComponent())).setSelectedComponent(p.getComponent());
			return p;
		});
	}
}
