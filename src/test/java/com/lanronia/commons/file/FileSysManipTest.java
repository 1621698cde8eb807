/*
 * Exercises FileSysManip's path and name helpers on plain strings, its copy, rename, unique-name
 * and delete helpers against real files in a JUnit temporary folder, and the path building of
 * PathManip and UniqueFilenameGenerator. The disk test runs as one chain: the copy it makes is the
 * file it renames, and the source written first is what forces ensureUnique to add a suffix. Two
 * small helpers write and read file text, so content can be compared after each step.
 */
package com.lanronia.commons.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSysManipTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pathAndNameParts() {
		// A path already ending in a slash comes back as is; otherwise File.separator is appended,
		// so the expected value on the next line depends on the platform.
		assertEquals("/ws/", FileSysManip.addBackslash("/ws/"));
		assertEquals("/ws" + File.separator, FileSysManip.addBackslash("/ws"));
		// Backslash-separated input must yield its last segment on every platform the tests run
		// on, not only where backslash is the separator.
		assertEquals("Sales.exw", FileSysManip.getFileNameAndExtension("C:\\ws\\Sales.exw"));
		assertEquals("Sales", FileSysManip.getFileNameWithoutExtension("/ws/Sales.exw"));
		assertEquals("exw", FileSysManip.getExtension("/ws/Sales.exw"));
		assertEquals("/ws", FileSysManip.getPath("/ws/Sales.exw"));
		// Extension matching ignores case and accepts the wanted extension with or without its
		// leading dot; a dot in a directory name does not count, as the third check shows.
		assertTrue(FileSysManip.hasExtension("/ws/p.EXP", ".exp"));
		assertTrue(FileSysManip.hasExtension("map.xml", "xml"));
		assertFalse(FileSysManip.hasExtension("/ws.exp/p", ".exp"));
		// The extension is appended only when missing, so applying ensureExtension twice gives the
		// same path.
		assertEquals("/ws/Sales.exw", FileSysManip.ensureExtension("/ws/Sales", ".exw"));
		assertEquals("/ws/Sales.exw", FileSysManip.ensureExtension("/ws/Sales.exw", ".exw"));
	}

	@Test
	public void deviceNamesAreReservedWithAnyExtensionOrCase() {
		assertTrue(FileSysManip.isReservedFileName("con"));
		assertTrue(FileSysManip.isReservedFileName("LPT1.txt"));
		assertFalse(FileSysManip.isReservedFileName("Console"));
	}

	@Test
	public void copyRenameAndDeleteWorkOnDisk() throws IOException {
		File source = write(tmp.newFile("a.etd"), "diagram");
		File copy = new File(tmp.getRoot(), "b.etd");
		assertTrue(FileSysManip.copyFile(source.getPath(), copy.getPath()));
		assertEquals("diagram", read(copy));
		// A missing source makes copyFile return false instead of throwing; this overload takes
		// File objects instead of path strings.
		assertFalse(FileSysManip.copyFile(new File(tmp.getRoot(), "missing"), copy));

		File moved = new File(tmp.getRoot(), "c.etd");
		assertTrue(FileSysManip.renameFile(copy.getPath(), moved.getPath()));
		assertFalse(copy.exists());
		assertEquals("diagram", read(moved));

		// a.etd still exists, so ensureUnique is expected to insert _1 before the extension: a.etd
		// becomes a_1.etd in the same folder.
		assertEquals(tmp.getRoot() + File.separator + "a_1.etd", FileSysManip.ensureUnique(source.getPath()));

		// ensurePathExists creates both nested levels and returns the path, which then receives a
		// file so the delete has a non-empty tree to walk.
		File dir = new File(FileSysManip.ensurePathExists(new File(tmp.getRoot(), "p/q").getPath()));
		write(new File(dir, "x.txt"), "x");
		// recursiveDelete must remove the file and both directories, return true and leave p gone.
		assertTrue(FileSysManip.recursiveDelete(new File(tmp.getRoot(), "p")));
		assertFalse(new File(tmp.getRoot(), "p").exists());
	}

	@Test
	public void relativePathsRoundTripAgainstTheBaseDirectory() {
		// Paths are built with File.separator so the expected strings match on any platform.
		String base = File.separator + "ws";
		String project = base + File.separator + "Sales" + File.separator + "Sales.exp";
		String relative = PathManip.retrieveRelativePath(project, base);
		assertEquals("Sales" + File.separator + "Sales.exp", relative);
		assertEquals(project, PathManip.retrieveAbsolutePath(relative, base));
		// An absolute input comes back unchanged whatever base is given.
		assertEquals(project, PathManip.retrieveAbsolutePath(project, File.separator + "other"));
		// A path outside the base cannot be made relative and is expected back exactly as given.
		assertEquals("/elsewhere/x.exp", PathManip.retrieveRelativePath("/elsewhere/x.exp", "/ws"));
	}

	@Test
	public void uniquePathsSkipExistingFiles() throws IOException {
		String stem = new File(tmp.getRoot(), "Main").getPath();
		// No file exists yet, so the stem plus extension is returned; the extension is accepted
		// with or without a dot, as the next check passes .etd.
		assertEquals(stem + ".etd", UniqueFilenameGenerator.getUniquePath(stem, "etd"));
		tmp.newFile("Main.etd");
		// Once Main.etd exists, a counter starting at 1 is appended directly to the stem, with no
		// underscore as ensureUnique uses.
		assertEquals(stem + "1.etd", UniqueFilenameGenerator.getUniquePath(stem, ".etd"));
		// Two calls with the same prefix and extension must give different names, both starting
		// with the prefix and ending in .tmp.
		String a = UniqueFilenameGenerator.getUniqueFilename("~etb_a", "tmp");
		String b = UniqueFilenameGenerator.getUniqueFilename("~etb_a", "tmp");
		assertTrue(a.startsWith("~etb_a") && a.endsWith(".tmp"));
		assertFalse(a.equals(b));
	}

	/**
	 * The writer is closed before returning, so the text is on disk when the test copies or reads
	 * the file.
	 */
	private static File write(File f, String text) throws IOException {
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	/**
	 * Reads the whole file as UTF-8 for an exact string comparison.
	 */
	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}
