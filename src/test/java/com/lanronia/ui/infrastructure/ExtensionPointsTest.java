/*
 * Walks a fixed table of extension points, from point id to the attributes whose classes get
 * created. It asserts that each point is declared. For every configuration element that a
 * com.lanronia plug-in contributes, it counts the element and instantiates each listed attribute.
 * Creation errors are gathered and reported together. Some points must then have at least one
 * studio contribution.
 */
package com.lanronia.ui.infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;

/**
 * Every extension point the studio reads is declared, and each contribution's classes are created
 * the way its reader creates them.
 */
public class ExtensionPointsTest {

	@Test
	public void everyReadExtensionPointIsDeclaredAndItsContributionsLoad() {
		// point -> the attributes its reader creates executable extensions from
		Map<String, String[]> points = new LinkedHashMap<String, String[]>();
		// The LinkedHashMap keeps this insertion order, so points are checked, and failures
		// listed, in the order written here.
		points.put("com.lanronia.ui.studio.rcp.etPostStartup", new String[] { "class" });
		points.put("com.lanronia.ui.infrastructure.launchOption", new String[] { "class" });
		points.put("com.lanronia.ui.infrastructure.modelViewDNDDecorator", new String[] { "class" });
		points.put("com.lanronia.infrastructure.elementTypeProvider", new String[] { "class" });
		// Grid view columns are the one point with two attributes; both "type" and "provider" are
		// instantiated for every element.
		points.put("com.lanronia.ui.infrastructure.gridViewColumns", new String[] { "type", "provider" });
		points.put("com.lanronia.ui.infrastructure.diagramFactories", new String[] { "class" });
		points.put("com.lanronia.ui.infrastructure.editPartFactories", new String[] { "class" });
		points.put("org.eclipse.ui.elementFactories", new String[] { "class" });
		List<String> failures = new ArrayList<String>();
		Map<String, Integer> contributions = new LinkedHashMap<String, Integer>();
		for (Map.Entry<String, String[]> point : points.entrySet()) {
			IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(point.getKey());
			// The point id is the assertion message, so an undeclared point is named in the
			// failure.
			assertNotNull(point.getKey(), extensionPoint);
			int count = 0;
			for (IExtension extension : extensionPoint.getExtensions()) {
				// Contributions from other vendors' plug-ins are skipped and not counted, so only
				// the studio's own classes are created.
				if (!extension.getContributor().getName().startsWith("com.lanronia"))
					continue;
				for (IConfigurationElement element : extension.getConfigurationElements()) {
					// Counts elements, not attributes, and counts them even when creation later
					// fails.
					count++;
					for (String attribute : point.getValue()) {
						try {
							// createExecutableExtension instantiates the named class through the
							// contributor's plug-in. A CoreException is recorded rather than
							// rethrown, so one run lists every broken contribution.
							assertNotNull(element.createExecutableExtension(attribute));
						} catch (CoreException e) {
							failures.add(point.getKey() + " " + element.getAttribute(attribute) + ": " + e.getMessage());
						}
					}
				}
			}
			// Every point gets an entry, 0 when no studio plug-in contributes to it, so the lookup
			// at the end never returns null.
			contributions.put(point.getKey(), count);
		}
		// Comparing with an empty list puts every collected failure in the assertion message.
		assertEquals(new ArrayList<String>(), failures);
		// Only these five points must have studio contributions; etPostStartup, launchOption and
		// modelViewDNDDecorator may legitimately have none. The whole count map is the message.
		for (String contributed : new String[] { "com.lanronia.infrastructure.elementTypeProvider", "com.lanronia.ui.infrastructure.gridViewColumns",
				"com.lanronia.ui.infrastructure.diagramFactories", "com.lanronia.ui.infrastructure.editPartFactories", "org.eclipse.ui.elementFactories" })
			assertTrue(contributions.toString(), contributions.get(contributed) > 0);
	}
}
