/*
 * Opens a business entity in the grid editor through GridViewActionDelegate and checks both the
 * attribute rows and the File > Print handler. Each test runs in a fresh workspace in a temporary
 * folder, with the product level set to EA_BME and a new Product installed as core product.
 * Teardown closes editors and the workspace, then restores the previous core product and level.
 * The model view is reopened on both sides so that it is built for whichever level is in force at
 * that moment.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateWorkspaceCommand;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridView;
import com.lanronia.ui.infrastructure.productframework.Product;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ElementTreeElement;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.actions.RetargetAction;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A business entity opened in the grid editor, one row per business attribute.
 */
public class GridViewActionDelegateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Read when the test instance is created, before openWorkspace changes the level, so
	 * closeWorkspace can put the original back.
	 */
	private final ProductLevel level = UIProductLevelValidator.getLevel();
	private ICoreProduct previous;
	private Product product;
	private String location;
	private Workspace workspace;

	@Before
	public void openWorkspace() throws PartInitException {
		UIProductLevelValidator.setLevel(ProductLevel.EA_BME);
		// Must come after setLevel: reopening before it would build the view for the old level.
		reopenModelView();
		previous = CoreProductManager.instance().getCoreProduct();
		product = new Product();
		CoreProductManager.instance().setCoreProduct(product);
		location = new File(tmp.getRoot(), "Grid.exw").getPath();
		CreateWorkspaceCommand create = new CreateWorkspaceCommand(location, "Grid");
		// The workspace is created through the shared command manager; getWorkspace is read only
		// after execute has run.
		ETCommandManager.getInstance().execute(create);
		workspace = create.getWorkspace();
	}

	@After
	public void closeWorkspace() throws PartInitException {
		// Editors close without saving before their workspace goes away, so no save prompt can
		// stop teardown.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		product.closeWorkspace(workspace, location, false);
		CoreProductManager.instance().setCoreProduct(previous);
		UIProductLevelValidator.setLevel(level);
		reopenModelView();
	}

	/**
	 * The model tree, whose filters the grid applies, as the studio builds it for the current edition.
	 */
	private static void reopenModelView() throws PartInitException {
		// hideView followed by showView gives a new view instance even when one is already open.
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IViewPart view = page.findView(ModelView.ID);
		if (view != null)
			page.hideView(view);
		page.showView(ModelView.ID);
	}

	private static IElement create(IElement owner, String type, String name) {
		// Each created element goes through the shared command manager; the result is read from
		// the command after it ran.
		CreateElementCommand command = new CreateElementCommand(owner, type, name);
		ETCommandManager.getInstance().execute(command);
		return command.getCreatedElement();
	}

	/**
	 * Grid View on a new business entity of a new model, with business attributes of the given names.
	 */
	private GridView openGrid(String... attributes) {
		// A new CDM project per call, so the grid shows only the entity and attributes this test
		// created.
		IProject model = workspace.createProject(null, "Model", Nature.CDM, ProjectType.Project);
		IElement order = create(model, "CMBusinessEntity", "Order");
		for (String attribute : attributes)
			create(order, "CMBusinessAttribute", attribute);
		GridViewActionDelegate delegate = new GridViewActionDelegate();
		Action action = new Action() {
		};
		// The entity is wrapped in a tree element as a model tree selection would be; the delegate
		// takes its enablement from this selection.
		delegate.selectionChanged(action, new StructuredSelection(new ElementTreeElement(null, order)));
		// Enablement is asserted before run so a failure points at selection handling rather than
		// at opening the editor.
		assertTrue(action.isEnabled());
		delegate.run(action);

		// The opened grid is expected to be the active editor of the active page.
		Object editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		assertTrue(String.valueOf(editor), editor instanceof GridView);
		return (GridView) editor;
	}

	@Test
	public void entityOpensInAGridWithItsAttributes() {
		GridView grid = openGrid("Number", "Total");
		List<String> cells = new ArrayList<String>();
		// Every cell of every row is collected, so the check does not depend on which column shows
		// the attribute name.
		for (TableItem item : grid.getGridViewTable().getItems())
			for (int i = 0; i < grid.getGridViewTable().getColumnCount(); i++)
				cells.add(item.getText(i).trim());
		assertTrue(cells.toString(), cells.contains("Number") && cells.contains("Total"));
	}

	@Test
	public void filePrintIsHandledByTheActiveGrid() {
		IWorkbenchAction print = ActionFactory.PRINT.create(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		try {
			GridView grid = openGrid();
			// The window's retargetable Print action must be handed the grid's own print action
			// from its ActionRegistry, and so become enabled.
			assertSame(((ActionRegistry) grid.getAdapter(ActionRegistry.class)).getAction(ActionFactory.PRINT.getId()), ((RetargetAction) print).getActionHandler());
			assertTrue(print.isEnabled());
		} finally {
			// The print action belongs to the window, so it is disposed even when an assertion
			// fails.
			print.dispose();
		}
	}
}
