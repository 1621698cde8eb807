/*
 * Tests the model view tree over a workspace built through the same commands the studio runs.
 * Before installs a fresh Product, shows ModelView, creates and opens a workspace in a temporary
 * folder and creates the BP project "Sales". After resets the filter and grouping preferences,
 * reapplies the filters, closes editors and the workspace, and installs NullCoreProduct. Shared
 * helpers drive the tree: visibleLabels refreshes and expands it and collects item labels;
 * revealed makes an element's tree element exist; clickInMenu and click fill context menus by
 * sending Show and Hide; savedTaskInPool leaves a saved, clean workspace for the dirty-state
 * tests.
 */
package com.lanronia.ui.infrastructure.views.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Package;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.coreapplication.CoreProduct;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.ui.infrastructure.productframework.Product;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateProjectCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateWorkspaceCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.OpenWorkspaceCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.CloseProjectCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.OpenProjectCommand;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.commands.core.ChangeDisplayNameCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.DeleteElementsCommand;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.infrastructure.core.metamodel.structure.Artifact;
import com.lanronia.ui.infrastructure.actions.FindInModelViewAction;
import com.lanronia.ui.infrastructure.dnd.ModelViewDNDImplementor;
import com.lanronia.ui.infrastructure.dnd.TreeElementsTransfer;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.support.DirtyFlagManager;
import com.lanronia.ui.infrastructure.views.model.filtering.FilterStatusLineContributionItem;
import com.lanronia.ui.infrastructure.views.model.filtering.ModelViewFilterDialog;
import com.lanronia.ui.infrastructure.views.model.filtering.ModelViewProductLevelFilter;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.tests.Palette;
import com.lanronia.tests.Widgets;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.cmimportexport.wizard.cmimport.CMImportWizard;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The model tree over a workspace of the product: browsing, filtering by name, creating and
 * deleting elements from the tree and revealing an element.
 */
public class ModelViewTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private CoreProduct product;
	private Workspace workspace;
	private String location;
	private IProject project;
	/**
	 * The view is shown anew in each Before and kept for the whole test.
	 */
	private ModelView view;

	@Before
	public void openWorkspace() throws Exception
	{
		product = new Product();
		CoreProductManager.instance().setCoreProduct(product);
		location = new File(folder.getRoot(), "Tree.exw").getPath(); //$NON-NLS-1$
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		view = (ModelView) page.showView(ModelView.ID);
		// Created and opened as the studio does, so that the tree takes the workspace.
		ETCommandManager.getInstance().execute(new CreateWorkspaceCommand(location, "Tree")); //$NON-NLS-1$
		ETCommandManager.getInstance().execute(new OpenWorkspaceCommand(location));
		workspace = ProductHelper.getWorkspace();
		CreateProjectCommand create = new CreateProjectCommand(workspace, "Sales", ProjectType.Project, Nature.BP); //$NON-NLS-1$
		ETCommandManager.getInstance().execute(create);
		// Tests that need another model reassign project; savedTaskInPool and clickInMenu use
		// whatever it holds.
		project = create.getProject();
	}

	@After
	public void closeWorkspace()
	{
		// The filter keys are reset and populateFilterDialogFilters applies them to the view.
		// Without this, a name filter from one test would hide elements in the next.
		InfrastructurePlugin.getDefault().getPreferenceStore().setToDefault("ModelViewFilterName"); //$NON-NLS-1$
		InfrastructurePlugin.getDefault().getPreferenceStore().setToDefault("ModelViewFilterTypes"); //$NON-NLS-1$
		view.populateFilterDialogFilters();
		InfrastructurePlugin.getDefault().getPreferenceStore().setToDefault("Groupings_Headings_Preference"); //$NON-NLS-1$
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		// Only closed when a workspace is still current, because a test may already have closed
		// it.
		if (product.getWorkspaceManager().hasCurrentWorkspace())
		{
			product.closeWorkspace(workspace, location, false);
		}
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
	}

	private Package addPackage(String name)
	{
		// The package is created by the factory and added to the project directly, not through the
		// command manager, so it leaves no undo entry.
		Package element = product.getCreationFactory().create(Package.class);
		element.setName(name);
		project.addElement(element);
		return element;
	}

	private List<String> visibleLabels()
	{
		// The tree is refreshed, fully expanded, and then the event queue is drained until
		// readAndDispatch has nothing left. Only then are all items present to collect.
		view.getViewer().refresh();
		view.getViewer().expandAll();
		while (Display.getCurrent().readAndDispatch())
		{
			// let the tree fill
		}
		List<String> labels = new ArrayList<String>();
		collect(view.getViewer().getTree().getItems(), labels);
		return labels;
	}

	/**
	 * Pre-order walk, so a parent's label comes before those of its children.
	 */
	private static void collect(TreeItem[] items, List<String> labels)
	{
		for (TreeItem item : items)
		{
			labels.add(item.getText());
			collect(item.getItems(), labels);
		}
	}

	private static IElement selectedElement(IStructuredSelection selection)
	{
		Object first = selection.getFirstElement();
		// The first selected object is adapted to IElement. The result is null when the selection
		// is empty or its first object is not IAdaptable.
		return first instanceof IAdaptable ? ((IAdaptable) first).getAdapter(IElement.class) : null;
	}

	@Test
	public void treeShowsWorkspaceProjectsAndElements()
	{
		addPackage("Orders"); //$NON-NLS-1$
		assertSame(workspace, view.getViewer().getInput());
		List<String> labels = visibleLabels();
		assertTrue(labels.toString(), labels.contains("Sales")); //$NON-NLS-1$
		assertTrue(labels.toString(), labels.contains("Orders")); //$NON-NLS-1$
	}

	@Test
	public void nameFilterHidesOtherElementsAndMarksTheTitle()
	{
		addPackage("Orders"); //$NON-NLS-1$
		addPackage("Invoices"); //$NON-NLS-1$
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		// The pattern "Ord*" keeps Orders and hides Invoices once populateFilterDialogFilters
		// applies it.
		store.setValue("ModelViewFilterName", "Ord*"); //$NON-NLS-1$ //$NON-NLS-2$
		view.populateFilterDialogFilters();
		List<String> labels = visibleLabels();
		assertTrue(labels.toString(), labels.contains("Orders")); //$NON-NLS-1$
		assertFalse(labels.toString(), labels.contains("Invoices")); //$NON-NLS-1$
		// While a filter is on, the title is the given text with FILTER_TEXT appended.
		assertEquals("Model" + ModelView.FILTER_TEXT, view.updateTitleBarWithFilter("Model")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void newElementFromATypeFolderIsCreatedSelectedAndDeletedAgain()
	{
		ETCommandManager.getInstance().execute(new CreateElementCommand(project, "BPPool", "Sales Pool")); //$NON-NLS-1$ //$NON-NLS-2$
		// The type folders show with group headings on (the view's Layout action).
		InfrastructurePlugin.getDefault().getPreferenceStore().setValue("Groupings_Headings_Preference", "On"); //$NON-NLS-1$ //$NON-NLS-2$
		visibleLabels();
		GroupTreeFolder typeFolder = null;
		ITreeContentProvider content = (ITreeContentProvider) view.getViewer().getContentProvider();
		// Searches the children of every tree element of the project for a GroupTreeFolder whose
		// type's simple name is BPPool. If several match, the last one is kept.
		for (TreeElement element : view.getViewer().getTreeElements(project.getXMIID()))
		{
			for (Object child : content.getChildren(element))
			{
				if (child instanceof GroupTreeFolder && "BPPool".equals(((GroupTreeFolder) child).getInformation().getSimpleName())) //$NON-NLS-1$
				{
					typeFolder = (GroupTreeFolder) child;
				}
			}
		}
		assertNotNull(typeFolder);
		Action action = new Action() {};
		NewElementActionDelegate delegate = new NewElementActionDelegate();
		// The delegate gets the view as its part and the type folder as its selection, and must
		// then be enabled.
		delegate.setActivePart(action, view);
		delegate.selectionChanged(action, new StructuredSelection(typeFolder));
		assertTrue(action.isEnabled());
		int before = project.getElements().size();
		// Running it adds exactly one element to the project and leaves it selected in the view.
		// The selection is read back through the IElement adapter.
		delegate.run(action);

		assertEquals(before + 1, project.getElements().size());
		IElement created = selectedElement((IStructuredSelection) view.getViewer().getSelection());
		assertNotNull(created);
		assertTrue(project.isSame(created.getOwner()));

		// Deleting through the command brings the element count back to where it was.
		ETCommandManager.getInstance().execute(new DeleteElementsCommand(created));
		assertEquals(before, project.getElements().size());
	}

	@Test
	public void createdElementsGetUniqueNames()
	{
		// Two elements of the same type are created without a name. The names they are given must
		// differ.
		CreateElementCommand first = new CreateElementCommand(project, "Package"); //$NON-NLS-1$
		CreateElementCommand second = new CreateElementCommand(project, "Package"); //$NON-NLS-1$
		ETCommandManager.getInstance().execute(first);
		ETCommandManager.getInstance().execute(second);
		String firstName = ((INamed) first.getCreatedElement()).getName();
		String secondName = ((INamed) second.getCreatedElement()).getName();
		assertFalse(firstName.equals(secondName));
	}

	@Test
	public void contextMenuOfAClosedModelLeavesItClosedAndOffersOpen()
	{
		// Saved first, and the model is revealed so its tree element exists when it is selected
		// after the close.
		workspace.save();
		revealed(project);
		ETCommandManager.getInstance().execute(new CloseProjectCommand(workspace, project, true));
		while (Display.getCurrent().readAndDispatch())
		{
			// let the tree take the close
		}
		// The first tree element of the closed model is selected, so the menu is built for it.
		view.getViewer().setSelection(new StructuredSelection(view.getViewer().getTreeElements(project.getXMIID()).iterator().next()));
		assertFalse(view.getViewer().getSelection().isEmpty());
		Menu menu = view.getViewer().getControl().getMenu();
		// The links are listed above the Community edition.
		ProductLevel level = UIProductLevelValidator.getLevel();
		UIProductLevelValidator.setLevel(ProductLevel.EA_BME);
		try
		{
			// The Show event fills the menu, as opening it would. Showing it must not reopen the
			// model.
			menu.notifyListeners(SWT.Show, new Event());
		}
		finally
		{
			UIProductLevelValidator.setLevel(level);
		}
		assertFalse(project.isOpen());
		boolean openEnabled = false;
		for (MenuItem item : menu.getItems())
		{
			// true if any item labelled "Open" is enabled.
			openEnabled |= "Open".equals(item.getText()) && item.isEnabled();
		}
		menu.notifyListeners(SWT.Hide, new Event());
		assertTrue(openEnabled);
	}

	@Test
	public void aModelClosedWithoutSavingComesBackAsSaved()
	{
		// After the save, the task is renamed to "Tow Z" and a task "Berth" is added. These are
		// unsaved changes that the close without saving must drop.
		CreateElementCommand tow = savedTaskInPool("Harbour", "Tow"); //$NON-NLS-1$ //$NON-NLS-2$
		visibleLabels();
		ETCommandManager.getInstance().execute(new ChangeDisplayNameCommand((INamed) tow.getCreatedElement(), "Tow Z")); //$NON-NLS-1$
		CreateElementCommand berth = new CreateElementCommand((IElement) tow.getCreatedElement().getOwner(), "BPTask", "Berth"); //$NON-NLS-1$ //$NON-NLS-2$
		ETCommandManager.getInstance().execute(berth);
		// Close on the model answered No, then Open
		ETCommandManager.getInstance().execute(new CloseProjectCommand(workspace, project, false));
		while (Display.getCurrent().readAndDispatch())
		{
			// let the tree take the close
		}
		// Reopening the model must show the saved state: "Tow" without "Tow Z" and without
		// "Berth".
		ETCommandManager.getInstance().execute(new OpenProjectCommand(project));
		view.getViewer().expandAll();
		List<String> labels = new ArrayList<String>();
		collect(view.getViewer().getTree().getItems(), labels);
		assertTrue(labels.toString(), labels.contains("Tow") && !labels.contains("Tow Z") && !labels.contains("Berth")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// nor is the task added since the save still found, as after Close Workspace
		assertNull(ProductElementCache.INSTANCE.getElementByID(berth.getCreatedElement().getXMIID()));
	}

	@Test
	public void aTaskRenamedAfterASaveMakesTheWorkspaceDirty()
	{
		// savedTaskInPool ends with a save, so the workspace starts clean here.
		CreateElementCommand keel = savedTaskInPool("Hulls", "Keel"); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(DirtyFlagManager.getInstance().isWorkspaceDirty());
		ETCommandManager.getInstance().execute(new ChangeDisplayNameCommand((INamed) keel.getCreatedElement(), "Keel 2")); //$NON-NLS-1$
		// what Close Workspace reads before it asks
		assertTrue(DirtyFlagManager.getInstance().isWorkspaceDirty());
	}

	@Test
	public void anUndoOrRedoAfterASaveMakesTheWorkspaceDirty()
	{
		savedTaskInPool("Banks", "Ferry"); //$NON-NLS-1$ //$NON-NLS-2$
		// Undo after a save changes the model, so the workspace becomes dirty. The same holds for
		// redo after the next save.
		ETCommandManager.getInstance().getCommandStack().undo();
		assertTrue(DirtyFlagManager.getInstance().isWorkspaceDirty());
		workspace.save();
		ETCommandManager.getInstance().getCommandStack().redo();
		assertTrue(DirtyFlagManager.getInstance().isWorkspaceDirty());
	}

	@Test
	public void closingARenamedModelLeavesItsProjectClean()
	{
		// Corals is created inside the natureless Reef4. project is switched to Corals, so the
		// pool and task go there.
		CreateProjectCommand reef = new CreateProjectCommand(workspace, "Reef4", ProjectType.Project, Nature.NATURELESS); //$NON-NLS-1$
		ETCommandManager.getInstance().execute(reef);
		CreateProjectCommand corals = new CreateProjectCommand(workspace, reef.getProject(), "Corals", ProjectType.Project, Nature.BP); //$NON-NLS-1$
		ETCommandManager.getInstance().execute(corals);
		project = corals.getProject();
		CreateElementCommand brain = savedTaskInPool("Shoal", "Brain"); //$NON-NLS-1$ //$NON-NLS-2$
		ETCommandManager.getInstance().execute(new ChangeDisplayNameCommand((INamed) brain.getCreatedElement(), "Brain 2")); //$NON-NLS-1$
		assertTrue(DirtyFlagManager.getInstance().isWorkspaceDirty());
		// Close on Corals answered No
		ETCommandManager.getInstance().execute(new CloseProjectCommand(workspace, project, false));
		// The rename was in Corals only. Closing Corals without saving must leave nothing dirty in
		// the workspace.
		assertFalse(DirtyFlagManager.getInstance().isWorkspaceDirty());
	}

	/** Creates a pool in the model with a task in it, then saves the workspace; returns the task's command. */
	private CreateElementCommand savedTaskInPool(String poolName, String taskName)
	{
		// The pool goes into whatever project currently holds, and the task goes into the pool.
		CreateElementCommand pool = new CreateElementCommand(project, "BPPool", poolName); //$NON-NLS-1$
		ETCommandManager.getInstance().execute(pool);
		CreateElementCommand task = new CreateElementCommand(pool.getCreatedElement(), "BPTask", taskName); //$NON-NLS-1$
		ETCommandManager.getInstance().execute(task);
		// The save comes last, so the returned task's element is saved and the workspace is clean.
		workspace.save();
		return task;
	}

	/** Shows the element's menu in the tree and clicks the item with that text; returns whether the menu offered it. */
	private boolean clickInMenu(IElement model, String text, List<String> ids)
	{
		// The level and the product-level filters are both put back in finally. A failing assert
		// therefore cannot leave the view filtered differently or the level raised.
		ProductLevel level = UIProductLevelValidator.getLevel();
		// Conceptual models are shown and updated outside the Community edition.
		UIProductLevelValidator.setLevel(ProductLevel.EA_BME);
		boolean offered = false;
		List<ViewerFilter> removed = new ArrayList<ViewerFilter>();
		for (ViewerFilter filter : view.getViewer().getFilters())
			if (filter instanceof ModelViewProductLevelFilter)
				removed.add(filter);
		try
		{
			for (ViewerFilter filter : removed)
				view.getViewer().removeFilter(filter);
			revealed(model);
			// The first tree element of the model is selected, so the context menu is built for
			// it.
			view.getViewer().setSelection(new StructuredSelection(view.getViewer().getTreeElements(model.getXMIID()).iterator().next()));
			assertFalse(view.getViewer().getSelection().isEmpty());
			offered = click(view.getViewer().getControl().getMenu(), text, ids);
		}
		finally
		{
			UIProductLevelValidator.setLevel(level);
			for (ViewerFilter filter : removed)
				view.getViewer().addFilter(filter);
		}
		return offered;
	}

	/** Shows the menu, adds the ids of its items to ids and clicks the item with that text; without a text, goes through the submenus. */
	private static boolean click(Menu menu, String text, List<String> ids)
	{
		boolean offered = false;
		// Show fills the menu. The ids of contribution items are collected at this level and, when
		// text is null, in every submenu too. With null no item is clicked, since
		// getText().equals(null) is false; with a text, submenus are not entered.
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems())
		{
			if (item.getData() instanceof IContributionItem)
				ids.add(((IContributionItem) item.getData()).getId());
			if (text == null && item.getMenu() != null)
				click(item.getMenu(), null, ids);
			else if (item.getText().equals(text))
			{
				offered = true;
				item.notifyListeners(SWT.Selection, new Event());
			}
		}
		// Hide is sent after the clicks so the menu manager can clean up as after a real close.
		// The result tells whether any top-level item carried the text.
		menu.notifyListeners(SWT.Hide, new Event());
		return offered;
	}

	/**
	 * Collects the ids of the element's whole context menu without clicking anything.
	 */
	private List<String> menuIds(IElement element)
	{
		List<String> ids = new ArrayList<String>();
		clickInMenu(element, null, ids);
		return ids;
	}

	/** The items of a project's menu for one kind of model: new diagrams, import and export. */
	@Test
	public void projectMenusOfferTheItemsOfTheirKindOfModel()
	{
		// Three kinds of model are compared: the BP project "Sales", the CDM project "Terms" and
		// the natureless project "Plans".
		CreateProjectCommand cdm = new CreateProjectCommand(workspace, "Terms", ProjectType.Project, Nature.CDM); //$NON-NLS-1$
		ETCommandManager.getInstance().execute(cdm);
		CreateProjectCommand general = new CreateProjectCommand(workspace, "Plans", ProjectType.Project, Nature.NATURELESS); //$NON-NLS-1$
		ETCommandManager.getInstance().execute(general);
		List<String> bp = menuIds(project);
		List<String> terms = menuIds(cdm.getProject());
		List<String> plans = menuIds(general.getProject());
		String cdmDiagram = "com.lanronia.cdm.ui.newCDMDiagramPopup", bpDiagram = "com.lanronia.ui.domain.bp.newBPDiagramPopup"; //$NON-NLS-1$ //$NON-NLS-2$
		String export = "com.lanronia.cmimportexport.exportModel", visio = "com.lanronia.visioimport.importPopup"; //$NON-NLS-1$ //$NON-NLS-2$
		String csv = "com.lanronia.csvimport.importPopup", newProject = "com.lanronia.ui.infrastructure.newProjectInProjectPopup"; //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(bp.toString(), bp.contains(bpDiagram) && bp.contains(visio) && bp.contains(csv));
		assertFalse(bp.toString(), bp.contains(cdmDiagram) || bp.contains(export) || bp.contains(newProject));
		// A CDM model offers the CSV import under the same id with "CDM" appended, and not under
		// the plain id.
		assertTrue(terms.toString(), terms.contains(cdmDiagram) && terms.contains(export) && terms.contains(csv + "CDM")); //$NON-NLS-1$
		assertFalse(terms.toString(), terms.contains(bpDiagram) || terms.contains(visio) || terms.contains(csv));
		assertTrue(plans.toString(), plans.contains(newProject) && plans.contains(visio));
		assertFalse(plans.toString(), plans.contains(export) || plans.contains(csv));
	}

	/** Insert Lane and Reorder Lane are offered on the pools and lanes of business-process models only. */
	@Test
	public void laneItemsAreOfferedOnPoolsNotOnEntities()
	{
		CreateElementCommand pool = new CreateElementCommand(project, "BPPool", "Sales Pool"); //$NON-NLS-1$ //$NON-NLS-2$
		ETCommandManager.getInstance().execute(pool);
		CreateProjectCommand cdm = new CreateProjectCommand(workspace, "Terms", ProjectType.Project, Nature.CDM); //$NON-NLS-1$
		ETCommandManager.getInstance().execute(cdm);
		CreateElementCommand entity = new CreateElementCommand(cdm.getProject(), "CMBusinessEntity", "Customer"); //$NON-NLS-1$ //$NON-NLS-2$
		ETCommandManager.getInstance().execute(entity);
		// The pool's menu must offer insertLane. The entity in the CDM model must offer neither
		// lane item.
		assertTrue(menuIds(pool.getCreatedElement()).contains("insertLane")); //$NON-NLS-1$
		List<String> ids = menuIds(entity.getCreatedElement());
		assertFalse(ids.toString(), ids.contains("insertLane") || ids.contains("com.lanronia.ui.domain.bp.actions.ReorderLaneDelegate")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** An open model's menu offers Close, not Open; a closed diagram's offers Open Diagram, not Close Diagram nor the impact-analysis update. */
	@Test
	public void openAndCloseItemsFollowWhetherTheModelOrDiagramIsOpen()
	{
		// The diagram is created but not opened, which is what the Open Diagram check expects.
		DiagramHelper.createDiagram(project, "Flow", "edbb", "ACTIVITY_DIAGRAM"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		List<String> ids = menuIds(project);
		assertTrue(ids.toString(), ids.contains("com.lanronia.ui.infrastructure.closeProject") && !ids.contains("com.lanronia.ui.infrastructure.openProject")); //$NON-NLS-1$ //$NON-NLS-2$
		visibleLabels();
		List<TreeItem> items = new ArrayList<TreeItem>();
		// Of all tree items holding a diagram element, the last one found ends up selected.
		collectItems(view.getViewer().getTree().getItems(), items);
		for (TreeItem item : items)
			if (item.getData() instanceof DiagramTreeElement)
				view.getViewer().setSelection(new StructuredSelection(item.getData()));
		ids.clear();
		// This reads the tree's menu directly, without clickInMenu's level change or filter
		// removal.
		click(view.getViewer().getControl().getMenu(), null, ids);
		assertTrue(ids.toString(), ids.contains("com.lanronia.ui.infrastructure.openDiagram")); //$NON-NLS-1$
		assertFalse(ids.toString(), ids.contains("com.lanronia.ui.infrastructure.closeDiagram") || ids.contains("com.lanronia.general.ui.actions.UpdateImpactAnalysisDiagramActionDelegate.tree")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void aShapeMovedAfterASaveEnablesSaveModelWhichWritesIt()
	{
		// A task is placed on a new diagram. Save Model is run on the revealed model to start from
		// a saved state.
		DiagramEditor editor = (DiagramEditor) DiagramHelper.openDiagram(DiagramHelper.createDiagram(project, "Frond", "edbb", "ACTIVITY_DIAGRAM")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		EditPart curl = Palette.place(editor, "bp.task", editor.getGraphicalViewer().getContents(), 40, 40); //$NON-NLS-1$
		Action save = new Action() {};
		SaveProjectActionDelegate delegate = new SaveProjectActionDelegate();
		StructuredSelection model = new StructuredSelection(revealed(project));
		delegate.selectionChanged(save, model);
		delegate.run(save);
		ChangeBoundsRequest move = new ChangeBoundsRequest(RequestConstants.REQ_MOVE);
		move.setEditParts(curl);
		// Moving the task down by 200 changes the diagram after the save.
		move.setMoveDelta(new org.eclipse.draw2d.geometry.Point(0, 200));
		ETCommandManager.getInstance().execute(curl.getCommand(move));
		Palette.flush(editor);
		// what the tree's Close on the model asks too
		delegate.selectionChanged(save, model);
		assertTrue(save.isEnabled());
		delegate.run(save);
		// Running Save Model writes the diagram, so its editor is no longer dirty.
		assertFalse(editor.isDirty());
	}

	@Test
	public void closingAModelWhoseDiagramOpenedLastOffersNoUndoForTheOtherDiagram()
	{
		CreateProjectCommand fen = new CreateProjectCommand(workspace, "Fen", ProjectType.Project, Nature.BP); //$NON-NLS-1$
		ETCommandManager.getInstance().execute(fen);
		DiagramEditor bog = (DiagramEditor) DiagramHelper.openDiagram(DiagramHelper.createDiagram(fen.getProject(), "Bog", "edbb", "ACTIVITY_DIAGRAM")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Bog opens in the model "Fen" first, then Moor opens in "Sales"; the save then leaves
		// both clean.
		DiagramHelper.openDiagram(DiagramHelper.createDiagram(project, "Moor", "edbb", "ACTIVITY_DIAGRAM")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		workspace.save();
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// The workbench undo action follows the active part. Bog is activated before "Close" is
		// clicked on Sales, and undo must then be disabled; the action is disposed at the end.
		IWorkbenchAction undo = ActionFactory.UNDO.create(window);
		window.getActivePage().activate(bog);
		clickInMenu(project, "Close", new ArrayList<String>()); //$NON-NLS-1$
		assertFalse(undo.isEnabled());
		undo.dispose();
	}

	@Test
	public void conceptualModelsMenuUpdatesItFromTheDataModellingTool()
	{
		CreateProjectCommand create = new CreateProjectCommand(workspace, "Terms", ProjectType.Project, Nature.CDM); //$NON-NLS-1$
		ETCommandManager.getInstance().execute(create);
		final List<CMImportWizard> wizards = new ArrayList<CMImportWizard>();
		// This display filter sees every shell shown while the menu is clicked. For a wizard
		// dialog it records the wizard, sets the return code to CANCEL and closes the dialog.
		Listener shown = new Listener()
		{
			public void handleEvent(Event event)
			{
				if (event.widget instanceof Shell && event.widget.getData() instanceof WizardDialog)
				{
					final WizardDialog dialog = (WizardDialog) event.widget.getData();
					wizards.add((CMImportWizard) dialog.getCurrentPage().getWizard());
					try
					{
						// answered as cancelled however it is closed (the test harness closes it too)
						Method setReturnCode = Window.class.getDeclaredMethod("setReturnCode", int.class); //$NON-NLS-1$
						// setReturnCode is protected on Window, so it is reached by reflection.
						setReturnCode.setAccessible(true);
						setReturnCode.invoke(dialog, Window.CANCEL);
					}
					catch (Exception e)
					{
						throw new AssertionError(e);
					}
					// The close is posted with asyncExec, so it runs from the dialog's own event
					// loop after the dialog has opened.
					dialog.getShell().getDisplay().asyncExec(new Runnable()
					{
						public void run()
						{
							dialog.close();
						}
					});
				}
			}
		};
		Display.getCurrent().addFilter(SWT.Show, shown);
		try
		{
			// The BP model's menu must not offer the item. The CDM model's must offer it and open
			// exactly one update wizard for that model.
			assertFalse(clickInMenu(project, "Update Conceptual Model...", new ArrayList<String>())); //$NON-NLS-1$
			assertTrue(clickInMenu(create.getProject(), "Update Conceptual Model...", new ArrayList<String>())); //$NON-NLS-1$
		}
		finally
		{
			// The filter is removed in finally, so later shells are not caught by it.
			Display.getCurrent().removeFilter(SWT.Show, shown);
		}
		assertEquals(1, wizards.size());
		assertTrue(wizards.get(0).isUpdateWizard());
		assertSame(create.getProject(), wizards.get(0).getNamespace());
	}

	@Test
	public void contextMenuOfAPoolOffersGridView()
	{
		CreateElementCommand pool = new CreateElementCommand(project, "BPPool", "Sales Pool"); //$NON-NLS-1$ //$NON-NLS-2$
		ETCommandManager.getInstance().execute(pool);
		// The pool is revealed and its tree element selected, so the menu is built for the pool.
		view.getViewer().setSelection(new StructuredSelection(revealed(pool.getCreatedElement())));
		Menu menu = view.getViewer().getControl().getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		List<String> items = new ArrayList<String>();
		for (MenuItem item : menu.getItems())
		{
			items.add(item.getText());
		}
		menu.notifyListeners(SWT.Hide, new Event());
		assertTrue(items.toString(), items.contains("Grid View")); //$NON-NLS-1$
	}

	@Test
	public void findInModelViewRevealsAndSelectsTheElement()
	{
		Package orders = addPackage("Orders"); //$NON-NLS-1$
		// Everything is collapsed first, so the action itself must expand the tree down to Orders.
		view.getViewer().collapseAll();
		new FindInModelViewAction(new Object[] { orders }).run(null);
		assertSame(orders, selectedElement((IStructuredSelection) view.getViewer().getSelection()));
	}

	private TreeElement revealed(IElement element)
	{
		new FindInModelViewAction(new Object[] { element }).run(null);
		// On failure the assert message lists the visible labels to show what the tree held.
		java.util.Collection<TreeElement> found = view.getViewer().getTreeElements(element.getXMIID());
		assertFalse(visibleLabels().toString(), found.isEmpty());
		return found.iterator().next();
	}

	private ModelViewDNDInfo drop(TreeElement target, TransferData type, int location)
	{
		// The drop is described on a TypedEvent for the view's tree, with the given target,
		// transfer type and drop location, always as a move.
		ModelViewDNDInfo info = new ModelViewDNDInfo(view, new TypedEvent(view.getViewer().getTree()));
		info.setTarget(target);
		info.setTransferData(type);
		info.setDropType(location);
		info.setDndOperation(DND.DROP_MOVE);
		return info;
	}

	@Test
	public void droppingTreeElementsMovesThemIntoTheTargetAndReordersBeforeIt()
	{
		Package orders = addPackage("Orders"); //$NON-NLS-1$
		Package archive = addPackage("Archive"); //$NON-NLS-1$
		Package invoices = addPackage("Invoices"); //$NON-NLS-1$
		// The first data type that TreeElementsTransfer supports, marking the drop as tree
		// elements.
		TransferData tree = TreeElementsTransfer.getInstance().getSupportedTypes()[0];

		TreeElement source = revealed(invoices);
		ModelViewDNDInfo before = drop(revealed(orders), tree, ViewerDropAdapter.LOCATION_BEFORE);
		before.setSources(new TreeElement[] { source });
		// The source is also selected, as a drag from the tree would leave it.
		view.getViewer().setSelection(new StructuredSelection(source));
		new ModelViewDNDImplementor().onDrop(before);
		// Dropped before Orders, Invoices must sit right above it. If Orders was at 0, Invoices
		// ends at 0 and Orders at 1.
		assertEquals(project.getElements().indexOf(orders) - 1, project.getElements().indexOf(invoices));

		source = revealed(orders);
		// LOCATION_ON moves Orders into Archive, so Archive becomes its owner, and the drop must
		// not be cancelled.
		ModelViewDNDInfo on = drop(revealed(archive), tree, ViewerDropAdapter.LOCATION_ON);
		on.setSources(new TreeElement[] { source });
		view.getViewer().setSelection(new StructuredSelection(source));
		new ModelViewDNDImplementor().onDrop(on);
		assertSame(archive, orders.getOwner());
		assertFalse(on.getCancel());
	}

	@Test
	public void filesDroppedFromOutsideBecomeFileArtifactsOfTheTarget() throws Exception
	{
		Package orders = addPackage("Orders"); //$NON-NLS-1$
		String file = folder.newFile("terms.txt").getPath(); //$NON-NLS-1$
		// what the tree's drop target hands its listener while a file from the desktop is held over Orders
		Class<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent"); //$NON-NLS-1$
		Constructor<?> constructor = dndEvent.getDeclaredConstructor();
		constructor.setAccessible(true);
		Event raw = (Event) constructor.newInstance();
		raw.widget = view.getViewer().getTree();
		DropTargetEvent event = DropTargetEvent.class.getConstructor(dndEvent).newInstance(raw);
		TreeItem item = (TreeItem) view.getViewer().testFindItem(revealed(orders));
		event.item = item;
		Rectangle bounds = item.getBounds();
		// The point is in display coordinates, 2 pixels in from the item's left edge and halfway
		// down it, so the drop position falls on Orders rather than before or after it.
		Point point = item.getParent().toDisplay(bounds.x + 2, bounds.y + bounds.height / 2);
		event.x = point.x;
		event.y = point.y;
		event.currentDataType = FileTransfer.getInstance().getSupportedTypes()[0];
		// A copy is requested, and dragEnter must keep DROP_COPY for a file transfer.
		event.detail = DND.DROP_COPY;
		view.mDropSource.dragEnter(event);
		assertEquals(DND.DROP_COPY, event.detail);
		// The file paths are set as the event data only for the drop itself.
		event.data = new String[] { file };
		view.mDropSource.drop(event);
		// The dropped file becomes the first element of Orders: an Artifact named after the file.
		IElement artifact = orders.getElements().get(0);
		assertTrue(artifact instanceof Artifact);
		assertEquals("terms.txt", ((INamed) artifact).getName()); //$NON-NLS-1$
	}

	@Test
	public void typesUncheckedInTheFilterDialogLeaveTheTreeAndTheStatusLineShowsTheFilterOn()
	{
		ETCommandManager.getInstance().execute(new CreateElementCommand(project, "BPPool", "Sales Pool")); //$NON-NLS-1$ //$NON-NLS-2$
		addPackage("Orders"); //$NON-NLS-1$
		assertTrue(visibleLabels().contains("Sales Pool")); //$NON-NLS-1$

		// The dialog is created but not opened. Expand All is pressed so that every type item
		// exists before they are collected.
		ModelViewFilterDialog dialog = new ModelViewFilterDialog(view.getSite().getShell());
		dialog.create();
		Widgets.press(dialog.getShell(), "Expand All"); //$NON-NLS-1$
		List<TreeItem> items = new ArrayList<TreeItem>();
		collectItems(Widgets.find(dialog.getShell(), Tree.class).get(0).getItems(), items);
		for (TreeItem item : items)
		{
			if (item.getData() instanceof MetamodelTypeInformation
					&& "BPPool".equals(((MetamodelTypeInformation) item.getData()).getSimpleName())) //$NON-NLS-1$
			{
				// Every item whose type is BPPool is unchecked, whatever its place in the dialog's
				// tree.
				item.setChecked(false);
			}
		}
		// OK applies the filter. The pool then leaves the view while Orders stays.
		Widgets.press(dialog.getShell(), "OK"); //$NON-NLS-1$

		List<String> labels = visibleLabels();
		assertFalse(labels.toString(), labels.contains("Sales Pool")); //$NON-NLS-1$
		assertTrue(labels.toString(), labels.contains("Orders")); //$NON-NLS-1$
		// The status-line item is filled into a temporary composite. Its first child must be a
		// Text reading "Model View Filter: On"; the composite is disposed afterwards.
		Composite statusLine = new Composite(view.getSite().getShell(), SWT.NONE);
		new FilterStatusLineContributionItem("FilterStatus").fill(statusLine); //$NON-NLS-1$
		assertEquals("Model View Filter: On", ((Text) statusLine.getChildren()[0]).getText()); //$NON-NLS-1$
		statusLine.dispose();
	}

	/**
	 * Pre-order walk that gathers every tree item, parents before their children.
	 */
	private static void collectItems(TreeItem[] items, List<TreeItem> all)
	{
		for (TreeItem item : items)
		{
			all.add(item);
			collectItems(item.getItems(), all);
		}
	}
}
