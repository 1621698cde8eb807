package com.lanronia.ui.infrastructure.views.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.general.infrastructure.core.IDomain;
import com.lanronia.infrastructure.InfrastructurePlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackage;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.coreapplication.CoreProduct;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateWorkspaceCommand;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ElementTreeElement;

import java.io.File;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reference objects made in the folders of a new workspace's reference objects project.
 */
public class NewBindableActionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ICoreProduct previous;
	private CoreProduct product;
	private String location;
	private Workspace workspace;

	@Before
	public void openWorkspace() {
		previous = CoreProductManager.instance().getCoreProduct();
		product = new CoreProduct();
		CoreProductManager.instance().setCoreProduct(product);
		location = new File(tmp.getRoot(), "Ref.exw").getPath();
		CreateWorkspaceCommand create = new CreateWorkspaceCommand(location, "Ref");
		ETCommandManager.getInstance().execute(create);
		workspace = create.getWorkspace();
	}

	@After
	public void closeWorkspace() {
		product.closeWorkspace(workspace, location, false);
		CoreProductManager.instance().setCoreProduct(previous);
	}

	private IPackage folder(String name) {
		for (IElement element : workspace.getReferenceObjectProject().getElements())
			if (element instanceof IPackage && name.equals(((IPackage) element).getName()))
				return (IPackage) element;
		throw new AssertionError(name);
	}

	@Test
	public void domainsFolderMakesDomainsWithTheDefaultWidthOfThePreferences() {
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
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
			store.setToDefault("IDomain.Varchar.Width");
		}
	}

	@Test
	public void aFolderThatNamesNoReferenceObjectTypeCreatesNothing() {
		NewBindableAction action = new NewBindableAction(new ElementTreeElement(null, workspace.getReferenceObjectProject()));
		action.enable();
		assertFalse(action.isEnabled());
	}
}
