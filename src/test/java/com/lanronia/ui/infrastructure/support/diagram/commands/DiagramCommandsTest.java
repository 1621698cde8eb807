/*
 * Tests diagram commands run through ETCommandManager on a BP project in a temporary workspace.
 * Creating a diagram writes its file, and may also open an editor; undo and redo remove and
 * restore the file; closing by file location closes only the diagram of that file. Before installs
 * a fresh Product as the core product, creates the workspace and project, enables the command
 * manager and flushes its stack. After closes all editors and the workspace and installs
 * NullCoreProduct, so each test starts with no editors and an empty stack.
 */
package com.lanronia.ui.infrastructure.support.diagram.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.BasicDiagramInfo;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.productframework.Product;

import java.io.File;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiagramCommandsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Product product;
	private String location;
	private IProject project;
	/**
	 * This is a singleton shared by all tests, so its stack must be flushed before each one.
	 */
	private final ETCommandManager manager = ETCommandManager.getInstance();

	@Before
	public void openProject() {
		product = new Product();
		CoreProductManager.instance().setCoreProduct(product);
		location = new File(tmp.getRoot(), "Sales.exw").getPath();
		Workspace workspace = product.createWorkspace(location, "Sales");
		project = workspace.createProject(null, "Model", Nature.BP, ProjectType.Project);
		manager.setEnabled(true);
		// The stack is flushed so that undo in a test only reaches that test's own commands.
		manager.flushCommandStack();
	}

	@After
	public void closeAll() {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		product.closeWorkspace(product.getWorkspaceManager().getWorkspace(), location, false);
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
	}

	@Test
	public void createdDiagramIsWrittenOpenedAndUndoneWithItsFile() {
		// The name holds a CR LF line break. The stored diagram name must come out as "Order
		// Flow", with the break turned into a single space.
		BasicDiagramInfo info = new BasicDiagramInfo("Order\r\nFlow", project, "ACTIVITY_DIAGRAM");
		info.setDescription("Handles orders");
		CreateAndOpenDiagramCommand create = new CreateAndOpenDiagramCommand(info, "edbb");
		manager.execute(create);

		IProxyDiagram proxy = create.getDiagramProxy();
		File file = new File(proxy.getLocation());
		assertTrue(file.isFile());
		assertEquals("Order Flow", proxy.getName());
		// Creating through this command both writes the file and opens the diagram. The open
		// editor then carries the description as its documentation.
		assertTrue(ProductHelper.getProductDiagramManager().isOpen(proxy));
		DiagramEditor editor = (DiagramEditor) DiagramHelper.getActiveDiagram();
		assertNotNull(editor);
		assertEquals("Handles orders", editor.getDocumentation());

		DiagramHelper.closeDiagram(proxy.getLocation(), false);
		assertFalse(ProductHelper.getProductDiagramManager().isOpen(proxy));
	}

	@Test
	public void undoOfCreateDeletesTheFileAndRedoBringsItBack() {
		CreateDiagramCommand create = new CreateDiagramCommand(new BasicDiagramInfo("Billing", project, "ACTIVITY_DIAGRAM"), "edbb");
		manager.execute(create);
		File file = new File(create.getDiagram().getLocation());
		assertTrue(file.isFile());

		CommandStack stack = manager.getCommandStack();
		// Undo deletes the file and redo writes it again. A second undo and redo cycle checks that
		// this repeats.
		stack.undo();
		assertFalse(file.exists());
		stack.redo();
		assertTrue(file.isFile());
		stack.undo();
		stack.redo();
		assertTrue(file.isFile());
	}

	@Test
	public void openDiagramCommandOpensAndItsUndoCloses() {
		IProxyDiagram proxy = DiagramHelper.createDiagram(project, "Billing", "edbb", "ACTIVITY_DIAGRAM");
		manager.execute(new OpenDiagramCommand(proxy));
		assertTrue(ProductHelper.getProductDiagramManager().isOpen(proxy));
		// After closes every editor, so exactly one editor reference means this command opened the
		// diagram once.
		assertEquals(1, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences().length);

		manager.getCommandStack().undo();
		assertFalse(ProductHelper.getProductDiagramManager().isOpen(proxy));
	}

	@Test
	public void closingByFileNameClosesTheDiagramOfThatFileOnly() {
		IProxyDiagram upper = DiagramHelper.createDiagram(project, "Billing", "edbb", "ACTIVITY_DIAGRAM");
		// The two names differ only in case. Closing by the lower-case diagram's location must
		// leave the other one open, so the two files are told apart.
		IProxyDiagram lower = DiagramHelper.createDiagram(project, "billing", "edbb", "ACTIVITY_DIAGRAM");
		DiagramHelper.openDiagram(upper);
		DiagramHelper.openDiagram(lower);
		DiagramHelper.closeDiagram(lower.getLocation(), false);
		assertTrue(ProductHelper.getProductDiagramManager().isOpen(upper));
		assertFalse(ProductHelper.getProductDiagramManager().isOpen(lower));
	}
}
