/*
 * Drives the DebugManager window against a StandInHost that each scenario starts. Each @Test runs
 * one static scenario through GuiRun.runOk with a temporary home folder. The scenario starts the
 * host, opens the manager with DebugManagerTest.start and works it through its actions and
 * dialogs. Actions run through invokeLater or clickLater so the scenario thread can wait for and
 * fill the dialogs they open, while state is read on the event thread with GuiRun.edt and polled
 * with until. Most checks compare the first table row, read as one string by row, and the log
 * text; host state is read through registered users, link count and job ids.
 */
package com.ibm.iseries.debugmanager;

import static com.ibm.iseries.debug.GuiRun.find;
import static com.ibm.iseries.debug.GuiRun.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.iseries.debug.DebuggerFrame;
import com.ibm.iseries.debug.GuiRun;
import com.ibm.iseries.debug.dialog.ISeriesObjName;
import com.ibm.iseries.debug.dialog.PickFromListDialog;
import com.ibm.iseries.debug.dialog.SignonDialog;
import com.ibm.iseries.debug.dialog.StartDebugDialog;
import com.ibm.iseries.debug.source.SourceTextArea;
import com.ibm.iseries.debug.util.MRI;

import java.io.File;
import java.net.ConnectException;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.StandInHost;

/**
 * The debug manager against the stand-in host: systems and users, host-started debugs, Start Debug,
 * starting the host's debug service, the host ending a debug, and the cache kept for the next start.
 */
public class DebugManagerHostTest
{
	/**
	 * Job the host's debugs run in, written in the case the manager uses when it logs the job and
	 * titles the debugger window; the enddbg command in hostEndsDebug sends it to the host in
	 * upper case.
	 */
	private static final String JOB = "500001/Tester/Qpadev0001";

	@Test
	public void addSystemAndUsersRegisterThemAndRemovingDeregisters(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, DebugManagerHostTest.class, "systemsAndUsers");
	}

	@Test
	public void systemsAreKeptForTheNextStartWhichReconnects(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, DebugManagerHostTest.class, "addSystemThenClose");
		// Closing the window must leave a non-empty cache file in the home folder; the second
		// scenario runs with the same home and so starts from that cache.
		assertTrue(new File(home, ".idbgmgrcache").length() > 0);
		GuiRun.runOk(home, DebugManagerHostTest.class, "restartReconnects");
	}

	@Test
	public void hostStartedDebugOpensDebuggerAndLogLinesShow(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, DebugManagerHostTest.class, "hostStartsDebug");
	}

	@Test
	public void hostStartedDebugOnOtherSystemNameAsksPassword(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, DebugManagerHostTest.class, "hostStartsDebugAsking");
	}

	@Test
	public void startDebugPicksUserAndOpensDebugger(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, DebugManagerHostTest.class, "startDebug");
	}

	@Test
	public void endedDebugServiceIsStartedThroughCommandCall(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, DebugManagerHostTest.class, "endedService");
	}

	@Test
	public void endedDebugServiceStaysEndedWhenCommandsAreRefused(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, DebugManagerHostTest.class, "endedServiceWrongPassword");
	}

	@Test
	public void debugOnAgainAfterTheHostStoppedFailsOnce(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, DebugManagerHostTest.class, "stoppedHost");
	}

	@Test
	public void hostEndingItsDebugClosesWindowAndLogsJob(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, DebugManagerHostTest.class, "hostEndsDebug");
	}

	// Scenarios, run in a child JVM.

	static void systemsAndUsers() throws Exception
	{
		// The host accepts user TESTER with password secret; the manager then shows the system as
		// Localhost and the user as Tester.
		StandInHost host = StandInHost.start(GuiRun.DATA, "TESTER", "secret");
		DebugManager m = DebugManagerTest.start();
		JTable t = find(m, JTable.class, null);
		addSystem(m, host);
		assertTrue(log(m).contains(MessageFormat.format(MRI.get("DBG_CONNECTED_FMT"), "Localhost", "127.0.0.1")), log(m));

		signon(m, "addusr", null, "other", "pw");
		// Both users show in the row as "Other, Tester", and the host holds them registered in
		// upper case.
		until(() -> row(t).equals("true Localhost Other, Tester " + MRI.get("DBGMGR_READY"))
				&& host.getRegisteredUsers().equals(users("OTHER", "TESTER")), "user added");

		removeFirstUser(m);
		until(() -> row(t).equals("true Localhost Tester " + MRI.get("DBGMGR_READY"))
				&& host.getRegisteredUsers().equals(users("TESTER")), "user removed");
		// The last user: the row stays without one; Add User and Remove System work on it, Remove User
		// and Start Debug not.
		removeFirstUser(m);
		// With no user left the users column is empty, so the row reads "true Localhost" followed
		// by two spaces and then the status.
		until(() -> row(t).startsWith("true Localhost  ") && host.getRegisteredUsers().isEmpty(), "last user removed");
		// The four states, in order, are Add User, Remove System, Remove User and Start Debug.
		assertEquals("true true false false", GuiRun.edt(() -> m.getAction("addusr").isEnabled() + " "
				+ m.getAction("rmvsys").isEnabled() + " " + m.getAction("rmvusr").isEnabled() + " "
				+ m.getAction("strdbg2").isEnabled()));
		signon(m, "addusr", null, "tester", "secret");
		until(() -> row(t).equals("true Localhost Tester " + MRI.get("DBGMGR_READY"))
				&& host.getRegisteredUsers().equals(users("TESTER")), "user added again");
		until(() -> GuiRun.edt(() -> m.getAction("strdbg2").isEnabled()), "start debug enabled again");

		// Debugging off deregisters and closes the link; on connects and registers again.
		GuiRun.edt(() -> { t.setValueAt(Boolean.FALSE, 0, 0); return null; });
		until(() -> row(t).equals("false Localhost Tester ") && host.getLinkCount() == 0, "debugging off");
		GuiRun.edt(() -> { t.setValueAt(Boolean.TRUE, 0, 0); return null; });
		until(() -> row(t).equals("true Localhost Tester " + MRI.get("DBGMGR_READY"))
				&& host.getRegisteredUsers().equals(users("TESTER")), "debugging on");

		// run is called later on the event thread so this thread stays free to find and answer the
		// confirm dialog.
		SwingUtilities.invokeLater(() -> m.getAction("rmvsys").run());
		PickFromListDialog s = GuiRun.window(PickFromListDialog.class, MRI.get("DBG_CONFIRM_RMV_DIALOG_TITLE"));
		GuiRun.click(find(s, JButton.class, MRI.get("DBG_REMOVE")));
		until(() -> t.getRowCount() == 0 && host.getLinkCount() == 0, "system removed");
		// With no row left, neither Remove System nor Start Debug is enabled.
		assertFalse(GuiRun.edt(() -> m.getAction("rmvsys").isEnabled() || m.getAction("strdbg2").isEnabled()));
	}

	static void addSystemThenClose() throws Exception
	{
		StandInHost host = StandInHost.start(GuiRun.DATA, "TESTER", "secret");
		DebugManager m = DebugManagerTest.start();
		addSystem(m, host);
		GuiRun.closeExpectingExit(m);
	}

	static void restartReconnects() throws Exception
	{
		StandInHost host = StandInHost.start(GuiRun.DATA, "TESTER", "secret");
		DebugManager m = DebugManagerTest.start();
		JTable t = find(m, JTable.class, null);
		// The kept row connects at once and asks for the password, which is not kept.
		SignonDialog s = GuiRun.window(SignonDialog.class, MRI.get("DBG_SIGNON_DIALOG_TITLE"));
		// The system comes back from the cache in upper case and the user as TESTER; only the
		// password has to be typed.
		assertEquals("LOCALHOST", find(s, JTextField.class, "system").getText());
		assertEquals("TESTER", find(s, JTextField.class, "user").getText());
		GuiRun.edt(() -> { find(s, JTextField.class, "password").setText("secret"); return null; });
		GuiRun.click(find(s, JButton.class, MRI.get("DBG_OK")));
		until(() -> row(t).equals("true Localhost Tester " + MRI.get("DBGMGR_READY"))
				&& host.getRegisteredUsers().equals(users("TESTER")), "reconnected");
	}

	static void hostStartsDebug() throws Exception
	{
		StandInHost host = StandInHost.start(GuiRun.DATA, "TESTER", "secret");
		DebugManager m = DebugManagerTest.start();
		addSystem(m, host);
		// console feeds a command to the host as if typed there; a log line arrives in the
		// manager's log with "> " in front and a CRLF at the end.
		host.console("log Backup of MYLIB done");
		until(() -> log(m).contains("> Backup of MYLIB done\r\n"), "the host's log line");

		// The host starts a debug for user tester on MYLIB/MYPGM; the manager opens a
		// DebuggerFrame, and waitSession waits for the session of JOB.
		host.console("strdbg tester MYLIB/MYPGM");
		DebuggerFrame f = GuiRun.window(DebuggerFrame.class, null);
		GuiRun.waitSession(f, JOB);
		String log = log(m);
		assertTrue(log.contains(MessageFormat.format(MRI.get("DBGMGR_START_DEBUG_ISSUED_FMT"), JOB)), log);
		assertTrue(log.contains(MRI.get("DBGMGR_STARTING_DEBUGGER")), log);

		// Clear empties the log completely.
		GuiRun.click(find(m.getJMenuBar(), JMenuItem.class, "clear"));
		assertEquals("", log(m));
	}

	static void hostStartsDebugAsking() throws Exception
	{
		// The host names itself 127.0.0.1, so the window opened on its request signs on to a system
		// whose password is not held.
		StandInHost host = StandInHost.start(GuiRun.DATA, "TESTER", "secret", "-name", "127.0.0.1");
		DebugManager m = DebugManagerTest.start();
		addSystem(m, host);
		host.console("strdbg tester MYLIB/MYPGM");
		SignonDialog s = GuiRun.window(SignonDialog.class, MRI.get("DBG_SIGNON_DIALOG_TITLE"));
		assertEquals("127.0.0.1", find(s, JTextField.class, "system").getText());
		assertEquals("TESTER", find(s, JTextField.class, "user").getText());
		GuiRun.edt(() -> { find(s, JTextField.class, "password").setText("secret"); return null; });
		GuiRun.click(find(s, JButton.class, MRI.get("DBG_OK")));
		DebuggerFrame f = GuiRun.window(DebuggerFrame.class, null);
		// Waits until the window title names JOB and its source view reports an active offset of
		// 16.
		until(() -> f.getTitle().contains(JOB) && GuiRun.source(f) != null
				&& GuiRun.first(GuiRun.source(f), SourceTextArea.class).getActiveOffset() == 16, "session");
	}

	static void startDebug() throws Exception
	{
		StandInHost host = StandInHost.start(GuiRun.DATA, "TESTER", "secret");
		DebugManager m = DebugManagerTest.start();
		addSystem(m, host);
		signon(m, "addusr", null, "other", "pw");
		until(() -> host.getRegisteredUsers().size() == 2, "second user");

		// clickLater keeps this thread free while the user list dialog is open.
		GuiRun.clickLater(find(m.getJMenuBar(), JMenuItem.class, "strdbg2"));
		PickFromListDialog p = GuiRun.window(PickFromListDialog.class, MRI.get("DBGMGR_SELECT_USER_DIALOG_TITLE"));
		JList list = find(p, JList.class, null);
		// The first user is preselected; index 1 is picked, and the Start Debug dialog's label
		// then confirms it is Tester.
		int first = GuiRun.edt(() -> list.getSelectedIndex());
		assertEquals(0, first);
		GuiRun.edt(() -> { list.setSelectedIndex(1); return null; });
		GuiRun.click(find(p, JButton.class, MRI.get("DBG_OK")));

		StartDebugDialog d = GuiRun.window(StartDebugDialog.class, null);
		find(d, JLabel.class, "Tester");
		ISeriesObjName pgm = find(d, ISeriesObjName.class, MRI.get("DBG_NAME_LABEL"));
		ISeriesObjName lib = find(d, ISeriesObjName.class, MRI.get("DBG_LIBRARY_LABEL"));
		GuiRun.edt(() -> { pgm.setText("MYPGM"); lib.setText("MYLIB"); return null; });
		GuiRun.click(find(d, JButton.class, MRI.get("DBG_OK")));
		DebuggerFrame f = GuiRun.window(DebuggerFrame.class, null);
		GuiRun.waitSession(f, JOB);
		assertTrue(log(m).contains(MRI.get("DBGMGR_STARTING_DEBUGGER")));
		// The manager keeps the picked user as its current user after the debugger opens.
		assertEquals("Tester", GuiRun.edt(() -> m.getUser()));
	}

	static void endedService() throws Exception
	{
		// -ended starts the host with its debug service ended, so the first connect fails.
		StandInHost host = StandInHost.start(GuiRun.DATA, "TESTER", "secret", "-ended");
		DebugManager m = DebugManagerTest.start();
		addSystem(m, host);
		String log = log(m);
		int failed = log.indexOf(MessageFormat.format(MRI.get("DBG_COMMUNICATION_ERROR_FMT"), "Localhost"));
		int starting = log.indexOf(MessageFormat.format(MRI.get("DBGMGR_STRTCPSVR_FMT"), "Localhost"));
		int connected = log.indexOf(MessageFormat.format(MRI.get("DBG_CONNECTED_FMT"), "Localhost", "127.0.0.1"));
		// The log must show the failed connect, then the start of the service, then the
		// connection, in that order. A missing line gives -1 from indexOf and fails these checks.
		assertTrue(failed >= 0 && starting > failed && connected > starting, log);
	}

	static void endedServiceWrongPassword() throws Exception
	{
		StandInHost host = StandInHost.start(GuiRun.DATA, "TESTER", "secret", "-ended");
		DebugManager m = DebugManagerTest.start();
		JTable t = find(m, JTable.class, null);
		// With the wrong password the host refuses the command that would start its service.
		signon(m, "addsys", "localhost", "tester", "wrong");
		String starting = MessageFormat.format(MRI.get("DBGMGR_STRTCPSVR_FMT"), "Localhost");
		until(() -> log(m).contains(starting), "the try to start the debug service");
		// The pause gives any late reconnect time to show before the row, log, port and users are
		// checked.
		Thread.sleep(1000);
		assertEquals("true Localhost Tester " + MRI.get("DBGMGR_FAILED"), GuiRun.edt(() -> row(t)));
		assertFalse(log(m).contains(MessageFormat.format(MRI.get("DBG_CONNECTED_FMT"), "Localhost", "127.0.0.1")), log(m));
		// Nothing listens on the debug port, so the service stayed ended.
		assertThrows(ConnectException.class, () -> new Socket("localhost", host.getDebugPort()));
		assertTrue(host.getRegisteredUsers().isEmpty());
		assertFalse(GuiRun.edt(() -> m.getAction("strdbg2").isEnabled()));
	}

	static void stoppedHost() throws Exception
	{
		StandInHost host = StandInHost.start(GuiRun.DATA, "TESTER", "secret");
		DebugManager m = DebugManagerTest.start();
		JTable t = find(m, JTable.class, null);
		// Remember password is left unticked.
		signon(m, "addsys", "localhost", "tester", "secret", false);
		until(() -> row(t).equals("true Localhost Tester " + MRI.get("DBGMGR_READY")), "system added");
		// The link signs on again with the password it holds, which is not remembered, so no
		// command can start the host's service: one failed connect ends the try.
		GuiRun.edt(() -> { t.setValueAt(false, 0, 0); return null; });
		host.stop();
		GuiRun.edt(() -> { t.setValueAt(true, 0, 0); return null; });
		String failed = MessageFormat.format(MRI.get("DBG_COMMUNICATION_ERROR_FMT"), "Localhost");
		until(() -> log(m).contains(failed), "the failed connect");
		Thread.sleep(1000);
		// The failure must appear exactly once: its first and last index match only when the log
		// holds one copy.
		assertEquals(log(m).indexOf(failed), log(m).lastIndexOf(failed), log(m));
	}

	static void hostEndsDebug() throws Exception
	{
		StandInHost host = StandInHost.start(GuiRun.DATA, "TESTER", "secret");
		DebugManager m = DebugManagerTest.start();
		addSystem(m, host);
		host.console("strdbg tester MYLIB/MYPGM");
		DebuggerFrame f = GuiRun.window(DebuggerFrame.class, null);
		GuiRun.waitSession(f, JOB);
		// The job id is sent in upper case, while the end message is expected with JOB's case.
		host.console("enddbg 500001/TESTER/QPADEV0001");
		String ended = MessageFormat.format(MRI.get("DBGMGR_END_DEBUG_ISSUED_FMT"), JOB);
		until(() -> !f.isShowing() && log(m).contains(ended), "debug ended by the host");
		// The host-started job goes on without debug.
		assertTrue(host.getJobIds().contains("500001/TESTER/QPADEV0001"));
	}

	// Helpers.

	/** Adds system localhost with user tester and waits until the row is connected and registered. */
	private static void addSystem(DebugManager m, StandInHost host) throws Exception
	{
		JTable t = find(m, JTable.class, null);
		signon(m, "addsys", "localhost", "tester", "secret");
		// The row must reach the ready status, and the host must hold TESTER as its only
		// registered user.
		until(() -> row(t).equals("true Localhost Tester " + MRI.get("DBGMGR_READY"))
				&& host.getRegisteredUsers().equals(users("TESTER")), "system added");
	}

	/** Remove User on the selected row, removing the first user of the list. */
	private static void removeFirstUser(DebugManager m) throws Exception
	{
		SwingUtilities.invokeLater(() -> m.getAction("rmvusr").run());
		PickFromListDialog d = GuiRun.window(PickFromListDialog.class, MRI.get("DBG_CONFIRM_RMV_DIALOG_TITLE"));
		// The first entry is selected before Remove is clicked.
		GuiRun.edt(() -> { find(d, JList.class, null).setSelectedIndex(0); return null; });
		GuiRun.click(find(d, JButton.class, MRI.get("DBG_REMOVE")));
	}

	/** Runs Add System or Add User and fills its sign-on dialog (system null: as given). */
	private static void signon(DebugManager m, String action, String system, String user, String password) throws Exception
	{
		signon(m, action, system, user, password, true);
	}

	/** As above, with the Remember password box ticked or not. */
	private static void signon(DebugManager m, String action, String system, String user, String password,
			boolean remember) throws Exception
	{
		SwingUtilities.invokeLater(() -> m.getAction(action).run());
		// Any action other than addsys is taken to be Add User when choosing the dialog title.
		SignonDialog s = GuiRun.window(SignonDialog.class, MRI.get(action.equals("addsys")
				? "DBGMGR_ADD_SYSTEM_DIALOG_TITLE" : "DBGMGR_ADD_USER_DIALOG_TITLE"));
		GuiRun.edt(() -> {
			// With system null the system field keeps whatever the dialog shows.
			if (system != null)
				find(s, JTextField.class, "system").setText(system);
			find(s, JTextField.class, "user").setText(user);
			find(s, JTextField.class, "password").setText(password);
			// The dialog's check box is set from remember; the stoppedHost scenario passes false.
			find(s, JCheckBox.class, null).setSelected(remember);
			return null;
		});
		GuiRun.click(find(s, JButton.class, MRI.get("DBG_OK")));
	}

	/** The first row: debug, system, users and status. */
	private static String row(JTable t)
	{
		// An empty string for no rows lets a removed system compare unequal to any row text
		// instead of failing on getValueAt.
		if (t.getRowCount() == 0)
			return "";
		// The four columns are joined by single spaces, e.g. "true Localhost Tester " plus the
		// ready status text; an empty cell leaves two spaces together.
		return t.getValueAt(0, 0) + " " + t.getValueAt(0, 1) + " " + t.getValueAt(0, 2) + " " + t.getValueAt(0, 3);
	}

	private static String log(DebugManager m) throws Exception
	{
		// The log text area is read on the event thread.
		return GuiRun.edt(() -> find(m, JTextArea.class, null).getText());
	}

	private static Set<String> users(String... names)
	{
		// A set, so comparing with the host's registered users ignores order.
		return new HashSet<String>(Arrays.asList(names));
	}
}
