/*
 * Checks that the main window saves its bounds on close and opens at them on the next start. The
 * first child run checks that no dialog is left showing, then checks the menu bar, toolbar,
 * desktop and that each panel sits in a TabbedPane of this frame under its own tab text. It then
 * moves the window and closes it, expecting the JVM to exit. The configuration returned by runOk
 * must hold the saved position and a source width.
 */
package com.ibm.iseries.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.iseries.debug.util.TabPanel;
import com.ibm.iseries.debug.util.TabbedPane;

import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class DebuggerFrameTest
{
	/**
	 * These are the panel keys passed to getPanel; each panel's tab title must equal its own
	 * getTabText.
	 */
	private static final String[] PANELS = { "programs", "breakpoints", "locals", "monitors", "console", "callStack", "threads" };

	@Test
	public void mainWindowClosesWithItsLayoutAndOpensWhereItWasLeft(@TempDir File home) throws Exception
	{
		Properties cfg = GuiRun.runOk(home, DebuggerFrameTest.class, "openCancelPromptMoveAndClose");
		assertEquals("150", cfg.getProperty("windowLeft"));
		assertEquals("120", cfg.getProperty("windowTop"));
		assertNotNull(cfg.getProperty("srcWidth"));
		// The same home directory is used, so the second run reads the configuration that the
		// first one wrote.
		GuiRun.runOk(home, DebuggerFrameTest.class, "reopenAtSavedBounds");
	}

	static void openCancelPromptMoveAndClose() throws Exception
	{
		DebuggerFrame f = GuiRun.startDebugger();
		GuiRun.edt(() -> {
			// The prompt is gone and the window takes input again.
			for (Window w : Window.getWindows())
				assertTrue(!(w instanceof JDialog) || !w.isShowing(), "a dialog is still open");
			assertTrue(f.isEnabled() && f.getAction("strdbg").isEnabled());
			assertEquals(7, f.getMenubar().getMenuCount());
			assertTrue(f.getContentPane().isAncestorOf(f.m_toolBar) && f.m_toolBar.getComponentCount() > 0);
			assertTrue(f.getDesktop() instanceof Desktop && f.getDesktop().isShowing());
			for (String key : PANELS)
			{
				TabPanel p = f.getPanel(key);
				TabbedPane pane = (TabbedPane)SwingUtilities.getAncestorOfClass(TabbedPane.class, p.getComponent());
				assertEquals(p.getTabText(), pane.getTitleAt(pane.indexOfComponent(p.getComponent())));
				assertSame(f, SwingUtilities.getWindowAncestor(pane));
			}
			// These bounds are the values asserted in the saved properties and again when the
			// window reopens.
			f.setBounds(150, 120, 900, 700);
			f.validate();
			return null;
		});
		GuiRun.closeExpectingExit(f);
	}

	static void reopenAtSavedBounds() throws Exception
	{
		DebuggerFrame f = GuiRun.startDebugger();
		assertEquals(new Rectangle(150, 120, 900, 700), GuiRun.edt(() -> f.getBounds()));
	}
}
