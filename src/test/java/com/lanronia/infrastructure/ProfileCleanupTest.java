/*
 * Tests two command-line entry points, ProductCleanupManager and PreferenceCleanupManager, against
 * a temporary folder laid out as a set of user profiles. asUserOf points user.home at one profile
 * inside that folder while main runs. The asserts then show that the other profile is processed
 * too. write() creates any missing folders, so each test can describe its layout as a list of
 * paths.
 */
package com.lanronia.infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * The uninstall clean-up and the preference migration work on every profile beside user.home.
 */
public class ProfileCleanupTest {

	/**
	 * Missing parent folders are created first. The UTF-8 text then replaces any existing content.
	 */
	private static File write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/**
	 * The profile folder is created so that user.home names a folder that exists. The old value is
	 * restored in finally even when run throws, because user.home is a JVM-wide property.
	 */
	private static void asUserOf(File profiles, Runnable run) {
		String home = System.getProperty("user.home");
		new File(profiles, "alice").mkdirs();
		System.setProperty("user.home", new File(profiles, "alice").getPath());
		try {
			run.run();
		} finally {
			System.setProperty("user.home", home);
		}
	}

	@Test
	public void uninstallRemovesWorkspaceAndConfigurationOfTheVersionInEveryProfile() throws Exception {
		File profiles = Files.createTempDirectory("profiles").toFile();
		File bob = new File(profiles, "bob/Application Data/Lanronia/Studio_1.6.0");
		File alice = new File(profiles, "alice/Application Data/Lanronia/Studio_1.7.0");
		write(new File(bob, "Workspace/work.exw"), "w");
		write(new File(bob, "Configuration/config.ini"), "c");
		write(new File(bob, "notes.txt"), "n");
		write(new File(alice, "Workspace/work.exw"), "w");
		// The arguments are the product name and a version. Only the Workspace and Configuration
		// folders of the 1.6.0 folder are removed: the other files in that folder stay, and the
		// 1.7.0 folder of the home profile is untouched.
		asUserOf(profiles, () -> ProductCleanupManager.main(new String[] { "Studio", "1.6.0" }));
		assertFalse(new File(bob, "Workspace").exists());
		assertFalse(new File(bob, "Configuration").exists());
		assertTrue(new File(bob, "notes.txt").exists());
		assertTrue(new File(alice, "Workspace/work.exw").exists());
	}

	@Test
	public void migrationCopiesSettingsToTheNewVersionDroppingAndRenamingKeys() throws Exception {
		File profiles = Files.createTempDirectory("profiles").toFile();
		String plugins = "Application Data/Lanronia/Studio_%s/Workspace/.metadata/.plugins/";
		String settings = plugins + "org.eclipse.core.runtime/.settings/com.lanronia.ui.infrastructure.prefs";
		String workbench = plugins + "org.eclipse.ui.workbench/workbench.xml";
		write(new File(profiles, "bob/" + String.format(settings, "1.1")), "HideConnectionsWarning=true\nGlobalLayoutWarning=never\n"
				+ "LineRoutingStyle=Elbowed\nShape.connectionLineStyle=2\nLink.color=red\nZoom=100\n");
		write(new File(profiles, "bob/" + String.format(workbench, "1.1")), "<workbench/>");
		write(new File(profiles, "alice/" + String.format(workbench, "1.1")), "<old/>");
		write(new File(profiles, "alice/" + String.format(workbench, "1.2")), "<kept/>");
		// The arguments are the product name, the old version 1.1 and the new version 1.2.
		asUserOf(profiles, () -> PreferenceCleanupManager.main(new String[] { "Studio", "1.1", "1.2" }));
		// In the expected 1.2 file, HideConnectionsWarning is dropped and GlobalLayoutWarning
		// changes from never to prompt. LineRoutingStyle changes from Elbowed to Curved,
		// Shape.connectionLineStyle becomes Shape.lineStyle, Link.color becomes
		// ConceptualLink.color, and Zoom is copied as it is, all in the original order.
		assertEquals(Arrays.asList("GlobalLayoutWarning=prompt", "LineRoutingStyle=Curved", "Shape.lineStyle=2", "ConceptualLink.color=red", "Zoom=100"),
				Files.readAllLines(new File(profiles, "bob/" + String.format(settings, "1.2")).toPath()));
		// workbench.xml is copied where the new version has none. An existing 1.2 workbench.xml is
		// kept, and the old 1.1 settings file stays in place.
		assertEquals("<workbench/>", new String(Files.readAllBytes(new File(profiles, "bob/" + String.format(workbench, "1.2")).toPath())).trim());
		assertEquals("<kept/>", new String(Files.readAllBytes(new File(profiles, "alice/" + String.format(workbench, "1.2")).toPath())).trim());
		assertTrue(new File(profiles, "bob/" + String.format(settings, "1.1")).exists());
	}
}
