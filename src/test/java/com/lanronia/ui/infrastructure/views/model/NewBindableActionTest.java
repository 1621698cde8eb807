/*
 * Checks the action that creates reference objects from a selected tree element in a fresh
 * workspace's reference objects project. The NewWorkspace rule builds that workspace for each
 * test, openWorkspace fetches it, and folder looks up one of the project's top-level packages by
 * name. Each test wraps a folder or the project in a tree element, enables the action and, when it
 * is enabled, runs it.
 */
package com.lanronia.ui.infrastructure.views.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.general.infrastructure.core.IDomain;
import com.lanronia.infrastructure.InfrastructurePlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackage;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ElementTreeElement;
import com.lanronia.tests.NewWorkspace;


import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Reference objects made in the folders of a new workspace's reference objects project.
 */
public class NewBindableActionTest {

	@Rule
	public NewWorkspace newWorkspace = new NewWorkspace("Ref");

	private Workspace workspace;

	@Before
	public void openWorkspace() {
		workspace = newWorkspace.get();
	}

	/**
	 * Only the project's direct elements are scanned, and a folder that is not found fails the
	 * test with its name as the message.
	 */
	private IPackage folder(String name) {
		for (IElement element : workspace.getReferenceObjectProject().getElements())
			if (element instanceof IPackage && name.equals(((IPackage) element).getName()))
				return (IPackage) element;
		throw new AssertionError(name);
	}

	@Test
	public void domainsFolderMakesDomainsWithTheDefaultWidthOfThePreferences() {
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		// The width is stored as a string, and the test expects the created domain to carry it as
		// the int 40.
		store.setValue("IDomain.Varchar.Width", "40");
		try {
			NewBindableAction action = new NewBindableAction(new ElementTreeElement(null, folder("Domains")));
			action.enable();
			assertTrue(action.isEnabled());
			action.run();
			IDomain domain = (IDomain) action.getCreatedElement();
			assertEquals(folder("Domains").getXMIID(), domain.getOwner().getXMIID());
			assertEquals("Varchar", domain.getDataType().name());
			assertEquals(40, domain.getWidth());
		} finally {
			// Resetting in finally keeps the changed width out of later tests even when an
			// assertion fails.
			store.setToDefault("IDomain.Varchar.Width");
		}
	}

	@Test
	public void aFolderThatNamesNoReferenceObjectTypeCreatesNothing() {
		// The selection here is the project itself, not one of its folders.
		NewBindableAction action = new NewBindableAction(new ElementTreeElement(null, workspace.getReferenceObjectProject()));
		action.enable();
		assertFalse(action.isEnabled());
	}
}
