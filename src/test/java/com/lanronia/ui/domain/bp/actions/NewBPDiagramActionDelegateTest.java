/*
 * Tests the New BP diagram action inside the running workbench. Each test initializes the UI
 * product and a workspace in a temporary folder, and tear-down closes the editors and the
 * workspace, then unregisters the product. The tests check three things: the action opens an
 * activity diagram in the BP editor whose invisible pool is named after the process and holds the
 * chosen lane; the action is disabled when the workspace holds only a non-BP model; and the dialog
 * refuses a pool name the model already uses.
 */
package com.lanronia.ui.domain.bp.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateProjectCommand;
import com.lanronia.ui.domain.bp.diagrams.ui.parts.BPDiagramEditor;
import com.lanronia.ui.infrastructure.dialogs.NewBPDiagramDialog;
import com.lanronia.ui.infrastructure.support.UiProductHelper;

import java.io.File;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * New BP diagram (J32): the action's command gives the diagram an invisible pool with a named lane and
 * opens it in the BP editor.
 */
public class NewBPDiagramActionDelegateTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String location;

	private Workspace workspace;

	@Before
	public void setUp()
	{
		UiProductHelper.initializeProduct();
		location = new File(folder.getRoot(), "BP.exw").getPath(); //$NON-NLS-1$
		workspace = ProductHelper.getProduct().createWorkspace(location, "BP"); //$NON-NLS-1$
	}

	@After
	public void tearDown()
	{
		// Editors are closed without saving before the workspace they show is closed.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		ProductHelper.getProduct().closeWorkspace(workspace, location, false);
		// NullCoreProduct is registered here rather than null.
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
	}

	@Test
	public void diagramOpensWithAnInvisiblePoolAndItsFirstLane()
	{
		CreateProjectCommand create = new CreateProjectCommand(workspace, "Orders", ProjectType.Project, Nature.BP); //$NON-NLS-1$
		ETCommandManager.getInstance().execute(create);
		IProject model = create.getProject();
		NewBPDiagramActionDelegate delegate = new NewBPDiagramActionDelegate();
		assertTrue(delegate.isActionEnabled());
		// Overriding getDiagramName supplies the name without opening the dialog. Namespace, kind,
		// pool and lane come from the setters, and runSilent then runs the action with this
		// dialog.
		NewBPDiagramDialog dialog = new NewBPDiagramDialog()
		{
			public String getDiagramName()
			{
				return "Fulfilment"; //$NON-NLS-1$
			}
		};
		dialog.setNamespace(model);
		dialog.setDiagramKind(DiagramKind.ACTIVITY_DIAGRAM);
		dialog.setPoolName("Shop"); //$NON-NLS-1$
		dialog.setLaneName("Clerk"); //$NON-NLS-1$
		delegate.setDialog(dialog);
		delegate.runSilent();
		delegate.dispose();

		// The new diagram becomes the active editor, and the editor object itself is the IDiagram.
		IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		assertTrue(editor instanceof BPDiagramEditor);
		IDiagram diagram = (IDiagram) editor;
		assertEquals("Fulfilment", diagram.getName()); //$NON-NLS-1$
		assertEquals(DiagramKind.ACTIVITY_DIAGRAM, diagram.getKind());
		// The pool is reached as the editor's child namespace. Its boundary is hidden, the pool
		// name Shop is stored as its process's name, Clerk is its first lane, and it belongs to
		// the model given as namespace.
		IBPPool pool = (IBPPool) ((BPDiagramEditor) editor).getChildPENamespace();
		assertFalse(pool.isBoundaryVisible());
		assertEquals("Shop", pool.getProcess().getName()); //$NON-NLS-1$
		assertEquals("Clerk", pool.getLanes().get(0).getName()); //$NON-NLS-1$
		assertSame(model, pool.getProject());
	}

	@Test
	public void notOfferedWithoutABusinessProcessModel()
	{
		NewBPDiagramActionDelegate delegate = new NewBPDiagramActionDelegate();
		ETCommandManager.getInstance().execute(new CreateProjectCommand(workspace, "Entities", ProjectType.Project, Nature.CDM)); //$NON-NLS-1$
		// Enablement is asked after the project is created, and with only a CDM model in the
		// workspace it is false.
		assertFalse(delegate.isActionEnabled());
		delegate.dispose();
	}

	@Test
	public void aPoolNameTakenInTheModelIsRefusedForItsNextDiagram()
	{
		CreateProjectCommand create = new CreateProjectCommand(workspace, "Orders", ProjectType.Project, Nature.BP); //$NON-NLS-1$
		ETCommandManager.getInstance().execute(create);
		ETCommandManager.getInstance().execute(new CreateElementCommand(create.getProject(), "BPPool", "Shop")); //$NON-NLS-1$ //$NON-NLS-2$
		NewBPDiagramDialog dialog = new NewBPDiagramDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		dialog.setNamespace(create.getProject());
		dialog.create();
		try
		{
			// This text differs from the existing pool Shop in spacing and case, yet validation
			// still reports it as not unique, so the name is compared trimmed and without regard
			// to case.
			dialog.getPoolText().setText(" shop "); //$NON-NLS-1$
			assertEquals("Pool name is not unique.", dialog.validateOtherFields()); //$NON-NLS-1$
		}
		finally
		{
			// Closing in the finally block disposes the created dialog even when the assertion
			// fails.
			dialog.close();
		}
	}
}
