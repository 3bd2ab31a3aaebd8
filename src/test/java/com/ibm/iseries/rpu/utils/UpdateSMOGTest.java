/*
 * Tests UpdateSMOG by running its main in a separate java process with this test's class path,
 * keeping the exit code and standard error. Each test builds an eclipse folder in its temporary
 * folder, with a server folder and a server.601bkup backup beside it. Where needed it also builds
 * a zip with zip, then checks what the command leaves behind. apply must back up server, unpack
 * the zip and copy rpuiseries.jar from the working folder. rollback must put the backup back, and
 * wrong use must exit with 2 and say why on standard error.
 */
package com.ibm.iseries.rpu.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the updater as its users do, in a child JVM, since main ends with System.exit on errors.
 */
public class UpdateSMOGTest
{
	@TempDir
	Path m_dir;

	/**
	 * Holds standard error of the last run and is overwritten by each run; it is empty until the
	 * first run.
	 */
	private String m_err = "";

	private int run(File workDir, String... args) throws Exception
	{
		List cmd = new ArrayList();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(UpdateSMOG.class.getName());
		cmd.addAll(Arrays.asList(args));
		File errFile = m_dir.resolve("stderr.txt").toFile();
		// Standard error goes to a file that is read after the process ends, and standard output
		// is discarded.
		Process p = new ProcessBuilder(cmd).directory(workDir).redirectError(errFile)
			.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// waitFor blocks until the child exits and gives its exit code, which the tests compare
		// with 0 or 2.
		int rc = p.waitFor();
		m_err = new String(Files.readAllBytes(errFile.toPath()), StandardCharsets.UTF_8);
		return rc;
	}

	private File zip(String... entries) throws IOException
	{
		// Always the same update.zip, so a second call in one test replaces the first zip.
		File f = m_dir.resolve("update.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f)))
		{
			for (String name : entries)
			{
				out.putNextEntry(new ZipEntry(name));
				// Names ending in "/" are folder entries and get no data; a file entry holds its
				// own name as its content.
				if (!name.endsWith("/"))
					out.write(name.getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		return f;
	}

	private File dir(String path) throws IOException
	{
		return Files.createDirectories(m_dir.resolve(path)).toFile();
	}

	private void write(String path, String text) throws IOException
	{
		Files.write(m_dir.resolve(path), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void applyBacksUpServerUnzipsAndCopiesJar() throws Exception
	{
		File eclipse = dir("eclipse");
		dir("server");
		write("server/old.txt", "old");
		// An older backup is present so the test can see apply replace it rather than add to it.
		dir("server.601bkup");
		write("server.601bkup/older.txt", "older");
		File work = dir("work");
		write("work/rpuiseries.jar", "jar");
		// Only file entries, as many zip tools write them: the folders are made.
		File zip = zip("server/conf/app.conf");

		// The working folder holds the jar to copy; m_err is shown if the exit code is not 0.
		assertEquals(0, run(work, "apply", eclipse.getPath(), zip.getPath()), m_err);

		assertTrue(new File(m_dir.toFile(), "server/conf/app.conf").isFile());
		assertFalse(new File(m_dir.toFile(), "server/old.txt").exists());
		assertTrue(new File(m_dir.toFile(), "server.601bkup/old.txt").isFile());
		assertFalse(new File(m_dir.toFile(), "server.601bkup/older.txt").exists());
		// The jar lands in the eclipse folder's parent, beside server.
		assertEquals("jar", Files.readString(m_dir.resolve("rpuiseries.jar")));
	}

	@Test
	public void rollbackRestoresBackup() throws Exception
	{
		File eclipse = dir("eclipse");
		dir("server");
		write("server/new.txt", "new");
		dir("server.601bkup");
		write("server.601bkup/old.txt", "old");

		// Rollback takes no zip; afterwards neither the backup nor a server.todelete folder may
		// remain.
		assertEquals(0, run(m_dir.toFile(), "rollback", eclipse.getPath()), m_err);

		assertTrue(new File(m_dir.toFile(), "server/old.txt").isFile());
		assertFalse(new File(m_dir.toFile(), "server/new.txt").exists());
		assertFalse(new File(m_dir.toFile(), "server.601bkup").exists());
		assertFalse(new File(m_dir.toFile(), "server.todelete").exists());
	}

	@Test
	public void wrongUseExitsWithTwoAndSaysWhy() throws Exception
	{
		File eclipse = dir("eclipse");
		dir("server");
		write("server/old.txt", "old");
		File work = m_dir.toFile();

		assertEquals(2, run(work, "apply"));
		assertTrue(m_err.contains("Not enough parameters"), m_err);
		assertEquals(2, run(work, "apply", m_dir.resolve("nothere").toString(), "x.zip"));
		assertTrue(m_err.contains("does not exist or is not a directory"), m_err);
		assertEquals(2, run(work, "apply", eclipse.getPath()));
		assertTrue(m_err.contains("Missing zipfile parameter."), m_err);
		assertEquals(2, run(work, "apply", eclipse.getPath(), "nothere.zip"));
		assertTrue(m_err.contains("New smog zipfile not found"), m_err);
		assertEquals(2, run(work, "update", eclipse.getPath()));
		assertTrue(m_err.contains("Unrecognized command: update"), m_err);
		assertEquals(2, run(work, "rollback", eclipse.getPath()));
		assertTrue(m_err.contains("Backup directory not found"), m_err);

		// An entry that climbs out with ".." must stop the apply with exit 2 and write nothing
		// into the temporary folder's parent.
		File zip = zip("server/", "../escaped.txt");
		assertEquals(2, run(work, "apply", eclipse.getPath(), zip.getPath()));
		assertTrue(m_err.contains("is outside of"), m_err);
		assertFalse(new File(m_dir.toFile().getParentFile(), "escaped.txt").exists());
		// The failed apply puts the old server directory back.
		assertTrue(new File(m_dir.toFile(), "server/old.txt").isFile());
	}
}
