package com.ibm.iseries.debug;

import static com.ibm.iseries.debug.BreakpointTest.at;
import static com.ibm.iseries.debug.BreakpointTest.run;
import static com.ibm.iseries.debug.GuiRun.edt;
import static com.ibm.iseries.debug.GuiRun.until;
import static com.ibm.iseries.debug.VariablesTest.table;
import static com.ibm.iseries.debug.GuiRun.status;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.iseries.debug.dialog.StartDebugDialog;
import com.ibm.iseries.debug.manager.SourceViewManager;
import com.ibm.iseries.debug.menu.RecentPgmMenu;
import com.ibm.iseries.debug.request.StepRequest;
import com.ibm.iseries.debug.util.MRI;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Threads and Call Stack panels during a session against the stand-in host: enabling and
 * disabling a thread, Set Current Thread, Go to Source and Add Program from a call stack row, and
 * the call stack through a call into another module.
 */
public class ThreadsCallStackTest
{
	/**
	 * Thread ids as the host reports them.
	 */
	private static final String T1 = "0000000000000001", T2 = "0000000000000002";
	/**
	 * View ids of the two modules of MYPGM.
	 */
	private static final String MAIN = "MYLIB MYPGM 0 MAINMOD 0", CALC = "MYLIB MYPGM 0 CALCMOD 0";

	@Test
	public void threadsEnableDisableAndSetCurrent(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, ThreadsCallStackTest.class, "threads");
	}

	@Test
	public void callStackGoToSourceAndAddProgram(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, ThreadsCallStackTest.class, "callStack");
	}

	@Test
	public void stepIntoACallAndTheCallStackThroughIt(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, ThreadsCallStackTest.class, "call");
	}

	// Scenarios, run in a child JVM.

	static void threads() throws Exception
	{
		DebuggerFrame f = VariablesTest.session();
		VariablesTest.show(f, "threads");
		JTable t = table(f, "threads");
		// The format is the one threads() gives: "*" marks the current thread, and an empty line
		// column is shown as "-".
		VariablesTest.expect("*" + T1 + " on Mainmod 16 Mypgm Mylib|" + T2 + " on  - Qcmd Qsys", () -> threads(t));
		// The check box disables the second thread.
		edt(() -> { t.setValueAt(false, 1, 0); return null; });
		VariablesTest.expect("*" + T1 + " on Mainmod 16 Mypgm Mylib|" + T2 + " off  - Qcmd Qsys", () -> threads(t));
		assertEquals(MessageFormat.format(MRI.get("DBG_THREAD_DISABLED_FMT"), T2), edt(() -> status(f)));
		// Set Current Thread: not offered on the current thread, offered on the other.
		assertFalse(VariablesTest.offered(item(f, "threads", 0, "curthd")));
		VariablesTest.closeMenu();
		menu(f, "threads", 1, "curthd");
		VariablesTest.expect(T1 + " on Mainmod 16 Mypgm Mylib|*" + T2 + " off  - Qcmd Qsys", () -> threads(t));
		assertEquals(MessageFormat.format(MRI.get("DBG_THREAD_CURRENT_FMT"), T2), edt(() -> status(f)));
		// The host keeps both: the list after a step shows them.
		VariablesTest.stepTo(f, 17);
		VariablesTest.expect(T1 + " on Mainmod 17 Mypgm Mylib|*" + T2 + " off  - Qcmd Qsys", () -> threads(t));
		edt(() -> { t.setValueAt(true, 1, 0); return null; });
		VariablesTest.expect(T1 + " on Mainmod 17 Mypgm Mylib|*" + T2 + " on  - Qcmd Qsys", () -> threads(t));
		assertEquals(MessageFormat.format(MRI.get("DBG_THREAD_ENABLED_FMT"), T2), edt(() -> status(f)));
		VariablesTest.noErrors();
	}

	static void callStack() throws Exception
	{
		DebuggerFrame f = VariablesTest.session();
		JTable t = table(f, "callStack");
		VariablesTest.stepTo(f, 18);
		VariablesTest.expect("main Mainmod 18 Mypgm Mylib|QCMD  - Qcmd Qsys", () -> stack(t));
		// Another module's source comes to the front; Go to Source on the main row brings back
		// the stop position.
		edt(() -> {
			((SourceViewManager)f.getManager("srcmgr")).requestSourceViewOffset("MYLIB MYPGM 0 CALCMOD 0", 1);
			return null;
		});
		until(() -> active(f).equals("MYLIB MYPGM 0 CALCMOD 0"), "Calcmod in front");
		// Row 0's program is already in the session, so Add Program is not offered on it.
		assertFalse(VariablesTest.offered(item(f, "callStack", 0, "addpgm")));
		VariablesTest.closeMenu();
		menu(f, "callStack", 0, "gosrc");
		until(() -> active(f).equals("MYLIB MYPGM 0 MAINMOD 0") && at(f) == 18, "Mainmod at line 18 in front");
		// Add Program on a row without a view: the host has no such program.
		assertFalse(VariablesTest.offered(item(f, "callStack", 1, "gosrc")));
		VariablesTest.closeMenu();
		menu(f, "callStack", 1, "addpgm");
		assertEquals("Program QCMD in library QSYS not found.", VariablesTest.closeMessage(f));
		assertEquals("Mypgm(Calcmod Mainmod)", edt(() -> GuiRun.programs(f)));
		// The failed add leaves the call stack unchanged.
		VariablesTest.expect("main Mainmod 18 Mypgm Mylib|QCMD  - Qcmd Qsys", () -> stack(t));
		VariablesTest.noErrors();
	}

	static void call() throws Exception
	{
		// Step Over on line 33 runs the whole call of calc: the next stop is line 34.
		DebuggerFrame f = VariablesTest.session();
		toCall(f);
		run(f, "stepover");
		until(() -> active(f).equals(MAIN) && at(f) == 34, "Mainmod at line 34");
		assertEquals(MessageFormat.format(MRI.get("DBG_STEP_COMPLETED_FMT"), 34), edt(() -> status(f)));
		// Ending the program and starting it again from Recent Programs gives Step Into the same
		// start as Step Over had.
		run(f, "endpgm");
		// The message reporting the end of the program.
		GuiRun.closeMessage();
		until(() -> GuiRun.source(f) == null && f.getAction("strdbg").isEnabled(), "the program ended");
		GuiRun.clickLater(GuiRun.find(GuiRun.find(f.getJMenuBar(), RecentPgmMenu.class, null), JMenuItem.class, "1  /Qsys.lib/Mylib.lib/Mypgm.pgm"));
		GuiRun.click(GuiRun.find(GuiRun.window(StartDebugDialog.class, null), JButton.class, MRI.get("DBG_OK")));
		GuiRun.waitSession(f, "500002/Tester/Qpadev0002");

		// Step Into enters calc, in a frame of its own over main's.
		JTable t = table(f, "callStack");
		toCall(f);
		run(f, "stepin");
		until(() -> active(f).equals(CALC) && at(f) == 11, "Calcmod at line 11");
		VariablesTest.expect("calc Calcmod 11 Mypgm Mylib|main Mainmod 33 Mypgm Mylib|QCMD  - Qcmd Qsys", () -> stack(t));
		// A breakpoint in Calcmod stops Resume, with Calcmod's variables; its null pointer can't be followed.
		BreakpointTest.margin(f, 15);
		until(() -> BreakpointTest.state(f, 15) == 1, "breakpoint at 15");
		run(f, "resume");
		until(() -> at(f) == 15, "stop at 15");
		VariablesTest.expect("amount=200 next=SPP:*NULL note=\"FIRST\" rate=2", () -> VariablesTest.rows(f, "locals"));
		ConsoleSourceTest.enter(f, "EVAL *next");
		// The console echoes the command and ends each line with "\r\n".
		until(() -> GuiRun.console(f).endsWith("EVAL *next\r\nPointer next is null.\r\n"), "the null pointer message");
		// A double-click on main's row shows main at the call, with its locals.
		VariablesTest.expect("calc Calcmod 15 Mypgm Mylib|main Mainmod 33 Mypgm Mylib|QCMD  - Qcmd Qsys", () -> stack(t));
		// The first press selects the row; the double-click only counts once the row is selected
		// and the table has focus.
		VariablesTest.press(t, edt(() -> t.getCellRect(1, 4, true)), false);
		until(() -> t.hasFocus() && t.getSelectedRow() == 1, "main's row selected");
		GuiRun.robotClick(t, edt(() -> t.getCellRect(1, 4, true)), 2);
		until(() -> active(f).equals(MAIN) && at(f) == 33, "Mainmod at line 33 in front");
		VariablesTest.expect("arr= count=3 cust= pname=SPP:8000000000001A20 title=\"WORLD\" total=30", () -> VariablesTest.rows(f, "locals"));
		// Step Out (the client has no action for it: the request its step actions would send) ends calc.
		edt(() -> f.sendRequest(new StepRequest(StepRequest.STEP_OUT)));
		until(() -> active(f).equals(MAIN) && at(f) == 34, "Mainmod at line 34");
		VariablesTest.expect("main Mainmod 34 Mypgm Mylib|QCMD  - Qcmd Qsys", () -> stack(t));
		VariablesTest.noErrors();
	}

	// Helpers.

	/** Runs to the cursor on line 33 of Mainmod, the call of calc. */
	private static void toCall(DebuggerFrame f) throws Exception
	{
		ExecutionTest.caret(f, 33);
		run(f, "rtoc");
		until(() -> at(f) == 33, "stop at 33");
	}

	static String active(DebuggerFrame f)
	{
		String id = ((Desktop)f.getDesktop()).getActiveViewId();
		// An empty string instead of null lets callers use equals while no view is active.
		return (id == null) ? "" : id;
	}

	/** Threads: [*]id on|off module line program library, "*" for the current one, rows by "|". */
	static String threads(JTable t)
	{
		StringBuffer b = new StringBuffer();
		for (int r = 0; r < t.getRowCount(); r++)
			b.append(r > 0 ? "|" : "").append(current(t, r) ? "*" : "").append(t.getValueAt(r, 1))
					.append(Boolean.TRUE.equals(t.getValueAt(r, 0)) ? " on " : " off ").append(t.getValueAt(r, 4))
					.append(' ').append(t.getValueAt(r, 5).toString().isEmpty() ? "-" : t.getValueAt(r, 5))
					.append(' ').append(t.getValueAt(r, 7)).append(' ').append(t.getValueAt(r, 8));
		return b.toString();
	}

	/** Whether the thread id cell of a row paints the current-thread mark. */
	private static boolean current(JTable t, int row)
	{
		// The renderer is prepared exactly as the table would paint this cell.
		Component c = t.prepareRenderer(t.getCellRenderer(row, 1), row, 1);
		Icon icon = ((JLabel)c).getIcon();
		// One extra pixel each way keeps the image valid for an icon 0 wide or high, which
		// BufferedImage would refuse.
		BufferedImage image = new BufferedImage(icon.getIconWidth() + 1, icon.getIconHeight() + 1, BufferedImage.TYPE_INT_ARGB);
		icon.paintIcon(c, image.getGraphics(), 0, 0);
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if ((image.getRGB(x, y) >>> 24) != 0)
					return true;
		return false;
	}

	/** Call stack: method module line program library, rows by "|". */
	static String stack(JTable t)
	{
		StringBuffer b = new StringBuffer();
		for (int r = 0; r < t.getRowCount(); r++)
			b.append(r > 0 ? "|" : "").append(t.getValueAt(r, 0)).append(' ').append(t.getValueAt(r, 1)).append(' ')
					.append(t.getValueAt(r, 2).toString().isEmpty() ? "-" : t.getValueAt(r, 2)).append(' ')
					.append(t.getValueAt(r, 4)).append(' ').append(t.getValueAt(r, 5));
		return b.toString();
	}

	/** Clicks a row of a panel's table, then right-clicks it; returns the item of action key. */
	static JMenuItem item(DebuggerFrame f, String panel, int row, String key) throws Exception
	{
		VariablesTest.show(f, panel);
		JTable t = table(f, panel);
		// The Module column: a press on the Enabled check box would toggle it.
		VariablesTest.press(t, edt(() -> t.getCellRect(row, 4, true)), false);
		// Focus coming to the table can reselect an earlier row, so the wait is for this row and
		// focus together.
		until(() -> t.hasFocus() && t.getSelectedRow() == row, "row " + row + " selected");
		VariablesTest.press(t, edt(() -> t.getCellRect(row, 4, true)), true);
		// The popup is showing once the selected menu path is non-empty; its first element is the
		// popup menu.
		until(() -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0, "context menu");
		return GuiRun.find((JPopupMenu)edt(() -> MenuSelectionManager.defaultManager().getSelectedPath()[0]), JMenuItem.class, key);
	}

	static void menu(DebuggerFrame f, String panel, int row, String key) throws Exception
	{
		JMenuItem i = item(f, panel, row, key);
		assertTrue(VariablesTest.offered(i), key + " enabled");
		GuiRun.click(i);
	}
}
