/*
 * Checks that the repository type catalogue is consistent. Object ids must be unique, and each
 * property must point back to the object that lists it and appear in the global list. No two
 * properties of one object may share a send index, and the per-object property counts must add up
 * to the global list's size.
 */
package com.lanronia.repository.errepo.client.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class RepositoryTypesTest {

	@Test
	public void everyPropertyBelongsToOneCatalogueObjectUnderItsOwnIndex() {
		IERRepoTypes types = IERRepoTypes.INSTANCE;
		assertFalse(types.getObjects().isEmpty());
		Set<Integer> ids = new HashSet<Integer>();
		int owned = 0;
		for (IERRepoObject object : types.getObjects()) {
			assertTrue(object.getName(), ids.add(object.getId()));
			Set<String> slots = new HashSet<String>();
			for (IERRepoProperty property : object.getProperties()) {
				assertSame(property.getName(), object, property.getObject());
				assertTrue(property.getName(), types.getProperties().contains(property));
				// the writer sends DATA and REPOINFO by their own index, every key kind by one shared index
				ERRepoPropType kind = property.getPropertyType();
				// Indices are checked per group. DATA and REPOINFO each have their own range,
				// while every other kind shares KEY. So DATA 0 and KEY 0 may coexist, but two key
				// kinds at index 0 may not.
				String group = kind == ERRepoPropType.DATA || kind == ERRepoPropType.REPOINFO ? kind.name() : "KEY";
				assertTrue(object.getName() + ": " + property.getName(), slots.add(group + property.getPropertyIndex()));
				if (property.getParentObject() != null)
					assertTrue(property.getName(), types.getObjects().contains(property.getParentObject()));
				owned++;
			}
		}
		assertEquals(types.getProperties().size(), owned);
	}
}
