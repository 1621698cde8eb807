/*
 * Round-trips a diagram's details through Eclipse XML mementos to check that a child namespace id
 * that resolves to nothing is kept as text and written out again on the next save.
 */
package com.lanronia.infrastructure.core.metamodel.diagrams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanronia.tests.NewWorkspace;

import org.eclipse.ui.XMLMemento;
import org.junit.Rule;
import org.junit.Test;

/**
 * The details a diagram saves in its memento and reads back.
 */
public class DiagramDetailsTest {

	@Rule
	public NewWorkspace newWorkspace = new NewWorkspace("Details");

	@Test
	public void childNamespaceIdIsSavedAgainWhenItsNamespaceIsNotLoadedYet() {
		XMLMemento restored = XMLMemento.createWriteRoot("diagram"); //$NON-NLS-1$
		// A default memento is written first, so the restored memento holds what a fresh
		// DiagramDetails saves, with only the namespace id changed afterwards.
		new DiagramDetails().saveState(restored);
		restored.putString(DiagramDetails.ATTR_CHILDPRESENTATIONELEMENTNAMESPACE, "PoolOfAClosedProject"); //$NON-NLS-1$
		DiagramDetails details = new DiagramDetails(restored);
		assertNull(details.getChildPENamespace());

		XMLMemento saved = XMLMemento.createWriteRoot("diagram"); //$NON-NLS-1$
		details.saveState(saved);
		assertEquals("PoolOfAClosedProject", saved.getString(DiagramDetails.ATTR_CHILDPRESENTATIONELEMENTNAMESPACE)); //$NON-NLS-1$
	}
}
