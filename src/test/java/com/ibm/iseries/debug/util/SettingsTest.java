package com.ibm.iseries.debug.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;

import org.junit.jupiter.api.Test;

public class SettingsTest
{
	@Test
	public void userFileRoundTripKeepsEveryTypeAndDropsRemovedKeys()
	{
		new File(System.getProperty("user.home")).mkdirs();
		Settings out = new Settings(".settingstest", "Settings test");
		out.load();
		out.setString("strdbgPgmParms", "LIB PGM 0 'a b'");
		out.setString("findKey", "ctrl shift F5");
		out.setInt("srcTabSize", 8);
		out.setBool("varsHex", true);
		out.setColor("srcStopPosBackground", new Color(10, 20, 30));
		out.setString("gone", "x");
		out.setString("gone", null);
		out.setInt("removed", 1);
		out.remove("removed");
		out.save();

		Settings in = new Settings(".settingstest", "Settings test");
		in.load();
		assertEquals("LIB PGM 0 'a b'", in.getString("strdbgPgmParms", ""));
		assertEquals("ctrl shift F5", in.getString("findKey", null));
		assertEquals(8, in.getInt("srcTabSize", 4));
		assertTrue(in.getBool("varsHex", false));
		assertEquals(new Color(10, 20, 30), in.getColor("srcStopPosBackground", Color.yellow));
		assertNull(in.getString("gone", null));
		assertEquals(-1, in.getInt("removed", -1));
		// Absent or unreadable values give the defaults.
		assertEquals(Color.black, in.getColor("srcStopPosForeground", Color.black));
		in.setString("srcMaxLines", "many");
		assertEquals(5000, in.getInt("srcMaxLines", 5000));
		assertFalse(in.getBool("findKey", false));
	}
}
