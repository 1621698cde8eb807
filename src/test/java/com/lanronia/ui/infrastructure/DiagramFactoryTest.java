/*
 * Checks the chain a new-diagram wizard follows on the CDM factory: display name to editor id,
 * then editor id to diagram kind and file extension. It also checks that an unknown editor id, or
 * a factory with no diagram definitions, yields null or an empty list.
 */
package com.lanronia.ui.infrastructure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanronia.cdm.ui.CDMDiagramFactory;
import com.lanronia.general.ui.GeneralDiagramFactory;

import org.junit.Test;

public class DiagramFactoryTest {

	/**
	 * The editor id that "Conceptual Modeling Diagram" resolves to; both tests also use it as the
	 * key for kind and extension lookups.
	 */
	private static final String CDM_EDITOR = "com.lanronia.cdm.ui.parts.CDMDiagramEditor";

	@Test
	public void newDiagramWizardResolvesKindAndExtensionOfTheChosenDiagram() {
		DiagramFactory factory = new CDMDiagramFactory();
		// The page lists the names; the chosen name gives the editor, the editor kind and extension.
		assertArrayEquals(new String[] { "Conceptual Modeling Diagram" }, factory.getNewClassNames());
		assertEquals(CDM_EDITOR, factory.getElementType("Conceptual Modeling Diagram"));
		assertEquals("CDM_DIAGRAM", factory.getDiagramKind(CDM_EDITOR));
		assertEquals("edcb", factory.getExtension(CDM_EDITOR));
	}

	@Test
	public void unknownDiagramsAndMissingDefinitionsGiveNothing() {
		assertNull(new CDMDiagramFactory().getDiagramKind("no.such.Editor"));
		// The general factory is expected to list no names at all, and to give no extension even
		// for the CDM editor id.
		DiagramFactory none = new GeneralDiagramFactory();
		assertEquals(0, none.getNewClassNames().length);
		assertNull(none.getExtension(CDM_EDITOR));
	}
}
