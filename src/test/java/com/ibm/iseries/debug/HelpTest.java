/*
 * Checks in one child JVM that the Help menu opens the help window at the overview topic. It also
 * checks that panel help for the selected Threads tab and the Help button of the Preferences
 * dialog scroll that same window to their own topics. Last, it checks that About opens and that OK
 * closes it. assertTopicShown polls the HTML anchors of the help page until the named anchor sits
 * at the top of the visible area. The help frame found first is used for every later check, so
 * each later request must show its topic in that same window.
 */
package com.ibm.iseries.debug;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.fail;

import com.ibm.iseries.debug.dialog.AboutDebuggerDialog;
import com.ibm.iseries.debug.dialog.PreferencesDialog;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.TabbedPane;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class HelpTest
{
	@Test
	public void helpMenuPanelHelpAndDialogHelpShowTheirTopicsAndAboutOpens(@TempDir File home) throws Exception
	{
		// Only the exit code matters here; the returned settings are not checked.
		GuiRun.runOk(home, HelpTest.class, "showHelpAndAbout");
	}

	static void showHelpAndAbout() throws Exception
	{
		DebuggerFrame f = GuiRun.startDebugger();
		// The help window is then found by its title among the windows that are showing.
		GuiRun.click(GuiRun.find(f.getMenubar(), JMenuItem.class, "help"));
		JFrame help = GuiRun.window(JFrame.class, MRI.get("DBG_HELP"));
		assertTopicShown(help, "dbgoverview");

		// The user picks the Threads tab, then Help on its context menu.
		GuiRun.edt(() -> {
			Component threads = f.getPanel("threads").getComponent();
			((TabbedPane)SwingUtilities.getAncestorOfClass(TabbedPane.class, threads)).setSelectedComponent(threads);
			// The action is called directly with a null event, as its context menu entry would
			// call it.
			f.getAction("helpp").actionPerformed(null);
			return null;
		});
		assertTopicShown(help, "dbgthread_p");

		// Preferences is modal, so it is opened with clickLater.
		GuiRun.clickLater(GuiRun.find(f.getMenubar(), JMenuItem.class, "prefs"));
		PreferencesDialog prefs = GuiRun.window(PreferencesDialog.class, null);
		GuiRun.click(GuiRun.find(prefs, AbstractButton.class, MRI.get("DBG_HELP")));
		assertTopicShown(help, "preferences");
		GuiRun.click(GuiRun.find(prefs, AbstractButton.class, MRI.get("DBG_CANCEL")));

		GuiRun.clickLater(GuiRun.find(f.getMenubar(), JMenuItem.class, "about"));
		AboutDebuggerDialog about = GuiRun.window(AboutDebuggerDialog.class, null);
		GuiRun.find(about, JLabel.class, MRI.get("DBG2_COPYRIGHT"));
		GuiRun.click(GuiRun.find(about, AbstractButton.class, MRI.get("DBG_OK")));
		// The scenario returns here without closing the frame, so GuiRun.main ends the child with
		// exit 0.
		assertFalse(GuiRun.edt(() -> about.isShowing()));
	}

	/** Waits until the help page in w is scrolled so that the topic's anchor heads the view. */
	private static void assertTopicShown(JFrame w, String id) throws Exception
	{
		JEditorPane pane = GuiRun.find(w, JEditorPane.class, null);
		// 50 polls at 200 ms give the page about 10 s to load and scroll.
		for (int i = 0; i < 50; i++)
		{
			boolean shown = GuiRun.edt(() -> {
				// While the page is still loading the document may not be HTML yet, so the check
				// returns false and tries again.
				if (!w.isShowing() || !(pane.getDocument() instanceof HTMLDocument)) return false;
				HTMLDocument.Iterator it = ((HTMLDocument)pane.getDocument()).getIterator(HTML.Tag.A);
				for (; it.isValid(); it.next())
					if (id.equals(it.getAttributes().getAttribute(HTML.Attribute.NAME)))
					{
						Rectangle r = pane.modelToView2D(it.getStartOffset()).getBounds();
						// Example: with v.y=400 and the anchor at r.y=410 the gap is 10 < 30,
						// which passes; an anchor lower down still passes if the view already
						// reaches the page end.
						Rectangle v = pane.getVisibleRect();
						// The anchor is at the top, or as high as the end of the page lets it go.
						return r.y >= v.y && (r.y - v.y < 30 || v.y + v.height >= pane.getHeight());
					}
				return false;
			});
			if (shown) return;
			Thread.sleep(200);
		}
		fail("help does not show " + id);
	}
}
