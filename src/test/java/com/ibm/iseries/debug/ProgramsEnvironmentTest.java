package com.ibm.iseries.debug;

import static com.ibm.iseries.debug.GuiRun.status;
import static com.ibm.iseries.debug.GuiRun.robotClick;
import static com.ibm.iseries.debug.GuiRun.edt;
import static com.ibm.iseries.debug.GuiRun.first;
import static com.ibm.iseries.debug.GuiRun.programs;
import static com.ibm.iseries.debug.GuiRun.source;
import static com.ibm.iseries.debug.GuiRun.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.iseries.debug.dialog.AddPgmDialog;
import com.ibm.iseries.debug.dialog.ISeriesMessageDialog;
import com.ibm.iseries.debug.dialog.ISeriesObjName;
import com.ibm.iseries.debug.dialog.PickFromListDialog;
import com.ibm.iseries.debug.dialog.StartDebugDialog;
import com.ibm.iseries.debug.manager.BreakpointManager;
import com.ibm.iseries.debug.menu.RecentEnvMenu;
import com.ibm.iseries.debug.menu.RecentPgmMenu;
import com.ibm.iseries.debug.source.SourceTextArea;
import com.ibm.iseries.debug.util.MRI;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Programs and program environments during a session against the stand-in host: Add Program,
 * Remove Program, Save, Save As, Open, auto-save at the end, auto-open at the start, and the
 * Recent Environments and Recent Programs menus.
 */
public class ProgramsEnvironmentTest
{
	/**
	 * View id of MAINMOD's source view; breakpoint and lines both look it up by this id.
	 */
	private static final String SRC = "MYLIB MYPGM 0 MAINMOD 0";
	/**
	 * Each program name is followed by its module names in parentheses, in the order the Programs
	 * tree holds them, as GuiRun.programs builds it.
	 */
	private static final String MAIN = "Mypgm(Calcmod Mainmod)", BOTH = "Mypgm(Calcmod Mainmod)Mysrvpgm(Utilmod)";

	@Test
	public void addAndRemoveProgram(@TempDir File home) throws Exception
	{
		// Only exit code 0 is checked.
		GuiRun.runOk(home, ProgramsEnvironmentTest.class, "addRemove");
	}

	@Test
	public void environmentSavedOpenedAutoSavedAndAutoOpened(@TempDir File home) throws Exception
	{
		// These are the settings the child left when End Debug and its exit had finished.
		Properties cfg = GuiRun.runOk(home, ProgramsEnvironmentTest.class, "environment");
		// pgmEnv0, the first recent environment, holds the full path of the file that was saved
		// and opened.
		assertEquals(new File(home, "myenv.idbgenv").getPath(), cfg.getProperty("pgmEnv0"));
		assertEquals("myenv.idbgenv", cfg.getProperty("pgmEnvFile"));
		// The file is stored by name alone, and the program in the casing the Programs tree shows.
		assertEquals("Mypgm", cfg.getProperty("pgmEnvPgm"));
	}

	@Test
	public void environmentSettingsOffAskAndSkip(@TempDir File home) throws Exception
	{
		// Auto-save and auto-open are turned off, and two recent environments are listed, the
		// first pointing at a file that is never created.
		try (FileWriter w = new FileWriter(new File(home, ".idbg")))
		{
			w.write("autoSaveEnvironment=false\nautoOpenEnvironment=false\npgmEnvCount=2\npgmEnv0="
					+ new File(home, "gone.idbgenv") + "\npgmEnv1=" + new File(home, "kept.idbgenv") + "\n");
		}
		// kept.idbgenv exists but is empty, so opening it later must fail with the open error.
		new File(home, "kept.idbgenv").createNewFile();
		GuiRun.runOk(home, ProgramsEnvironmentTest.class, "settingsOff");
	}

	// Scenarios, run in a child JVM.

	static void addRemove() throws Exception
	{
		// A fresh home folder has no recent programs, so the Recent button must start disabled.
		DebuggerFrame f = GuiRun.startSession();
		AddPgmDialog d = openAddPgm(f);
		assertFalse(edt(() -> GuiRun.find(d, JButton.class, MRI.get("DBG_RECENT_WITH_ELLIPSIS")).isEnabled()));
		// fill picks entry 1 of the type box, sets name and library, and presses OK.
		fill(d, "mysrvpgm");
		until(() -> programs(f).equals(BOTH), "MYSRVPGM in the Programs tree");

		// The next dialog offers it as recent; an unknown program gets the host's message.
		AddPgmDialog again = openAddPgm(f);
		GuiRun.clickLater(GuiRun.find(again, JButton.class, MRI.get("DBG_RECENT_WITH_ELLIPSIS")));
		PickFromListDialog recent = GuiRun.window(PickFromListDialog.class, MRI.get("DBG_RECENT_PGM_DIALOG_TITLE"));
		// items joins the entries with "|"; only the program just added is listed.
		assertEquals("/Qsys.lib/Mylib.lib/Mysrvpgm.srvpgm", edt(() -> items(first(recent, JList.class))));
		GuiRun.click(GuiRun.find(recent, JButton.class, MRI.get("DBG_OK")));
		// Picking the recent entry fills the name field with the program's name.
		assertEquals("Mysrvpgm", edt(() -> GuiRun.find(again, ISeriesObjName.class, MRI.get("DBG_NAME_LABEL")).getText()));
		// Adding an unknown program brings up the host's message, and the tree stays as it was.
		fill(again, "nopgm");
		ISeriesMessageDialog m = GuiRun.window(ISeriesMessageDialog.class, null);
		assertTrue(edt(() -> GuiRun.find(m, JLabel.class, "Program NOPGM in library MYLIB not found.") != null));
		GuiRun.click(GuiRun.find(m, JButton.class, MRI.get("DBG_OK")));
		assertEquals(BOTH, edt(() -> programs(f)));

		// Remove Program on the selected program, confirmed in its list.
		JTree tree = first(f.getPanel("programs").getComponent(), JTree.class);
		// The second group under the root holds the service program, and the path leads to its
		// first child.
		TreePath srv = edt(() -> {
			TreeModel t = tree.getModel();
			Object group = t.getChild(t.getRoot(), 1);
			TreePath p = new TreePath(new Object[] { t.getRoot(), group, t.getChild(group, 0) });
			tree.scrollPathToVisible(p);
			return p;
		});
		// The row is scrolled into view first, because robotClick clicks the middle of its bounds
		// on the screen with the real mouse.
		robotClick(tree, edt(() -> tree.getPathBounds(srv)), 1);
		// The action is enabled only after the selection change has been handled, so the test
		// waits for it.
		until(() -> f.getAction("rmvpgm").isEnabled(), "Remove Program enabled");
		// run opens a modal confirmation, so it is queued rather than called through edt.
		SwingUtilities.invokeLater(() -> f.getAction("rmvpgm").run());
		PickFromListDialog confirm = GuiRun.window(PickFromListDialog.class, MRI.get("DBG_CONFIRM_RMV_DIALOG_TITLE"));
		assertEquals("/Qsys.lib/Mylib.lib/Mysrvpgm.srvpgm", edt(() -> items(first(confirm, JList.class))));
		GuiRun.click(GuiRun.find(confirm, JButton.class, MRI.get("DBG_REMOVE")));
		until(() -> programs(f).equals(MAIN), "MYSRVPGM removed");
		// The host still stops in MYPGM: the context is refreshed after the removal.
		assertEquals(16, (int)edt(() -> first(source(f), SourceTextArea.class).getActiveOffset()));
	}

	static void environment() throws Exception
	{
		DebuggerFrame f = GuiRun.startSession();
		// The child's user.home is the JUnit temp folder set by runOk.
		File home = new File(System.getProperty("user.home"));
		fill(openAddPgm(f), "mysrvpgm");
		until(() -> programs(f).equals(BOTH), "MYSRVPGM added");
		breakpoint(f, 20, "abrk");
		newMonitor(f, "count");
		// The monitor shows up in its tree later, so the test waits for it.
		until(() -> monitors(f).equals("count"), "monitor count");

		// Save writes the default file, Save As the file picked.
		edt(() -> { f.getAction("senv").run(); return null; });
		assertTrue(new File(home, ".idbgenv").isFile());
		assertEquals(MessageFormat.format(MRI.get("DBG_SAVE_ENV_SUCCESS_FMT"), new File(home, ".idbgenv").getPath()), edt(() -> status(f)));
		SwingUtilities.invokeLater(() -> f.getAction("senvas").run());
		// The name is given without extension, and the debugger adds .idbgenv, as the next line
		// expects.
		chooseFile(new File(home, "myenv"));
		File env = new File(home, "myenv.idbgenv");
		until(() -> env.isFile(), "myenv.idbgenv written");
		// Both files hold the same environment, so their sizes must match.
		assertEquals(Files.size(new File(home, ".idbgenv").toPath()), Files.size(env.toPath()));
		// The recent entry is numbered, the path is shortened to ".../" plus the folder name, and
		// the extension is dropped.
		String item = "1  .../" + home.getName() + "/myenv";
		assertTrue(edt(() -> GuiRun.find(GuiRun.find(f.getJMenuBar(), RecentEnvMenu.class, null), JMenuItem.class, item) != null));

		// Changes, then Open puts the saved programs, breakpoints and monitors back.
		breakpoint(f, 20, "rbrk");
		breakpoint(f, 25, "abrk");
		until(() -> lines(f).equals("25"), "breakpoint moved to line 25");
		SwingUtilities.invokeLater(() -> f.getAction("oenv").run());
		chooseFile(env);
		until(() -> programs(f).equals(BOTH) && lines(f).equals("20") && monitors(f).equals("count") && source(f) != null,
				"the environment opened");

		// End Debug saves the change to the file opened; Recent Programs starts the program again,
		// and its environment opens by itself.
		breakpoint(f, 25, "abrk");
		until(() -> lines(f).equals("20 25"), "breakpoints at lines 20 and 25");
		// Some file systems store modification times in whole seconds, so the 1.1 s pause lets a
		// rewrite show a later time.
		long saved = env.lastModified();
		Thread.sleep(1100);
		edt(() -> { f.getAction("enddbg").run(); return null; });
		// The session has ended when the tree is empty and Start Debug is enabled again.
		until(() -> programs(f).isEmpty() && f.getAction("strdbg").isEnabled(), "the session ended");
		assertTrue(env.lastModified() > saved);
		RecentPgmMenu pgms = GuiRun.find(f.getJMenuBar(), RecentPgmMenu.class, null);
		assertTrue(edt(() -> pgms.isEnabled()));
		GuiRun.clickLater(GuiRun.find(pgms, JMenuItem.class, "1  /Qsys.lib/Mylib.lib/Mypgm.pgm"));
		StartDebugDialog d = GuiRun.window(StartDebugDialog.class, null);
		GuiRun.click(GuiRun.find(d, JButton.class, MRI.get("DBG_OK")));
		// The new session runs in a new job, numbered 500002.
		GuiRun.waitSession(f, "500002/Tester/Qpadev0002");
		until(() -> programs(f).equals(BOTH) && lines(f).equals("20 25") && monitors(f).equals("count"), "the environment opened at start");
		// Restored breakpoints hold on the host: Resume stops at line 20.
		edt(() -> { f.getAction("resume").run(); return null; });
		until(() -> first(source(f), SourceTextArea.class).getActiveOffset() == 20, "stop at line 20");
	}

	static void settingsOff() throws Exception
	{
		DebuggerFrame f = GuiRun.startSession();
		File home = new File(System.getProperty("user.home"));
		fill(openAddPgm(f), "mysrvpgm");
		until(() -> programs(f).equals(BOTH), "MYSRVPGM added");
		// Save As makes other.idbgenv the current environment, and End Debug's question names that
		// file.
		SwingUtilities.invokeLater(() -> f.getAction("senvas").run());
		File env = new File(home, "other.idbgenv");
		chooseFile(env);
		until(() -> env.isFile(), "other.idbgenv written");
		byte[] before = Files.readAllBytes(env.toPath());

		// With auto-save off End Debug asks; No leaves the file as it was.
		breakpoint(f, 20, "abrk");
		// The question dialog is modal, so End Debug is queued.
		SwingUtilities.invokeLater(() -> f.getAction("enddbg").run());
		JDialog ask = GuiRun.window(JDialog.class, "Save");
		assertEquals(MessageFormat.format(MRI.get("DBG_SAVE_CURRENT_ENV_FMT"), env.getPath()),
				edt(() -> first(ask, JOptionPane.class).getMessage()));
		GuiRun.click(GuiRun.find(ask, JButton.class, UIManager.getString("OptionPane.noButtonText")));
		until(() -> programs(f).isEmpty() && f.getAction("strdbg").isEnabled(), "the session ended");
		// ISO-8859-1 maps each byte to one char, so comparing the strings compares the bytes.
		assertEquals(new String(before, "ISO-8859-1"), new String(Files.readAllBytes(env.toPath()), "ISO-8859-1"));

		// With auto-open off the next session starts bare.
		SwingUtilities.invokeLater(() -> f.getAction("strdbg").run());
		StartDebugDialog d = GuiRun.window(StartDebugDialog.class, null);
		GuiRun.click(GuiRun.find(d, JButton.class, MRI.get("DBG_OK")));
		GuiRun.waitSession(f, "500002/Tester/Qpadev0002");
		// The pause gives an auto-open time to act, and the tree must still hold only MYPGM.
		Thread.sleep(500);
		assertEquals(MAIN, edt(() -> programs(f)));

		// A file that is no environment cannot be opened.
		File bad = new File(home, "bad.idbgenv");
		// An empty file is not an environment.
		Files.write(bad.toPath(), new byte[0]);
		SwingUtilities.invokeLater(() -> f.getAction("oenv").run());
		chooseFile(bad);
		// closeMessage presses OK on the message and returns its text.
		assertEquals(MessageFormat.format(MRI.get("DBG_OPEN_ENV_ERROR_FMT"), bad.getPath()), GuiRun.closeMessage());
		assertEquals(MAIN, edt(() -> programs(f)));

		// A recent environment whose file is gone is left out; the one after it opens its own file.
		RecentEnvMenu envs = GuiRun.find(f.getJMenuBar(), RecentEnvMenu.class, null);
		// kept is found under number 2, its place in the list written to ~/.idbg; clicking it
		// opens its empty file and must fail.
		JMenuItem kept = GuiRun.find(envs, JMenuItem.class, "2  .../" + home.getName() + "/kept");
		SwingUtilities.invokeLater(kept::doClick);
		assertEquals(MessageFormat.format(MRI.get("DBG_OPEN_ENV_ERROR_FMT"), new File(home, "kept.idbgenv").getPath()),
				GuiRun.closeMessage());
	}

	// Helpers.

	private static AddPgmDialog openAddPgm(DebuggerFrame f) throws Exception
	{
		// The dialog is modal, so the action is queued and the dialog is found by its title.
		SwingUtilities.invokeLater(() -> f.getAction("addpgm").run());
		return GuiRun.window(AddPgmDialog.class, MRI.get("DBG_ADD_PGM_DIALOG_TITLE"));
	}

	/** Fills the Add Program dialog with a service program of MYLIB and presses OK. */
	private static void fill(AddPgmDialog d, String name) throws Exception
	{
		edt(() -> {
			// Entry 1 of the first combo box selects the service program type that this helper's
			// comment names.
			first(d, JComboBox.class).setSelectedIndex(1);
			GuiRun.find(d, ISeriesObjName.class, MRI.get("DBG_NAME_LABEL")).setText(name);
			GuiRun.find(d, ISeriesObjName.class, MRI.get("DBG_LIBRARY_LABEL")).setText("mylib");
			return null;
		});
		GuiRun.click(GuiRun.find(d, JButton.class, MRI.get("DBG_OK")));
	}

	/** Sets or removes a breakpoint at a line of the source shown, as F6 / Shift+F6 at the caret do. */
	private static void breakpoint(DebuggerFrame f, int line, String action) throws Exception
	{
		// Waits until a visible source view shows MAINMOD, since the breakpoint actions act on it.
		until(() -> source(f) != null && source(f).getViewId().equals(SRC), "the source");
		edt(() -> {
			SourceTextArea text = first(source(f), SourceTextArea.class);
			// Lines are 1-based here, while getLineStartOffset takes a 0-based line index.
			text.setCaretPosition(text.getLineStartOffset(line - 1));
			// Makes the source view active so that the breakpoint action acts on its caret line.
			f.setSourceActive();
			f.getAction(action).run();
			return null;
		});
		until(() -> (" " + lines(f) + " ").contains(" " + line + " ") == action.equals("abrk"), action + " at line " + line);
	}

	private static void newMonitor(DebuggerFrame f, String expr) throws Exception
	{
		// The monitor dialog is modal, so the action is queued.
		SwingUtilities.invokeLater(() -> f.getAction("newmon").run());
		JDialog d = GuiRun.window(JDialog.class, MRI.get("DBG_NEW_MONITOR_DIALOG_TITLE"));
		edt(() -> { first(d, JTextField.class).setText(expr); return null; });
		// The OK text comes from UIManager, where JOptionPane takes its button labels.
		GuiRun.click(GuiRun.find(d, JButton.class, UIManager.getString("OptionPane.okButtonText")));
	}

	/** Picks a file in the file chooser that is showing. */
	private static void chooseFile(File file) throws Exception
	{
		// The chooser is searched for inside whichever dialog is showing.
		JFileChooser c = GuiRun.find(GuiRun.window(JDialog.class, null), JFileChooser.class, null);
		edt(() -> {
			c.setSelectedFile(file);
			// approveSelection acts as the approve button does, closing the chooser with this
			// file.
			c.approveSelection();
			return null;
		});
	}

	/** Lines of the breakpoints of MAINMOD's source view, e.g. "20 25". */
	private static String lines(DebuggerFrame f)
	{
		BreakpointManager m = (BreakpointManager)f.getManager("brkmgr");
		StringBuffer b = new StringBuffer();
		// With no breakpoints in the view, the result is the empty string.
		if (m.hasBreakpoints(SRC))
			for (Object d : m.getBreakpoints(SRC).getDescriptors())
				b.append(b.length() > 0 ? " " : "").append(((BreakpointDescriptor)d).getOffset());
		return b.toString();
	}

	/** Names of the monitors, space separated. */
	private static String monitors(DebuggerFrame f)
	{
		TreeModel m = first(f.getPanel("monitors").getComponent(), JTree.class).getModel();
		StringBuffer b = new StringBuffer();
		// Each root child appears by its toString, which is the name that the environment checks
		// compare.
		for (int i = 0; i < m.getChildCount(m.getRoot()); i++)
			b.append(i > 0 ? " " : "").append(m.getChild(m.getRoot(), i));
		return b.toString();
	}

	private static String items(JList list)
	{
		// Entries are joined with "|", and an empty list gives "".
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < list.getModel().getSize(); i++)
			b.append(i > 0 ? "|" : "").append(list.getModel().getElementAt(i));
		return b.toString();
	}
}
