/*
 * Checks the lookup tables of ProjectValidation and DiagramKind: UI labels and constant names map
 * back to their constants, unknown text falls back to NoValidation, natures map to diagram kinds,
 * and kinds map to file extensions.
 */
package com.lanronia.infrastructure.core.metamodel.structure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;

import org.junit.Test;

/**
 * How validation choices and diagram kinds are named, stored and told apart.
 */
public class ProjectValidationTest
{
	@Test
	public void labelsShownInTheCombosMapBackToTheirConstants()
	{
		for (String label : ProjectValidation.getUiLabels())
		{
			// getValidationEnum and getUiLabel must stay inverse for every label the combos show.
			assertEquals(label, ProjectValidation.getValidationEnum(label).getUiLabel());
		}
		// Typed text that matches no label gives NoValidation, not null or an exception.
		assertSame(ProjectValidation.NoValidation, ProjectValidation.getValidationEnum("typed text")); //$NON-NLS-1$
		for (String name : ProjectValidation.asArray())
		{
			assertEquals(name, ProjectValidation.valueOf(name).toString());
		}
	}

	@Test
	public void aMissingOrUnknownStoredFlagReadsAsNoValidation()
	{
		assertSame(ProjectValidation.Two, ProjectValidation.safeValueOf("Two")); //$NON-NLS-1$
		// A flag missing from storage, read as null, also gives NoValidation.
		assertSame(ProjectValidation.NoValidation, ProjectValidation.safeValueOf(null));
		assertSame(ProjectValidation.NoValidation, ProjectValidation.safeValueOf("Validate against BPMN 2.0")); //$NON-NLS-1$
	}

	@Test
	public void eachNatureHasItsOwnDiagramKinds()
	{
		assertArrayEquals(new DiagramKind[] { DiagramKind.ACTIVITY_DIAGRAM }, DiagramKind.getKindsForNature(Nature.BP));
		assertArrayEquals(new DiagramKind[] { DiagramKind.CDM_DIAGRAM }, DiagramKind.getKindsForNature(Nature.CDM));
		// A nature with no diagrams gets an empty array, not null.
		assertArrayEquals(new DiagramKind[0], DiagramKind.getKindsForNature(Nature.EDO));
		// Older plain diagrams are business process diagrams stored under the same extension.
		assertSame(DiagramKind.ACTIVITY_DIAGRAM.getExtension(), DiagramKind.DIAGRAM.getExtension());
		assertEquals("edgb", DiagramKind.GENERIC_DIAGRAM.getExtension()); //$NON-NLS-1$
	}
}
