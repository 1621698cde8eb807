package com.lanronia.ui.infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;

/**
 * The studio's actions, wizards, preference pages, property sections, views and editors are in the
 * registry, and every class they name loads from the plug-in that registers it.
 */
public class RegistrationsTest {

	/** Checks every class the studio's contributions to these points name; returns how many. */
	private static int assertClassesLoad(String... points) {
		List<String> failures = new ArrayList<String>();
		int count = 0;
		for (String point : points) {
			for (IExtension extension : Platform.getExtensionRegistry().getExtensionPoint(point).getExtensions()) {
				if (extension.getContributor().getName().startsWith("com.lanronia"))
					count += check(extension.getConfigurationElements(), failures);
			}
		}
		assertEquals(new ArrayList<String>(), failures);
		return count;
	}

	private static int check(IConfigurationElement[] elements, List<String> failures) {
		int count = 0;
		for (IConfigurationElement element : elements) {
			for (String attribute : new String[] { "class", "filter" }) {
				String name = element.getAttribute(attribute);
				if (name == null)
					continue;
				count++;
				try {
					Platform.getBundle(element.getContributor().getName()).loadClass(name.split(":")[0]);
				} catch (ClassNotFoundException e) {
					failures.add(element.getContributor().getName() + " " + name);
				}
			}
			count += check(element.getChildren(), failures);
		}
		return count;
	}

	@Test
	public void actionDelegatesLoad() {
		assertTrue(assertClassesLoad("org.eclipse.ui.actionSets", "org.eclipse.ui.popupMenus", "org.eclipse.ui.editorActions",
				"org.eclipse.ui.viewActions") > 100);
	}

	@Test
	public void wizardsAndPreferencePagesLoad() {
		assertTrue(assertClassesLoad("org.eclipse.ui.newWizards", "org.eclipse.ui.preferencePages",
				"org.eclipse.core.runtime.preferences") > 40);
	}

	@Test
	public void propertySectionsAndTheirFiltersLoad() {
		assertTrue(assertClassesLoad("org.eclipse.ui.views.properties.tabbed.propertySections") > 100);
	}

	@Test
	public void viewsEditorsAndPerspectiveLoad() {
		assertTrue(assertClassesLoad("org.eclipse.ui.views", "org.eclipse.ui.editors", "org.eclipse.ui.perspectives") > 8);
	}
}
