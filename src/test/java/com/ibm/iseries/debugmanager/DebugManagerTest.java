/*
 * Checks the DebugManager window's own settings in child-JVM scenarios run by GuiRun.runOk, which
 * returns the settings the run wrote. openAndClose checks the window's parts, moves the window and
 * closes it, and the test then reads the saved position and sizes. bindClearMessages binds a key
 * through the Preferences dialog and checks both the menu accelerator and the saved clearKey.
 * start also opens the window for DebugManagerHostTest.
 */
package com.ibm.iseries.debugmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.iseries.debug.GuiRun;
import com.ibm.iseries.debug.PreferencesTest;
import com.ibm.iseries.debug.dialog.PreferencesDialog;
import com.ibm.iseries.debug.util.MRI;

import java.io.File;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class DebugManagerTest
{
	@Test
	public void windowOpensAndClosingWritesItsSettings(@TempDir File home) throws Exception
	{
		Properties cfg = GuiRun.runOk(home, DebugManagerTest.class, "openAndClose");
		// 130 and 110 are the location openAndClose sets before closing, so the saved left and top
		// show the position is written on close.
		assertEquals("130", cfg.getProperty("dbgmgrWindowLeft"));
		assertEquals("110", cfg.getProperty("dbgmgrWindowTop"));
		assertNotNull(cfg.getProperty("dbgmgrTableHeight"));
		assertNotNull(cfg.getProperty("dbgmgrLogHeight"));
		assertNotNull(cfg.getProperty("dbgmgrStatusColWidth"));
	}

	@Test
	public void preferencesOkStoresAKeyBindingShownOnTheMenu(@TempDir File home) throws Exception
	{
		assertEquals("ctrl K", GuiRun.runOk(home, DebugManagerTest.class, "bindClearMessages").getProperty("clearKey"));
	}

	static DebugManager start() throws Exception
	{
		// main runs on a thread of its own, and GuiRun.window returns the window once it shows.
		new Thread(() -> DebugManager.main(new String[0])).start();
		return GuiRun.window(DebugManager.class, null);
	}

	static void openAndClose() throws Exception
	{
		DebugManager m = start();
		GuiRun.edt(() -> {
			// The checks expect four menus on the bar and four table columns, with the log's first
			// tab titled as messages and its text area showing.
			assertEquals(4, m.getJMenuBar().getMenuCount());
			assertTrue(GuiRun.find(m, DebugManagerToolbar.class, null).getComponentCount() > 0);
			assertEquals(4, GuiRun.find(m, JTable.class, null).getColumnCount());
			JTabbedPane log = GuiRun.find(m, JTabbedPane.class, null);
			assertEquals(MRI.get("DBGMGR_MESSAGES_DESCRIPTION"), log.getTitleAt(0));
			assertTrue(GuiRun.find(log, JTextArea.class, null).isShowing());
			m.setLocation(130, 110);
			return null;
		});
		GuiRun.closeExpectingExit(m);
	}

	static void bindClearMessages() throws Exception
	{
		DebugManager m = start();
		GuiRun.clickLater(GuiRun.find(m.getJMenuBar(), JMenuItem.class, "prefs2"));
		PreferencesDialog d = GuiRun.window(PreferencesDialog.class, null);
		// The key K is bound to the Clear action by its name, and the menu item must then carry
		// the accelerator ctrl K.
		PreferencesTest.bindKey(d, m.getAction("clear").getName(), "K");
		GuiRun.click(GuiRun.find(d, AbstractButton.class, MRI.get("DBG_OK")));
		assertEquals(KeyStroke.getKeyStroke("ctrl K"),
				GuiRun.edt(() -> GuiRun.find(m.getJMenuBar(), JMenuItem.class, "clear").getAccelerator()));
	}
}
