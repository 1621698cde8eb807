package com.lanronia.ui.infrastructure.views.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.dialogs.NewWorkspaceDialog;
import com.lanronia.ui.infrastructure.productframework.Product;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;

import java.io.File;

import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NewWorkspaceActionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Product product;

	@Before
	public void registerProduct() {
		product = new Product();
		CoreProductManager.instance().setCoreProduct(product);
	}

	@After
	public void closeAll() {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		if (ProductHelper.hasCurrentWorkspace()) {
			product.closeWorkspace(ProductHelper.getWorkspace(), null, false);
		}
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
	}

	@Test
	public void newWorkspaceIsCreatedWithItsFirstModelAndDiagram() {
		new NewWorkspaceAction() {
			@Override
			protected NewWorkspaceDialog getDialog() {
				return new NewWorkspaceDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()) {
					@Override
					public String getWorkspaceName() {
						return "Claims";
					}

					@Override
					public String getWorkspaceDirectory() {
						return tmp.getRoot().getPath();
					}

					@Override
					public int open() {
						create();
						getModelDialog().getCreateModelCheckBox().setSelection(true);
						getModelDialog().getModelNameText().setText("Intake");
						getDiagramDialog().getCreateDiagramCheckBox().setSelection(true);
						getDiagramDialog().getDiagramNameText().setText("Intake flow");
						okPressed();
						return getReturnCode();
					}
				};
			}
		}.run();

		Workspace workspace = ProductHelper.getWorkspace();
		assertEquals(new File(tmp.getRoot(), "Claims" + File.separator + "Claims.exw").getPath(), workspace.getLocation());
		IProject model = null;
		for (IProject project : workspace.getAllProjects()) {
			if ("Intake".equals(project.getName())) {
				model = project;
			}
		}
		assertNotNull(model);
		assertEquals(Nature.BP, model.getNature());
		// The first diagram is of the model's kind, and it is opened.
		IProxyDiagram diagram = ProxyDiagramManager.getDiagramsInProject(model).get(0);
		assertEquals("Intake flow", diagram.getName());
		assertEquals(DiagramKind.ACTIVITY_DIAGRAM, diagram.getKind());
		assertTrue(new File(diagram.getLocation()).isFile());
		assertEquals("Intake flow", PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().getTitle());
	}
}
