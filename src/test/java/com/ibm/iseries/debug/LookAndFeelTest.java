/*
 * Runs two child JVMs on one home folder. In the first, the debugger switches to Nimbus from its
 * menu. In the second, DebugManager must start in Nimbus and switch to Metal. After each run, the
 * stored lookAndFeel property must name the last look chosen. The second run relies on the file
 * left by the first.
 */
package com.ibm.iseries.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debugmanager.DebugManager;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalMenuBarUI;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;
import javax.swing.plaf.synth.SynthMenuBarUI;
import javax.swing.plaf.synth.SynthScrollBarUI;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LookAndFeelTest
{
	@Test
	public void eachProgramSwitchesTheLookAndTheNextStartKeepsIt(@TempDir File home) throws Exception
	{
		// The property is read from ~/.idbg after the child has exited.
		assertEquals(NimbusLookAndFeel.class.getName(),
				GuiRun.runOk(home, LookAndFeelTest.class, "debuggerToNimbus").getProperty("lookAndFeel"));
		assertEquals(MetalLookAndFeel.class.getName(),
				GuiRun.runOk(home, LookAndFeelTest.class, "managerStartsNimbusToMetal").getProperty("lookAndFeel"));
	}

	static void debuggerToNimbus() throws Exception
	{
		DebuggerFrame f = GuiRun.startDebugger();
		JMenuItem helpItem = GuiRun.find(f.getMenubar(), JMenuItem.class, "help");
		// A help window closed before the switch must come back in the new look.
		GuiRun.click(helpItem);
		JFrame help = GuiRun.window(JFrame.class, MRI.get("DBG_HELP"));
		// The help window is only hidden, not disposed, so the same frame is shown again after the
		// switch.
		GuiRun.edt(() -> { help.setVisible(false); return null; });
		GuiRun.click(GuiRun.find(f.getMenubar(), JRadioButtonMenuItem.class, "Nimbus"));
		GuiRun.click(helpItem);
		GuiRun.edt(() -> {
			assertTrue(UIManager.getLookAndFeel() instanceof NimbusLookAndFeel);
			// The menu bar's UI must be replaced, which shows that existing components were
			// updated as well as the UIManager setting.
			assertTrue(f.getMenubar().getUI() instanceof SynthMenuBarUI);
			// The scroll bar of the reopened help window must use the Synth UI too.
			assertTrue(GuiRun.find(help, JScrollBar.class, null).getUI() instanceof SynthScrollBarUI);
			return null;
		});
		GuiRun.closeExpectingExit(f);
	}

	static void managerStartsNimbusToMetal() throws Exception
	{
		// DebugManager's main runs on its own thread, and no start prompt is dismissed for this
		// program.
		new Thread(() -> DebugManager.main(new String[0])).start();
		DebugManager m = GuiRun.window(DebugManager.class, null);
		GuiRun.edt(() -> {
			assertTrue(UIManager.getLookAndFeel() instanceof NimbusLookAndFeel);
			return null;
		});
		GuiRun.click(GuiRun.find(m.getJMenuBar(), JRadioButtonMenuItem.class, "Metal"));
		GuiRun.edt(() -> {
			assertTrue(UIManager.getLookAndFeel() instanceof MetalLookAndFeel);
			assertTrue(m.getJMenuBar().getUI() instanceof MetalMenuBarUI);
			return null;
		});
		// Closing must end the program, which stores Metal for the test to read.
		GuiRun.closeExpectingExit(m);
	}
}
