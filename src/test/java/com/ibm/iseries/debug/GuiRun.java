package com.ibm.iseries.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import com.ibm.iseries.debug.event.SourceViewEvent;
import com.ibm.iseries.debug.manager.SourceViewManager;
import com.ibm.iseries.debug.panel.ConsolePanel;
import com.ibm.iseries.debug.source.SourceFrame;
import com.ibm.iseries.debug.source.SourceTextArea;
import com.ibm.iseries.debug.util.Action;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.PasswordSecurity;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import standin.host.StandInHost;

/**
 * Runs a window scenario in a child JVM, since the programs end with System.exit, and gives the
 * scenarios their finders. The child calls a static method of a test class and exits 0 when it
 * returns, 1 with the stack trace when it throws.
 */
public class GuiRun
{
	/**
	 * Runs test.method in a child JVM with user.home set to home; fails unless it exits 0 within
	 * 60 s, else returns the user settings file ~/.idbg as it was left.
	 */
	public static Properties runOk(File home, Class test, String method) throws Exception
	{
		// Collects the child's stdout and stderr, so a failure message carries the child's stack
		// trace.
		File out = File.createTempFile("guirun", ".txt");
		// Uses the same java and class path as the test. user.home points at home, so ~/.idbg
		// stays inside it and is shared only by runs given the same folder.
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "-Duser.home=" + home,
				GuiRun.class.getName(), test.getName(), method);
		pb.redirectErrorStream(true).redirectOutput(out);
		Process p = pb.start();
		// Stays -1 on timeout, so the assertion below fails and shows whatever output there was.
		int code = -1;
		if (p.waitFor(60, TimeUnit.SECONDS))
			code = p.exitValue();
		else
			p.destroyForcibly().waitFor();
		String text = new String(Files.readAllBytes(out.toPath()));
		out.delete();
		assertEquals(0, code, method + " in the child JVM:\n" + text);
		Properties cfg = new Properties();
		File f = new File(home, ".idbg");
		// No settings file yields empty Properties, not an error.
		if (f.exists())
			try (InputStream in = new FileInputStream(f)) { cfg.load(in); }
		return cfg;
	}

	public static void main(String[] args)
	{
		try
		{
			// Scenarios must be static and take no arguments; setAccessible lets private ones run
			// too.
			Method m = Class.forName(args[0]).getDeclaredMethod(args[1]);
			m.setAccessible(true);
			m.invoke(null);
			// Exit is needed here, since the windows the scenario left open would otherwise keep
			// the child alive until the timeout.
			System.exit(0);
		}
		catch (Throwable t)
		{
			(t instanceof InvocationTargetException ? t.getCause() : t).printStackTrace();
			System.exit(1);
		}
	}

	/** Runs c on the event thread and returns its result; what it throws is thrown here. */
	public static <T> T edt(Callable<T> c) throws Exception
	{
		// invokeAndWait throws an Error when called on the event thread, so this case runs c
		// directly.
		if (SwingUtilities.isEventDispatchThread()) return c.call();
		// r[0] holds the result, r[1] what c threw.
		Object[] r = new Object[2];
		SwingUtilities.invokeAndWait(() -> {
			try { r[0] = c.call(); } catch (Throwable t) { r[1] = t; }
		});
		if (r[1] instanceof Exception) throw (Exception)r[1];
		if (r[1] != null) throw (Error)r[1];
		return (T)r[0];
	}

	/** Clicks b later on the event thread, for a button that opens a modal dialog. */
	public static void clickLater(AbstractButton b)
	{
		// doClick on such a button blocks until the dialog closes, so the caller could not go on
		// to find and operate it.
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	public static void click(AbstractButton b) throws Exception
	{
		edt(() -> { b.doClick(); return null; });
	}

	/** Waits up to 20 s for a showing window of class cls whose title is title (null: any). */
	public static <T extends Window> T window(Class<T> cls, String title) throws Exception
	{
		// 200 polls × 100 ms = 20 s.
		for (int i = 0; i < 200; i++)
		{
			Window w = edt(() -> {
				for (Window x : Window.getWindows())
					if (cls.isInstance(x) && x.isShowing() && (title == null || title.equals(titleOf(x))))
						return x;
				return null;
			});
			if (w != null) return (T)w;
			Thread.sleep(100);
		}
		// fail throws; the return only satisfies the result type.
		return fail("no window " + cls.getSimpleName() + " " + title);
	}

	private static String titleOf(Window w)
	{
		return (w instanceof Frame) ? ((Frame)w).getTitle() : (w instanceof Dialog) ? ((Dialog)w).getTitle() : null;
	}

	/**
	 * The first component of class cls in c (menus included) whose text, name, accessible name
	 * or action key is text (null: any).
	 */
	public static <T extends Component> T find(Container c, Class<T> cls, String text) throws Exception
	{
		T found = edt(() -> search(c, cls, text));
		return (found != null) ? found : fail("no " + cls.getSimpleName() + " " + text);
	}

	private static <T extends Component> T search(Component c, Class<T> cls, String text)
	{
		if (cls.isInstance(c) && matches(c, text))
			return (T)c;
		// A JMenu keeps its items in its popup, not as child components, so menu items are reached
		// only through getMenuComponents.
		Component[] kids = (c instanceof JMenu) ? ((JMenu)c).getMenuComponents()
				: (c instanceof Container) ? ((Container)c).getComponents() : new Component[0];
		for (Component k : kids)
		{
			T found = search(k, cls, text);
			if (found != null) return found;
		}
		return null;
	}

	private static boolean matches(Component c, String text)
	{
		// A null text matches any component of the class.
		if (text == null || text.equals(c.getName())
				|| (c.getAccessibleContext() != null && text.equals(c.getAccessibleContext().getAccessibleName())))
			return true;
		if (c instanceof AbstractButton)
		{
			AbstractButton b = (AbstractButton)c;
			// Matching the debugger's own Action key lets menu items be found by keys such as
			// "hex" or "clsa", whatever their label.
			return text.equals(b.getText()) || (b.getAction() instanceof Action && text.equals(((Action)b.getAction()).getKey()));
		}
		return (c instanceof JLabel) && text.equals(((JLabel)c).getText());
	}

	/** Starts the debugger through its main, cancels the system prompt and returns the frame. */
	public static DebuggerFrame startDebugger() throws Exception
	{
		// main runs on its own thread so this one can go on to poll for the windows it opens.
		new Thread(() -> DebuggerFrame.main(new String[0])).start();
		DebuggerFrame f = window(DebuggerFrame.class, null);
		// The first showing JDialog is taken as the prompt. Its cancel button is found by the look
		// and feel's cancel text.
		JDialog prompt = window(JDialog.class, null);
		click(find(prompt, AbstractButton.class, UIManager.getString("OptionPane.cancelButtonText")));
		return f;
	}

	/** Opens a source view on the desktop, as the host's reply to a source request does. */
	public static void openSource(DebuggerFrame f, String viewId, String text) throws Exception
	{
		edt(() -> {
			SourceViewManager m = (SourceViewManager)f.getManager("srcmgr");
			m.fireSourceViewEvent(new SourceViewEvent(m, viewId, text, 1, 0, 0));
			return null;
		});
	}

	/** Closes w as its close box does; the program must then exit 0 by itself. */
	public static void closeExpectingExit(Window w) throws Exception
	{
		edt(() -> { w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)); return null; });
		// The child's System.exit ends the JVM during this sleep. Reaching fail means it did not
		// exit within 20 s.
		Thread.sleep(20000);
		fail("the program did not exit");
	}

	/** The stand-in host's data folder. */
	public static final String DATA = "stubs/src/main/resources/hostdata";

	/**
	 * Starts the stand-in host (user TESTER, password secret, already held) and a debugger on a
	 * submitted MYPGM, and waits until the session stops at the entry line.
	 */
	public static DebuggerFrame startSession() throws Exception
	{
		StandInHost.start(DATA, "TESTER", "secret");
		PasswordSecurity.instance().setPassword("LOCALHOST", "TESTER", "secret", true);
		DebuggerFrame f = launch("-s", "localhost", "-u", "tester", "-j", "*SUBMIT", "-p", "/QSYS.LIB/MYLIB.LIB/MYPGM.PGM");
		waitSession(f, "500001/Tester/Qpadev0001");
		return f;
	}

	public static DebuggerFrame launch(String... args) throws Exception
	{
		new Thread(() -> DebuggerFrame.main(args)).start();
		return GuiRun.window(DebuggerFrame.class, null);
	}

	public static void until(Callable<Boolean> c, String what) throws Exception
	{
		// 200 polls × 100 ms = 20 s.
		for (int i = 0; i < 200; i++)
		{
			// The condition runs on the event thread so it can read Swing state directly.
			if (GuiRun.edt(c))
				return;
			Thread.sleep(100);
		}
		fail("timed out waiting for " + what);
	}

	public static String title(String pgm, String job)
	{
		return MessageFormat.format(MRI.get("DBG_TITLE_BAR_FMT"), pgm, job, "Localhost", "Tester");
	}

	/** Waits until the session of job stops at line 16 of MYPGM's entry module. */
	public static void waitSession(DebuggerFrame f, String job) throws Exception
	{
		until(() -> f.getTitle().equals(title("/Qsys.lib/Mylib.lib/Mypgm.pgm", job)) && source(f) != null
				&& first(source(f), SourceTextArea.class).getActiveOffset() == 16, "session of " + job);
	}

	public static SourceFrame source(DebuggerFrame f)
	{
		// Returns the first visible SourceFrame, or null when none is shown. It reads Swing state,
		// so call it on the event thread.
		for (JInternalFrame x : f.getDesktop().getAllFrames())
			if (x instanceof SourceFrame && x.isVisible())
				return (SourceFrame)x;
		return null;
	}

	/** Programs panel content: NAME(MODULE ...) per program. */
	public static String programs(DebuggerFrame f)
	{
		// The tree goes root, group, program, module. The result looks like MYPGM(MOD1 MOD2), with
		// one such part per program.
		TreeModel m = first(f.getPanel("programs").getComponent(), JTree.class).getModel();
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < m.getChildCount(m.getRoot()); i++)
		{
			Object group = m.getChild(m.getRoot(), i);
			for (int j = 0; j < m.getChildCount(group); j++)
			{
				Object pgm = m.getChild(group, j);
				b.append(((PgmDescriptor)((DefaultMutableTreeNode)pgm).getUserObject()).getPgmName()).append('(');
				for (int k = 0; k < m.getChildCount(pgm); k++)
					b.append(k > 0 ? " " : "").append(((ModuleDescriptor)((DefaultMutableTreeNode)m.getChild(pgm, k)).getUserObject()).getModuleName());
				b.append(')');
			}
		}
		return b.toString();
	}

	public static String console(DebuggerFrame f) throws Exception
	{
		return GuiRun.edt(() -> first(f.getPanel("console").getComponent(), ConsolePanel.ConsoleText.class).getText());
	}

	/** The first component of class cls in c, on the event thread (GuiRun.find is for other threads). */
	public static <T> T first(Component c, Class<T> cls)
	{
		if (cls.isInstance(c))
			return (T)c;
		for (Component k : (c instanceof Container) ? ((Container)c).getComponents() : new Component[0])
		{
			T found = first(k, cls);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Closes the next error or information message and returns its text. */
	public static String closeMessage() throws Exception
	{
		// Takes any showing JDialog, so only one message may be open when this is called.
		JOptionPane p = GuiRun.find(GuiRun.window(JDialog.class, null), JOptionPane.class, null);
		// Setting the value closes the option pane's dialog the same way pressing OK does.
		return GuiRun.edt(() -> { p.setValue(JOptionPane.OK_OPTION); return String.valueOf(p.getMessage()); });
	}

	/** The text of the frame's status line. */
	public static String status(DebuggerFrame f)
	{
		return ((JTextField)f.m_msgText).getText();
	}

	/** Clicks the middle of r in c count times with the real mouse. */
	public static void robotClick(Component c, Rectangle r, int count) throws Exception
	{
		// The screen position is read on the event thread. The robot then moves outside it, since
		// Robot calls must not run there.
		Point p = edt(() -> {
			Point q = c.getLocationOnScreen();
			return new Point(q.x + r.x + r.width / 2, q.y + r.y + r.height / 2);
		});
		Robot robot = new Robot();
		robot.mouseMove(p.x, p.y);
		for (int i = 0; i < count; i++)
		{
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		}
		// Waits until the clicks have been handled before returning.
		robot.waitForIdle();
	}
}
