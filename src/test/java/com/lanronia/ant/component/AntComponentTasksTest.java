/*
 * Runs the component Ant tasks directly on temporary folders and checks what they leave behind.
 * Each test lays out its input with write or zip, configures a task through its setters and hands
 * it to run, which executes it against a fresh Project. The assertions then read the properties
 * the task set on that project, or the files it created or removed. A task object can be run more
 * than once, as the IP test does, and each run gets a new project, so a property from one run is
 * never seen in the next.
 */
package com.lanronia.ant.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.SAXParserFactory;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.junit.Test;
import org.xml.sax.InputSource;

public class AntComponentTasksTest {

	/**
	 * The project is initialized before the task is attached and executed. It is returned so the
	 * caller can read the properties the task set on it.
	 */
	private static Project run(Task task) {
		Project project = new Project();
		project.init();
		task.setProject(project);
		task.execute();
		return project;
	}

	/**
	 * Missing parent folders are created first, so a nested path such as src/sub/b.txt takes one
	 * call. An existing file is overwritten, which the tests use to change content between runs.
	 */
	private static File write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/**
	 * The paths are passed through as given, so a file can be handed in as the source directory,
	 * as the failure case below does.
	 */
	private static FileCompare compare(File source, File dest) {
		FileCompare task = new FileCompare();
		task.setSourceDirectory(source.getPath());
		task.setDestDirectory(dest.getPath());
		return task;
	}

	@Test
	public void fileCompareFindsEverySourceEntryInTheDestinationIgnoringCase() throws Exception {
		File dir = Files.createTempDirectory("filecompare").toFile();
		write(new File(dir, "src/a.txt"), "one");
		write(new File(dir, "src/sub/b.txt"), "two");
		write(new File(dir, "dest/A.TXT"), "one");
		write(new File(dir, "dest/sub/b.txt"), "two");
		write(new File(dir, "dest/extra.txt"), "more");
		// dest/A.TXT matches src/a.txt despite the case, and extra.txt, which exists only in dest,
		// does not count as a difference, so the property reads "true".
		assertEquals("true", run(compare(new File(dir, "src"), new File(dir, "dest"))).getProperty("compare.no.differences"));

		write(new File(dir, "dest/sub/b.txt"), "changed");
		// Once b.txt differs in content, the property is left unset rather than set to a false
		// value.
		assertNull(run(compare(new File(dir, "src"), new File(dir, "dest"))).getProperty("compare.no.differences"));
		try {
			// A source path that names a file instead of a folder makes execute throw
			// BuildException.
			run(compare(new File(dir, "src/a.txt"), new File(dir, "dest")));
			fail("a file cannot be compared with a folder");
		} catch (BuildException expected) {
		}
	}

	@Test
	public void fileCompareReportsADifferenceWhereAFileMeetsAFolderOfTheSameName() throws Exception {
		File dir = Files.createTempDirectory("filecompare").toFile();
		write(new File(dir, "src/a.txt"), "one");
		write(new File(dir, "dest/a.txt/b.txt"), "one");
		// Where src has a file a.txt, dest has a folder of that name holding b.txt; this counts as
		// a difference.
		assertNull(run(compare(new File(dir, "src"), new File(dir, "dest"))).getProperty("compare.no.differences"));
	}

	private static void zip(File file, String entry, String text) throws Exception {
		file.getParentFile().mkdirs();
		// Closing the stream finishes the archive, so the task can read it afterwards.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		out.putNextEntry(new ZipEntry(entry));
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.close();
	}

	/**
	 * The version pattern is a regular expression that accepts only 1.x versions, so 2.0.1 in the
	 * list below is never chosen. The date string is handed to the task unchanged, and the second
	 * half of the test passes "none".
	 */
	private static GetComponentVersion getCore(File repository, File debug, String date) {
		GetComponentVersion task = new GetComponentVersion();
		task.setId("core");
		task.setRepository(repository.getPath());
		task.setVersionPattern("1\\..*");
		task.setDebugDir(debug.getPath());
		task.setDate(date);
		return task;
	}

	@Test
	public void getComponentVersionPublishesTheVersionUnpacksNewBuildsAndReportsRevisions() throws Exception {
		File dir = Files.createTempDirectory("component").toFile();
		File repository = new File(dir, "repo");
		File debug = new File(dir, "debug");
		// Versions appear both as a value attribute and as element text. With the pattern above,
		// 1.2.7 and 1.3.0 qualify, and the test expects the higher one, 1.3.0.
		write(new File(repository, "component.xml"), "<component><displayname>Core Library</displayname><versionlist>"
				+ "<version value=\"1.2.7\"/><version>1.3.0</version><version>2.0.1</version></versionlist></component>");
		// The revision date and the build date given to the task are both written in this pattern.
		SimpleDateFormat format = new SimpleDateFormat("EEEE MMM d yyyy HH:mm:ss z");
		write(new File(repository, "revision.xml"), "<revisions><revision version=\"1.3.0\" date=\"" + format.format(new Date()) + "\">"
				+ "<file filename=\"core.h\"/></revision></revisions>");
		// where the task looks for the version's files (its own join of repository, id and version)
		File versionDir = new File(ComponentUtils.getRepositoryDirectory(repository.getPath(), "core", "1.3.0"));
		zip(new File(versionDir, "debug/coreDebug-Compiled.zip"), "core.dll", "compiled");
		// The first line, 12, is the build number the later runs compare against: the same number
		// skips the fetch, and 13 makes the task fetch again.
		write(new File(versionDir, "core-component.build.number"), "12\n1.3.0\n");
		// The report is written to the working directory, so it is deleted in finally even when an
		// assertion fails.
		File report = new File("core1.3.0_revisionReport.xml");
		try {
			// With the build date one hour (3600000 ms) before now, the 1.3.0 revision dated now
			// counts as newer, so core.h shows up in the report.
			Project project = run(getCore(repository, debug, format.format(new Date(System.currentTimeMillis() - 3600000))));
			assertEquals("1.3.0", project.getProperty("core.version"));
			assertEquals("Core Library", project.getProperty("core.displayname"));
			assertEquals(versionDir.getPath(), project.getProperty("core.repository.dir"));
			assertTrue(new File(debug, "core.dll").isFile());
			// The compiled archive is unpacked into the debug folder, and the archive itself is
			// not left there.
			assertFalse(new File(debug, "coreDebug-Compiled.zip").exists());
			assertTrue(new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8).contains("filename=\"core.h\""));

			// the same build is not fetched again; a newer one is
			new File(debug, "core.dll").delete();
			// The build number is still 12, so the deleted dll is not fetched again.
			run(getCore(repository, debug, "none"));
			assertFalse(new File(debug, "core.dll").exists());
			write(new File(versionDir, "core-component.build.number"), "13\n1.3.0\n");
			run(getCore(repository, debug, "none"));
			assertTrue(new File(debug, "core.dll").isFile());
		} finally {
			report.delete();
		}
	}

	@Test
	public void revisionListHoldsTheFilesOfTheVersionChangedSinceTheBuildDate() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("EEEE MMM d yyyy HH:mm:ss z");
		long now = System.currentTimeMillis();
		// Revisions of 1.3 and 1.3.0 both count for version 1.3, while 2.0 does not. old.c is two
		// hours old, older than the build date one hour back, so it drops out.
		String xml = "<revisions>"
				+ "<revision version=\"1.3\" date=\"" + format.format(new Date(now - 7200000)) + "\"><file filename=\"old.c\"/></revision>"
				+ "<revision version=\"1.3.0\" date=\"" + format.format(new Date(now)) + "\"><file filename=\"b.c\"/><file filename=\"a.c\"/></revision>"
				+ "<revision version=\"1.3\" date=\"" + format.format(new Date(now - 1800000)) + "\"><file filename=\"a.c\"/></revision>"
				+ "<revision version=\"2.0\" date=\"" + format.format(new Date(now)) + "\"><file filename=\"other.c\"/></revision>"
				+ "</revisions>";
		RevisionHandler handler = new RevisionHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		// a.c is listed in two revisions but appears once, and the expected list puts a.c before
		// b.c although b.c comes first in the XML.
		assertEquals(Arrays.asList("a.c", "b.c"), handler.getFileList(new Date(now - 3600000), "1.3"));
		// A build date one minute in the future is newer than every revision, so nothing is left.
		assertTrue(handler.getFileList(new Date(now + 60000), "1.3").isEmpty());
	}

	@Test
	public void getPluginDirectoryPicksTheNewestVersionOfThePattern() throws Exception {
		File home = Files.createTempDirectory("eclipse").toFile();
		File plugins = new File(home, "plugins");
		// org.y_9.0 does not match the pattern. Among the three that do, text order would pick
		// 3.9.9, so the expected result shows the version parts being compared as numbers.
		for (String name : new String[] { "org.x.core_3.2.1", "org.x.core_3.10.0", "org.x.core_3.9.9.v2006", "org.y_9.0" })
			new File(plugins, name).mkdirs();
		GetPluginDirectory task = new GetPluginDirectory();
		task.setEclipseHome(home.getPath());
		task.setDirectoryPattern("org.x.core_*");
		assertEquals("org.x.core_3.10.0", run(task).getProperty("matched.dir"));

		task = new GetPluginDirectory();
		task.setEclipseHome(home.getPath());
		task.setDirectoryPattern("org.z_*");
		task.setPropertyToSet("z.dir");
		// With no folder matching, the property holds the pattern without its trailing star.
		// setPropertyToSet replaces the default property name matched.dir.
		assertEquals("org.z_", run(task).getProperty("z.dir"));
	}

	@Test
	public void ipMatcherSetsThePropertyOnlyWhenThisHostsAddressStartsWithThePattern() throws Exception {
		String address = InetAddress.getLocalHost().getHostAddress();
		IPMatcher task = new IPMatcher();
		// The pattern is the host address without its last character, so it is a prefix of the
		// address and matches.
		task.setMatchPattern(address.substring(0, address.length() - 1));
		task.setOnMatchProperty("site");
		task.setOnMatchValue("here");
		assertEquals("here", run(task).getProperty("site"));

		// A pattern one character longer than the address cannot be a prefix of it, so a fresh
		// project ends with the property unset.
		task.setMatchPattern(address + "9");
		assertNull(run(task).getProperty("site"));
	}
}
