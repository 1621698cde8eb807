/*
 * Checks that the studio's plug-ins are installed and ACTIVE and that their plug-in singletons are
 * set. It also checks that the "class" and "filter" names in their contributions to the
 * workbench's action, wizard, preference, property, view and editor points load. assertClassesLoad
 * gathers extensions from com.lanronia contributors and hands their elements to check. check
 * recurses into child elements, counts every named class, and records load failures. Each test
 * then asserts both that nothing failed and that the count clears a lower bound.
 */
package com.lanronia.ui.infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * Each plug-in of the studio is started with its activator, and the studio's actions, wizards, preference pages, property sections, views and editors are in the
 * registry, and every class they name loads from the plug-in that registers it.
 */
public class RegistrationsTest {

	/** Checks every class the studio's contributions to these points name; returns how many. */
	private static int assertClassesLoad(String... points) {
		// Failures are shared across all requested points and asserted once, so one call reports
		// every class that fails to load.
		List<String> failures = new ArrayList<String>();
		int count = 0;
		for (String point : points) {
			for (IExtension extension : Platform.getExtensionRegistry().getExtensionPoint(point).getExtensions()) {
				// Extensions from non-studio contributors are neither checked nor counted.
				if (extension.getContributor().getName().startsWith("com.lanronia"))
					count += check(extension.getConfigurationElements(), failures);
			}
		}
		assertEquals(new ArrayList<String>(), failures);
		return count;
	}

	/**
	 * Depth-first over an element tree: each element's own "class" and "filter" attributes are
	 * checked, then its children's. It returns the number of attribute values found, including
	 * those that failed.
	 */
	private static int check(IConfigurationElement[] elements, List<String> failures) {
		int count = 0;
		for (IConfigurationElement element : elements) {
			for (String attribute : new String[] { "class", "filter" }) {
				String name = element.getAttribute(attribute);
				// Elements without the attribute are skipped and not counted.
				if (name == null)
					continue;
				count++;
				try {
					// Loads through the contributing plug-in's bundle, so visibility is judged as
					// that plug-in sees it. Text after the first ':' is dropped: "a.B:arg" loads
					// "a.B"; a name with no colon loads unchanged.
					Platform.getBundle(element.getContributor().getName()).loadClass(name.split(":")[0]);
				} catch (ClassNotFoundException e) {
					failures.add(element.getContributor().getName() + " " + name);
				}
			}
			// Nested elements, such as an action inside a menu contribution, are counted into the
			// same total.
			count += check(element.getChildren(), failures);
		}
		return count;
	}

	@Test
	public void everyPluginIdResolvesAndItsActivatorIsStarted() {
		List<String> notActive = new ArrayList<String>();
		for (String id : new String[] { "com.lanronia.infrastructure", "com.lanronia.ui.infrastructure", "com.lanronia.ui.studio.rcp",
				"com.lanronia.infrastructure.bp", "com.lanronia.ui.domain.bp", "com.lanronia.ui.domain.bp.diagrams",
				"com.lanronia.cmshared.infrastructure", "com.lanronia.cmshared.ui", "com.lanronia.cdm.ui", "com.lanronia.edo.infrastructure",
				"com.lanronia.edo.ui", "com.lanronia.general.ui", "com.lanronia.ui.search", "com.lanronia.visioimport",
				"com.lanronia.cmimportexport", "com.lanronia.csvimport", "com.lanronia.importexportmapping", "com.lanronia.webreport",
				"com.lanronia.repository.errepo.client" }) {
			Bundle bundle = Platform.getBundle(id);
			// A null bundle means the id is not installed; any state other than ACTIVE means it
			// was never started. Both cases are collected so that all of them show at once.
			if (bundle == null || bundle.getState() != Bundle.ACTIVE)
				notActive.add(id);
		}
		assertEquals(new ArrayList<String>(), notActive);
		assertTrue(com.lanronia.ui.infrastructure.InfrastructurePlugin.getDefault().getBundle().getSymbolicName().equals("com.lanronia.ui.infrastructure"));
		// Checks that the RCP and BP plug-ins' static default instances were set.
		assertTrue(com.lanronia.ui.studio.rcp.RcpPlugin.getDefault() != null && com.lanronia.ui.domain.bp.BPPlugin.getDefault() != null);
	}

	@Test
	public void actionDelegatesLoad() {
		// The lower bound makes the test fail when the points or the contributor filter find far
		// fewer classes than expected, not only when a load fails. The same holds for the
		// thresholds below.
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
