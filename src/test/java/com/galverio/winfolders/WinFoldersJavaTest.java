package com.galverio.winfolders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.io.File;

import org.junit.Test;

public class WinFoldersJavaTest {

	/** The library found in the infrastructure plug-in's folder answers the user's documents folder, where the default workspace folder goes. */
	@Test
	public void defaultWorkspaceDirectoryIsInThePersonalArea() {
		String personal = WinFoldersJava.getPersonalArea();
		assertTrue(personal, personal.startsWith(System.getProperty("user.home") + File.separator));
		assertEquals(personal + File.separator + "ERStudioBusinessArchitect",
				InfrastructurePlugin.getDefault().getPreferenceStore().getDefaultString("UserPreferredWorkspaceDirectory"));
	}
}
