/*
 * Drives the workspace commands through the shared ETCommandManager against a fresh UI Product
 * registered before each test, with all files kept in a temporary folder. One test creates a
 * workspace, checks its design-center reference project and the EDO project it owns, then closes
 * and reopens the workspace. The other test creates a project, saves the project and the
 * workspace, and reopens the workspace to check that the project's settings came back from disk.
 * The two static helpers look projects and elements up by name, so the assertions do not rely on
 * their order.
 */
package com.lanronia.infrastructure.workspacemanagement.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.designcenter.DesignCenterHelper;
import com.lanronia.ui.infrastructure.productframework.Product;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Workspaces and projects created, saved, closed and opened through the workspace commands.
 */
public class WorkspaceCommandsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Product product;
	private String location;
	/**
	 * The manager is a singleton shared by all tests, so registerProduct enables it again before
	 * each test instead of relying on the state a previous test left.
	 */
	private final ETCommandManager manager = ETCommandManager.getInstance();

	@Before
	public void registerProduct() {
		product = new Product();
		CoreProductManager.instance().setCoreProduct(product);
		// The workspace file lies in a Sales subfolder that does not exist yet; the create command
		// must produce the file there.
		location = new File(tmp.getRoot(), "Sales" + File.separator + "Sales.exw").getPath();
		manager.setEnabled(true);
	}

	@After
	public void closeAll() {
		// This closes whatever workspace is still current, passing a null location and false, then
		// registers NullCoreProduct rather than null.
		if (ProductHelper.hasCurrentWorkspace()) {
			product.closeWorkspace(ProductHelper.getWorkspace(), null, false);
		}
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
	}

	/**
	 * Returns the first project whose name matches exactly, or null when no project does, so a
	 * missing project fails at the caller's next dereference.
	 */
	static IProject findProject(Workspace workspace, String name) {
		for (IProject project : workspace.getAllProjects()) {
			if (name.equals(project.getName())) {
				return project;
			}
		}
		return null;
	}

	/**
	 * Collects the names of the project's INamed elements in iteration order and skips every other
	 * element.
	 */
	static List<String> elementNames(IProject project) {
		List<String> names = new ArrayList<String>();
		for (IElement element : project.getElements()) {
			if (element instanceof INamed) {
				names.add(((INamed) element).getName());
			}
		}
		return names;
	}

	@Test
	public void newWorkspaceStartsWithReferenceObjectsAndReopensAfterClose() {
		// A null name makes the workspace take its name from the file, so Sales.exw becomes Sales,
		// as the assertion below checks.
		CreateWorkspaceCommand create = new CreateWorkspaceCommand(location, null);
		create.setSaveCurrent(false);
		manager.execute(create);
		Workspace workspace = create.getWorkspace();
		assertEquals("Sales", workspace.getName());
		assertTrue(new File(location).isFile());
		// A new workspace already holds the design-center reference project with all default
		// packages. It also holds an EDO-nature project, and the test confirms through their XMI
		// ids that the reference project owns it.
		IProject reference = findProject(workspace, DesignCenterHelper.DEFAULT_NAME);
		assertEquals(ProjectType.DesignCenter, reference.getType());
		assertTrue(elementNames(reference).containsAll(DesignCenterHelper.getDefaultPackages()));
		IProject edo = findProject(workspace, DesignCenterHelper.DEFAULT_EDO_NAME);
		assertEquals(Nature.EDO, edo.getNature());
		assertEquals(reference.getXMIID(), edo.getOwner().getXMIID());

		manager.execute(new CloseWorkspaceCommand(workspace, false));
		assertFalse(ProductHelper.hasCurrentWorkspace());

		manager.execute(new OpenWorkspaceCommand(location));
		Workspace reopened = ProductHelper.getWorkspace();
		assertEquals(location, reopened.getLocation());
		assertFalse(product.getWorkspaceManager().isActiveWorkspaceReadOnly());
		IProject reopenedReference = findProject(reopened, DesignCenterHelper.DEFAULT_NAME);
		assertTrue(elementNames(reopenedReference).containsAll(DesignCenterHelper.getDefaultPackages()));
		assertNotNull(findProject(reopened, DesignCenterHelper.DEFAULT_EDO_NAME));
		// Another session sees the workspace in use while it is open.
		assertTrue(product.getWorkspaceManager().doesTempFileExist(reopened));
		manager.execute(new CloseWorkspaceCommand(reopened, false));
		// Closing the workspace removes the marker file again, so it no longer shows as in use.
		assertFalse(product.getWorkspaceManager().doesTempFileExist(reopened));
	}

	@Test
	public void createdProjectIsSavedWithItsSettingsAndSaveClearsDirty() {
		Workspace workspace = product.createWorkspace(location, "Sales");
		CreateProjectCommand command = new CreateProjectCommand(workspace, "Orders", ProjectType.Project, Nature.BP,
				ProjectValidation.Two, "Order handling");
		manager.execute(command);
		IProject project = command.getProject();
		// On creation the project gets its own file on disk and records the unique id of its
		// workspace.
		assertTrue(new File(project.getLocation()).isFile());
		assertEquals(workspace.getUniqueId(), project.getWorkspaceId());

		project.setDirty(true);
		manager.execute(new SaveProjectCommand(project));
		assertFalse(project.isDirty());
		// Dirtying the project after its save also makes the workspace report dirty, and saving
		// the workspace clears that state.
		project.setDirty(true);
		assertTrue(workspace.isDirty());
		manager.execute(new SaveWorkspaceCommand(workspace));
		assertFalse(workspace.isDirty());

		// The workspace is closed and reopened so the checks read from disk rather than memory:
		// validation flag Two, the documentation and the BP nature given to the six-argument
		// command.
		product.closeWorkspace(workspace, null, false);
		manager.execute(new OpenWorkspaceCommand(location));
		IProject reopened = findProject(ProductHelper.getWorkspace(), "Orders");
		assertEquals(ProjectValidation.Two, reopened.getValidationFlag());
		assertEquals("Order handling", reopened.getDocumentation());
		assertEquals(Nature.BP, reopened.getNature());
	}
}
