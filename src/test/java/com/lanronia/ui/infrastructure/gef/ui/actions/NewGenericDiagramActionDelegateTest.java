/*
 * Creates a generic diagram through NewGenericDiagramActionDelegate without a user at the dialog,
 * then checks that the project holds exactly one diagram with the typed name, the generic kind and
 * the generic file extension, open in the active editor. Setup installs a new Product, sets the
 * EA_BME level and creates a workspace in a temporary folder. Teardown closes editors and, if
 * still current, the workspace, then installs NullCoreProduct and the EA_Community level.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanronia.general.ui.gef.ui.parts.GenericDiagram;
import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.businessrules.ProductLevelValidator;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.coreapplication.CoreProduct;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.ui.infrastructure.productframework.Product;
import com.lanronia.ui.infrastructure.dialogs.NewDiagramDialog;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;

import java.io.File;
import java.util.List;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NewGenericDiagramActionDelegateTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private CoreProduct product;
	private Workspace workspace;
	private String location;
	private IWorkbenchPage page;

	@Before
	public void openWorkspace()
	{
		product = new Product();
		CoreProductManager.instance().setCoreProduct(product);
		location = new File(folder.getRoot(), "Shapes.exw").getPath(); //$NON-NLS-1$
		// Generic diagrams open in the business editions, as launched with -bme.
		ProductLevelValidator.setLevel(ProductLevel.EA_BME);
		workspace = product.createWorkspace(location, "Shapes"); //$NON-NLS-1$
		page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	@After
	public void closeWorkspace()
	{
		page.closeAllEditors(false);
		// Guarded so teardown closes the workspace only while the manager still has one current.
		if (product.getWorkspaceManager().hasCurrentWorkspace())
		{
			product.closeWorkspace(workspace, location, false);
		}
		// Core product and level are reset to these fixed values, not to what was in force before
		// setup.
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
		ProductLevelValidator.setLevel(ProductLevel.EA_Community);
	}

	@Test
	public void theDialogsNameAndProjectGiveAnOpenGenericDiagram()
	{
		IProject project = workspace.createProject(null, "Sales", Nature.BP, ProjectType.Project); //$NON-NLS-1$
		NewGenericDiagramActionDelegate delegate = new NewGenericDiagramActionDelegate();
		try
		{
			// What run does around the user's OK: the dialog takes the name and project, then the
			// delegate creates the diagram from it.
			NewDiagramDialog dialog = delegate.getDialog();
			// The project is set before create, so the dialog is built for this namespace.
			dialog.setNamespace(project);
			dialog.create();
			dialog.getDiagramNameText().setText("Layout"); //$NON-NLS-1$
			dialog.handleOkPressed();
			// The dialog is closed before runSilent, so creation has to work from what the dialog
			// kept and not from its widgets.
			dialog.close();
			delegate.runSilent();
		}
		finally
		{
			// Disposed in finally so the delegate is released even when creation throws.
			delegate.dispose();
		}

		List<IProxyDiagram> diagrams = ProxyDiagramManager.getDiagramsInProject(project);
		assertEquals(1, diagrams.size());
		assertEquals("Layout", diagrams.get(0).getName()); //$NON-NLS-1$
		assertEquals(DiagramKind.GENERIC_DIAGRAM, diagrams.get(0).getKind());
		// The stored location must end with the extension GenericDiagram declares.
		assertTrue(diagrams.get(0).getLocation().endsWith("." + GenericDiagram.EXT)); //$NON-NLS-1$
		// Creating the diagram also opens it as the active editor of the page.
		assertTrue(page.getActiveEditor() instanceof GenericDiagram);
	}
}
