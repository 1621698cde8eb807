/*
 * Runs the New Conceptual Model action on a selected workspace and answers the modal
 * NewModelDialog when it appears. It then checks the nature and the validation flag of the project
 * it made. UiProduct supplies the product for the test, and the product level is raised during the
 * test and put back after it.
 */
package com.lanronia.cdm.ui.actions;

import static org.junit.Assert.assertEquals;

import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.tests.UiProduct;
import com.lanronia.tests.Widgets;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.dialogs.NewModelDialog;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.WorkspaceTreeElement;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * New > Conceptual Model on the workspace: the dialog starts with a conceptual model, and OK makes one, validated.
 */
public class NewCMModelActionDelegateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public UiProduct product = new UiProduct();

	/**
	 * Read when the field is initialized, before the test changes the level, so restore can put it
	 * back.
	 */
	private final ProductLevel level = UIProductLevelValidator.getLevel();

	@After
	public void restore() {
		UIProductLevelValidator.setLevel(level);
	}

	@Test
	public void conceptualModelItemMakesAConceptualModel() {
		UIProductLevelValidator.setLevel(ProductLevel.EA_BME);
		Workspace workspace = product.get().createWorkspace(new File(tmp.getRoot(), "Sales.exw").getPath(), "Sales");
		Action action = new Action() {
		};
		NewCMModelActionDelegate delegate = new NewCMModelActionDelegate();
		delegate.selectionChanged(action, new StructuredSelection(new WorkspaceTreeElement(null, workspace)));
		// the user's answer, given as the dialog shows: a name, then OK
		Listener answer = event -> {
			if (event.widget instanceof Shell && ((Shell) event.widget).getData() instanceof NewModelDialog) {
				((NewModelDialog) ((Shell) event.widget).getData()).getModelNameText().setText("Claims");
				Widgets.press((Shell) event.widget, IDialogConstants.OK_LABEL);
			}
		};
		// run blocks while the dialog is open, so the answer comes from a Show filter that fires
		// when the dialog's shell appears, types the name and presses OK. The filter is removed in
		// finally so it cannot answer shells in later tests.
		Display display = Display.getCurrent();
		display.addFilter(SWT.Show, answer);
		try {
			delegate.run(action);
		} finally {
			display.removeFilter(SWT.Show, answer);
			delegate.dispose();
		}
		// The new model is the workspace's only project, so it is taken at index 0.
		assertEquals(Nature.CDM, workspace.getAllProjects().get(0).getNature());
		// as when the type is chosen in the dialog: conceptual models are validated (On, kept as Two)
		assertEquals(ProjectValidation.Two, workspace.getAllProjects().get(0).getValidationFlag());
	}
}
