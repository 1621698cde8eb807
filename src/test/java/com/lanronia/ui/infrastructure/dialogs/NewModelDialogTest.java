/*
 * Tests NewModelDialog against a new Product whose workspace is created in a temporary folder
 * before each test and closed after it. The product is registered with CoreProductManager for the
 * length of the test, and NullCoreProduct is put back afterwards. Each test builds the dialog on
 * the active workbench window's shell and calls create() before it touches any widget. It then
 * sets the widgets directly, calls okPressed() itself instead of clicking, and closes the dialog
 * in a finally block. One helper also runs a CreateProjectCommand with the dialog's results to
 * check the validation flag the new model stores.
 */
package com.lanronia.ui.infrastructure.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateProjectCommand;
import com.lanronia.tests.Widgets;
import com.lanronia.ui.infrastructure.productframework.Product;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NewModelDialogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Product product;
	private Workspace workspace;

	@Before
	public void createWorkspace() {
		product = new Product();
		// Registered before the workspace is created, so anything that looks the product up
		// through CoreProductManager during the test finds this instance.
		CoreProductManager.instance().setCoreProduct(product);
		workspace = product.createWorkspace(new File(tmp.getRoot(), "Sales.exw").getPath(), "Sales");
	}

	@After
	public void closeAll() {
		// Teardown runs in the reverse order of setup: the workspace closes first, then the
		// manager goes back to the null product so the next test starts without it.
		product.closeWorkspace(workspace, null, false);
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
	}

	@Test
	public void aModelInsideAConceptualModelIsConceptualWithAConceptualDiagram() {
		// An owner with the CDM nature, so the test can check that the dialog takes its nature and
		// diagram kind from the namespace it is given.
		IProject data = workspace.createProject(null, "Data", Nature.CDM, ProjectType.Project);
		NewModelDialog dialog = new NewModelDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		dialog.setNamespace(data);
		// create() builds the shell and its controls; getModelNameText() and the other widget
		// getters are read only after this call.
		dialog.create();
		try {
			dialog.getModelNameText().setText("Claims");
			dialog.okPressed();
			assertEquals("Claims", dialog.getModelName());
			assertEquals(Nature.CDM, dialog.getNature());
			assertEquals(data, dialog.getOwner());
			// The diagram kind comes from the owner's nature, so a CDM owner gives the CDM diagram
			// kind.
			assertEquals(DiagramKind.CDM_DIAGRAM, dialog.getDiagramDialog().getDiagramKind());
		} finally {
			dialog.close();
		}
	}

	@Test
	public void ctrlEnterInTheDescriptionDoesNotCommitWhileTheNameIsMissing() {
		NewModelDialog dialog = new NewModelDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		dialog.create();
		try {
			// A KeyDown event with the carriage-return character and CTRL in its state mask stands
			// for Ctrl+Enter typed into the field.
			Event ctrlEnter = new Event();
			ctrlEnter.character = SWT.CR;
			ctrlEnter.stateMask = SWT.CTRL;
			Text description = null;
			// The description field is taken to be the first Text with the SWT.MULTI style found
			// under the shell.
			for (Text text : Widgets.find(dialog.getShell(), Text.class))
				if (description == null && (text.getStyle() & SWT.MULTI) != 0)
					description = text;
			description.notifyListeners(SWT.KeyDown, ctrlEnter);
			// A JFace window's getShell() returns null once it has closed, so a shell that is
			// still there means the key did not commit the dialog.
			assertNotNull("the dialog stays open", dialog.getShell());
		} finally {
			dialog.close();
		}
	}

	/**
	 * The validation level the validators read from a business process model made with the dialog's
	 * "Validate BPMN" choice, created as New Model's action creates it.
	 */
	private ProjectValidation validationOfAModelMadeWith(String choice) {
		// No namespace is set here, so the owner and nature come from the dialog's defaults; the
		// assertion after close expects BP.
		NewModelDialog dialog = new NewModelDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		dialog.create();
		try {
			// The choice is added to the name, so the two calls in one test create models named
			// ClaimsOn and ClaimsOff instead of two named Claims.
			dialog.getModelNameText().setText("Claims" + choice);
			dialog.getValidateBPMNComboBox().setText(choice);
			dialog.okPressed();
		} finally {
			dialog.close();
		}
		// The getters are read after close() and still return what okPressed() took from the
		// widgets.
		assertEquals(Nature.BP, dialog.getNature());
		CreateProjectCommand command = new CreateProjectCommand(workspace, dialog.getOwner(), dialog.getModelName(),
				NewModelDialog.getProjectType(), dialog.getNature(), dialog.getProjectValidation(), dialog.getDescription());
		// The command goes through ETCommandManager, and getProject() is read only after it has
		// run.
		ETCommandManager.getInstance().execute(command);
		return command.getProject().getValidationFlag();
	}

	@Test
	public void validateBPMNOnChecksAgainstBPMN2AndOffNotAtAll() {
		// "On" maps to ProjectValidation.Two and "Off" to NoValidation.
		assertEquals(ProjectValidation.Two, validationOfAModelMadeWith("On"));
		assertEquals(ProjectValidation.NoValidation, validationOfAModelMadeWith("Off"));
	}

	@Test
	public void okStaysDisabledWhileTheDiagramsPoolHasNoName() {
		IProject processes = workspace.createProject(null, "Processes", Nature.BP, ProjectType.Project);
		NewModelDialog dialog = new NewModelDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		dialog.setNamespace(processes);
		dialog.create();
		try {
			// The OK button is found by its label; if several buttons match, the last one found is
			// kept.
			Button ok = null;
			for (Button button : Widgets.find(dialog.getShell(), Button.class))
				if (IDialogConstants.OK_LABEL.equals(button.getText()))
					ok = button;
			dialog.getModelNameText().setText("Claims");
			Button diagram = dialog.getDiagramDialog().getCreateDiagramCheckBox();
			diagram.setSelection(true);
			// setSelection does not send a Selection event in SWT, so the event is sent by hand to
			// let the dialog react to the checked box.
			diagram.notifyListeners(SWT.Selection, new Event());
			// The pool is emptied first and the name is edited afterwards, so the check that
			// follows runs after a change to the name while the pool is still empty.
			dialog.getDiagramDialog().getPoolText().setText("");
			dialog.getModelNameText().setText("Claim");
			assertFalse(ok.isEnabled());
			dialog.getDiagramDialog().getPoolText().setText("Claims");
			// Typing a pool name is enough to enable OK again.
			assertTrue(ok.isEnabled());
		} finally {
			dialog.close();
		}
	}
}
