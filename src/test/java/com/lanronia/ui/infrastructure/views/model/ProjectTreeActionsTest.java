/*
 * Tests of model-tree actions and commands on projects, diagrams and the workspace, each run
 * against a workspace built fresh in a temporary folder. createWorkspace installs a new Product as
 * core product, creates workspace Sales at Sales/Sales.exw with one top-level project Model,
 * enables the shared command manager and empties its stack. closeAll closes whatever workspace is
 * then current and puts back the null core product. Action delegates are driven as the tree drives
 * them: selectionChanged with a StructuredSelection of a tree element, then run with the shared
 * action. Undo and redo go through the manager's command stack, and file effects are checked on
 * disk.
 */
package com.lanronia.ui.infrastructure.views.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.actions.OpenProjectActionDelegate;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.DeleteElementsCommand;
import com.lanronia.ui.infrastructure.commands.InsertProjectCommand;
import com.lanronia.ui.infrastructure.productframework.Product;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ElementTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.WorkspaceTreeElement;

import com.lanronia.general.ui.commands.CreateConceptualLinkCommand;
import com.lanronia.tests.Widgets;
import com.lanronia.webreport.core.WebReportController;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Projects closed, opened, removed, inserted and renamed from the model tree.
 */
public class ProjectTreeActionsTest {

	/**
	 * A new root directory for each test, so the workspace file and every renamed or copied file
	 * can be checked as paths under it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Product product;
	private Workspace workspace;
	private IProject model;
	/**
	 * The manager is one shared instance for all tests, which is why setup enables it and flushes
	 * its stack each time.
	 */
	private final ETCommandManager manager = ETCommandManager.getInstance();
	/**
	 * One action reused by every delegate. The delegates write its enabled state and text on
	 * selectionChanged, and the assertions read them back from here.
	 */
	private final IAction action = new Action() {
	};

	@Before
	public void createWorkspace() {
		product = new Product();
		// The product is registered before the workspace is created, so that ProductHelper calls
		// made by the tests and by closeAll see this product.
		CoreProductManager.instance().setCoreProduct(product);
		workspace = product.createWorkspace(new File(tmp.getRoot(), "Sales" + File.separator + "Sales.exw").getPath(), "Sales");
		// A null owner makes Model a top-level project of the workspace.
		model = workspace.createProject(null, "Model", Nature.BP, ProjectType.Project);
		manager.setEnabled(true);
		// Flushed after setup so that the undo and redo assertions only see commands the test
		// itself executed.
		manager.flushCommandStack();
	}

	@After
	public void closeAll() {
		// The current workspace is looked up rather than taken from the field, because the rename
		// tests close it or leave a reopened workspace current.
		if (ProductHelper.hasCurrentWorkspace()) {
			product.closeWorkspace(ProductHelper.getWorkspace(), null, false);
		}
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
	}

	/**
	 * Linear scan by name that returns the first match, or null when no project has that name,
	 * which is how removal is asserted.
	 */
	private static IProject findProject(Workspace workspace, String name) {
		for (IProject project : workspace.getAllProjects()) {
			if (name.equals(project.getName())) {
				return project;
			}
		}
		return null;
	}

	@Test
	public void closedProjectIsOfferedForOpeningAndOpened() {
		// Saved first so the project exists on disk before it is closed and opened again.
		workspace.save();
		ProjectProxyTreeElement element = new ProjectProxyTreeElement(null, model);
		CloseActionDelegate close = new CloseActionDelegate();
		close.selectionChanged(action, new StructuredSelection(element));
		close.run(action);
		assertFalse(model.isOpen());

		OpenProjectActionDelegate open = new OpenProjectActionDelegate();
		open.selectionChanged(action, new StructuredSelection(element));
		assertTrue(action.isEnabled());
		open.run(action);
		assertTrue(model.isOpen());
		// Selecting the project again once it is open disables Open, so the delegate only offers
		// opening for a closed project.
		open.selectionChanged(action, new StructuredSelection(element));
		assertFalse(action.isEnabled());
	}

	@Test
	public void saveOfADirtyProjectAndWorkspaceNodeWritesThemAndIsThenDisabled() {
		workspace.save();
		// Modification time of the saved project file, the reference point for the backdating
		// below.
		long saved = new File(model.getLocation()).lastModified();
		model.setDirty(true);
		StructuredSelection selection = new StructuredSelection(new ProjectProxyTreeElement(null, model));
		SaveProjectActionDelegate saveProject = new SaveProjectActionDelegate();
		saveProject.selectionChanged(action, selection);
		assertTrue(action.isEnabled());
		assertEquals("&Save Model", action.getText());
		// Backdating the file by ten seconds means any rewrite by the save moves its time past
		// saved - 10000, whatever the time resolution of the file system.
		new File(model.getLocation()).setLastModified(saved - 10000);
		saveProject.run(action);
		assertFalse(model.isDirty());
		assertTrue(new File(model.getLocation()).lastModified() > saved - 10000);
		// Once saved the project is clean, so the same selection now leaves the action disabled.
		saveProject.selectionChanged(action, selection);
		assertFalse(action.isEnabled());

		// Dirtied again to show that saving from the workspace node also writes and cleans a dirty
		// project.
		model.setDirty(true);
		StructuredSelection workspaceNode = new StructuredSelection(new WorkspaceTreeElement(null, workspace));
		SaveWorkspaceActionDelegate saveWorkspace = new SaveWorkspaceActionDelegate();
		saveWorkspace.selectionChanged(action, workspaceNode);
		assertTrue(action.isEnabled());
		saveWorkspace.run(action);
		assertFalse(workspace.isDirty());
		assertFalse(model.isDirty());
	}

	@Test
	public void removedProjectIsInsertedBackWithItsNestedProjectOnce() {
		// A nested project and a package under Model, so removal and reinsertion have to carry the
		// child along.
		IProject sub = workspace.createProject(model, "Sub", Nature.BP, ProjectType.Project);
		model.createPackageStructure("Orders", false);
		workspace.save();
		manager.flushCommandStack();
		// Kept because the model file must stay on disk after removal, and it is the file the
		// insert command reads back.
		String modelFile = model.getLocation();

		RemoveProjectActionDelegate remove = new RemoveProjectActionDelegate();
		remove.selectionChanged(action, new StructuredSelection(new ProjectProxyTreeElement(null, model)));
		assertEquals("R&emove Model", action.getText());
		remove.run(action);
		// removing a model leaves nothing to undo
		assertFalse(manager.getCommandStack().canUndo());
		// Removing Model also takes its nested project Sub out of the workspace.
		assertNull(findProject(workspace, "Model"));
		assertNull(findProject(workspace, "Sub"));
		assertTrue(new File(modelFile).isFile());

		// Inserts the project again from its file; the null argument matches the null owner Model
		// was created with.
		InsertProjectCommand insert = new InsertProjectCommand(workspace, null, modelFile);
		assertTrue(insert.canExecute());
		manager.execute(insert);
		IProject inserted = findProject(workspace, "Model");
		// Equal XMI IDs show that the project and its child come back with their identities, and
		// that Sub is again owned by Model.
		assertEquals(model.getXMIID(), inserted.getXMIID());
		assertEquals(inserted.getXMIID(), findProject(workspace, "Sub").getOwner().getXMIID());
		assertEquals(sub.getXMIID(), findProject(workspace, "Sub").getXMIID());

		// A second insert of the same file is refused by canExecute with an error message, so the
		// project cannot be added twice.
		InsertProjectCommand again = new InsertProjectCommand(workspace, null, modelFile);
		assertFalse(again.canExecute());
		assertTrue(again.getInsertActionStatus().getErrorMessage().contains("already in the workspace"));
	}

	/**
	 * Creates a BPTask under the owner through the command manager, so the creation is on the undo
	 * stack, and returns the created element.
	 */
	private IElement createTask(IElement owner, String name) {
		CreateElementCommand create = new CreateElementCommand(owner, "BPTask", name);
		manager.execute(create);
		return create.getCreatedElement();
	}

	/** Remove Model takes a model out of the workspace: the links another model holds to its elements stay, that model clean. */
	@Test
	public void removedModelLeavesTheOtherModelsLinksToItsElements() {
		// Lower holds Outlet; Seep in Model links to Outlet, and Outlet links to Rill in Model, so
		// conceptual links run both ways between the two models.
		IProject lower = workspace.createProject(null, "Lower", Nature.BP, ProjectType.Project);
		IElement outlet = createTask(lower, "Outlet");
		CreateConceptualLinkCommand flood = new CreateConceptualLinkCommand(createTask(model, "Seep"), Arrays.asList(outlet));
		manager.execute(flood);
		manager.execute(new CreateConceptualLinkCommand(outlet, Arrays.asList(createTask(model, "Rill"))));
		workspace.save();

		RemoveProjectActionDelegate remove = new RemoveProjectActionDelegate();
		remove.selectionChanged(action, new StructuredSelection(new ProjectProxyTreeElement(null, lower)));
		remove.run(action);
		assertNull(findProject(workspace, "Lower"));
		// Removing Lower must neither dirty Model nor delete the link that Model's element holds.
		assertFalse(model.isDirty());
		assertFalse(flood.getCreatedElement().isDeleted());
	}

	/** The removed model's elements leave with it, those in its pools too: the other model's tree shows none of them. */
	@Test
	public void removedModelLeavesNoItemInTheOtherModelsTree() {
		// Lugworm sits in pool Flats of Mudflat and links to Samphire in Model.
		IProject mudflat = workspace.createProject(null, "Mudflat", Nature.BP, ProjectType.Project);
		CreateElementCommand flats = new CreateElementCommand(mudflat, "BPPool", "Flats");
		manager.execute(flats);
		IElement samphire = createTask(model, "Samphire");
		manager.execute(new CreateConceptualLinkCommand(createTask(flats.getCreatedElement(), "Lugworm"), Arrays.asList(samphire)));
		workspace.save();

		RemoveProjectActionDelegate remove = new RemoveProjectActionDelegate();
		remove.selectionChanged(action, new StructuredSelection(new ProjectProxyTreeElement(null, mudflat)));
		remove.run(action);
		// After removal Samphire's tree node has no children, so nothing from the removed pool is
		// shown under it.
		assertFalse(new ElementTreeElement(null, samphire).hasChildren());
	}

	/** A diagram Main in the model, saved with the workspace. */
	private IProxyDiagram createSavedDiagram() {
		// Created through DiagramHelper with the activity diagram kind's file extension and its
		// enum name.
		IProxyDiagram diagram = DiagramHelper.createDiagram(model, "Main", DiagramKind.ACTIVITY_DIAGRAM.getExtension(),
				DiagramKind.ACTIVITY_DIAGRAM.name());
		workspace.save();
		return diagram;
	}

	@Test
	public void renamesMoveTheFilesAndTheDiagramRenameIsUndone() {
		IProxyDiagram diagram = createSavedDiagram();
		// The path before the rename, checked to be gone after it and back after undo.
		String oldDiagramFile = diagram.getLocation();

		manager.execute(new RenameDiagramCommand(diagram, "Overview"));
		assertEquals("Overview", diagram.getName());
		assertTrue(new File(diagram.getLocation()).isFile());
		assertFalse(new File(oldDiagramFile).exists());
		manager.getCommandStack().undo();
		assertEquals("Main", diagram.getName());
		assertTrue(new File(oldDiagramFile).isFile());

		String modelFile = model.getLocation();
		manager.execute(new RenameProjectCommand(model, "Billing"));
		assertEquals("Billing", model.getName());
		// The undo label confirms the last command on the stack is the project rename.
		assertEquals("Rename Project", manager.getCommandStack().getUndoCommand().getLabel());
		manager.getCommandStack().undo();
		assertEquals("Model", model.getName());
		assertTrue(new File(modelFile).isFile());
		// Redo renames again and takes away the old project file.
		manager.getCommandStack().redo();
		assertEquals("Billing", model.getName());
		assertFalse(new File(modelFile).exists());

		manager.execute(new RenameWorkspaceCommand(workspace, "Orders"));
		// The workspace rename renames both folder and file: Sales/Sales.exw becomes
		// Orders/Orders.exw.
		File renamed = new File(tmp.getRoot(), "Orders" + File.separator + "Orders.exw");
		assertTrue(renamed.isFile());
		assertEquals(renamed.getPath(), product.getMostRecentWorkspace());
		// Closed and reopened from disk to prove that the renamed workspace and the project
		// renamed to Billing were persisted.
		product.closeWorkspace(workspace, null, false);
		Workspace reopened = product.openWorkspace(renamed.getPath());
		assertEquals("Orders", reopened.getName());
		assertTrue(new File(findProject(reopened, "Billing").getLocation()).isFile());
	}

	/** Delete Diagram and Pool, undone, is redone on the diagram it deleted, whatever is selected by then. */
	@Test
	public void redoOfDeleteDiagramAndPoolDeletesTheDiagramItDeletedFirst() {
		IProxyDiagram main = createSavedDiagram();
		IProxyDiagram draft = DiagramHelper.createDiagram(model, "Draft", DiagramKind.ACTIVITY_DIAGRAM.getExtension(),
				DiagramKind.ACTIVITY_DIAGRAM.name());
		// Built with no diagram; the action's selection list decides what the inner delete command
		// works on.
		DeleteTreeElementAction delete = new DeleteTreeElementAction((IProxyDiagram) null);
		delete.getSelections().add(new DiagramTreeElement(null, main));
		// The inner command is created from this action instance, so it can read the action's
		// selections.
		manager.execute(delete.new DeleteDiagramAndPoolCommand());
		manager.getCommandStack().undo();
		// The selection is switched to Draft between undo and redo; redo must still delete Main,
		// leaving Draft as the only diagram.
		delete.getSelections().clear();
		delete.getSelections().add(new DiagramTreeElement(null, draft));
		manager.getCommandStack().redo();
		List<IProxyDiagram> left = ProxyDiagramManager.getDiagramsInProject(model);
		assertEquals(1, left.size());
		assertEquals("Draft", left.get(0).getName());
	}

	@Test
	public void aRenamedDiagramGetsItsSavedFileBackWhenTheWorkspaceClosesUnsaved() {
		IProxyDiagram draft = DiagramHelper.createDiagram(model, "Draft", DiagramKind.ACTIVITY_DIAGRAM.getExtension(),
				DiagramKind.ACTIVITY_DIAGRAM.name());
		// Draft is created first so that the save inside createSavedDiagram writes both diagrams.
		IProxyDiagram diagram = createSavedDiagram();
		manager.execute(new RenameDiagramCommand(diagram, "Overview"));
		workspace.save();
		// The file of the diagram as last saved, under the name Overview.
		String savedFile = diagram.getLocation();
		// a diagram renamed, then deleted, is no longer in any project
		manager.execute(new RenameDiagramCommand(draft, "Sketch"));
		manager.execute(new DeleteElementsCommand(draft.getDiagramElement()));
		// renamed twice since the save
		manager.execute(new RenameDiagramCommand(diagram, "Summary"));
		manager.execute(new RenameDiagramCommand(diagram, "Final"));
		// Closed without saving after two further renames; the diagram's file from the last save
		// must still be on disk.
		product.closeWorkspace(workspace, null, false);
		assertTrue(new File(savedFile).isFile());
	}

	@Test
	public void aDiagramRenamedBeforeAWebReportGetsItsSavedFileBackWhenTheWorkspaceClosesUnsaved() {
		IProxyDiagram diagram = createSavedDiagram();
		String savedFile = diagram.getLocation();
		manager.execute(new RenameDiagramCommand(diagram, "Overview"));
		// Tools > Reports > Web Report on the model formats it without saving it
		workspace.createProject(null, "Reference Objects", Nature.NATURELESS, ProjectType.DesignCenter);
		WebReportController report = new WebReportController();
		report.setReportDirectory(new File(tmp.getRoot(), "site").getPath());
		report.setReportContent(Arrays.asList(model));
		report.setElementTypesForReport(Arrays.asList());
		// The report directory has to be built successfully before the elements are processed into
		// it.
		assertTrue(report.buildReportDirectory());
		report.processElements();
		// The rename to Overview was never saved, so closing must leave the file saved under Main
		// in place.
		product.closeWorkspace(workspace, null, false);
		assertTrue(new File(savedFile).isFile());
	}

	/**
	 * Types the new name into a rename dialog created but not opened, and presses OK.
	 */
	private static void typeNewName(TitleAreaDialog dialog, String name) {
		// create builds the dialog's shell without opening it, so its widgets can be driven
		// without a blocking event loop.
		dialog.create();
		// The name goes into every editable text field; read-only fields are skipped.
		for (Text text : Widgets.find(dialog.getShell(), Text.class))
			if ((text.getStyle() & SWT.READ_ONLY) == 0)
				text.setText(name);
		// OK must already be enabled once a name is typed, and pressing it must end the dialog
		// with return code OK.
		for (Button button : Widgets.find(dialog.getShell(), Button.class))
			if (IDialogConstants.OK_LABEL.equals(button.getText()))
				assertTrue(button.isEnabled());
		Widgets.press(dialog.getShell(), IDialogConstants.OK_LABEL);
		assertEquals(Window.OK, dialog.getReturnCode());
	}

	@Test
	public void renameDialogsRenameDiagramProjectAndWorkspaceWhichIsReopened() {
		IProxyDiagram diagram = createSavedDiagram();

		RenameDiagramDialog diagramDialog = new RenameDiagramDialog(null, diagram);
		typeNewName(diagramDialog, "Overview");
		// The dialogs only collect names; the static methods of the action delegates do the
		// renames.
		RenameDiagramActionDelegate.renameDiagram(diagram, diagramDialog.getNewName());
		RenameProjectDialog projectDialog = new RenameProjectDialog(null, model);
		typeNewName(projectDialog, "Billing");
		RenameProjectActionDelegate.renameProject(model, projectDialog.getNewName());
		RenameWorkspaceDialog workspaceDialog = new RenameWorkspaceDialog(workspace);
		typeNewName(workspaceDialog, "Orders");
		RenameWorkspaceActionDelegate.renameWorkspace(workspace, workspaceDialog.getWorkspaceName());

		// The workspace rename leaves a reopened workspace current, so it is fetched again rather
		// than taken from the field.
		Workspace reopened = ProductHelper.getWorkspace();
		File renamed = new File(tmp.getRoot(), "Orders" + File.separator + "Orders.exw");
		assertEquals(renamed.getPath(), reopened.getLocation());
		assertEquals("Orders", reopened.getName());
		// The old Sales folder is gone, not left next to the renamed one.
		assertFalse(new File(tmp.getRoot(), "Sales").exists());
		assertNull(findProject(reopened, "Model"));
		IProject billing = findProject(reopened, "Billing");
		assertTrue(new File(billing.getLocation()).isFile());
		// a renamed project is left closed
		billing.open();
		List<IProxyDiagram> diagrams = ProxyDiagramManager.getDiagramsInProject(billing);
		assertEquals(1, diagrams.size());
		assertEquals("Overview", diagrams.get(0).getName());
		// The diagram's file now lives under the renamed workspace folder.
		assertTrue(diagrams.get(0).getLocation().startsWith(renamed.getParent()));
	}
}
