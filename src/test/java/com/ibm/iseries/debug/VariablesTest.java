package com.ibm.iseries.debug;

import static com.ibm.iseries.debug.GuiRun.status;
import static com.ibm.iseries.debug.BreakpointTest.at;
import static com.ibm.iseries.debug.BreakpointTest.run;
import static com.ibm.iseries.debug.GuiRun.edt;
import static com.ibm.iseries.debug.GuiRun.first;
import static com.ibm.iseries.debug.GuiRun.source;
import static com.ibm.iseries.debug.GuiRun.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.iseries.debug.dialog.ArrayBoundsDialog;
import com.ibm.iseries.debug.dialog.ISeriesMessageDialog;
import com.ibm.iseries.debug.source.SourceTextArea;
import com.ibm.iseries.debug.util.MRI;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Variables during a session against the stand-in host: the Locals panel (values, cell edits,
 * Dereference, Array Bounds, Reset, hexadecimal format), the Monitors panel (new, update, delete,
 * watches) and auto-evaluation of source text by selection and hover.
 */
public class VariablesTest
{
	/**
	 * pname's address as the host shows it; it stays the same throughout the scenarios.
	 */
	private static final String PTR = "SPP:8000000000001A20";

	@Test
	public void localsShowTheStopPositionAndCellEditsChangeTheHost(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, VariablesTest.class, "locals");
	}

	@Test
	public void dereferenceArrayBoundsAndResetSurviveSteps(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, VariablesTest.class, "derefBoundsReset");
	}

	@Test
	public void hexadecimalFormatReevaluatesInTheCharacterSetChosen(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, VariablesTest.class, "hexFormat");
	}

	@Test
	public void monitorsUpdateOnStepsAndWatchStopsResume(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, VariablesTest.class, "monitors");
	}

	@Test
	public void deletingMonitorsEndsTheirWatches(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, VariablesTest.class, "deleteMonitors");
	}

	@Test
	public void autoEvaluateSelectionAndHover(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, VariablesTest.class, "autoEval");
	}

	// Scenarios, run in a child JVM.

	static void locals() throws Exception
	{
		DebuggerFrame f = session();
		// Structures and arrays show an empty value, and collapsed they show no members.
		expect("arr= count=0 cust= pname=" + PTR + " title=\"\" total=0", () -> rows(f, "locals"));
		// A structure and an array hold their members.
		expand(f, "locals", "cust");
		expand(f, "locals", "arr");
		assertEquals("arr= arr[0]=0 arr[1]=0 arr[2]=0 count=0 cust= cust.id=0 cust.name=\"\" pname=" + PTR + " title=\"\" total=0",
				edt(() -> rows(f, "locals")));
		stepTo(f, 19);
		expect("arr= arr[0]=0 arr[1]=0 arr[2]=0 count=0 cust= cust.id=0 cust.name=\"\" pname=" + PTR + " title=\"HELLO\" total=10",
				() -> rows(f, "locals"));

		// A value edited in its cell goes to the host: the next stop still shows it.
		edit(f, "locals", "total", "25");
		expect(MessageFormat.format(MRI.get("DBG_VAR_MODIFIED_FMT"), "total"), () -> status(f));
		stepTo(f, 20);
		String line20 = "arr= arr[0]=0 arr[1]=0 arr[2]=0 count=0 cust= cust.id=42 cust.name=\"\" pname=" + PTR + " title=\"HELLO\" total=25";
		expect(line20, () -> rows(f, "locals"));
		// A value the host refuses: its message, and the cell shows the value the host kept.
		edit(f, "locals", "count", "abc");
		assertEquals("Value abc not valid for variable count.", closeMessage(f));
		expect(line20, () -> rows(f, "locals"));
		// Structures and arrays are not edited in place.
		assertFalse(edt(() -> table(f, "locals").isCellEditable(row(f, "locals", "cust"), 0)));
		noErrors();
	}

	static void derefBoundsReset() throws Exception
	{
		DebuggerFrame f = session();
		stepTo(f, 19);
		// Dereference: offered for the pointer only; the target becomes its child.
		assertFalse(offered(item(f, "locals", "count", "dref")));
		closeMenu();
		menu(f, "locals", "pname", "dref");
		// The target's row, named "*pname", follows its pointer.
		expect("arr= count=0 cust= pname=" + PTR + " *pname=\"HELLO\" title=\"HELLO\" total=10", () -> rows(f, "locals"));
		// Array bounds 1..2: from the next stop on, the array shows those elements.
		expand(f, "locals", "arr");
		bounds(f, "1", "2");
		ExecutionTest.caret(f, 29);
		run(f, "rtoc");
		until(() -> at(f) == 29, "stop at 29");
		expect("arr= arr[1]=2 arr[2]=3 count=2 cust= pname=" + PTR + " *pname=\"WORLD\" title=\"WORLD\" total=20", () -> rows(f, "locals"));
		// Reset forgets the bounds: the whole array again at the next stop.
		menu(f, "locals", "arr", "reset");
		// Reset also collapses arr, so the elements no longer show.
		expect("arr= count=2 cust= pname=" + PTR + " *pname=\"WORLD\" title=\"WORLD\" total=20", () -> rows(f, "locals"));
		stepTo(f, 30);
		expand(f, "locals", "arr");
		expect("arr= arr[0]=1 arr[1]=2 arr[2]=3 count=2 cust= pname=" + PTR + " *pname=\"WORLD\" title=\"WORLD\" total=20", () -> rows(f, "locals"));
		// Bounds past the last element: the host's message, and the array stays whole.
		bounds(f, "0", "5");
		assertEquals("Array bounds 0..5 not valid.", closeMessage(f));
		stepTo(f, 31);
		// All three elements show, so the refused bounds 0..5 left the array whole; arr[1] is 5
		// because the program changed it.
		expect("arr= arr[0]=1 arr[1]=5 arr[2]=3 count=2 cust= pname=" + PTR + " *pname=\"WORLD\" title=\"WORLD\" total=20", () -> rows(f, "locals"));
		// Reset on the pointer drops its child.
		menu(f, "locals", "pname", "reset");
		expect("arr= arr[0]=1 arr[1]=5 arr[2]=3 count=2 cust= pname=" + PTR + " title=\"WORLD\" total=20", () -> rows(f, "locals"));
		noErrors();
	}

	static void hexFormat() throws Exception
	{
		DebuggerFrame f = session();
		stepTo(f, 19);
		expect("arr= count=0 cust= pname=" + PTR + " title=\"HELLO\" total=10", () -> rows(f, "locals"));
		run(f, "hex");
		// Hex shows the stored bytes: 4-byte ints as 8 digits (10 becomes 0000000A), and title as
		// the bytes of HELLO in the host's character set.
		expect("arr= count=00000000 cust= pname=" + PTR + " title=C8C5D3D3D6 total=0000000A", () -> rows(f, "locals"));
		assertEquals(MRI.get("DBG_HEX_FORMAT_ON"), edt(() -> status(f)));
		run(f, "ascii");
		// Ascii gives one byte per letter of HELLO; unicode below gives two.
		expect("arr= count=00000000 cust= pname=" + PTR + " title=48454C4C4F total=0000000A", () -> rows(f, "locals"));
		run(f, "unicode");
		expect("arr= count=00000000 cust= pname=" + PTR + " title=00480045004C004C004F total=0000000A", () -> rows(f, "locals"));
		// Hex again switches the format back to plain values.
		run(f, "hex");
		expect("arr= count=0 cust= pname=" + PTR + " title=\"HELLO\" total=10", () -> rows(f, "locals"));
		noErrors();
	}

	static void monitors() throws Exception
	{
		DebuggerFrame f = session();
		show(f, "monitors");
		newMonitor(f, "title");
		newMonitor(f, "cust");
		newMonitor(f, "count");
		expect("count=0 cust= cust.id=0 cust.name=\"\" title=\"\"", () -> rows(f, "monitors"));
		// A name the host does not know: its message, then the prompt again.
		newMonitor(f, "nosuch");
		assertEquals("Variable nosuch not found.", closeMessage(f));
		JDialog again = GuiRun.window(JDialog.class, MRI.get("DBG_NEW_MONITOR_DIALOG_TITLE"));
		// The prompt comes back after the error, so it is cancelled.
		GuiRun.click(GuiRun.find(again, JButton.class, UIManager.getString("OptionPane.cancelButtonText")));
		stepTo(f, 19);
		expect("count=0 cust= cust.id=0 cust.name=\"\" title=\"HELLO\"", () -> rows(f, "monitors"));

		// A watch on count: a resume stops after the line that changes it.
		watch(f, "count", true);
		// The status gives the watched variable and its address, whose value is not checked.
		until(() -> status(f).startsWith("Watching variable: count   address: SPP:"), "watch set");
		run(f, "resume");
		until(() -> at(f) == 25, "stop after count = 1");
		assertEquals(MessageFormat.format(MRI.get("DBG_WATCH_AT_FMT"), 25, "count"), edt(() -> status(f)));
		expect("count=1 cust= cust.id=42 cust.name=\"SMITH\" title=\"HELLO\"", () -> rows(f, "monitors"));
		// Without the watch, the resume goes on to a breakpoint.
		watch(f, "count", false);
		// A margin click; state 1 is waited for before Resume, so the breakpoint is set first.
		BreakpointTest.margin(f, 31);
		until(() -> BreakpointTest.state(f, 31) == 1, "breakpoint at 31");
		run(f, "resume");
		until(() -> at(f) == 31, "stop at the breakpoint past count = 2");
		// A value edited in the Monitors panel also changes the Locals row.
		edit(f, "monitors", "count", "9");
		until(() -> rows(f, "monitors").startsWith("count=9 ") && rows(f, "locals").contains(" count=9 "), "count 9 in both panels");
		noErrors();
	}

	static void deleteMonitors() throws Exception
	{
		DebuggerFrame f = session();
		show(f, "monitors");
		newMonitor(f, "title");
		newMonitor(f, "cust");
		newMonitor(f, "count");
		expect("count=0 cust= cust.id=0 cust.name=\"\" title=\"\"", () -> rows(f, "monitors"));
		watch(f, "title", true);
		until(() -> status(f).startsWith("Watching variable: title"), "watch on title");
		// Delete Monitor applies to a monitor, not to a member of one.
		assertFalse(offered(item(f, "monitors", "cust.id", "dltmon")));
		closeMenu();
		// Delete Monitor takes the monitor's watch with it.
		menu(f, "monitors", "title", "dltmon");
		expect("count=0 cust= cust.id=0 cust.name=\"\"", () -> rows(f, "monitors"));
		// The focus leaves the panel and comes back to another row.
		edt(() -> { BreakpointTest.area(f).requestFocus(); return null; });
		until(() -> BreakpointTest.area(f).hasFocus(), "focus in the source");
		select(f, "monitors", "count");
		// count is the first row of the monitors.
		assertEquals(0, (int)edt(() -> table(f, "monitors").getSelectedRow()));
		watch(f, "count", true);
		until(() -> status(f).startsWith("Watching variable: count"), "watch on count");
		// Delete All Monitors, confirmed: the watches end too, so the program runs to its end.
		SwingUtilities.invokeLater(() -> f.getAction("dltamon").run());
		// Answers the confirmation with its first button.
		BreakpointTest.answer(MRI.get("DBG_DELETE_ALL_MONITORS_TITLE"), 0);
		expect("", () -> rows(f, "monitors"));
		run(f, "resume");
		// Program completion shows an attention dialog.
		GuiRun.window(JDialog.class, MRI.get("DBG_ATTENTION"));
		assertEquals(MessageFormat.format(MRI.get("DBG_PGM_COMPLETED_FMT"), "/Qsys.lib/Mylib.lib/Mypgm.pgm"), edt(() -> status(f)));
		GuiRun.closeMessage();
		noErrors();
	}

	static void autoEval() throws Exception
	{
		DebuggerFrame f = session();
		stepTo(f, 18);
		// A selection in the source is evaluated at once.
		selectText(f, 17, "total");
		expect(MessageFormat.format(MRI.get("DBG_AUTO_EVAL_FMT"), "total", "10"), () -> status(f));
		selectText(f, 19, "cust");
		expect(MessageFormat.format(MRI.get("DBG_AUTO_EVAL_STRUCTURE"), "cust"), () -> status(f));
		selectText(f, 11, "arr");
		expect(MessageFormat.format(MRI.get("DBG_AUTO_EVAL_ARRAY"), "arr"), () -> status(f));
		selectText(f, 26, "printf");
		expect(MessageFormat.format(MRI.get("DBG_AUTO_EVAL_ERROR_FMT"), "printf", "Variable printf not found."), () -> status(f));
		stepTo(f, 19);
		// A pointer to a string shows the string and the address.
		selectText(f, 12, "pname");
		expect(MessageFormat.format(MRI.get("DBG_AUTO_EVAL_STRING_FMT"), "pname", "\"HELLO\"", PTR), () -> status(f));
		// Resting the mouse on a name: the status line and a tip.
		hover(f, 28, "title");
		String text = MessageFormat.format(MRI.get("DBG_AUTO_EVAL_FMT"), "title", "\"HELLO\"");
		expect(text, () -> status(f));
		expect(text, () -> tip(f));
		// On a name the host does not know, a hover only clears the status line.
		edt(() -> { f.setMessage("before"); return null; });
		hover(f, 26, "printf");
		expect("", () -> status(f));
		noErrors();
	}

	// Helpers.

	private static final List<Throwable> s_errors = new ArrayList<Throwable>();

	/** Starts the session; what the event thread throws from then on is kept for noErrors. */
	static DebuggerFrame session() throws Exception
	{
		// Set before the session starts, so exceptions from any thread, the event thread included,
		// are printed and kept.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			e.printStackTrace();
			synchronized (s_errors) { s_errors.add(e); }
		});
		return GuiRun.startSession();
	}

	static void noErrors() throws Exception
	{
		// An empty task on the event thread lets the events queued before it run, so their errors
		// are recorded before the check.
		edt(() -> null);
		// The string form of an empty list is "[]"; on failure the message lists the errors.
		synchronized (s_errors) { assertEquals("[]", s_errors.toString()); }
	}

	/** Waits up to 10 s until actual gives expected; fails showing what it gives. */
	static void expect(String expected, Callable<String> actual) throws Exception
	{
		// 100 tries of 100 ms give the 10 s.
		for (int i = 0; i < 100 && !expected.equals(edt(actual)); i++)
			Thread.sleep(100);
		// Checked once more, so a failure reports the last value actual gave.
		assertEquals(expected, edt(actual));
	}

	/** Steps over until the stop at line. */
	static void stepTo(DebuggerFrame f, int line) throws Exception
	{
		// Each step must land on the next line (from + 1), so the lines up to line must be
		// reachable by consecutive steps. Nothing happens when the stop is already at or past
		// line.
		while (edt(() -> at(f)) < line)
		{
			int from = edt(() -> at(f));
			run(f, "stepover");
			until(() -> at(f) == from + 1, "stop at " + (from + 1));
		}
	}

	/** Array Bounds from the context menu of arr, with the bounds typed in its dialog. */
	static void bounds(DebuggerFrame f, String lo, String hi) throws Exception
	{
		menu(f, "locals", "arr", "abnds");
		ArrayBoundsDialog d = GuiRun.window(ArrayBoundsDialog.class, MRI.get("DBG_SET_ARRAY_BOUNDS"));
		edt(() -> {
			GuiRun.find(d, JTextField.class, MRI.get("DBG_LOWER_BOUND_LABEL")).setText(lo);
			GuiRun.find(d, JTextField.class, MRI.get("DBG_UPPER_BOUND_LABEL")).setText(hi);
			return null;
		});
		GuiRun.click(GuiRun.find(d, JButton.class, MRI.get("DBG_OK")));
	}

	static JTree tree(DebuggerFrame f, String panel)
	{
		return first(f.getPanel(panel).getComponent(), JTree.class);
	}

	static JTable table(DebuggerFrame f, String panel)
	{
		return first(f.getPanel(panel).getComponent(), JTable.class);
	}

	/** The rows of a variables panel as name=value, space separated. */
	static String rows(DebuggerFrame f, String panel)
	{
		JTree t = tree(f, panel);
		JTable v = table(f, panel);
		StringBuffer b = new StringBuffer();
		for (int r = 0; r < t.getRowCount(); r++)
			b.append(r > 0 ? " " : "").append(var(t, r).getName()).append('=').append(v.getValueAt(r, 0));
		return b.toString();
	}

	private static VariableDescriptor var(JTree t, int row)
	{
		return (VariableDescriptor)((DefaultMutableTreeNode)t.getPathForRow(row).getLastPathComponent()).getUserObject();
	}

	/** The row of the variable name, or -1. */
	static int row(DebuggerFrame f, String panel, String name)
	{
		JTree t = tree(f, panel);
		for (int r = 0; r < t.getRowCount(); r++)
			if (var(t, r).getName().equals(name))
				return r;
		// -1 also when the row is hidden under a collapsed parent.
		return -1;
	}

	static void expand(DebuggerFrame f, String panel, String name) throws Exception
	{
		edt(() -> { tree(f, panel).expandRow(row(f, panel, name)); return null; });
	}

	/** Shows the panel's tab. */
	static void show(DebuggerFrame f, String panel) throws Exception
	{
		Component c = f.getPanel(panel).getComponent();
		edt(() -> {
			// The tab whose component holds the panel is selected; the panel must sit inside a
			// JTabbedPane.
			JTabbedPane tabs = (JTabbedPane)SwingUtilities.getAncestorOfClass(JTabbedPane.class, c);
			for (int i = 0; i < tabs.getTabCount(); i++)
				if (SwingUtilities.isDescendingFrom(c, tabs.getComponentAt(i)))
					tabs.setSelectedIndex(i);
			return null;
		});
		until(() -> c.isShowing(), panel + " shown");
	}

	/** Clicks the row of a variable, as the user does, until it is selected in the focused tree. */
	static void select(DebuggerFrame f, String panel, String name) throws Exception
	{
		show(f, panel);
		JTree t = tree(f, panel);
		until(() -> row(f, panel, name) >= 0, name + " shown");
		press(t, edt(() -> t.getRowBounds(row(f, panel, name))), false);
		// Focus coming to the panel selects its previous row again, so the user clicks once more.
		until(() -> t.hasFocus(), panel + " focused");
		press(t, edt(() -> t.getRowBounds(row(f, panel, name))), false);
		// getSelectionRows is null when nothing is selected.
		expect(name + " focused", () -> (t.getSelectionRows() == null ? "none" : var(t, t.getSelectionRows()[0]).getName())
				+ (t.hasFocus() ? " focused" : ""));
	}

	/** A press and release of the left or (as a popup trigger) the right button in b of c. */
	static void press(Component c, Rectangle b, boolean popup) throws Exception
	{
		edt(() -> {
			int button = popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
			int mask = popup ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
			// Dispatched straight to c, without the real mouse: 5 px in from the left edge, at
			// half height, a single click. The popup trigger is set on the press only.
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), mask,
					b.x + 5, b.y + b.height / 2, 1, popup, button));
			// The release carries no button mask, since no button is down any more.
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
					b.x + 5, b.y + b.height / 2, 1, false, button));
			return null;
		});
	}

	/** Selects a variable, right-clicks it and returns the item of action key in the menu shown. */
	static JMenuItem item(DebuggerFrame f, String panel, String name, String key) throws Exception
	{
		select(f, panel, name);
		JTree t = tree(f, panel);
		press(t, edt(() -> t.getRowBounds(row(f, panel, name))), true);
		until(() -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0, "context menu");
		MenuElement[] path = edt(() -> MenuSelectionManager.defaultManager().getSelectedPath());
		return GuiRun.find((JPopupMenu)path[0], JMenuItem.class, key);
	}

	static boolean offered(JMenuItem item) throws Exception
	{
		return edt(() -> item.isEnabled());
	}

	static void closeMenu() throws Exception
	{
		edt(() -> { MenuSelectionManager.defaultManager().clearSelectedPath(); return null; });
	}

	/** Runs a context menu item of a variable's row (an item that opens a dialog runs later). */
	static void menu(DebuggerFrame f, String panel, String name, String key) throws Exception
	{
		JMenuItem i = item(f, panel, name, key);
		assertTrue(offered(i), key + " enabled");
		// Array Bounds opens a modal dialog, so its item is clicked later and bounds() waits for
		// the dialog.
		if (key.equals("abnds"))
			GuiRun.clickLater(i);
		else
			GuiRun.click(i);
	}

	/** Types a value into the value cell of a variable and ends the edit. */
	static void edit(DebuggerFrame f, String panel, String name, String value) throws Exception
	{
		show(f, panel);
		JTable v = table(f, panel);
		edt(() -> {
			// Starts the editor on the value column; stopCellEditing commits the text as Enter
			// would.
			v.editCellAt(row(f, panel, name), 0);
			((JTextField)v.getEditorComponent()).setText(value);
			v.getCellEditor().stopCellEditing();
			return null;
		});
	}

	/** Sets or clears the Watch check box of a monitor. */
	static void watch(DebuggerFrame f, String name, boolean on) throws Exception
	{
		show(f, "monitors");
		JTable v = table(f, "monitors");
		// Column 1 is the Watch check box.
		edt(() -> { v.setValueAt(on, row(f, "monitors", name), 1); return null; });
	}

	static void newMonitor(DebuggerFrame f, String expr) throws Exception
	{
		SwingUtilities.invokeLater(() -> f.getAction("newmon").run());
		JDialog d = GuiRun.window(JDialog.class, MRI.get("DBG_NEW_MONITOR_DIALOG_TITLE"));
		edt(() -> { first(d, JTextField.class).setText(expr); return null; });
		GuiRun.click(GuiRun.find(d, JButton.class, UIManager.getString("OptionPane.okButtonText")));
	}

	/** Closes the host message shown and returns the status line, which holds its text. */
	static String closeMessage(DebuggerFrame f) throws Exception
	{
		ISeriesMessageDialog m = GuiRun.window(ISeriesMessageDialog.class, null);
		// The status line is read while the message is still open; the method returns that text.
		String text = edt(() -> status(f));
		GuiRun.click(GuiRun.find(m, JButton.class, MRI.get("DBG_OK")));
		return text;
	}

	/** Selects text on a line of the source, as a drag over it does. */
	static void selectText(DebuggerFrame f, int line, String text) throws Exception
	{
		edt(() -> {
			SourceTextArea a = BreakpointTest.area(f);
			int start = a.getLineStartOffset(line - 1);
			int at = start + a.getText(start, a.getLineEndOffset(line - 1) - start).indexOf(text);
			a.setCaretPosition(at);
			// moveCaretPosition keeps the mark, so the range from at to its end is selected, as a
			// drag would select it.
			a.moveCaretPosition(at + text.length());
			return null;
		});
	}

	/** Rests the mouse on text on a line of the source. */
	static void hover(DebuggerFrame f, int line, String text) throws Exception
	{
		edt(() -> {
			SourceTextArea a = BreakpointTest.area(f);
			int start = a.getLineStartOffset(line - 1);
			// One character into the word, so the point falls inside the name and not at its edge.
			int at = start + a.getText(start, a.getLineEndOffset(line - 1) - start).indexOf(text) + 1;
			Rectangle r = a.modelToView2D(at).getBounds();
			// A plain move: no button and a click count of 0, one pixel right of the character's
			// left edge.
			a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
					r.x + 1, r.y + r.height / 2, 0, false, MouseEvent.NOBUTTON));
			return null;
		});
	}

	/** The text of the auto-evaluate tip shown over the frame, or "". */
	static String tip(DebuggerFrame f)
	{
		// The tip is looked for in the frame's layered pane; none there, or one not showing, gives
		// "".
		JToolTip t = first(f.getRootPane().getLayeredPane(), JToolTip.class);
		return (t == null || !t.isShowing()) ? "" : t.getTipText();
	}
}
