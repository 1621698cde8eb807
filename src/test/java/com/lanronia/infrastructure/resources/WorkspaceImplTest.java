/*
 * Runs workspace and project persistence against a real CoreProduct in a temporary folder. setUp
 * saves the shared type registry, installs one that knows Package and DiagramElement so that
 * elements written to disk can be rebuilt on open, and makes a new CoreProduct current. tearDown
 * makes NullCoreProduct current and puts the saved registry back. Tests go through the product's
 * workspace manager or through WorkspaceImpl directly. They cover identity kept across a reopen,
 * owned projects, file names, failed opens and failed saves.
 */
package com.lanronia.infrastructure.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Package;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.utils.InvalidArguments;
import com.lanronia.infrastructure.coreapplication.CoreProduct;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceManagementException;
import com.lanronia.ui.infrastructure.businessrules.WorkspaceRules;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A workspace (*.exw) with its projects (*.exp) and diagrams, created, saved, closed and opened
 * again on disk through the product.
 */
public class WorkspaceImplTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private CoreProduct product;

	private ModelElementTypeInformation typeInformation;

	@Before
	public void setUp()
	{
		// Kept so that tearDown can reinstate it; the registry below replaces it for the test.
		typeInformation = ModelElementTypeInformation.getInstance();
		// The element types the plug-ins would register, so that saved elements are read back.
		new ModelElementTypeInformation()
		{
			{
				// An anonymous subclass whose initializer calls setInstance(this), since the
				// registry is replaced through that method; both classes are registered under the
				// "CORE" model.
				setInstance(this);
				addModelTypeInformation("CORE", "Core", "Core").addElementInformation(Package.class, "Package"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				getModelInformation("CORE").addElementInformation(DiagramElement.class, "Diagram"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		};
		product = new CoreProduct();
		// Made current so that code asking CoreProductManager finds the same product the tests
		// use.
		CoreProductManager.instance().setCoreProduct(product);
	}

	@After
	public void tearDown()
	{
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
		// Another throwaway subclass, used only to call setInstance with the saved registry.
		new ModelElementTypeInformation()
		{
			{
				setInstance(typeInformation);
			}
		};
	}

	private String workspaceFile(String name)
	{
		// Each workspace gets its own folder named after it; for example, "Demo" gives <temporary
		// root>/Demo/Demo.exw.
		return new File(folder.getRoot(), name + File.separator + name + ".exw").getPath(); //$NON-NLS-1$
	}

	/**
	 * Searches all projects by name, owned ones included, and returns the first match or null.
	 */
	private static IProject findProject(Workspace workspace, String name)
	{
		for (IProject project : workspace.getAllProjects())
		{
			if (name.equals(project.getName()))
			{
				return project;
			}
		}
		return null;
	}

	@Test
	public void workspaceWithProjectAndDiagramSurvivesSaveCloseAndReopen() throws Exception
	{
		String location = workspaceFile("Demo"); //$NON-NLS-1$
		Workspace workspace = product.getWorkspaceManager().createWorkspace(location, "Demo"); //$NON-NLS-1$
		// A null owner makes this a top-level project.
		IProject project = workspace.createProject(null, "Sales", Nature.BP, ProjectType.Project); //$NON-NLS-1$
		project.setValidationFlag(ProjectValidation.Two);
		Package orders = product.getCreationFactory().create(Package.class);
		orders.setName("Orders"); //$NON-NLS-1$
		project.addElement(orders);
		IProxyDiagram diagram = DiagramHelper.createDiagram(project, "Main", DiagramKind.ACTIVITY_DIAGRAM.getExtension(), //$NON-NLS-1$
				DiagramKind.ACTIVITY_DIAGRAM.name());
		// Ids are read before saving so that the reopened project and package can be shown to be
		// the same objects by id, not only by name.
		String projectId = project.getXMIID();
		String ordersId = orders.getXMIID();
		workspace.save();

		assertTrue(new File(location).isFile());
		assertTrue(new File(project.getLocation()).isFile());
		// The project file is named meta-model.exp and sits inside a folder named after the
		// project.
		assertTrue(project.getLocation().endsWith("Sales" + File.separator + "meta-model.exp")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(new File(diagram.getLocation()).isFile());

		product.closeWorkspace(workspace, location, false);
		// Closing leaves no current workspace, so the workspace below is the one openWorkspace
		// reads.
		assertFalse(product.getWorkspaceManager().hasCurrentWorkspace());

		Workspace reopened = product.openWorkspace(location);
		assertEquals("Demo", reopened.getName()); //$NON-NLS-1$
		IProject sales = findProject(reopened, "Sales"); //$NON-NLS-1$
		assertNotNull(sales);
		assertEquals(projectId, sales.getXMIID());
		assertEquals(ProjectType.Project, sales.getType());
		assertEquals(Nature.BP, sales.getNature());
		assertEquals(ProjectValidation.Two, sales.getValidationFlag());
		IElement found = null;
		// Not every element has a name, so only INamed ones are compared.
		for (IElement element : sales.getElements())
		{
			if (element instanceof INamed && "Orders".equals(((INamed) element).getName())) //$NON-NLS-1$
			{
				found = element;
			}
		}
		assertNotNull(found);
		assertEquals(ordersId, found.getXMIID());
		List<IProxyDiagram> diagrams = ProxyDiagramManager.getDiagramsInProject(sales);
		// The single diagram comes back with its name and the ACTIVITY_DIAGRAM kind, found through
		// the reopened project.
		assertEquals(1, diagrams.size());
		assertEquals("Main", diagrams.get(0).getName()); //$NON-NLS-1$
		assertEquals(DiagramKind.ACTIVITY_DIAGRAM, diagrams.get(0).getKind());
	}

	@Test
	public void projectsOwnedByAProjectAreStoredBelowItAndKeepTheirOwner() throws Exception
	{
		String location = workspaceFile("Owners"); //$NON-NLS-1$
		Workspace workspace = product.getWorkspaceManager().createWorkspace(location, "Owners"); //$NON-NLS-1$
		IProject reference = workspace.createProject(null, "Reference Objects", Nature.NATURELESS, ProjectType.DesignCenter); //$NON-NLS-1$
		// This project is owned by the reference project rather than being top-level.
		IProject edo = workspace.createProject(reference, "External: Data", Nature.EDO, ProjectType.ExternalDataObjects); //$NON-NLS-1$
		workspace.save();

		// Characters a file name cannot hold are replaced in the folder name only.
		File edoFile = new File(edo.getLocation());
		// The owned project's file sits in its own folder directly inside the owner's base
		// directory.
		assertEquals(new File(reference.getBaseDirectory()), edoFile.getParentFile().getParentFile());
		assertFalse(edoFile.getParentFile().getName().contains(":")); //$NON-NLS-1$
		// getProjects counts only the top-level project, while findProject, through
		// getAllProjects, still finds the owned one.
		assertEquals(1, workspace.getProjects().size());

		product.closeWorkspace(workspace, location, false);
		Workspace reopened = product.openWorkspace(location);
		IProject reopenedEdo = findProject(reopened, "External: Data"); //$NON-NLS-1$
		// The owner is restored by identity: its id matches the one that was saved.
		assertEquals(reference.getXMIID(), reopenedEdo.getOwner().getXMIID());
		assertEquals(ProjectType.ExternalDataObjects, reopenedEdo.getType());
		assertEquals(1, reopened.getProjectsOwnedBy(findProject(reopened, "Reference Objects")).size()); //$NON-NLS-1$
	}

	@Test
	public void openingAMissingWorkspaceFileFails()
	{
		// Through the product, a missing file gives InvalidArguments, while WorkspaceImpl.open
		// gives WorkspaceManagementException; neither leaves a current workspace.
		String location = workspaceFile("Missing"); //$NON-NLS-1$
		try
		{
			product.openWorkspace(location);
			fail();
		}
		catch (InvalidArguments e)
		{
			// expected
		}
		try
		{
			new WorkspaceImpl(location).open();
			fail();
		}
		catch (WorkspaceManagementException e)
		{
			// expected
		}
		assertFalse(product.getWorkspaceManager().hasCurrentWorkspace());
	}

	@Test
	public void renamingToANameWithInvalidCharactersKeepsTheWorkspaceFileFound() throws Exception
	{
		Workspace workspace = product.getWorkspaceManager().createWorkspace(workspaceFile("Demo"), "Demo"); //$NON-NLS-1$ //$NON-NLS-2$
		// The colon is dropped from both folder and file, so "New:Name" gives NewName/NewName.exw,
		// and a workspace file exists at that new location.
		assertTrue(workspace.rename("New:Name")); //$NON-NLS-1$
		assertTrue(workspace.getLocation().endsWith("NewName" + File.separator + "NewName.exw")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(new File(workspace.getLocation()).isFile());
	}

	@Test
	public void aSaveOntoAFullDiskLeavesTheWorkspaceUnsaved() throws Exception
	{
		// /proc/self/fd/N reopens /dev/full, which takes no bytes, as a full disk does.
		try (FileOutputStream full = new FileOutputStream("/dev/full")) //$NON-NLS-1$
		{
			// Any descriptor link that resolves to /dev/full will do; the last one found is used.
			String location = null;
			for (File fd : new File("/proc/self/fd").listFiles()) //$NON-NLS-1$
			{
				if ("/dev/full".equals(fd.getCanonicalPath())) //$NON-NLS-1$
				{
					location = fd.getPath();
				}
			}
			WorkspaceImpl workspace = new WorkspaceImpl(location, "Full"); //$NON-NLS-1$
			// Every write to that path fails, so the save must not mark the workspace clean.
			workspace.save();
			assertTrue(workspace.isDirty());
		}
	}

	@Test
	public void aProjectThatCannotBeWrittenStaysUnsaved() throws Exception
	{
		Workspace workspace = product.getWorkspaceManager().createWorkspace(workspaceFile("Blocked"), "Blocked"); //$NON-NLS-1$ //$NON-NLS-2$
		IProject project = workspace.createProject(null, "Sales", Nature.BP, ProjectType.Project); //$NON-NLS-1$
		// A file where the project's folder should be
		File dir = new File(project.getLocation()).getParentFile();
		// The project's folder is deleted and a file is written under its name, so nothing can be
		// created inside it.
		assertTrue(FileSysManip.recursiveDelete(dir));
		Files.writeString(dir.toPath(), ""); //$NON-NLS-1$
		// Marked dirty so that the save tries to write the project; the failed write must leave it
		// dirty.
		project.setDirty(true);
		workspace.save();
		assertTrue(project.isDirty());
	}

	@Test
	public void openingAnUnreadableWorkspaceFileFails() throws Exception
	{
		File file = new File(workspaceFile("Broken")); //$NON-NLS-1$
		file.getParentFile().mkdirs();
		// An unterminated start tag makes parsing fail, and open reports that as
		// WorkspaceManagementException.
		Files.writeString(file.toPath(), "<Workspace"); //$NON-NLS-1$
		try
		{
			new WorkspaceImpl(file.getPath()).open();
			fail();
		}
		catch (WorkspaceManagementException e)
		{
			// expected
		}
	}

	@Test
	public void aFolderThatHoldsAWorkspaceTakesNoSecondOne() throws Exception
	{
		product.getWorkspaceManager().createWorkspace(workspaceFile("Taken"), "Taken"); //$NON-NLS-1$ //$NON-NLS-2$
		// A non-null result means the location is refused: <root>/Taken already holds a workspace,
		// while nothing exists yet for Free.
		assertNotNull(new WorkspaceRules("Taken", folder.getRoot().getPath()).validateWorkspaceLocation()); //$NON-NLS-1$
		assertNull(new WorkspaceRules("Free", folder.getRoot().getPath()).validateWorkspaceLocation()); //$NON-NLS-1$
	}
}
