/*
 * Runs the debugged program from the window and checks where it stops, using the source's stop
 * line and the status text. Each scenario runs through GuiRun.runOk, and the breakpoint helpers
 * come from BreakpointTest. stopAt pairs a wait for the stop line with the localized status
 * message for that line. hostStarted instead starts its own host, registers a user through a
 * CommLink, starts a debug job from the host console and launches the debugger attached to that
 * job.
 */
package com.ibm.iseries.debug;

import static com.ibm.iseries.debug.BreakpointTest.at;
import static com.ibm.iseries.debug.BreakpointTest.margin;
import static com.ibm.iseries.debug.BreakpointTest.run;
import static com.ibm.iseries.debug.BreakpointTest.state;
import static com.ibm.iseries.debug.GuiRun.status;
import static com.ibm.iseries.debug.GuiRun.edt;
import static com.ibm.iseries.debug.GuiRun.source;
import static com.ibm.iseries.debug.GuiRun.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.iseries.debug.dialog.BreakpointDialog;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.PasswordSecurity;
import com.ibm.iseries.debugmanager.request.RegisterUsersRequest;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.StandInHost;

/**
 * Running the debugged program against the stand-in host: Resume to breakpoints and to the end,
 * Step Over / Step Into and the skip variant, Run to Cursor with and without breakpoints, Pause.
 */
public class ExecutionTest
{
	@Test
	public void resumeStopsOnlyAtEnabledBreakpointsWhoseConditionHoldsThenCompletes(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, ExecutionTest.class, "resume");
	}

	@Test
	public void stepsAndRunToCursorStopWhereExpected(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, ExecutionTest.class, "stepAndRunToCursor");
	}

	@Test
	public void pauseInterruptsTheRunningProgram(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, ExecutionTest.class, "pause");
	}

	@Test
	public void pauseStaysOffWhenTheHostStartedTheDebug(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, ExecutionTest.class, "hostStarted");
	}

	// Scenarios, run in a child JVM.

	static void resume() throws Exception
	{
		DebuggerFrame f = GuiRun.startSession();
		// The four breakpoints are added one at a time, each one waited for before the next margin
		// click.
		for (int line : new int[] { 18, 20, 24, 30 })
		{
			margin(f, line);
			until(() -> state(f, line) == 1, "breakpoint at " + line);
		}
		caret(f, 18);
		run(f, "dbrk");
		until(() -> state(f, 18) == 2, "18 disabled");
		condition(f, 20, "count == 5");
		// count is 2 from line 27 on.
		condition(f, 30, "count == 2");

		run(f, "resume");
		// The first stop is 24: the breakpoint on 18 is disabled and the condition on 20 is false
		// when that line is reached, so both are passed.
		until(() -> at(f) == 24, "stop at 24");
		assertEquals(MessageFormat.format(MRI.get("DBG_BREAK_AT_FMT"), 24), edt(() -> status(f)));
		run(f, "resume");
		until(() -> at(f) == 30, "stop at 30");
		// A stop caused by a condition is reported with DBG_COND_BREAK_AT_FMT, which also carries
		// the condition text.
		assertEquals(MessageFormat.format(MRI.get("DBG_COND_BREAK_AT_FMT"), 30, "count == 2"), edt(() -> status(f)));
		run(f, "resume");
		JDialog done = GuiRun.window(JDialog.class, MRI.get("DBG_ATTENTION"));
		// The completion message names the program path, not the module, and must appear both in
		// the dialog and in the status bar.
		String text = MessageFormat.format(MRI.get("DBG_PGM_COMPLETED_FMT"), "/Qsys.lib/Mylib.lib/Mypgm.pgm");
		assertEquals(text, GuiRun.find(done, JOptionPane.class, null).getMessage());
		assertEquals(text, edt(() -> status(f)));
		GuiRun.closeMessage();
		// The session has ended once no source is shown and strdbg is enabled again.
		until(() -> source(f) == null && f.getAction("strdbg").isEnabled(), "session ended");
	}

	static void stepAndRunToCursor() throws Exception
	{
		DebuggerFrame f = GuiRun.startSession();
		run(f, "stepover");
		stopAt(f, 17, "DBG_STEP_COMPLETED_FMT");
		run(f, "stepin");
		stopAt(f, 18, "DBG_STEP_COMPLETED_FMT");
		run(f, "stepoversb");
		stopAt(f, 19, "DBG_STEP_COMPLETED_FMT");

		margin(f, 22);
		until(() -> state(f, 22) == 1, "breakpoint at 22");
		caret(f, 25);
		run(f, "rtoc");
		stopAt(f, 22, "DBG_BREAK_AT_FMT");
		// The stop moves the caret to line 22; the user puts it back.
		caret(f, 25);
		run(f, "rtoc");
		until(() -> at(f) == 25, "stop at the caret line");
		margin(f, 27);
		until(() -> state(f, 27) == 1, "breakpoint at 27");
		caret(f, 29);
		run(f, "rtocsb");
		until(() -> at(f) == 29, "stop at the caret line past 27");
		assertTrue(edt(() -> f.getAction("resume").isEnabled() && !f.getAction("pause").isEnabled()));
	}

	static void pause() throws Exception
	{
		DebuggerFrame f = GuiRun.startSession();
		// Pause is disabled while the program is stopped at its entry line.
		assertFalse(edt(() -> f.getAction("pause").isEnabled()));
		run(f, "resume");
		// Pause is offered once the program is seen running.
		until(() -> f.getAction("pause").isEnabled() && !f.getAction("resume").isEnabled(), "program running");
		run(f, "pause");
		// Where the pause lands depends on timing, so any line after 16 and before 36 is accepted,
		// and that line is then used for the status check.
		until(() -> at(f) > 16, "program interrupted");
		int line = edt(() -> at(f));
		assertTrue(line < 36, "stopped at " + line);
		assertEquals(MessageFormat.format(MRI.get("DBG_STOP_API_FMT"), line), edt(() -> status(f)));
		assertTrue(edt(() -> f.getAction("resume").isEnabled() && !f.getAction("pause").isEnabled()));
	}

	static void hostStarted() throws Exception
	{
		StandInHost host = StandInHost.start(GuiRun.DATA, "TESTER", "secret");
		PasswordSecurity.instance().setPassword("LOCALHOST", "TESTER", "secret", true);
		// A registered user, as the debug manager makes it, for whom the host starts a debug.
		CommLink manager = new CommLink(null, "localhost", "TESTER", -1, "as-debug", null);
		assertTrue(manager.connect(true));
		manager.sendRequest(new RegisterUsersRequest(new String[] { "TESTER" }));
		// Job ids that exist before the command are recorded, so that only a job the command
		// starts is picked.
		List<String> before = new ArrayList<String>(host.getJobIds());
		List<String> jobs = new ArrayList<String>();
		// The console command is sent again every 100 ms, up to 50 times, until the host lists a
		// new job.
		for (int i = 0; i < 50 && jobs.isEmpty(); i++)
		{
			host.console("strdbg TESTER MYLIB/MYPGM");
			Thread.sleep(100);
			jobs.addAll(host.getJobIds());
			jobs.removeAll(before);
		}
		// Attaches to that job with -j instead of starting the program from the window.
		DebuggerFrame f = GuiRun.launch("-s", "localhost", "-u", "tester", "-j", jobs.get(0));
		until(() -> at(f) == 16, "session at the entry line");
		// In a session the host started, Pause and End Debug stay disabled, and Pause stays
		// disabled while the program runs too.
		assertFalse(edt(() -> f.getAction("pause").isEnabled() || f.getAction("enddbg").isEnabled()));
		run(f, "resume");
		until(() -> !f.getAction("resume").isEnabled(), "program running");
		assertFalse(edt(() -> f.getAction("pause").isEnabled()));
		GuiRun.window(JDialog.class, MRI.get("DBG_ATTENTION"));
	}

	// Helpers.

	static void caret(DebuggerFrame f, int line) throws Exception
	{
		// moveCaretToOffset takes the line number as it is given.
		edt(() -> { BreakpointTest.area(f).moveCaretToOffset(line); return null; });
	}

	/** Sets the condition of the breakpoint on a line in the Breakpoint dialog. */
	static void condition(DebuggerFrame f, int line, String text) throws Exception
	{
		caret(f, line);
		// Queued with invokeLater so this thread can fill in the Breakpoint dialog while it is
		// open.
		SwingUtilities.invokeLater(() -> f.getAction("brkp").run());
		BreakpointDialog d = GuiRun.window(BreakpointDialog.class, MRI.get("DBG_BREAK_DIALOG_TITLE"));
		edt(() -> { GuiRun.find(d, JTextField.class, MRI.get("DBG_CONDITION_LABEL")).setText(text); return null; });
		GuiRun.click(GuiRun.find(d, JButton.class, MRI.get("DBG_OK")));
		// Polls the descriptor, because the condition is stored only after clicking OK has been
		// processed.
		until(() -> text.equals(BreakpointTest.descriptor(f, line).getCondition()), "condition at " + line);
	}

	private static void stopAt(DebuggerFrame f, int line, String key) throws Exception
	{
		until(() -> at(f) == line, "stop at " + line);
		assertEquals(MessageFormat.format(MRI.get(key), line), edt(() -> status(f)));
	}
}
