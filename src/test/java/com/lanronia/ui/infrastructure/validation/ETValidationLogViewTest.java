/*
 * Tests that validating an open BP diagram fills the validation log view. openDiagram installs a
 * Product, creates a workspace, project and diagram, opens the diagram in a DiagramEditor and sets
 * the project's validation level. place creates shapes from the editor's palette through the
 * command manager, and validate runs ValidateDiagramDelegate for that editor and returns the view
 * found by id. The tests read view.entries, string arrays whose index 0 holds the message, 1 the
 * diagram name and 4 the XMI id of the element at fault. After hides the view, closes editors and
 * the workspace, and installs NullCoreProduct.
 */
package com.lanronia.ui.infrastructure.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.ui.domain.bp.diagrams.ui.parts.actions.BPEventTriggerDelegate;
import com.lanronia.ui.infrastructure.actions.ValidateDiagramDelegate;
import com.lanronia.ui.infrastructure.gef.tools.DiagramValidator;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.productframework.Product;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ETValidationLogViewTest {

	/**
	 * View id used both to find the view after validation and to hide it in After.
	 */
	private static final String ID = "com.lanronia.ui.infrastructure.validation.ETValidationLogView";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Product product = new Product();
	private final ETCommandManager manager = ETCommandManager.getInstance();
	private String location;
	private DiagramEditor editor;

	@After
	public void closeAll() {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		page.hideView(page.findView(ID));
		page.closeAllEditors(false);
		product.closeWorkspace(product.getWorkspaceManager().getWorkspace(), location, false);
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
	}

	/**
	 * Depth-first search of the palette that returns the first entry with the given id, or null if
	 * no entry has it.
	 */
	private static PaletteEntry find(PaletteContainer container, String id) {
		for (Object child : container.getChildren()) {
			PaletteEntry entry = (PaletteEntry) child;
			PaletteEntry found = id.equals(entry.getId()) ? entry
					: entry instanceof PaletteContainer ? find((PaletteContainer) entry, id) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private CreationFactory factory(String id) {
		// The entry is cast to ToolEntry. Its creation-factory property is what the creation tool
		// would use, so shapes created here are built the way a palette click builds them.
		return (CreationFactory) ((ToolEntry) find(editor.getPaletteRoot(), id)).getToolProperty(CreationTool.PROPERTY_CREATION_FACTORY);
	}

	/**
	 * The CreateRequest goes to the diagram contents at (x, y) and is executed through the
	 * manager, so it is undoable. The viewer is flushed so the new edit part exists before
	 * getEditPart looks it up.
	 */
	private EditPart place(String id, int x, int y) {
		CreateRequest request = new CreateRequest();
		request.setFactory(factory(id));
		request.setLocation(new Point(x, y));
		manager.execute(editor.getGraphicalViewer().getContents().getCommand(request));
		editor.getGraphicalViewer().flush();
		return editor.getEditPart(request.getNewObject());
	}

	/** A BP diagram open in the editor, in a model validated at that level. */
	private void openDiagram(ProjectValidation validation) {
		CoreProductManager.instance().setCoreProduct(product);
		location = new File(tmp.getRoot(), "Sales.exw").getPath();
		IProject project = product.createWorkspace(location, "Sales").createProject(null, "Model", Nature.BP, ProjectType.Project);
		IProxyDiagram proxy = DiagramHelper.createDiagram(project, "Orders", "edbb", "ACTIVITY_DIAGRAM");
		editor = (DiagramEditor) DiagramHelper.openDiagram(proxy);
		manager.setEnabled(true);
		project.setValidationFlag(validation);
	}

	/** Validate Diagram from the diagram's context menu; returns the view it brings up. */
	private ETValidationLogView validate() {
		// The validator must know the current diagram before the delegate runs. The empty Action
		// exists only because run takes an IAction.
		DiagramValidator.getInstance().setCurrentDiagram(editor);
		new ValidateDiagramDelegate().run(new Action() {
		});
		return (ETValidationLogView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(ID);
	}

	@Test
	public void validatingAFlowOutOfAnEndEventListsItsErrorInTheView() {
		openDiagram(ProjectValidation.Two);

		EditPart end = place("bp.endEvent", 40, 40);
		EditPart task = place("bp.task", 240, 40);
		// The connection is built in two phases, as the GEF connection tool does. First a start
		// request on the end event yields a start command, then the same request, switched to
		// connection end, is sent to the task.
		CreateConnectionRequest request = new CreateConnectionRequest();
		request.setFactory(factory("bp.sequenceFlow"));
		request.setType(RequestConstants.REQ_CONNECTION_START);
		request.setSourceEditPart(end);
		request.setTargetEditPart(end);
		request.setStartCommand(end.getCommand(request));
		request.setType(RequestConstants.REQ_CONNECTION_END);
		request.setTargetEditPart(task);
		manager.execute(task.getCommand(request));
		// Pending UI events are drained until none are left, so the new connection is in place
		// before validating.
		while (Display.getCurrent().readAndDispatch()) {
		}

		ETValidationLogView view = validate();
		// Exactly one entry is expected: the sequence flow leaving an end event. Its index 4 must
		// hold that flow's XMI id, and the flow is the only connection in the editor.
		assertEquals(1, view.entries.size());
		String[] entry = view.entries.get(0);
		assertEquals("Orders", entry[1]);
		assertTrue(entry[0], entry[0].length() > 0);
		String flowId = editor.getAllConnectionPEs().get(0).getElement().getXMIID();
		assertEquals(flowId, entry[4]);
	}

	@Test
	public void aLoggedMessageWithTwoDelimitersIsListedWhole() {
		openDiagram(ProjectValidation.Two);
		ETValidationLogView view = validate();
		// The message holds two colons. The view must keep it whole in index 0 rather than split
		// it at them.
		view.logging(new Status(IStatus.ERROR, "validation", "Orders:Start:no flow"), "validation");
		assertEquals("Orders:Start:no flow", view.entries.get(view.entries.size() - 1)[0]);
	}

	@Test
	public void validateBPMNOnListsTheEndEventTheBPMN2EventChecksRefuse() {
		// On, as the New Model and New Workspace dialogs set it
		openDiagram(ProjectValidation.On);
		EditPart end = place("bp.endEvent", 40, 40);
		// This radio action with the id trigger_Cancel is checked and run by the trigger delegate,
		// with the end event selected. That gives the end event a Cancel trigger.
		IAction cancel = new Action("Cancel", IAction.AS_RADIO_BUTTON) {
		};
		cancel.setId("trigger_Cancel");
		BPEventTriggerDelegate trigger = new BPEventTriggerDelegate();
		trigger.selectionChanged(cancel, new StructuredSelection(end));
		cancel.setChecked(true);
		trigger.run(cancel);

		ETValidationLogView view = validate();
		assertEquals(1, view.entries.size());
		// Exactly one entry is expected, ending with the top-level-process message.
		assertTrue(view.entries.get(0)[0], view.entries.get(0)[0].endsWith("is not allowed at the top level of a process."));
	}
}
