package com.lanronia.infrastructure.core.metamodel.structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;
import org.junit.Test;

/**
 * Universal mappings and the external objects they point to, as the workspace file keeps them.
 */
public class UniversalMappingManagerTest
{
	private static void putObject(IMemento objects, String id, String name, String type, String owner)
	{
		IMemento object = objects.createChild("ExternalMappedObject"); //$NON-NLS-1$
		object.putString("xmi.id", id); //$NON-NLS-1$
		object.putString("name", name); //$NON-NLS-1$
		object.putString("type", type); //$NON-NLS-1$
		object.putString("owner", owner); //$NON-NLS-1$
	}

	@Test
	public void restoredMappingsGiveTheOwnerTreeOfTheMappedObjectsAndAreSavedBack()
	{
		XMLMemento mappings = XMLMemento.createWriteRoot("Mappings"); //$NON-NLS-1$
		IMemento objects = mappings.createChild("ExternalMappedObjects"); //$NON-NLS-1$
		putObject(objects, "EMO.TABLE", "CUSTOMER", "5", "EMO.MODEL"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		putObject(objects, "EMO.MODEL", "Sales Model", "3", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		IMemento mapping = mappings.createChild("UniversalMappings").createChild("UniversalMapping"); //$NON-NLS-1$ //$NON-NLS-2$
		mapping.putString("xmi.id", "MAP.1"); //$NON-NLS-1$ //$NON-NLS-2$
		mapping.putString("source", "ELEMENT.CUSTOMER"); //$NON-NLS-1$ //$NON-NLS-2$
		mapping.putString("target", "EMO.TABLE"); //$NON-NLS-1$ //$NON-NLS-2$
		mapping.putInteger("sourceType", 1); //$NON-NLS-1$
		mapping.putInteger("targetType", 5); //$NON-NLS-1$

		UniversalMappingManager manager = UniversalMappingManager.INSTANCE;
		manager.restoreState(mappings);

		List<IHierarchyProxy> tops = manager.getHierarchyForAllMappings("ELEMENT.CUSTOMER"); //$NON-NLS-1$
		assertEquals(1, tops.size());
		IHierarchyProxy model = tops.get(0);
		assertEquals("Sales Model", model.getName()); //$NON-NLS-1$
		assertEquals(3, model.getEmoType());
		IHierarchyProxy table = model.getChildren().get(0);
		assertEquals("CUSTOMER", table.getName()); //$NON-NLS-1$
		assertEquals(5, table.getEmoType());
		assertTrue(table.isExternalMappedObject());

		// Restoring the same mapping again adds nothing.
		manager.restoreState(mappings);
		XMLMemento saved = XMLMemento.createWriteRoot("Mappings"); //$NON-NLS-1$
		manager.saveState(saved);
		IMemento[] savedMappings = saved.getChild("UniversalMappings").getChildren("UniversalMapping"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(1, savedMappings.length);
		assertEquals("EMO.TABLE", savedMappings[0].getString("target")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(Integer.valueOf(5), savedMappings[0].getInteger("targetType")); //$NON-NLS-1$
		assertEquals(2, saved.getChild("ExternalMappedObjects").getChildren("ExternalMappedObject").length); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
