/*
 * Tests ProductHelper's static answers about whichever core product is registered with
 * CoreProductManager. Each test registers a fresh CoreProduct first and restores the previous one
 * afterwards, so the helper reflects only that product. The tests cover the current workspace from
 * create to close, project ids and lookup by id, read-only state from state handlers, and the
 * empty answers given when no product is registered.
 */
package com.lanronia.infrastructure.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.utils.ElementLocator;
import com.lanronia.infrastructure.coreapplication.CoreProduct;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.NullWorkspace;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProductHelperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private CoreProduct product;

	/**
	 * This is the product registered before the test, which unregisterProduct puts back so that
	 * later tests see the same registration.
	 */
	private ICoreProduct previous;
	private String location;

	@Before
	public void registerProduct() {
		previous = CoreProductManager.instance().getCoreProduct();
		product = new CoreProduct();
		CoreProductManager.instance().setCoreProduct(product);
		// Only a path is built here; the TemporaryFolder rule removes the folder after each test.
		location = new File(tmp.getRoot(), "Sales.exw").getPath();
	}

	@After
	public void unregisterProduct() {
		// Only a workspace still open on this product is closed; tests that close it themselves,
		// or never open one, skip this.
		if (product.getWorkspaceManager().hasCurrentWorkspace()) {
			product.closeWorkspace(product.getWorkspaceManager().getWorkspace(), location, false);
		}
		CoreProductManager.instance().setCoreProduct(previous);
	}

	@Test
	public void workspaceIsCurrentFromCreateUntilClose() {
		assertFalse(ProductHelper.hasCurrentWorkspace());
		// With no workspace open, the helper returns the shared NullWorkspace instance rather than
		// null.
		assertSame(NullWorkspace.INSTANCE, ProductHelper.getWorkspace());

		product.createWorkspace(location, "Sales");
		assertTrue(ProductHelper.hasCurrentWorkspace());
		assertEquals(location, ProductHelper.getWorkspace().getLocation());

		product.closeWorkspace(ProductHelper.getWorkspace(), location, false);
		assertFalse(ProductHelper.hasCurrentWorkspace());
		assertSame(NullWorkspace.INSTANCE, ProductHelper.getWorkspace());
	}

	@Test
	public void projectIdsCoverOwnedProjectsAndLocatorFindsProjects() {
		Workspace workspace = product.createWorkspace(location, "Sales");
		IProject model = workspace.createProject(null, "Model", Nature.BP, ProjectType.Project);
		IProject sub = workspace.createProject(model, "Sub", Nature.BP, ProjectType.Project);
		IProject other = workspace.createProject(null, "Other", Nature.BP, ProjectType.Project);

		// The ids come back as the project's own id first, followed by those of projects it owns.
		// Model gives [Model, Sub], while Other, which owns nothing, gives only its own id.
		assertEquals(Arrays.asList(model.getXMIID(), sub.getXMIID()), ProductHelper.getProjectIds(model));
		assertEquals(Arrays.asList(other.getXMIID()), ProductHelper.getProjectIds(other));

		assertSame(sub, ElementLocator.findByID(sub.getXMIID()));
		// The two-argument findByID, given Model's id twice, still resolves to Model, and an
		// unknown id yields null.
		assertSame(model, ElementLocator.findByID(model.getXMIID(), model.getXMIID()));
		assertNull(ElementLocator.findByID("no-such-id"));
	}

	@Test
	public void readOnlyFollowsStateHandlers() {
		final Object locked = new Object();
		// The handler reports only the locked object as read-only, and isWorkspaceReadOnly follows
		// it, so any other object, here the test itself, is not read-only.
		product.getApplicationStateManager().addHandler(element -> element == locked);

		assertTrue(ProductHelper.isWorkspaceReadOnly(locked));
		assertFalse(ProductHelper.isWorkspaceReadOnly(this));
	}

	@Test
	public void afterQuitThereIsNoWorkspaceOrApplication() {
		// With null registered, as after quitting, every helper call below must give its empty
		// answer rather than fail.
		CoreProductManager.instance().setCoreProduct(null);

		assertSame(NullWorkspace.INSTANCE, ProductHelper.getWorkspace());
		assertFalse(ProductHelper.hasCurrentWorkspace());
		assertFalse(ProductHelper.isWorkspaceReadOnly(this));
		assertNull(ProductHelper.getApplication(Nature.BP));
		assertNull(ProductHelper.getProductDiagramManager());
	}
}
