/*
 * Runs the debugger through whole debug sessions against a StandInHost started with user TESTER
 * and password secret. Most tests pass the name of a static scenario method below to GuiRun.runOk;
 * the rest drive a CommLink directly and check the host between runs. Each scenario launches a
 * DebuggerFrame, then finds, fills and clicks its dialogs through GuiRun, and checks the frame
 * title, console text, enabled actions and the host's job and link counts. Scenarios that should
 * skip sign-on store a remembered password in PasswordSecurity first. The helpers at the end walk
 * component trees to set fields and read tables and labels.
 */
package com.ibm.iseries.debug;

import static com.ibm.iseries.debug.GuiRun.launch;
import static com.ibm.iseries.debug.GuiRun.until;
import static com.ibm.iseries.debug.GuiRun.title;
import static com.ibm.iseries.debug.GuiRun.waitSession;
import static com.ibm.iseries.debug.GuiRun.source;
import static com.ibm.iseries.debug.GuiRun.programs;
import static com.ibm.iseries.debug.GuiRun.console;
import static com.ibm.iseries.debug.GuiRun.first;
import static com.ibm.iseries.debug.GuiRun.closeMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.iseries.debug.dialog.BrowseJobDialog;
import com.ibm.iseries.debug.dialog.ISeriesJobNum;
import com.ibm.iseries.debug.dialog.ISeriesMessageDialog;
import com.ibm.iseries.debug.dialog.ISeriesObjName;
import com.ibm.iseries.debug.dialog.SignonDialog;
import com.ibm.iseries.debug.dialog.StartDebugDialog;
import com.ibm.iseries.debug.request.StartDebugServerRequest;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.CommLinkEvent;
import com.ibm.iseries.debug.util.CommLinkListener;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.PasswordSecurity;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Window;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.StandInHost;

/**
 * Debug sessions against the stand-in host: start from the command line and from Start Debug,
 * sign-on, End Debug, End Program, Change System, close, and the error paths on the way.
 */
public class DebugSessionTest
{
	/**
	 * Program path used by CMDLINE and by the StartDebugServerRequest sent in the relay test.
	 */
	private static final String PGM = "/QSYS.LIB/MYLIB.LIB/MYPGM.PGM";
	/**
	 * Names system, user, a *SUBMIT job and the program, so launch connects and starts a session
	 * with no Start Debug dialog; the scenarios expect job 500001/Tester/Qpadev0001 from it.
	 */
	private static final String[] CMDLINE = { "-s", "localhost", "-u", "tester", "-j", "*SUBMIT", "-p", PGM };
	/**
	 * Gives only system and user, so the scenarios that use it find a StartDebugDialog after
	 * launch and fill in the program there.
	 */
	private static final String[] NO_JOB = { "-s", "localhost", "-u", "tester" };

	@Test
	public void commandLineSessionAsksPasswordKeptOnlyWhenRemembered(@TempDir File home) throws Exception
	{
		// The string is the name of the static scenario method below that this test runs.
		GuiRun.runOk(home, DebugSessionTest.class, "commandLine");
	}

	@Test
	public void startDebugDialogSubmitsProgram(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, DebugSessionTest.class, "submitFromDialog");
	}

	@Test
	public void startDebugDialogDebugsJobPickedWithBrowse(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, DebugSessionTest.class, "browseExistingJob");
	}

	@Test
	public void wrongPasswordIsRefusedAndForgotten(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, DebugSessionTest.class, "wrongPassword");
	}

	@Test
	public void endProgramEndsJobThenSession(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, DebugSessionTest.class, "endProgram");
	}

	@Test
	public void endDebugResetsThenChangeSystemReconnects(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, DebugSessionTest.class, "endDebugThenChangeSystem");
	}

	@Test
	public void unknownProgramShowsHostMessage(@TempDir File home) throws Exception
	{
		GuiRun.runOk(home, DebugSessionTest.class, "unknownProgram");
	}

	@Test
	public void closingDebuggerClosesLinkAndHostServesNextSession(@TempDir File home) throws Exception
	{
		// This test starts the host itself, unlike the other runOk tests whose scenarios start
		// their own, so it can check the host's links and jobs between two sessions.
		StandInHost host = StandInHost.start(GuiRun.DATA, "TESTER", "secret");
		try
		{
			GuiRun.runOk(home, DebugSessionTest.class, "sessionThenClose");
			// The host ends a submitted job when its link closes.
			for (int i = 0; i < 100 && (host.getLinkCount() > 0 || host.getJobIds().size() > 4); i++)
				Thread.sleep(100);
			// The loop above polls for up to 100 times 100 ms, ten seconds, until no link is left
			// and the job count is back to four; these asserts then report whichever did not
			// happen.
			assertEquals(0, host.getLinkCount());
			assertFalse(host.getJobIds().contains("500001/TESTER/QPADEV0001"));
			// A second identical session shows the host still accepts a link and a submitted job
			// after the first client went away.
			GuiRun.runOk(home, DebugSessionTest.class, "sessionThenClose");
		}
		finally
		{
			host.stop();
		}
	}

	@Test
	public void portNotMappedFailsTheConnectionAndStartDebugRetriesIt(@TempDir File home) throws Exception
	{
		// This scenario starts with no host up, so its first connect fails before it starts a host
		// of its own.
		GuiRun.runOk(home, DebugSessionTest.class, "noPortMapper");
		StandInHost host = StandInHost.start(GuiRun.DATA, "TESTER", "secret");
		try
		{
			PasswordSecurity.instance().setPassword("LOCALHOST", "TESTER", "secret", true);
			// Built like the as-debug link in the next test except for the service name
			// as-unknown; connect must return false and leave the status PORT_NOT_MAPPED.
			CommLink link = new CommLink(null, "localhost", "TESTER", -1, "as-unknown", null);
			assertFalse(link.connect(false));
			assertEquals(CommLink.PORT_NOT_MAPPED, link.getStatus());
		}
		finally
		{
			host.stop();
		}
	}

	@Test
	public void relayHaltsTheListeningThreadBeforeTheHandshake() throws Exception
	{
		StandInHost host = StandInHost.start(GuiRun.DATA, "TESTER", "secret");
		try
		{
			// A remembered password for LOCALHOST and TESTER lets the link sign on without a
			// dialog.
			PasswordSecurity.instance().setPassword("LOCALHOST", "TESTER", "secret", true);
			CommLink link = new CommLink(null, "localhost", "TESTER", -1, "as-debug", null);
			assertTrue(link.connect(true));
			// CopyOnWriteArrayList because status events are added from the link's threads while
			// the test thread later reads the list.
			List<Integer> events = new CopyOnWriteArrayList<>();
			link.addListener(new CommLinkListener()
			{
				public void commLinkPacket(CommLinkEvent e) {}
				public void commLinkStatusChanged(CommLinkEvent e) { events.add(e.getType()); }
			});
			// The relay starts while the listening thread is blocked reading; the host's second header follows 500.
			FutureTask<Boolean> relay = new FutureTask<>(() -> link.relay(true));
			// The relay runs on its own thread because it blocks until the host's reply, which
			// only comes after the request below is sent.
			new Thread(relay).start();
			Thread.sleep(500);
			link.sendRequest(new StartDebugServerRequest(PGM, "", "*SUBMIT", "TESTER", "", "", ""));
			assertTrue(relay.get(10, TimeUnit.SECONDS));
			// Exactly ACCEPTING then ACCEPTED, in that order, so any other status change during
			// the relay fails the test.
			assertEquals(Arrays.asList(CommLink.ACCEPTING, CommLink.ACCEPTED), events);
			assertEquals(CommLink.CONNECTED, link.getStatus());
			// Once the relay is done, the listening thread is expected to be running again.
			assertTrue(link.isListening());
			link.close();
		}
		finally
		{
			host.stop();
		}
	}

	// Scenarios, run in a child JVM.

	static void commandLine() throws Exception
	{
		// No reference is kept because this scenario never checks the host's jobs.
		StandInHost.start(GuiRun.DATA, "TESTER", "secret");
		DebuggerFrame f = launch(CMDLINE);
		SignonDialog s = GuiRun.window(SignonDialog.class, MRI.get("DBG_SIGNON_DIALOG_TITLE"));
		// The system and user fields come prefilled from CMDLINE, with localhost shown upper-cased
		// as LOCALHOST.
		assertEquals("LOCALHOST", GuiRun.find(s, JTextField.class, "system").getText());
		assertEquals("TESTER", GuiRun.find(s, JTextField.class, "user").getText());
		// Fields are touched inside GuiRun.edt so Swing components change on the event thread;
		// lambdas that only act return null to satisfy it.
		GuiRun.edt(() -> { GuiRun.find(s, JTextField.class, "password").setText("secret"); return null; });
		GuiRun.click(GuiRun.find(s, JButton.class, MRI.get("DBG_OK")));
		// The frame shows names in mixed case, so 500001/Tester/Qpadev0001 here is the host's
		// 500001/TESTER/QPADEV0001.
		waitSession(f, "500001/Tester/Qpadev0001");
		assertEquals("Mypgm(Calcmod Mainmod)", GuiRun.edt(() -> programs(f)));
		assertEquals("/Qsys.lib/Mylib.lib/Mypgm.pgm/Mainmod", GuiRun.edt(() -> source(f).getTitle()));
		String console = console(f);
		// Each of the three console lines is formatted with the system as Localhost and the
		// address 127.0.0.1.
		for (String key : new String[] { "DBG_CONNECTING_FMT", "DBG_CONNECTED_FMT", "DBG_ACCEPTED_CONNECTION_FMT" })
			assertTrue(console.contains(MessageFormat.format(MRI.get(key), "Localhost", "127.0.0.1")), console);
		// Remember password was not ticked: the next link to the system asks again; ticked, it asks no more.
		GuiRun.edt(() -> { f.getAction("enddbg").run(); return null; });
		// title("", "") is the title with an empty job and program, the one a frame with no
		// session shows.
		until(() -> f.getTitle().equals(title("", "")), "session ended");
		// Change System to the same system opens a new link, which must ask for the password
		// because the first sign-on did not remember it.
		changeSystem(f, "localhost");
		SignonDialog again = GuiRun.window(SignonDialog.class, MRI.get("DBG_SIGNON_DIALOG_TITLE"));
		GuiRun.edt(() -> {
			GuiRun.find(again, JTextField.class, "password").setText("secret");
			// The sign-on dialog's check box, found with no name, is ticked so this password is
			// kept for the next link.
			GuiRun.find(again, JCheckBox.class, null).setSelected(true);
			return null;
		});
		GuiRun.click(GuiRun.find(again, JButton.class, MRI.get("DBG_OK")));
		// Change System goes on to Start Debug after it connects, so that dialog appears and is
		// canceled.
		GuiRun.click(GuiRun.find(GuiRun.window(StartDebugDialog.class, null), JButton.class, MRI.get("DBG_CANCEL")));
		// A sign-on dialog would hold back Start Debug here.
		changeSystem(f, "localhost");
		GuiRun.click(GuiRun.find(GuiRun.window(StartDebugDialog.class, null), JButton.class, MRI.get("DBG_CANCEL")));
	}

	static void submitFromDialog() throws Exception
	{
		StandInHost host = StandInHost.start(GuiRun.DATA, "TESTER", "secret");
		// With the password stored before launch, no sign-on dialog comes up before Start Debug.
		PasswordSecurity.instance().setPassword("LOCALHOST", "TESTER", "secret", true);
		DebuggerFrame f = launch(NO_JOB);
		StartDebugDialog d = GuiRun.window(StartDebugDialog.class, null);
		setProgram(d, "MYPGM");
		GuiRun.click(GuiRun.find(d, JButton.class, MRI.get("DBG_OK")));
		waitSession(f, "500001/Tester/Qpadev0001");
		assertEquals("Mypgm(Calcmod Mainmod)", GuiRun.edt(() -> programs(f)));
		// The host keeps job names upper-cased, unlike the frame title checked above.
		assertTrue(host.getJobIds().contains("500001/TESTER/QPADEV0001"));
	}

	static void browseExistingJob() throws Exception
	{
		StandInHost.start(GuiRun.DATA, "TESTER", "secret");
		PasswordSecurity.instance().setPassword("LOCALHOST", "TESTER", "secret", true);
		DebuggerFrame f = launch(NO_JOB);
		StartDebugDialog d = GuiRun.window(StartDebugDialog.class, null);
		setProgram(d, "MYPGM");
		GuiRun.click(GuiRun.find(d, JRadioButton.class, MRI.get("DBG_DEBUG_EXISTING")));
		// Browse opens BrowseJobDialog, which the next line waits for, so this click is not
		// awaited.
		GuiRun.clickLater(GuiRun.find(d, JButton.class, MRI.get("DBG_BROWSE_WITH_ELLIPSIS")));
		BrowseJobDialog b = GuiRun.window(BrowseJobDialog.class, null);
		JTable table = GuiRun.find(b, JTable.class, null);
		// search relies on the name, user and number boxes being the first three boxes found.
		List<JComboBox> boxes = combos(b);
		String all = MRI.get("DBG_ALL");
		// First search: the current user's jobs; then by name for any user; then by number.
		until(() -> jobs(table).equals("345678 123456"), "the user's jobs");
		search(boxes, "QPADEV0001", all, all);
		until(() -> jobs(table).equals("123456"), "jobs by name");
		search(boxes, all, all, "456789");
		until(() -> jobs(table).equals("456789"), "jobs by number");
		// Selecting the one row left, job 456789, and pressing OK copies it into Start Debug.
		GuiRun.edt(() -> { table.setRowSelectionInterval(0, 0); return null; });
		GuiRun.click(GuiRun.find(b, JButton.class, MRI.get("DBG_OK")));
		until(() -> first(d, ISeriesJobNum.class).getText().equals("456789"), "the picked job in Start Debug");
		// Upper-casing before comparing makes the check hold whatever case the field shows.
		assertEquals("QPADEV0002", GuiRun.find(d, ISeriesObjName.class, MRI.get("DBG_JOB_NAME_LABEL")).getText().toUpperCase());
		GuiRun.click(GuiRun.find(d, JButton.class, MRI.get("DBG_OK")));
		// The title names Otheruser, not Tester, showing the picked existing job was debugged
		// rather than a new one submitted.
		waitSession(f, "456789/Otheruser/Qpadev0002");
	}

	static void wrongPassword() throws Exception
	{
		StandInHost host = StandInHost.start(GuiRun.DATA, "TESTER", "secret");
		DebuggerFrame f = launch(CMDLINE);
		// No password is stored here, so the CMDLINE launch stops at sign-on.
		SignonDialog s = GuiRun.window(SignonDialog.class, null);
		GuiRun.edt(() -> { GuiRun.find(s, JTextField.class, "password").setText("wrong"); return null; });
		GuiRun.click(GuiRun.find(s, JButton.class, MRI.get("DBG_OK")));
		// Two messages are closed and compared as a set, so the test does not depend on whether
		// the password error or the communication error shows first.
		Set<String> shown = new HashSet<String>(Arrays.asList(closeMessage(), closeMessage()));
		assertEquals(new HashSet<String>(Arrays.asList(MRI.get("DBG_PASSWORD_ERROR"),
				MessageFormat.format(MRI.get("DBG_COMMUNICATION_ERROR_FMT"), "Localhost"))), shown);
		assertFalse(GuiRun.edt(() -> f.isConnected()));
		assertNull(GuiRun.edt(() -> source(f)));
		// Still four jobs, so no job was submitted; noPortMapper counts five after one submit.
		assertEquals(4, host.getJobIds().size());
		assertNull(PasswordSecurity.instance().getPassword("LOCALHOST", "TESTER"));
		// The next try asks again.
		SwingUtilities.invokeLater(() -> f.getAction("strdbg").run());
		SignonDialog again = GuiRun.window(SignonDialog.class, null);
		// A new sign-on dialog with an empty password field, not the one that was refused.
		assertNotSame(s, again);
		assertEquals("", GuiRun.find(again, JTextField.class, "password").getText());
		GuiRun.click(GuiRun.find(again, JButton.class, MRI.get("DBG_CANCEL")));
		until(() -> !again.isShowing() && !f.isConnected(), "sign-on canceled");
	}

	static void endProgram() throws Exception
	{
		StandInHost host = StandInHost.start(GuiRun.DATA, "TESTER", "secret");
		PasswordSecurity.instance().setPassword("LOCALHOST", "TESTER", "secret", true);
		DebuggerFrame f = launch(CMDLINE);
		waitSession(f, "500001/Tester/Qpadev0001");
		assertTrue(GuiRun.edt(() -> f.getAction("endpgm").isEnabled()));
		GuiRun.edt(() -> { f.getAction("endpgm").run(); return null; });
		// The completion notice is a JDialog titled with DBG_ATTENTION and holding a JOptionPane;
		// the program path in it is mixed case.
		JDialog done = GuiRun.window(JDialog.class, MRI.get("DBG_ATTENTION"));
		assertEquals(MessageFormat.format(MRI.get("DBG_PGM_COMPLETED_FMT"), "/Qsys.lib/Mylib.lib/Mypgm.pgm"),
				GuiRun.find(done, JOptionPane.class, null).getMessage());
		// By the time the notice shows, the host has already dropped job 500001.
		assertFalse(host.getJobIds().contains("500001/TESTER/QPADEV0001"));
		closeMessage();
		until(() -> f.getTitle().equals(title("", "")) && f.getAction("strdbg").isEnabled()
				&& !f.getAction("endpgm").isEnabled() && source(f) == null, "session ended");
		// Only the session and its job end; the link to the host stays connected.
		assertTrue(GuiRun.edt(() -> f.isConnected()));
	}

	static void endDebugThenChangeSystem() throws Exception
	{
		StandInHost host = StandInHost.start(GuiRun.DATA, "TESTER", "secret");
		PasswordSecurity.instance().setPassword("LOCALHOST", "TESTER", "secret", true);
		PasswordSecurity.instance().setPassword("127.0.0.1", "TESTER", "secret", true);
		DebuggerFrame f = launch(CMDLINE);
		waitSession(f, "500001/Tester/Qpadev0001");
		GuiRun.edt(() -> { f.getAction("enddbg").run(); return null; });
		// Ending debug also ends the host's submitted job and leaves Change System enabled while
		// End Debug is disabled.
		until(() -> f.getTitle().equals(title("", "")) && source(f) == null && programs(f).isEmpty()
				&& f.getAction("strdbg").isEnabled() && f.getAction("chgsys").isEnabled()
				&& !f.getAction("enddbg").isEnabled() && !host.getJobIds().contains("500001/TESTER/QPADEV0001"), "session ended");
		// The current link, or null if the frame is no longer connected; the check after Change
		// System requires it to be non-null and replaced.
		CommLink old = GuiRun.edt(() -> f.isConnected() ? f.m_commLink : null);

		changeSystem(f, "127.0.0.1");
		// The old link is closed, a new one made to the system given, and Start Debug runs again.
		StartDebugDialog d = GuiRun.window(StartDebugDialog.class, null);
		assertTrue(GuiRun.edt(() -> f.isConnected() && f.m_commLink != old && old != null));
		String console = console(f);
		assertTrue(console.contains(MessageFormat.format(MRI.get("DBG_CONNECTING_FMT"), "127.0.0.1", "127.0.0.1")), console);
		// Only one link remains on the host once the old one is closed.
		until(() -> host.getLinkCount() == 1, "the old link closed on the host");
		GuiRun.click(GuiRun.find(d, JButton.class, MRI.get("DBG_CANCEL")));
	}

	static void unknownProgram() throws Exception
	{
		StandInHost host = StandInHost.start(GuiRun.DATA, "TESTER", "secret");
		PasswordSecurity.instance().setPassword("LOCALHOST", "TESTER", "secret", true);
		DebuggerFrame f = launch(NO_JOB);
		StartDebugDialog d = GuiRun.window(StartDebugDialog.class, null);
		setProgram(d, "NOPGM");
		GuiRun.click(GuiRun.find(d, JButton.class, MRI.get("DBG_OK")));
		// The host's reply for NOPGM shows in an ISeriesMessageDialog, whose label and text field
		// texts are gathered by texts.
		ISeriesMessageDialog m = GuiRun.window(ISeriesMessageDialog.class, null);
		String text = GuiRun.edt(() -> texts(m));
		// The short message is the first line; the longer explanation is also somewhere in the
		// dialog.
		assertTrue(text.startsWith("Program NOPGM in library MYLIB not found.\n"), text);
		assertTrue(text.contains("The program NOPGM was not found in library MYLIB"), text);
		GuiRun.click(GuiRun.find(m, JButton.class, MRI.get("DBG_OK")));
		until(() -> f.getAction("strdbg").isEnabled() && source(f) == null, "no session");
		// Still four jobs: the failed start added none.
		assertEquals(4, host.getJobIds().size());
	}

	static void sessionThenClose() throws Exception
	{
		// No host is started here; the test that runs this scenario starts one around both runs
		// and checks it afterwards.
		PasswordSecurity.instance().setPassword("LOCALHOST", "TESTER", "secret", true);
		DebuggerFrame f = launch(CMDLINE);
		// No job number is fixed here because the scenario runs twice against one host.
		until(() -> source(f) != null && f.getTitle().contains("/Tester/Qpadev"), "session");
		GuiRun.closeExpectingExit(f);
	}

	static void noPortMapper() throws Exception
	{
		PasswordSecurity.instance().setPassword("LOCALHOST", "TESTER", "secret", true);
		DebuggerFrame f = launch(CMDLINE);
		// The connect made at launch finds no host yet and reports the port mapper error for
		// LOCALHOST.
		assertEquals(MessageFormat.format(MRI.get("DBG_PORT_MAPPER_ERROR_FMT"), "LOCALHOST"), closeMessage());
		// Waits for the failed connect to finish: not connected and the default cursor back.
		until(() -> !f.isConnected() && f.getCursor().getType() == Cursor.DEFAULT_CURSOR, "connect ended");
		assertFalse(console(f).contains(MessageFormat.format(MRI.get("DBG_CONNECTED_FMT"), "Localhost", "127.0.0.1")));
		// Start Debug once the host is up: the connect asks for the -j session, and Start Debug for no other.
		StandInHost host = StandInHost.start(GuiRun.DATA, "TESTER", "secret");
		SwingUtilities.invokeLater(() -> f.getAction("strdbg").run());
		waitSession(f, "500001/Tester/Qpadev0001");
		// The pause gives a late Start Debug dialog time to appear before the check that none is
		// showing.
		Thread.sleep(500);
		assertFalse(GuiRun.edt(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof StartDebugDialog && w.isShowing())));
		// Five jobs: the four counted in the other scenarios before any submit, plus the one
		// submit from CMDLINE.
		assertEquals(5, host.getJobIds().size());
	}

	// Helpers.

	/** Change System to system, answering its question. */
	private static void changeSystem(DebuggerFrame f, String system) throws Exception
	{
		// invokeLater because the action opens a question dialog; this thread then finds and
		// answers it.
		SwingUtilities.invokeLater(() -> f.getAction("chgsys").run());
		JDialog ask = GuiRun.window(JDialog.class, null);
		GuiRun.edt(() -> { GuiRun.find(ask, JTextField.class, null).setText(system); return null; });
		// OK is found by the look and feel's option pane label, not an MRI key.
		GuiRun.click(GuiRun.find(ask, JButton.class, UIManager.getString("OptionPane.okButtonText")));
	}

	private static void setProgram(StartDebugDialog d, String name) throws Exception
	{
		// The two fields are told apart by their labels; this helper always sets the library to
		// MYLIB.
		ISeriesObjName pgm = GuiRun.find(d, ISeriesObjName.class, MRI.get("DBG_NAME_LABEL"));
		ISeriesObjName lib = GuiRun.find(d, ISeriesObjName.class, MRI.get("DBG_LIBRARY_LABEL"));
		GuiRun.edt(() -> { pgm.setText(name); lib.setText("MYLIB"); return null; });
	}

	private static List<JComboBox> combos(Container c)
	{
		List<JComboBox> list = new ArrayList<JComboBox>();
		// Depth-first: boxes come in component order, with a container's boxes ahead of those of
		// its later siblings; a box's own children are not searched.
		for (Component k : c.getComponents())
		{
			if (k instanceof JComboBox)
				list.add((JComboBox)k);
			else if (k instanceof Container)
				list.addAll(combos((Container)k));
		}
		return list;
	}

	/** Sets the name, user and number boxes of the Browse dialog (each change searches). */
	private static void search(List<JComboBox> boxes, String name, String user, String num) throws Exception
	{
		GuiRun.edt(() -> {
			// All three are set in one event-thread task, name then user then number; a search
			// follows each change, so callers wait with until for the table to match.
			boxes.get(0).setSelectedItem(name);
			boxes.get(1).setSelectedItem(user);
			boxes.get(2).setSelectedItem(num);
			return null;
		});
	}

	private static String jobs(JTable t)
	{
		StringBuffer b = new StringBuffer();
		// Reads column 2 of each row; an empty table gives an empty string.
		for (int r = 0; r < t.getRowCount(); r++)
			b.append(r > 0 ? " " : "").append(t.getValueAt(r, 2));
		return b.toString();
	}

	/** Texts of the labels and text fields in c, one a line. */
	private static String texts(Container c)
	{
		StringBuffer b = new StringBuffer();
		for (Component k : c.getComponents())
		{
			// JLabel is also a Container, so a label with null text falls through to the last
			// branch and its children are walked; a text component is matched before that branch,
			// so its children are not, and it adds a line even when empty.
			if (k instanceof JLabel && ((JLabel)k).getText() != null)
				b.append(((JLabel)k).getText()).append('\n');
			else if (k instanceof JTextComponent)
				b.append(((JTextComponent)k).getText()).append('\n');
			else if (k instanceof Container)
				b.append(texts((Container)k));
		}
		return b.toString();
	}
}
