package com.ibm.iseries.debug;

import static com.ibm.iseries.debug.GuiRun.status;
import static com.ibm.iseries.debug.GuiRun.robotClick;
import static com.ibm.iseries.debug.GuiRun.console;
import static com.ibm.iseries.debug.GuiRun.edt;
import static com.ibm.iseries.debug.GuiRun.first;
import static com.ibm.iseries.debug.GuiRun.source;
import static com.ibm.iseries.debug.GuiRun.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.iseries.debug.dialog.FindDialog;
import com.ibm.iseries.debug.dialog.PickFromListDialog;
import com.ibm.iseries.debug.manager.BreakpointManager;
import com.ibm.iseries.debug.panel.ConsolePanel;
import com.ibm.iseries.debug.source.SourceFrame;
import com.ibm.iseries.debug.source.SourceTextArea;
import com.ibm.iseries.debug.util.MRI;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Console and source views during a session against the stand-in host: console commands, Clear
 * Console, Copy, Find, Go to Line, Change View, opening a module from the Programs tree, and
 * paging through a view larger than the window.
 */
public class ConsoleSourceTest
{
	/**
	 * The two view ids of one module differ only in their last field. SRC is the view opened at
	 * start, and LIST is the second entry Change View offers.
	 */
	private static final String SRC = "MYLIB MYPGM 0 MAINMOD 0", LIST = "MYLIB MYPGM 0 MAINMOD 1";

	@Test
	public void consoleCommandsClearAndCopy(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, ConsoleSourceTest.class, "consoleCommands");
	}

	@Test
	public void findForwardBackwardWrapAndNotFound(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, ConsoleSourceTest.class, "find");
	}

	@Test
	public void goToLineChangeViewAndOpenModuleFromTree(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, ConsoleSourceTest.class, "gotoLineAndViews");
	}

	@Test
	public void viewLargerThanWindowIsPaged(@TempDir File home) throws Exception
	{
		try (FileWriter w = new FileWriter(new File(home, ".idbg")))
		{
			// The debugger in the child JVM reads this at start. Every window string in the paging
			// scenario assumes ten lines a frame.
			w.write("srcMaxLines=10\n");
		}
		GuiRun.runOk(home, ConsoleSourceTest.class, "paging");
	}

	// Scenarios, run in a child JVM.

	static void consoleCommands() throws Exception
	{
		DebuggerFrame f = GuiRun.startSession();
		// Only output after this point is compared, so messages from the session start do not
		// count.
		int before = console(f).length();
		command(f, "EVAL count", "count = 0");
		command(f, "EV count = 5", "count = 5");
		command(f, "eval count", "count = 5");
		command(f, "EVAL cust", "cust.id = 0\ncust.name = \"\"");
		command(f, "EVAL nosuch", "EVAL nosuch\r\nVariable nosuch not found.");
		command(f, "BR 20", "Breakpoint added to line 20.");
		command(f, "FOO bar", "FOO bar\r\nDebug command FOO bar not valid.");
		// An answer of several lines is joined with "\n" and ended with "\r\n". For an error the
		// command is echoed before the message.
		assertEquals("count = 0\r\ncount = 5\r\ncount = 5\r\ncust.id = 0\ncust.name = \"\"\r\n"
				+ "EVAL nosuch\r\nVariable nosuch not found.\r\nBreakpoint added to line 20.\r\n"
				+ "FOO bar\r\nDebug command FOO bar not valid.\r\n", console(f).substring(before));
		// The host added the breakpoint; the source margin shows it.
		until(() -> lines(f, SRC).equals("20"), "the breakpoint of BREAK 20");
		// The history holds the expanded commands, newest first; a repeated one moves up.
		JComboBox cmd = first(f.getPanel("console").getComponent(), ConsolePanel.ConsoleCmd.class);
		// Abbreviations are stored expanded (EV, BR) and a command keeps its case, so "eval count"
		// is its own entry. The leading "|" means item 0 is empty, so the newest command sits at
		// index 1.
		assertEquals("|FOO bar|BREAK 20|EVAL nosuch|EVAL cust|eval count|EVAL count = 5|EVAL count", edt(() -> {
			StringBuffer b = new StringBuffer();
			for (int i = 0; i < cmd.getItemCount(); i++)
				b.append(i > 0 ? "|" : "").append(cmd.getItemAt(i));
			return b.toString();
		}));

		// Clear Console: offered while the console is the active panel.
		assertTrue(edt(() -> {
			// The panel is set and the action read in one EDT task, so the enabled state is the
			// one for the console panel.
			f.setActivePanel(f.getPanel("console"));
			return f.getAction("clrcon").isEnabled();
		}));
		edt(() -> { f.getAction("clrcon").run(); return null; });
		assertEquals("", console(f));
		assertFalse(edt(() -> {
			f.setActivePanel(f.getPanel("locals"));
			return f.getAction("clrcon").isEnabled();
		}));

		// Copy: the text selected in the source goes to the clipboard.
		SourceTextArea text = first(source(f), SourceTextArea.class);
		edt(() -> {
			// The selection runs from four characters into the line to its end, leaving out the
			// newline.
			int start = text.getLineStartOffset(17);
			text.select(start + 4, text.getLineEndOffset(17) - 1);
			f.setSourceActive();
			f.getAction("copy").run();
			return null;
		});
		assertEquals("title = \"HELLO\";", edt(() -> Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)));

		// With the program ended there is no view to run a command in: it is dropped.
		edt(() -> { f.getAction("endpgm").run(); return null; });
		// End Program reports through an Attention message, which must be closed before the
		// session ends.
		GuiRun.window(JDialog.class, MRI.get("DBG_ATTENTION"));
		GuiRun.closeMessage();
		until(() -> source(f) == null && f.getAction("strdbg").isEnabled(), "the session ended");
		String after = console(f);
		enter(f, "EVAL count");
		// No output is expected, so there is nothing to wait for. A fixed pause gives a late
		// answer time to show.
		Thread.sleep(500);
		assertEquals(after, console(f));
		// The dropped command never reached the history: index 1 still holds the last command that
		// ran.
		assertEquals("FOO bar", edt(() -> cmd.getItemAt(1)));
	}

	static void find() throws Exception
	{
		DebuggerFrame f = GuiRun.startSession();
		SourceTextArea text = first(source(f), SourceTextArea.class);
		caret(f, 22);
		// Down from line 22: line 33; again with the found text selected (no dialog): wraps to line 3.
		findDialog(f, "calc", false, true);
		until(() -> selected(f) == 33, "calc at line 33");
		assertEquals("calc", edt(() -> text.getSelectedText()));
		assertEquals(MessageFormat.format(MRI.get("DBG_FIND_SUCCESSFUL_FMT"), "calc", 33), edt(() -> status(f)));
		edt(() -> { f.getAction("find").run(); return null; });
		assertEquals(3, (int)edt(() -> selected(f)));
		// Up from line 17: line 3, then wrapping to line 33.
		caret(f, 17);
		// Upper case still finds "calc", since the search ignores case.
		findDialog(f, "CALC", true, true);
		until(() -> selected(f) == 3, "calc upwards at line 3");
		edt(() -> { f.getAction("find").run(); return null; });
		assertEquals(33, (int)edt(() -> selected(f)));
		// Without wrap nothing lies above line 2.
		caret(f, 2);
		findDialog(f, "calc", true, false);
		until(() -> status(f).equals(MessageFormat.format(MRI.get("DBG_FIND_FAILED_FMT"), "calc")), "not found");
		caret(f, 20);
		findDialog(f, "zzz", false, true);
		until(() -> status(f).equals(MessageFormat.format(MRI.get("DBG_FIND_FAILED_FMT"), "zzz")), "zzz not found");
		// A failed search leaves nothing selected.
		assertEquals(null, edt(() -> text.getSelectedText()));
	}

	static void gotoLineAndViews() throws Exception
	{
		DebuggerFrame f = GuiRun.startSession();
		SourceTextArea text = first(source(f), SourceTextArea.class);
		// Go to Line selects the line; a line past the end goes to the last one.
		gotoLine(f, "5");
		assertEquals("struct customer { int id; char name[10]; };", edt(() -> text.getSelectedText()));
		gotoLine(f, "99");
		assertEquals("}", edt(() -> text.getSelectedText()));

		// Change View with a breakpoint at line 20, stopped at line 16.
		command(f, "BREAK 20", "Breakpoint added to line 20.");
		until(() -> lines(f, SRC).equals("20"), "breakpoint at line 20");
		caret(f, 20);
		// invokeLater is used because the action opens a modal dialog, which would hold an edt()
		// call until closed.
		SwingUtilities.invokeLater(() -> f.getAction("chgview").run());
		PickFromListDialog pick = GuiRun.window(PickFromListDialog.class, MRI.get("DBG_CHG_SRC_VIEW_DIALOG_TITLE"));
		JList list = GuiRun.find(pick, JList.class, null);
		assertEquals(MRI.get("DBG_SOURCE_VIEW") + "|" + MRI.get("DBG_LISTING_VIEW"),
				edt(() -> list.getModel().getElementAt(0) + "|" + list.getModel().getElementAt(1)));
		edt(() -> { list.setSelectedIndex(1); return null; });
		GuiRun.click(GuiRun.find(pick, JButton.class, MRI.get("DBG_OK")));
		until(() -> source(f) != null && source(f).getViewId().equals(LIST)
				&& first(source(f), SourceTextArea.class).getActiveOffset() == 16, "the listing view at line 16");
		until(() -> lines(f, LIST).equals("20") && lines(f, SRC).equals(""), "the breakpoint mapped to the listing");
		// The listing replaces the source frame rather than adding one. Opening Calcmod below adds
		// a second frame.
		assertEquals(1, (int)edt(() -> f.getDesktop().getAllFrames().length));
		// Listing lines begin with their line number.
		assertEquals("   16      count = 0;", edt(() -> line(first(source(f), SourceTextArea.class), 16)));
		// The host now reports the context in the listing: a console command runs there.
		command(f, "EVAL total", "total = 0");

		// A double click on module Calcmod in the Programs tree opens its source.
		JTree tree = first(f.getPanel("programs").getComponent(), JTree.class);
		TreePath calc = edt(() -> {
			TreeModel m = tree.getModel();
			// The path runs root, first group, its first program, then that program's first
			// module.
			Object group = m.getChild(m.getRoot(), 0), pgm = m.getChild(group, 0);
			TreePath p = new TreePath(new Object[] { m.getRoot(), group, pgm, m.getChild(pgm, 0) });
			tree.scrollPathToVisible(p);
			return p;
		});
		// A single click comes first; the double click follows once the tree has focus.
		robotClick(tree, edt(() -> tree.getPathBounds(calc)), 1);
		until(() -> tree.hasFocus(), "the Programs tree focused");
		robotClick(tree, edt(() -> tree.getPathBounds(calc)), 2);
		until(() -> source(f) != null && source(f).getTitle().equals("/Qsys.lib/Mylib.lib/Mypgm.pgm/Calcmod"), "Calcmod's source");
		assertEquals("int calc(int count, int total)", edt(() -> line(first(source(f), SourceTextArea.class), 9)));
		assertEquals(2, (int)edt(() -> f.getDesktop().getAllFrames().length));
	}

	static void paging() throws Exception
	{
		DebuggerFrame f = GuiRun.startSession();
		// Ten lines a window around the stop line.
		until(() -> window(f).equals("11-20/36 active 16"), "lines 11 to 20");
		assertEquals(MessageFormat.format("{0}  ({1} - {2} of {3})", "/Qsys.lib/Mylib.lib/Mypgm.pgm/Mainmod", 11, 20, 36),
				edt(() -> source(f).getTitle()));
		// Page Up at the top loads the lines before; Page Down at the bottom comes back.
		page(f, KeyEvent.VK_PAGE_UP, "5-14/36 active 0");
		page(f, KeyEvent.VK_PAGE_DOWN, "11-20/36 active 16");
		page(f, KeyEvent.VK_PAGE_DOWN, "15-24/36 active 16");
		// Find beyond the window asks the host, then loads the lines around the line found.
		caret(f, 20);
		findDialog(f, "calc", false, true);
		until(() -> window(f).equals("27-36/36 active 0") && selected(f) == 33, "calc found by the host");
		assertEquals(MessageFormat.format(MRI.get("DBG_FIND_SUCCESSFUL_FMT"), "calc", 33), edt(() -> status(f)));
		// Go to Line outside the window loads the lines around it.
		gotoLine(f, "2");
		until(() -> window(f).equals("1-10/36 active 0")
				&& first(source(f), SourceTextArea.class).getSelectedText().equals("#include <stdio.h>"), "line 2");
		// Page Down from there: the stop line is in none of the lines shown.
		page(f, KeyEvent.VK_PAGE_DOWN, "5-14/36 active 0");
		// The frame still holds exactly the ten configured lines.
		assertEquals(10, (int)edt(() -> first(source(f), SourceTextArea.class).getLineCount()));
	}

	// Helpers.

	/** Enters a command in the console and waits for its answer. */
	private static void command(DebuggerFrame f, String command, String answer) throws Exception
	{
		String before = console(f);
		enter(f, command);
		// The length check stops an answer already at the end of the console from passing, as when
		// "count = 5" comes back twice in a row. Console lines end with "\r\n".
		until(() -> console(f).length() > before.length() && console(f).endsWith(answer + "\r\n"), "answer to " + command);
	}

	/** Types a command in the console's command box and presses Enter. */
	static void enter(DebuggerFrame f, String command) throws Exception
	{
		JComboBox cmd = first(f.getPanel("console").getComponent(), ConsolePanel.ConsoleCmd.class);
		edt(() -> {
			cmd.getEditor().setItem(command);
			((JTextField)cmd.getEditor().getEditorComponent()).postActionEvent();
			return null;
		});
	}

	/** Lines of the breakpoints of a view, e.g. "20 25". */
	private static String lines(DebuggerFrame f, String viewId)
	{
		BreakpointManager m = (BreakpointManager)f.getManager("brkmgr");
		StringBuffer b = new StringBuffer();
		// getBreakpoints is called only when the view has some; otherwise the result is empty.
		if (m.hasBreakpoints(viewId))
			for (Object d : m.getBreakpoints(viewId).getDescriptors())
				b.append(b.length() > 0 ? " " : "").append(((BreakpointDescriptor)d).getOffset());
		return b.toString();
	}

	/** Puts the caret at the start of a line of the active source, as a click there does. */
	private static void caret(DebuggerFrame f, int line) throws Exception
	{
		edt(() -> {
			SourceFrame s = source(f);
			SourceTextArea text = first(s, SourceTextArea.class);
			text.setCaretPosition(text.getLineStartOffset(line - s.getStartOffset()));
			f.setSourceActive();
			return null;
		});
	}

	/** Runs Find, fills its dialog and presses OK. */
	private static void findDialog(DebuggerFrame f, String text, boolean up, boolean wrap) throws Exception
	{
		SwingUtilities.invokeLater(() -> f.getAction("find").run());
		FindDialog d = GuiRun.window(FindDialog.class, MRI.get("DBG_FIND"));
		edt(() -> {
			first(d, JTextField.class).setText(text);
			GuiRun.find(d, JRadioButton.class, MRI.get(up ? "DBG_UP" : "DBG_DOWN")).setSelected(true);
			GuiRun.find(d, JCheckBox.class, MRI.get("DBG_WRAP")).setSelected(wrap);
			return null;
		});
		GuiRun.click(GuiRun.find(d, JButton.class, MRI.get("DBG_OK")));
	}

	/** Runs Go to Line and answers its prompt. */
	private static void gotoLine(DebuggerFrame f, String line) throws Exception
	{
		SwingUtilities.invokeLater(() -> f.getAction("goline").run());
		JDialog d = GuiRun.window(JDialog.class, MRI.get("DBG_GOTO_LINE"));
		edt(() -> { first(d, JTextField.class).setText(line); return null; });
		GuiRun.click(GuiRun.find(d, JButton.class, UIManager.getString("OptionPane.okButtonText")));
	}

	/** The view line of the selection start, or 0. */
	private static int selected(DebuggerFrame f) throws Exception
	{
		SourceTextArea text = first(source(f), SourceTextArea.class);
		if (text.getSelectionStart() == text.getSelectionEnd())
			return 0;
		return text.getLineOfOffset(text.getSelectionStart()) + source(f).getStartOffset();
	}

	/** Text of a view line of a frame that holds the whole view. */
	private static String line(SourceTextArea text, int line) throws Exception
	{
		int start = text.getLineStartOffset(line - 1);
		return text.getText(start, text.getLineEndOffset(line - 1) - 1 - start);
	}

	/** The lines the source frame holds and its active (stop) line: "start-end/total active n". */
	private static String window(DebuggerFrame f)
	{
		SourceFrame s = source(f);
		return (s == null) ? "" : s.getStartOffset() + "-" + s.getEndOffset() + "/" + s.getTotalOffset()
				+ " active " + first(s, SourceTextArea.class).getActiveOffset();
	}

	/**
	 * Presses Page Up or Page Down in the source text, as the user does, until the frame holds
	 * other lines (the first presses may only scroll to the top or bottom); they must be these.
	 */
	private static void page(DebuggerFrame f, int code, String expected) throws Exception
	{
		String before = edt(() -> window(f));
		// This makes up to ten presses, each given up to a second (20 waits of 50 ms) to change
		// the window. The final until fails if the window never changes.
		for (int i = 0; i < 10 && edt(() -> window(f)).equals(before); i++)
		{
			edt(() -> {
				SourceTextArea text = first(source(f), SourceTextArea.class);
				// The key press goes straight to the text area with no modifiers. Page keys carry
				// no character.
				text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
				return null;
			});
			for (int j = 0; j < 20 && edt(() -> window(f)).equals(before); j++)
				Thread.sleep(50);
		}
		until(() -> window(f).equals(expected), expected);
	}
}
