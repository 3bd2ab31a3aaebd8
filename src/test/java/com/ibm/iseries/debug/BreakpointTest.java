/*
 * Drives line breakpoints and groups through the debugger window's own UI and checks the results
 * in three places: the breakpoint manager's descriptor for a line, the text of the Breakpoints
 * tree, and where the host stops the program. Each JUnit test passes a scenario method name and a
 * temporary home directory to GuiRun.runOk. The scenarios start a session, act by dispatching
 * Swing events or running frame actions, and poll with until because the host answers
 * asynchronously. ExecutionTest reuses the package-visible helpers at, margin, run, state, area
 * and descriptor.
 */
package com.ibm.iseries.debug;

import static com.ibm.iseries.debug.GuiRun.status;
import static com.ibm.iseries.debug.GuiRun.edt;
import static com.ibm.iseries.debug.GuiRun.first;
import static com.ibm.iseries.debug.GuiRun.source;
import static com.ibm.iseries.debug.GuiRun.until;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.iseries.debug.dialog.BreakpointDialog;
import com.ibm.iseries.debug.dialog.BreakpointGroupDialog;
import com.ibm.iseries.debug.dialog.ISeriesMessageDialog;
import com.ibm.iseries.debug.manager.BreakpointGroupManager;
import com.ibm.iseries.debug.manager.BreakpointManager;
import com.ibm.iseries.debug.source.SourceLineNumHeader;
import com.ibm.iseries.debug.source.SourceTextArea;
import com.ibm.iseries.debug.util.MRI;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Line breakpoints and breakpoint groups in a session against the stand-in host: the source
 * margin, the caret line, the Breakpoint menu actions, the Breakpoints panel and the two dialogs.
 */
public class BreakpointTest
{
	/**
	 * Each test names its scenario only as a string, so renaming a scenario method means changing
	 * the matching string here too.
	 */
	@Test
	public void marginClickAddsBreakpointThatCanBeDisabledEnabledAndRemoved(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, BreakpointTest.class, "addDisableEnableRemove");
	}

	@Test
	public void breakpointDialogChangesConditionAndThreadRightAfterAdd(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, BreakpointTest.class, "changeCondition");
	}

	@Test
	public void conditionTheHostRejectsLeavesBreakpointAsItWas(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, BreakpointTest.class, "badCondition");
	}

	@Test
	public void removeAllAsksThenRemovesEveryBreakpoint(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, BreakpointTest.class, "removeAll");
	}

	@Test
	public void groupsAreCreatedChangedAndDeletedWithTheirBreakpoints(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, BreakpointTest.class, "groups");
	}

	// Scenarios, run in a child JVM.

	static void addDisableEnableRemove() throws Exception
	{
		DebuggerFrame f = GuiRun.startSession();
		margin(f, 20);
		// As the wait messages name them, state 1 is an enabled breakpoint and 2 a disabled one;
		// the state helper returns -1 when the line has none.
		until(() -> state(f, 20) == 1, "breakpoint added");
		// A breakpoint added with no group chosen lands in the Default group, which panel renders
		// as Default(line: 20).
		assertEquals("Default(line: 20)", edt(() -> panel(f)));
		// The expected status is the localized DBG_BREAK_ADDED_FMT pattern filled with 20, so the
		// check follows the message resources rather than fixed text.
		assertEquals(MessageFormat.format(MRI.get("DBG_BREAK_ADDED_FMT"), 20), edt(() -> status(f)));
		// The Breakpoint menu acts on the breakpoint just added.
		run(f, "dbrk");
		until(() -> state(f, 20) == 2, "breakpoint disabled");
		run(f, "ebrk");
		until(() -> state(f, 20) == 1, "breakpoint enabled");
		// A click on a marked line removes its breakpoint.
		margin(f, 20);
		until(() -> state(f, 20) == -1, "breakpoint removed");
		assertEquals("Default()", edt(() -> panel(f)));
		// Add at the caret line.
		edt(() -> { area(f).moveCaretToOffset(22); return null; });
		run(f, "abrk");
		// The descriptor state and the panel text are polled together; the panel string is rebuilt
		// from the tree model on each poll.
		until(() -> state(f, 22) == 1 && panel(f).equals("Default(line: 22)"), "breakpoint at the caret line");
	}

	static void changeCondition() throws Exception
	{
		DebuggerFrame f = GuiRun.startSession();
		edt(() -> { area(f).moveCaretToOffset(20); return null; });
		run(f, "abrk");
		until(() -> state(f, 20) == 1, "breakpoint added");
		// Properties from the menu: the caret context still holds the line as it was before the add.
		SwingUtilities.invokeLater(() -> f.getAction("brkp").run());
		BreakpointDialog d = GuiRun.window(BreakpointDialog.class, MRI.get("DBG_BREAK_DIALOG_TITLE"));
		edt(() -> {
			GuiRun.find(d, JTextField.class, MRI.get("DBG_CONDITION_LABEL")).setText("total == 10");
			// Index 1 of the thread combo is the entry that the assertion below expects to be
			// stored as the thread id *CURRENT.
			GuiRun.find(d, JComboBox.class, MRI.get("DBG_THREAD_LABEL")).setSelectedIndex(1);
			return null;
		});
		GuiRun.click(GuiRun.find(d, JButton.class, MRI.get("DBG_OK")));
		// The condition is polled because clicking OK returns before the change is stored; the
		// thread id and state are read only once it has arrived.
		until(() -> "total == 10".equals(descriptor(f, 20).getCondition()), "condition set");
		assertEquals("*CURRENT", edt(() -> descriptor(f, 20).getThreadId()));
		assertEquals(1, (int)edt(() -> state(f, 20)));
		// Once set, the condition and thread are appended to the leaf after the line, each
		// separated by three spaces.
		assertEquals("Default(line: 20   when: total == 10   thread: *CURRENT)", edt(() -> panel(f)));
		// The host stops there since total is 10 once line 17 has run.
		run(f, "resume");
		// at reads the source's active offset, which is the line marked as the current stop.
		until(() -> at(f) == 20, "stop at the breakpoint");
		assertEquals("Breakpoint at line: 20   when: total == 10   thread: *CURRENT.", edt(() -> status(f)));
	}

	static void badCondition() throws Exception
	{
		DebuggerFrame f = GuiRun.startSession();
		margin(f, 20);
		until(() -> state(f, 20) == 1, "breakpoint added");
		SwingUtilities.invokeLater(() -> f.getAction("brkp").run());
		BreakpointDialog d = GuiRun.window(BreakpointDialog.class, MRI.get("DBG_BREAK_DIALOG_TITLE"));
		edt(() -> { GuiRun.find(d, JTextField.class, MRI.get("DBG_CONDITION_LABEL")).setText("nosuch == 1"); return null; });
		GuiRun.click(GuiRun.find(d, JButton.class, MRI.get("DBG_OK")));
		// The rejected condition is reported in a message dialog, which is found by type alone
		// because its title is passed as null.
		ISeriesMessageDialog m = GuiRun.window(ISeriesMessageDialog.class, null);
		GuiRun.click(GuiRun.find(m, JButton.class, MRI.get("DBG_OK")));
		// The refused change is dropped: the breakpoint keeps no condition and still stops.
		assertEquals("", edt(() -> descriptor(f, 20).getCondition()));
		assertEquals("Default(line: 20)", edt(() -> panel(f)));
		run(f, "resume");
		until(() -> at(f) == 20, "stop at the breakpoint");
	}

	static void removeAll() throws Exception
	{
		DebuggerFrame f = GuiRun.startSession();
		margin(f, 20);
		until(() -> state(f, 20) == 1, "first breakpoint");
		margin(f, 25);
		until(() -> state(f, 25) == 1, "second breakpoint");
		SwingUtilities.invokeLater(() -> f.getAction("rabrk").run());
		// Answering No must leave both breakpoints in place, listed in Default as line: 20 then
		// line: 25.
		answer(MRI.get("DBG_REMOVE_ALL_BREAK_TITLE"), JOptionPane.NO_OPTION);
		assertEquals("Default(line: 20 line: 25)", edt(() -> panel(f)));
		SwingUtilities.invokeLater(() -> f.getAction("rabrk").run());
		answer(MRI.get("DBG_REMOVE_ALL_BREAK_TITLE"), JOptionPane.YES_OPTION);
		// After Yes, both margin states read -1 and the Default group stays in the tree, now
		// empty.
		until(() -> state(f, 20) == -1 && state(f, 25) == -1 && panel(f).equals("Default()"), "all removed");
		// The host has none left either: the program runs to its end.
		run(f, "resume");
		// The scenario ends once the Attention dialog shown on program completion is found.
		GuiRun.window(JDialog.class, MRI.get("DBG_ATTENTION"));
	}

	static void groups() throws Exception
	{
		DebuggerFrame f = GuiRun.startSession();
		margin(f, 20);
		until(() -> state(f, 20) == 1, "breakpoint in Default");
		SwingUtilities.invokeLater(() -> f.getAction("ngrp").run());
		BreakpointGroupDialog d = GuiRun.window(BreakpointGroupDialog.class, MRI.get("DBG_NEW_GROUP_DIALOG_TITLE"));
		groupValues(d, "Loop", MRI.get("DBG_BLUE"));
		// The new group starts empty and is listed after Default.
		until(() -> panel(f).equals("Default(line: 20) Loop()"), "new group");
		// Made current in the toolbar, the group gets the next breakpoint in its colour.
		JComboBox current = GuiRun.find(f, JComboBox.class, MRI.get("DBG_CURRENT_GROUP"));
		edt(() -> { current.setSelectedItem("Loop"); return null; });
		margin(f, 24);
		until(() -> state(f, 24) == 1, "breakpoint in Loop");
		BreakpointGroupManager groups = (BreakpointGroupManager)f.getManager("brkgrpmgr");
		// The descriptor's group id must equal the id that the group manager holds for Loop.
		assertEquals(groups.getGroup("Loop").getGroupId(), (int)edt(() -> descriptor(f, 24).getGroupId()));
		assertEquals("Default(line: 20) Loop(line: 24)", edt(() -> panel(f)));

		// select clicks the Loop row in the Breakpoints tree before the group action grpp runs;
		// the same is done for dgrp below.
		select(f, "Loop");
		SwingUtilities.invokeLater(() -> f.getAction("grpp").run());
		d = GuiRun.window(BreakpointGroupDialog.class, MRI.get("DBG_GROUP_DIALOG_TITLE"));
		groupValues(d, "Inner", MRI.get("DBG_GREEN"));
		until(() -> panel(f).equals("Default(line: 20) Inner(line: 24)"), "group renamed");
		assertEquals(new ColorUIResource(Color.green), groups.getGroupColor("Inner"));
		assertEquals("Inner", current.getSelectedItem());

		select(f, "Inner");
		SwingUtilities.invokeLater(() -> f.getAction("dgrp").run());
		// Deleting a group asks for confirmation first; the dialog's button is found by its
		// DBG_DELETE label.
		JDialog confirm = GuiRun.window(JDialog.class, MRI.get("DBG_CONFIRM_DLT_DIALOG_TITLE"));
		GuiRun.click(GuiRun.find(confirm, JButton.class, MRI.get("DBG_DELETE")));
		// The group's breakpoint is removed with it, and the toolbar's current group falls back to
		// Default.
		until(() -> panel(f).equals("Default(line: 20)") && state(f, 24) == -1, "group deleted");
		assertEquals("Default", current.getSelectedItem());
		// Line 24 is gone on the host too: after 20 the program runs to its end.
		run(f, "resume");
		until(() -> at(f) == 20, "stop at 20");
		run(f, "resume");
		GuiRun.window(JDialog.class, MRI.get("DBG_ATTENTION"));
	}

	// Helpers.

	static void run(DebuggerFrame f, String key) throws Exception
	{
		// Runs the action on the event thread through edt. Actions that open a dialog the scenario
		// must fill in are queued with invokeLater instead.
		edt(() -> { f.getAction(key).run(); return null; });
	}

	static SourceTextArea area(DebuggerFrame f)
	{
		// at checks source for null before calling this, so a frame is shown whenever it is
		// reached.
		return first(source(f), SourceTextArea.class);
	}

	/** The line the source marks as the stop, -1 with no source shown. */
	static int at(DebuggerFrame f)
	{
		return (source(f) == null) ? -1 : area(f).getActiveOffset();
	}

	/** A left press in the source margin on a line, as the user clicks it. */
	static void margin(DebuggerFrame f, int line) throws Exception
	{
		edt(() -> {
			SourceTextArea a = area(f);
			SourceLineNumHeader h = first(source(f), SourceLineNumHeader.class);
			int y = (int)a.modelToView2D(a.getLineStartOffset(line - 1)).getY() + 2;
			// The press goes to the line number header at x 4 with a click count of 1, like a
			// single left press in the margin.
			h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON1_DOWN_MASK, 4, y, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		// Past the double-click delay, so the next press counts as a new click.
		Thread.sleep(400);
	}

	static BreakpointDescriptor descriptor(DebuggerFrame f, int line)
	{
		BreakpointManager m = (BreakpointManager)f.getManager("brkmgr");
		// Breakpoints are kept per view id of the shown source. getDescriptor may return null for
		// a line without a breakpoint, and state turns that into -1.
		return m.getBreakpoints(source(f).getViewId()).getDescriptor(line);
	}

	/** State of the breakpoint the margin shows on a line, -1 for none. */
	static int state(DebuggerFrame f, int line)
	{
		BreakpointDescriptor d = descriptor(f, line);
		return (d == null) ? -1 : d.getState();
	}

	/** Breakpoints panel: Group(breakpoint ...) per group. */
	static String panel(DebuggerFrame f)
	{
		// Reads the tree model rather than the painted rows, so groups that are collapsed are
		// still included.
		TreeModel m = first(f.getPanel("breakpoints").getComponent(), JTree.class).getModel();
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < m.getChildCount(m.getRoot()); i++)
		{
			Object group = m.getChild(m.getRoot(), i);
			// Groups are separated by one space, and a group node's toString supplies its name.
			b.append(i > 0 ? " " : "").append(group).append('(');
			StringBuffer leaves = new StringBuffer();
			leaves(m, group, leaves);
			// leaves puts a space before each leaf and trim drops the first one, so leaves line:
			// 20 and line: 25 give Default(line: 20 line: 25), and a group with no leaves gives
			// Default().
			b.append(leaves.toString().trim()).append(')');
		}
		return b.toString();
	}

	/**
	 * Depth-first over the subtree: leaves are appended in model order and inner nodes are
	 * descended into, so nested levels come out flat.
	 */
	private static void leaves(TreeModel m, Object node, StringBuffer b)
	{
		for (int i = 0; i < m.getChildCount(node); i++)
		{
			Object k = m.getChild(node, i);
			if (m.isLeaf(k))
				b.append(' ').append(k);
			else
				leaves(m, k, b);
		}
	}

	/** Shows the Breakpoints panel and clicks its row that reads text. */
	static void select(DebuggerFrame f, String text) throws Exception
	{
		JTree t = first(f.getPanel("breakpoints").getComponent(), JTree.class);
		edt(() -> {
			// Brings forward the tab that holds the tree; the until below then waits for it to be
			// showing before any row is clicked.
			JTabbedPane tabs = (JTabbedPane)SwingUtilities.getAncestorOfClass(JTabbedPane.class, t);
			for (int i = 0; i < tabs.getTabCount(); i++)
				if (SwingUtilities.isDescendingFrom(t, tabs.getComponentAt(i)))
					tabs.setSelectedIndex(i);
			return null;
		});
		until(() -> t.isShowing(), "Breakpoints panel shown");
		edt(() -> {
			for (int r = 0; r < t.getRowCount(); r++)
				if (t.getPathForRow(r).getLastPathComponent().toString().equals(text))
				{
					Rectangle b = t.getRowBounds(r);
					// A press and then a release, 5 pixels into the row and halfway down it, like
					// the user's click.
					for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
						t.dispatchEvent(new MouseEvent(t, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
								b.x + 5, b.y + b.height / 2, 1, false, MouseEvent.BUTTON1));
				}
			return null;
		});
		// Returns only once the tree has focus and its selection is the row that was clicked.
		until(() -> t.hasFocus() && t.getSelectionPath() != null
				&& t.getSelectionPath().getLastPathComponent().toString().equals(text), "row " + text + " selected");
	}

	/** Answers the next option dialog titled title. */
	static void answer(String title, int value) throws Exception
	{
		// The option pane inside the dialog is found by type, and its value is set just as its own
		// buttons would set it.
		JOptionPane p = GuiRun.find(GuiRun.window(JDialog.class, title), JOptionPane.class, null);
		edt(() -> { p.setValue(value); return null; });
	}

	private static void groupValues(BreakpointGroupDialog d, String name, String colour) throws Exception
	{
		edt(() -> {
			// The colour combo is set by its localized item text, such as the DBG_BLUE resource.
			GuiRun.find(d, JTextField.class, MRI.get("DBG_NAME_LABEL")).setText(name);
			GuiRun.find(d, JComboBox.class, MRI.get("DBG_COLOR_LABEL")).setSelectedItem(colour);
			return null;
		});
		GuiRun.click(GuiRun.find(d, JButton.class, MRI.get("DBG_OK")));
	}
}
