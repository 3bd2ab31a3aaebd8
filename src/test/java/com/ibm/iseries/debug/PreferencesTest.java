/*
 * One child run opens a source view that contains a tab character. It sets tab size 8 and, on the
 * third dialog page, font size 18, binds Ctrl+P to the Preferences entry and presses OK. It then
 * checks that the open source area and the menu accelerator use the new values. The test reads the
 * three values back from ~/.idbg.
 */
package com.ibm.iseries.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.iseries.debug.dialog.PreferencesDialog;
import com.ibm.iseries.debug.source.SourceTextArea;
import com.ibm.iseries.debug.util.MRI;

import java.awt.Window;
import java.io.File;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PreferencesTest
{
	@Test
	public void okStoresTabSizeFontSizeAndKeyAndTheDebuggerUsesThem(@TempDir File home) throws Exception
	{
		Properties cfg = GuiRun.runOk(home, PreferencesTest.class, "changeTabFontAndKey");
		assertEquals("8", cfg.getProperty("srcTabSize"));
		assertEquals("18", cfg.getProperty("srcFontSize"));
		assertEquals("ctrl P", cfg.getProperty("prefsKey"));
	}

	static void changeTabFontAndKey() throws Exception
	{
		DebuggerFrame f = GuiRun.startDebugger();
		// The tab in the text gives the tab size visible content to act on.
		GuiRun.openSource(f, "SRC1", "a\tb\n");
		JMenuItem item = GuiRun.find(f.getMenubar(), JMenuItem.class, "prefs");
		// The dialog is modal, so clickLater queues the click and GuiRun.window then finds the
		// dialog.
		GuiRun.clickLater(item);
		PreferencesDialog d = GuiRun.window(PreferencesDialog.class, null);
		JComboBox tab = GuiRun.find(d, JComboBox.class, MRI.get("DBG_SPACES_PER_TAB_LABEL"));
		JComboBox size = GuiRun.find(d, JComboBox.class, MRI.get("DBG_FONT_SIZE_LABEL"));
		GuiRun.edt(() -> {
			tab.setSelectedItem("8");
			GuiRun.find(d, JTabbedPane.class, null).setSelectedIndex(2);
			size.setSelectedItem("18");
			return null;
		});
		// The action's name is the entry text that bindKey looks for in the Key Bindings tree.
		bindKey(d, f.getAction("prefs").getName(), "P");
		GuiRun.click(GuiRun.find(d, AbstractButton.class, MRI.get("DBG_OK")));
		SourceTextArea src = GuiRun.find(f.getDesktop(), SourceTextArea.class, null);
		GuiRun.edt(() -> {
			assertEquals(8, src.getTabSize());
			assertEquals(18, src.getFont().getSize());
			// The key is stored in the KeyStroke string form, so "ctrl P" must parse to the
			// accelerator now on the item.
			assertEquals(KeyStroke.getKeyStroke("ctrl P"), item.getAccelerator());
			return null;
		});
	}

	/** On the Key Bindings page of d, binds Ctrl plus key to the menu entry named entry. */
	public static void bindKey(Window d, String entry, String key) throws Exception
	{
		JTree tree = GuiRun.find(d, JTree.class, null);
		GuiRun.edt(() -> {
			// getRowCount grows as rows expand, so this loop also reaches, and expands, the
			// children of nodes it has just opened.
			for (int i = 0; i < tree.getRowCount(); i++)
				tree.expandRow(i);
			// setSelectionRow replaces the selection, so if several rows match, the last one is
			// selected.
			for (int i = 0; i < tree.getRowCount(); i++)
				if (tree.getPathForRow(i).getLastPathComponent().toString().equals(entry))
					tree.setSelectionRow(i);
			GuiRun.find(d, JCheckBox.class, "Ctrl").setSelected(true);
			GuiRun.find(d, JTextField.class, MRI.get("DBG2_KEY_LABEL")).setText(key);
			return null;
		});
		// Confirm applies the binding inside the dialog; OK later stores it.
		GuiRun.click(GuiRun.find(d, AbstractButton.class, MRI.get("DBG2_CONFIRM")));
	}
}
