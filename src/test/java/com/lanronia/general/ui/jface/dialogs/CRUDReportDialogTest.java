/*
 * Tests CRUDReportDialog, which is built from usage links between business entities in a fresh
 * workspace. report() links two actors to Invoice with different CrudUsage letters, fills the
 * setup data with those actors, and creates the dialog without opening it. The tests read the SWT
 * table found among the shell's widgets; one exports the dialog's tableViewer field, reached by
 * reflection, to CSV. Each test closes its dialog in finally.
 */
package com.lanronia.general.ui.jface.dialogs;

import static org.junit.Assert.assertEquals;

import com.lanronia.general.infrastructure.core.CrudUsage;
import com.lanronia.general.ui.commands.CreateUsageLinkCommand;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.tests.NewWorkspace;
import com.lanronia.ui.infrastructure.export.ExportManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * The usage (CRUD) matrix of chosen actors, built from their usage links.
 */
public class CRUDReportDialogTest {

	@Rule
	public NewWorkspace newWorkspace = new NewWorkspace("CRUD");

	private Workspace workspace;

	@Before
	public void openWorkspace() {
		workspace = newWorkspace.get();
	}

	private static IElement create(IElement owner, String name) {
		CreateElementCommand command = new CreateElementCommand(owner, "CMBusinessEntity", name);
		ETCommandManager.getInstance().execute(command);
		return command.getCreatedElement();
	}

	/**
	 * Searches depth-first and returns the first Table found, or null. A matching nested composite
	 * is searched a second time to return its result.
	 */
	private static Table table(Composite composite) {
		for (Control control : composite.getChildren()) {
			if (control instanceof Table)
				return (Table) control;
			if (control instanceof Composite && table((Composite) control) != null)
				return table((Composite) control);
		}
		return null;
	}

	/** The report of actors Clerk (C, R) and Auditor (R), each using Invoice. */
	private CRUDReportDialog report() {
		IProject model = workspace.createProject(null, "Model", Nature.CDM, ProjectType.Project);
		IElement clerk = create(model, "Clerk");
		IElement auditor = create(model, "Auditor");
		IElement invoice = create(model, "Invoice");
		CreateUsageLinkCommand writes = new CreateUsageLinkCommand(clerk, Arrays.asList(invoice));
		// Clerk's link carries "CR", which the report shows as "C, R".
		writes.setParentUsage(new CrudUsage("CR"));
		ETCommandManager.getInstance().execute(writes);
		CreateUsageLinkCommand reads = new CreateUsageLinkCommand(auditor, Arrays.asList(invoice));
		reads.setParentUsage(new CrudUsage("R"));
		ETCommandManager.getInstance().execute(reads);

		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// CRUDReportSetupData is an inner class and needs an enclosing CRUDReportSetupDialog. One
		// is made with an empty list just to build the data.
		CRUDReportSetupDialog.CRUDReportSetupData data = new CRUDReportSetupDialog(shell, new ArrayList<IElement>()).new CRUDReportSetupData();
		List<IElement> actors = Arrays.asList(clerk, auditor);
		data.setSourceElements(actors);
		CRUDReportDialog dialog = new CRUDReportDialog(shell, data);
		// create builds the shell and the table without the blocking open, so the test can read
		// the widgets.
		dialog.create();
		return dialog;
	}

	@Test
	public void eachActorColumnShowsItsUsageOfEachTarget() {
		CRUDReportDialog dialog = report();
		try {
			TableItem row = null;
			// The row is matched on its first cell after trimming. If nothing matches, row stays
			// null and the next line throws.
			for (TableItem item : table(dialog.getShell()).getItems())
				if (item.getText(0).trim().equals("Invoice"))
					row = item;
			// Column 1 belongs to Clerk and column 2 to Auditor, in the order of the actors list.
			assertEquals("C, R", row.getText(1).trim());
			assertEquals("R", row.getText(2).trim());
		} finally {
			dialog.close();
		}
	}

	@Test
	public void targetsWithTheSameLabelEachGetARow() {
		IProject model = workspace.createProject(null, "Model", Nature.CDM, ProjectType.Project);
		// Each project gets its own Invoice, so both targets of Clerk's link have the same label.
		IProject other = workspace.createProject(null, "Other", Nature.CDM, ProjectType.Project);
		IElement clerk = create(model, "Clerk");
		CreateUsageLinkCommand writes = new CreateUsageLinkCommand(clerk, Arrays.asList(create(model, "Invoice"), create(other, "Invoice")));
		writes.setParentUsage(new CrudUsage("C"));
		ETCommandManager.getInstance().execute(writes);

		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		CRUDReportSetupDialog.CRUDReportSetupData data = new CRUDReportSetupDialog(shell, new ArrayList<IElement>()).new CRUDReportSetupData();
		data.setSourceElements(Arrays.asList(clerk));
		CRUDReportDialog dialog = new CRUDReportDialog(shell, data);
		dialog.create();
		try {
			int rows = 0;
			for (TableItem item : table(dialog.getShell()).getItems())
				if (item.getText(0).trim().equals("Invoice"))
					rows++;
			// Both Invoice targets must keep their own row rather than merge into one, giving 2.
			assertEquals(2, rows);
		} finally {
			dialog.close();
		}
	}

	@Test
	public void csvExportHeadsEachActorColumnWithItsActor() throws Exception {
		CRUDReportDialog dialog = report();
		try {
			// setAccessible lets the test read the field whatever its declared access.
			Field viewer = CRUDReportDialog.class.getDeclaredField("tableViewer");
			viewer.setAccessible(true);
			// The temporary file is deleted when the JVM exits.
			File csv = File.createTempFile("crud", ".csv");
			csv.deleteOnExit();
			new ExportManager(csv.getPath()).exportCrudReport((TableViewer) viewer.get(dialog), "Usage Report");
			// The header line is compared exactly, including the spaces around each actor's name.
			assertEquals("Receiver Type,Receiver Name, Clerk  , Auditor  ", Files.readAllLines(csv.toPath()).get(0));
		} finally {
			dialog.close();
		}
	}
}
