/*
 * Tests the external-data import wizard end to end in the workbench. finish() fills the wizard's
 * pages in a real WizardDialog and presses Finish. load() then passes the wizard's data source
 * name, import memento and delete option to ExternalDataObjectManager.loadImportedObjects. The
 * second test edits the loaded table and imports the same file twice more as updates, first
 * keeping and then deleting what the file lacks. Imports share the workspace from the NewWorkspace
 * rule and the data source names the manager reports, which finish() hands to each new wizard.
 */
package com.lanronia.edo.ui.wizard;

import static com.lanronia.tests.Widgets.find;
import static com.lanronia.tests.Widgets.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.edo.infrastructure.core.Container;
import com.lanronia.edo.infrastructure.core.IColumn;
import com.lanronia.edo.infrastructure.core.IEntity;
import com.lanronia.edo.infrastructure.core.ITable;
import com.lanronia.edo.infrastructure.core.IView;
import com.lanronia.edo.ui.commands.AddColumnCommand;
import com.lanronia.edo.ui.core.ExternalDataObjectManager;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.tests.NewWorkspace;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.ProgressDialogData;
import com.lanronia.ui.infrastructure.events.ProgressMonitorManager;

import java.io.File;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.Rule;
import org.junit.Test;

/**
 * Import of a small .dm1 file (a logical model with the entity Customer and its attribute Name; a
 * physical model with the table CUSTOMER, its columns CUST_ID and CUST_NAME, and the view CUSTOMER_V
 * showing CUST_NAME) through the wizard's pages, then as the action delegate loads what the wizard
 * read: as a new data source, or as an update of one.
 */
public class ExternalDataImportWizardTest {

	/**
	 * The path is relative, so it resolves against the working directory, and the test must run
	 * from the project root.
	 */
	private static final String DM1 = "src/test/java/com/lanronia/edo/ui/wizard/Orders.dm1";

	@Rule
	public NewWorkspace newWorkspace = new NewWorkspace("EDOImport");

	/**
	 * The same manager supplies the wizard's data source names and is queried in the assertions.
	 */
	private final ExternalDataObjectManager manager = new ExternalDataObjectManager();

	@Test
	public void theModelsBecomeADataSourceWithEntitiesTablesViewsAndTheirColumns() throws Exception {
		// This is a new import named Orders, without deleting anything.
		load(finish(false, "Orders", false));

		IProject source = manager.getProject("Orders", false);
		assertNotNull(source);
		List<INamedElement> elements = source.getOwnedElements();
		// Three elements come from the file: the entity, the table and the view.
		assertEquals(3, elements.size());
		IEntity entity = (IEntity) named(elements, "Customer");
		assertEquals(1, entity.getAttributes().size());
		assertEquals("Name", entity.getAttributes().get(0).getName());
		ITable table = (ITable) named(elements, "CUSTOMER");
		List<IColumn> columns = table.getColumns();
		assertEquals(2, columns.size());
		IColumn id = (IColumn) named(columns, "CUST_ID");
		IColumn name = (IColumn) named(columns, "CUST_NAME");
		assertTrue(id.isPrimaryKey());
		assertFalse(id.isNullable());
		assertEquals("Integer", id.getDataType().getName());
		assertEquals("Customer number, unique", id.getDocumentation());
		assertFalse(name.isPrimaryKey());
		assertTrue(name.isNullable());
		assertEquals("Varchar", name.getDataType().getName());
		// The width is looked up with the column's class as its argument.
		assertEquals(40, name.getDataType().getWidth(name.getClass()));

		IView view = (IView) named(elements, "CUSTOMER_V");
		assertEquals(1, view.getColumns().size());
		assertEquals("CUST_NAME", view.getColumns().get(0).getName());
		assertEquals("Varchar", view.getColumns().get(0).getDataType().getName());
	}

	@Test
	public void anUpdateRestoresTheFilesValuesAndDeletesWhatTheFileLacksOnlyWhenAsked() throws Exception {
		load(finish(false, "Orders", false));
		ITable table = (ITable) named(manager.getProject("Orders", false).getOwnedElements(), "CUSTOMER");
		((IColumn) named(table.getColumns(), "CUST_NAME")).setNullability(false);
		ETCommandManager.getInstance().execute(new AddColumnCommand((Container) table));
		assertEquals(3, table.getColumns().size());

		// An update without delete keeps one data source and all three columns, but sets CUST_NAME
		// back to the file's nullable value.
		load(finish(true, "Orders", false));
		assertEquals(1, manager.getDataSourceNames().size());
		assertEquals(3, table.getColumns().size());
		assertTrue(((IColumn) named(table.getColumns(), "CUST_NAME")).isNullable());

		// With delete asked, the added column goes, leaving 2. named then throws if CUST_ID was
		// removed as well.
		load(finish(true, "Orders", true));
		assertEquals(2, table.getColumns().size());
		named(table.getColumns(), "CUST_ID");
	}

	/**
	 * Goes through the wizard's pages: the file and the data source, both models, all entities,
	 * tables and views; then presses Finish.
	 */
	private ExternalDataImportWizard finish(boolean update, String name, boolean delete) {
		ExternalDataImportWizard wizard = new ExternalDataImportWizard(update);
		// The existing names are passed in so that, in update mode, the wizard can show the chosen
		// source in its combo.
		wizard.setDataSourceNames(manager.getDataSourceNames());
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// create builds the dialog's shell and contents without opening it, so the page controls
		// can be searched.
		dialog.create();
		try {
			Composite sourcePage = (Composite) wizard.getPage("ImportSource").getControl();
			// The first text field takes the file's absolute path.
			find(sourcePage, Text.class).get(0).setText(new File(DM1).getAbsolutePath());
			// In update mode the combo must already show the name. For a new import, the second
			// text field takes it.
			if (update)
				assertEquals(name, find(sourcePage, Combo.class).get(0).getText());
			else
				find(sourcePage, Text.class).get(1).setText(name);
			if (delete)
				press(sourcePage, "Delete &objects in model that aren't contained in source file");
			assertTrue(wizard.getPage("ImportSource").isPageComplete());

			// showPage moves the dialog to the page, as Next would, before its tree is read.
			dialog.showPage(wizard.getPage("ModelSelection"));
			Tree models = find((Composite) wizard.getPage("ModelSelection").getControl(), Tree.class).get(0);
			// The file holds two models, one logical and one physical, and both are checked.
			assertEquals(2, models.getItemCount());
			for (TreeItem model : models.getItems()) {
				// setChecked fires nothing. A Selection event carrying the item and detail CHECK
				// is what a click on the check box sends, so the page records the choice.
				model.setChecked(true);
				Event check = new Event();
				check.item = model;
				check.detail = SWT.CHECK;
				models.notifyListeners(SWT.Selection, check);
			}

			dialog.showPage(wizard.getPage("ObjectSelection"));
			press((Composite) wizard.getPage("ObjectSelection").getControl(), "Include All Entities");
			press((Composite) wizard.getPage("ObjectSelection").getControl(), "Include All Tables");
			press((Composite) wizard.getPage("ObjectSelection").getControl(), "Include All Views");
			assertTrue(wizard.canFinish());
			// Finish is found by its label in the dialog's shell and pressed.
			press(dialog.getShell(), IDialogConstants.FINISH_LABEL);
			assertEquals(Window.OK, dialog.getReturnCode());
		} finally {
			// The dialog is closed only if its shell still exists, for example when an assertion
			// failed before Finish.
			if (dialog.getShell() != null)
				dialog.close();
		}
		return wizard;
	}

	/**
	 * What the action delegate does once the wizard is finished, with its status dialog.
	 */
	private void load(ExternalDataImportWizard wizard) throws Exception {
		final ProgressMonitorManager progress = InfrastructurePlugin.getProgressMonitorManager();
		final EDOImportStatusDialog status = new EDOImportStatusDialog(null, wizard.getDataSourceName());
		try {
			progress.setInProgress(true);
			// The runnable runs with no fork and no cancel, and registers the status dialog as the
			// progress target with its main entry.
			status.run(false, false, monitor -> {
				progress.setProgress(status);
				progress.addMainData(new ProgressDialogData("Importing External Data Objects", 0));
			});
			// processImportData runs before the memento, name and delete option are read for
			// loadImportedObjects.
			wizard.processImportData();
			manager.loadImportedObjects(wizard.getDataSourceName(), wizard.getImportMemento(), wizard.getDeleteOption());
			status.done();
		} finally {
			// Cleanup runs even if the load fails. Flushing the command stack keeps one import's
			// commands from being undone by later steps.
			status.close();
			progress.setInProgress(false);
			ETCommandManager.getInstance().flushCommandStack();
		}
	}

	/**
	 * Returns the first element with that name, or fails with the list shown.
	 */
	private static INamedElement named(List<? extends INamedElement> elements, String name) {
		for (INamedElement element : elements)
			if (name.equals(element.getName()))
				return element;
		throw new AssertionError("no " + name + " in " + elements);
	}
}
