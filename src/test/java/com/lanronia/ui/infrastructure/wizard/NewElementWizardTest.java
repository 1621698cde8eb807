/*
 * Drives the New > Element wizard in a live workbench against a business process model that each
 * test builds in a temporary folder. newElementWizard creates the workspace and project, adds
 * tasks through the command manager and opens the wizard on the first task, leaving model and
 * tasks filled in for the test to check. The tests then set the namespace combo directly, open the
 * wizard with an empty selection, or use the namespace picker, and press Finish to see where the
 * new element lands.
 */
package com.lanronia.ui.infrastructure.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.tests.UiProduct;
import com.lanronia.tests.Widgets;
import com.lanronia.ui.infrastructure.support.UiProductHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * New > Element on a selected task: the element is created in the namespace the wizard shows.
 */
public class NewElementWizardTest {

	/**
	 * Holds the workspace file, and JUnit deletes the folder after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Supplies the product through get(), which newElementWizard uses to create the workspace.
	 */
	@Rule
	public UiProduct product = new UiProduct();

	/**
	 * Set by newElementWizard to the project that holds the tasks and, after Finish, the new
	 * element.
	 */
	private IProject model;

	/**
	 * Filled in creation order by newElementWizard, so index 0 is the task the wizard opens on.
	 * JUnit makes a new instance per test, so the list starts empty each time.
	 */
	private final List<IElement> tasks = new ArrayList<IElement>();

	/** New > Element opened on the first of the tasks of these names, made in a new BP model. */
	private WizardDialog newElementWizard(String... taskNames) {
		model = product.get().createWorkspace(new File(tmp.getRoot(), "New.exw").getPath(), "New")
				.createProject(null, "Model", Nature.BP, ProjectType.Project);
		for (String name : taskNames) {
			CreateElementCommand create = new CreateElementCommand(model, "BPTask", name);
			ETCommandManager.getInstance().execute(create);
			// The new task is read from the command only after the command has run.
			tasks.add(create.getCreatedElement());
		}
		// The wizard is found through the application of the first task and initialised with that
		// task as its selection, which is what the namespace combo starts on.
		IWorkbenchWizard wizard = UiProductHelper.getApplicationFor(tasks.get(0)).getNewWizard("Element");
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(tasks.get(0)));
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// create builds the shell and pages without opening the dialog, so the tests can find and
		// drive its widgets without blocking.
		dialog.create();
		return dialog;
	}

	@Test
	public void finishCreatesTheElementInTheChosenNamespace() {
		WizardDialog dialog = newElementWizard("Take");
		IElement task = tasks.get(0);
		// The first combo in the shell is taken to be the namespace field.
		Combo namespace = Widgets.find(dialog.getShell(), Combo.class).get(0);
		// The selected task's namespace is the project name and then the task name, joined by ::.
		assertEquals("Model::Take", namespace.getText());
		namespace.setText("Model");
		namespace.notifyListeners(SWT.Modify, new Event());
		// With the namespace set back to the project, Finish must leave the task empty and add the
		// element beside it, so the project holds 2 elements: the task and the new one.
		Widgets.press(dialog.getShell(), "&Finish");
		assertTrue(task.getElements().isEmpty());
		assertEquals(2, model.getElements().size());
	}

	@Test
	public void opensWithNoNamespaceWhenNothingIsSelected() {
		// Run only to create the model. The dialog it opens is closed at once.
		newElementWizard("Take").close();
		// Here the application is found through the project, and the EMPTY selection gives the
		// wizard no namespace to start from.
		IWorkbenchWizard wizard = UiProductHelper.getApplicationFor(model).getNewWizard("Element");
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		try {
			dialog.create();
			assertEquals("", Widgets.find(dialog.getShell(), Combo.class).get(0).getText());
		} finally {
			dialog.close();
		}
	}

	@Test
	public void namespaceButtonListsTheModelsNamespacesAndTakesThePickedOne() {
		// Two tasks give the picker a namespace other than the one the wizard starts on.
		WizardDialog dialog = newElementWizard("Take", "Other");
		IElement other = tasks.get(1);
		// The picker is modal, so pressing the ... button blocks. This display filter sees the
		// picker's shell being shown and answers it from the event loop.
		Listener picker = event -> {
			// Only the shell whose data is the NamespaceSelectionDialog is handled; any other
			// shell shown meanwhile is ignored.
			if (event.widget.getData() instanceof NamespaceSelectionDialog) {
				NamespaceSelectionDialog pick = (NamespaceSelectionDialog) event.widget.getData();
				// asyncExec lets the picker finish opening before its tree is read and OK is
				// pressed.
				event.display.asyncExec(() -> {
					// If the picker is already gone by the time this runs, there is nothing left
					// to answer.
					if (pick.getShell() == null)
						return;
					// Only the top-level tree items are checked, and the one that adapts to the
					// second task is selected.
					for (TreeItem item : pick.mTree.getItems())
						if (((IAdaptable) item.getData()).getAdapter(IElement.class) == other)
							pick.mTreeViewer.setSelection(new StructuredSelection(item.getData()));
					Widgets.press(pick.getShell(), IDialogConstants.OK_LABEL);
				});
			}
		};
		// A filter sees every Show event on the display, so it is removed in finally to keep it
		// out of later tests.
		Display.getCurrent().addFilter(SWT.Show, picker);
		try {
			Widgets.press(dialog.getShell(), "&...");
		} finally {
			Display.getCurrent().removeFilter(SWT.Show, picker);
		}
		// The namespace picked in the tree is written back into the combo.
		assertEquals("Model::Other", Widgets.find(dialog.getShell(), Combo.class).get(0).getText());
		Widgets.press(dialog.getShell(), "&Finish");
		// Finish created the element under the picked task.
		assertEquals(1, other.getElements().size());
	}
}
