/*
 * Checks that PgmManager turns a program path into a PgmDescriptor and back. GetPgmDescriptor
 * splits the path into library, name and type, and GetPgmPath rebuilds the path from those parts.
 * Paths of other object kinds, or paths outside QSYS.LIB, give null.
 */
package com.ibm.iseries.debug.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.iseries.debug.PgmDescriptor;

import org.junit.jupiter.api.Test;

public class PgmManagerPathTest
{
	private static void roundTrip(String path, String lib, String name, int type, String back)
	{
		PgmDescriptor pgm = PgmManager.GetPgmDescriptor(path);
		assertEquals(lib, pgm.getPgmLibrary(), path);
		assertEquals(name, pgm.getPgmName(), path);
		assertEquals(type, pgm.getPgmType(), path);
		assertEquals(back, PgmManager.GetPgmPath(lib, name, type));
	}

	@Test
	public void programPathsParseBothWays()
	{
		// The rebuilt path keeps library and name as given but writes the fixed parts as Qsys.lib,
		// .lib and .pgm or .srvpgm. A QSYS program has no library segment, and a dotted class name
		// (type 2) splits at its last dot.
		roundTrip("/QSYS.LIB/MYLIB.LIB/MYPGM.PGM", "MYLIB", "MYPGM", 0, "/Qsys.lib/MYLIB.lib/MYPGM.pgm");
		roundTrip("/qsys.lib/mylib.lib/SRV.SRVPGM", "mylib", "SRV", 1, "/Qsys.lib/mylib.lib/SRV.srvpgm");
		roundTrip("/QSYS.LIB/QCMD.PGM", "QSYS", "QCMD", 0, "/Qsys.lib/QCMD.pgm");
		roundTrip("com.acme.Main", "com.acme", "Main", 2, "com.acme.Main");
	}

	@Test
	public void unparsablePathsGiveNull()
	{
		assertNull(PgmManager.GetPgmDescriptor("/QSYS.LIB/MYLIB.LIB/MYPGM.FILE"));
		assertNull(PgmManager.GetPgmDescriptor("/home/me/MYPGM.PGM"));
		assertNull(PgmManager.GetPgmDescriptor("/QSYS.LIB/MYLIB/MYPGM.PGM"));
	}
}
