/*
 * Tests that the new-data-source action delegate, run on the project returned by
 * ExternalDataObjectManager, adds owned projects of EDO nature with distinct names. They also
 * check that column and primary-key commands run through the shared ETCommandManager change a
 * table and can be undone. Each test gets a fresh workspace from the NewWorkspace rule, which
 * openWorkspace reads before the test body runs.
 */
package com.lanronia.edo.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.edo.infrastructure.core.Column;
import com.lanronia.edo.infrastructure.core.Container;
import com.lanronia.edo.ui.commands.AddColumnCommand;
import com.lanronia.edo.ui.commands.SetPrimaryKeyCommand;
import com.lanronia.edo.ui.core.ExternalDataObjectManager;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.tests.NewWorkspace;


import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Data sources made under the External Data Objects project, and tables with columns in them.
 */
public class NewDataSourceActionDelegateTest {

	@Rule
	public NewWorkspace newWorkspace = new NewWorkspace("EDO");

	private Workspace workspace;

	@Before
	public void openWorkspace() {
		workspace = newWorkspace.get();
	}

	@Test
	public void dataSourcesGetUniqueNamesUnderTheExternalDataObjectsProject() {
		IProject edo = new ExternalDataObjectManager().getExternalDataObjectsProject();
		assertNotNull(edo);
		NewDataSourceActionDelegate delegate = new NewDataSourceActionDelegate();
		// The delegate sets this action's enabled state in selectionChanged, so the assertion
		// below shows whether it accepts the project as a selection.
		Action action = new Action() {
		};
		delegate.selectionChanged(action, new StructuredSelection(edo));
		assertTrue(action.isEnabled());
		// Running the delegate twice makes the second run choose a name that differs from the
		// first, which the last assertion checks.
		delegate.run(action);
		delegate.run(action);

		assertEquals(2, workspace.getProjectsOwnedBy(edo).size());
		IProject first = workspace.getProjectsOwnedBy(edo).get(0);
		IProject second = workspace.getProjectsOwnedBy(edo).get(1);
		assertEquals(Nature.EDO, first.getNature());
		assertFalse(first.getName().equals(second.getName()));
	}

	@Test
	public void columnsAreAddedToATableAndAPrimaryKeyIsNeverNullable() {
		// The data source is made directly by the manager here, not through the delegate.
		IProject source = new ExternalDataObjectManager().createProject("Orders DB");
		CreateElementCommand createTable = new CreateElementCommand(source, "EDO_Table", "Orders");
		ETCommandManager.getInstance().execute(createTable);
		Container table = (Container) createTable.getCreatedElement();

		ETCommandManager.getInstance().execute(new AddColumnCommand(table));
		assertEquals(1, table.getColumns().size());
		Column id = (Column) table.getColumns().get(0);
		// Nullability is set to true first, so the later assertion shows the primary-key command
		// clears it rather than finding it false already.
		id.setNullability(true);

		ETCommandManager.getInstance().execute(new SetPrimaryKeyCommand(id, true));
		assertTrue(id.isPrimaryKey());
		assertFalse(id.isNullable());
		// Undo pops only the primary-key command off the shared stack; the add-column command and
		// the nullability change stay in place.
		ETCommandManager.getInstance().getCommandStack().undo();
		assertFalse(id.isPrimaryKey());
	}
}
