/*
 * Drives workspace creation through the UI. One test runs NewWorkspaceAction with a dialog that
 * fills itself in and presses OK, then checks the workspace file, the first model and its opened
 * diagram. The other fills NewBPWorkspaceDialog field by field and watches the OK button. Each
 * test starts with a fresh Product registered as the core product. Afterwards closeAll closes the
 * editors and any current workspace, then puts back NullCoreProduct, so no workspace or product
 * carries over into the next test. Files go under a temporary folder that JUnit deletes.
 */
package com.lanronia.ui.infrastructure.views.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.lanronia.tests.Widgets;
import com.lanronia.ui.domain.bp.dialogs.NewBPWorkspaceDialog;
import com.lanronia.ui.infrastructure.dialogs.NewBPDiagramDialog;
import com.lanronia.ui.infrastructure.dialogs.NewWorkspaceDialog;
import com.lanronia.ui.infrastructure.productframework.Product;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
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
		// Passing false closes the editors without offering to save, so teardown never waits on a
		// prompt.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		if (ProductHelper.hasCurrentWorkspace()) {
			product.closeWorkspace(ProductHelper.getWorkspace(), null, false);
		}
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
	}

	@Test
	public void newWorkspaceIsCreatedWithItsFirstModelAndDiagram() {
		// The anonymous subclass supplies a dialog whose open never waits for input, so run
		// finishes without a user.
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
						// create builds the shell and its contents, so the model and diagram
						// widgets exist and can be set before okPressed reads them.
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
		// The workspace goes into a folder named after it, and that folder holds a file of the
		// same name with the .exw extension.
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
		// The active editor's title shows that the action also opened the new diagram.
		assertEquals("Intake flow", PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().getTitle());
	}

	/**
	 * SWT's setSelection sends no selection event, so the listeners are notified by hand, as they
	 * would be after a user click.
	 */
	private static void select(Button checkBox) {
		checkBox.setSelection(true);
		checkBox.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Like select, but for a combo: setText alone would not trigger the dialog's listeners.
	 */
	private static void choose(Combo combo, String item) {
		combo.setText(item);
		combo.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void okStaysDisabledWhileTheFirstDiagramsPoolHasNoName() {
		NewBPWorkspaceDialog dialog = new NewBPWorkspaceDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		dialog.create();
		try {
			// The first combo in the shell is taken as the directory field, and the first text in
			// the same parent as the workspace name.
			Combo directory = Widgets.find(dialog.getShell(), Combo.class).get(0);
			directory.setText(tmp.getRoot().getPath());
			Widgets.find(directory.getParent(), Text.class).get(0).setText("Claims");
			select(dialog.getModelDialog().getCreateModelCheckBox());
			dialog.getModelDialog().getModelNameText().setText("Intake");
			// a conceptual model's diagram has no pool, so none is named
			choose(dialog.getModelDialog().getModelTypeComboBox(), "Conceptual");
			// The diagram box is ticked while the type is Conceptual, and the type is then
			// switched back to Business Process, which leaves the diagram's pool unnamed.
			select(dialog.getDiagramDialog().getCreateDiagramCheckBox());
			choose(dialog.getModelDialog().getModelTypeComboBox(), "Business Process");

			Button ok = null;
			// The OK button is found by its label, and if several buttons match, the last one is
			// kept.
			for (Button button : Widgets.find(dialog.getShell(), Button.class))
				if (IDialogConstants.OK_LABEL.equals(button.getText()))
					ok = button;
			assertFalse(ok.isEnabled());
			NewBPDiagramDialog diagram = (NewBPDiagramDialog) dialog.getDiagramDialog();
			diagram.getPoolText().setText("Intake");
			diagram.getLaneText().setText("Clerk");
			// OK becomes enabled once both the pool and the lane are filled.
			assertTrue(ok.isEnabled());
		} finally {
			// Closing the dialog in finally disposes its shell even when an assertion fails.
			dialog.close();
		}
	}
}
