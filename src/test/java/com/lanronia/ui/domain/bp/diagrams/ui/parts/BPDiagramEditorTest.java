/*
 * Drives a real BP diagram editor in the running workbench the way a user does. Tests build
 * elements through creation and connection requests or palette tools, change them through
 * context-menu delegates, menu items and property-sheet widgets, and then check model elements,
 * graphical models and edit parts, mostly across an undo and a redo. Setup installs a fresh
 * product, creates a workspace, project and diagram in a per-test temporary folder, and opens the
 * diagram. Teardown undoes the setup in reverse order. Private helpers package the request
 * building, menu clicking, property-tab opening and event flushing, so each UI path is reached one
 * way. The command manager is a process-wide singleton, so its stack is flushed once the project
 * exists.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPReusableSubProcess;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPReferenceTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTaskType;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateProjectCommand;
import com.lanronia.ui.domain.bp.commands.CreateAndOpenBPDiagramCommand;
import com.lanronia.ui.domain.bp.diagrams.CreateBPDiagramAndNamespaceInfo;
import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.businessrules.ProductLevelValidator;
import com.lanronia.general.ui.gef.ui.parts.GenericDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.CreateDiagramAndNamespaceInfo;
import com.lanronia.ui.infrastructure.gef.ui.actions.PasteDiagramObjectAction;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateAndOpenDiagramCommand;
import com.lanronia.infrastructure.bp.flowObject.activity.BPChoreographyLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.ui.domain.bp.diagrams.draw2d.NestedLanesLayout;
import com.lanronia.ui.infrastructure.draw2d.StretchToolbarLayout;
import com.lanronia.ui.infrastructure.gef.commands.OrphanChildCommand;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPChoreographyPart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPDataObjectPart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPLanePart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPMessageItemPart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPParticipantPart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPSubProcessPart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPSubChoreographyPart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPSubChoreographyParticipantPart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPTaskPart;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPSubChoreography;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.ui.domain.bp.diagrams.ui.parts.actions.ChoreographyMarkerDelegate;
import com.lanronia.ui.domain.bp.diagrams.ui.parts.actions.SubChoreographyMarkerDelegate;
import com.lanronia.ui.domain.bp.commands.CreateMessageItemCommand;
import com.lanronia.ui.domain.bp.diagrams.model.BPMessageItemGM;
import com.lanronia.ui.infrastructure.gef.model.CreationProxyElement;
import com.lanronia.infrastructure.bp.artifact.IBPMessageItem;
import com.lanronia.infrastructure.bp.flowObject.activity.BPSubChoreographyLoopType;
import com.lanronia.ui.domain.bp.diagrams.ui.parts.actions.InsertLaneGEFDelegate;
import com.lanronia.ui.domain.bp.diagrams.ui.parts.actions.ShowExpandedSubProcessActionDelegate;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.commands.core.DeleteElementsCommand;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.model.ExpandableGM;
import com.lanronia.ui.infrastructure.gef.model.ExpansionState;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;
import com.lanronia.ui.domain.bp.diagrams.ui.parts.actions.TaskTypeDelegate;
import com.lanronia.ui.domain.bp.diagrams.ui.parts.actions.TransformTaskDelegate;
import com.lanronia.ui.infrastructure.productframework.Product;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.tools.DiagramValidator;
import com.lanronia.ui.infrastructure.gef.tools.SnapToDocker;

import com.lanronia.infrastructure.bp.flowObject.gateway.BPGatewayType;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;

import com.lanronia.infrastructure.bp.connectingObject.IBPConversationLink;
import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.conversation.IBPConversation;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.ui.domain.bp.diagrams.model.BPChoreographyGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSubChoreographyGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSubProcessGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPTaskGM;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.MultiInstancePropertySheet;
import com.lanronia.tests.Palette;
import com.lanronia.tests.Widgets;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPDirection;
import com.lanronia.infrastructure.bp.flowObject.activity.globalTask.IBPGlobalProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPGlobalTask;
import com.lanronia.ui.domain.bp.diagrams.ui.parts.actions.SetAssociationDirectionDelegate;
import com.lanronia.infrastructure.core.eventframework.EventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;

import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.coreapplication.IApplicationStateHandler;
import com.lanronia.ui.domain.bp.views.properties.tabbed.activities.subprocesses.TransactionSection;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.views.properties.tabbed.ISection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.ReconnectRequest;
import org.eclipse.gef.ui.actions.UpdateAction;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.PageBookView;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A process drawn in the BP editor as its palette tools do it, then changed through its context menu
 * delegates and its properties view.
 */
public class BPDiagramEditorTest
{
	/**
	 * View id of the multiple-instance property sheet. hideSheets and the gateway test both pick
	 * views out of the page's references by comparing against this id.
	 */
	private static final String SHEET = "com.lanronia.ui.infrastructure.MultiplePropertySheet"; //$NON-NLS-1$

	/**
	 * Package prefix that create and connect put in front of a graphical-model class name to get
	 * the factory key. For example, "BPTaskGM" becomes the fully qualified name of that class in
	 * this package.
	 */
	private static final String GM = "com.lanronia.ui.domain.bp.diagrams.model."; //$NON-NLS-1$

	/**
	 * Gives each test its own folder for the workspace file. JUnit deletes the folder after the
	 * test, so no test sees another's files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Singleton shared by every test. Most tests undo and redo through its command stack, so setup
	 * clears it before the diagram work starts.
	 */
	private final ETCommandManager manager = ETCommandManager.getInstance();

	private Product product;

	/**
	 * Path of the workspace file, kept so teardown can close the same workspace it opened.
	 */
	private String location;

	/**
	 * The diagram opened in setup. The lane-deletion test reassigns it after reopening the
	 * diagram, so helpers reading this field see the reopened editor.
	 */
	private BPDiagramEditor editor;

	@Before
	public void openDiagram()
	{
		// The new product becomes the core product before any workspace or command work runs.
		// Teardown puts the null product back, so one test's product never leaks into the next.
		product = new Product();
		CoreProductManager.instance().setCoreProduct(product);
		// The workspace file sits in the temporary folder, which makes its location unique per
		// test.
		location = new File(folder.getRoot(), "BP.exw").getPath(); //$NON-NLS-1$
		Workspace workspace = product.createWorkspace(location, "BP"); //$NON-NLS-1$
		CreateProjectCommand create = new CreateProjectCommand(workspace, "Orders", ProjectType.Project, Nature.BP); //$NON-NLS-1$
		manager.execute(create);
		IProject model = create.getProject();
		// The manager is enabled and its stack flushed only after project creation. This keeps the
		// project's creation out of reach of any undo a test makes later.
		manager.setEnabled(true);
		manager.flushCommandStack();
		// Asks for an activity-kind diagram in the new project, started with a pool and a lane of
		// the given names.
		CreateBPDiagramAndNamespaceInfo info = new CreateBPDiagramAndNamespaceInfo();
		info.setName("Fulfilment"); //$NON-NLS-1$
		info.setNamespace(model);
		info.setKind(DiagramKind.ACTIVITY_DIAGRAM);
		info.setPoolName("Shop"); //$NON-NLS-1$
		info.setLaneName("Clerk"); //$NON-NLS-1$
		// The command both creates and opens the diagram, so the active diagram right after it is
		// the new editor. The cast expects the BP editor to be the one opened for this extension.
		manager.execute(new CreateAndOpenBPDiagramCommand(info, DiagramKind.ACTIVITY_DIAGRAM.getExtension()));
		editor = (BPDiagramEditor) DiagramHelper.getActiveDiagram();
	}

	@After
	public void closeAll()
	{
		// Order: property sheets go first, then every editor is closed without saving or
		// prompting, then the workspace is closed, and last the core product is reset for the next
		// test.
		hideSheets();
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		product.closeWorkspace(product.getWorkspaceManager().getWorkspace(), location, false);
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
	}

	private static void hideSheets()
	{
		// Every matching view is hidden, since the sheet allows several instances. A page with
		// none is left as it is.
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		for (IViewReference reference : page.getViewReferences())
			if (SHEET.equals(reference.getId()))
				page.hideView(reference);
	}

	/** Drops a palette item on the diagram as the creation tool does; returns the new part. */
	private GraphicalEditPart create(String gm, String details, int x, int y)
	{
		// Builds the request the creation tool builds. The factory is chosen by model class name
		// and details string, and the location is the drop point.
		CreateRequest request = new CreateRequest();
		request.setFactory(editor.getCustomObjectFactory(GM + gm, details));
		request.setLocation(new Point(x, y));
		EditPart diagram = editor.getGraphicalViewer().getContents();
		// The diagram's root edit part answers the request. Running the command on the edit
		// domain's stack makes the drop undoable, as a real drop is.
		Command command = diagram.getCommand(request);
		editor.getEditDomain().getCommandStack().execute(command);
		// The factory's new object is the created graphical model. The viewer's registry maps it
		// to the edit part made when the diagram refreshed after the command.
		return (GraphicalEditPart) editor.getGraphicalViewer().getEditPartRegistry().get(request.getNewObject());
	}

	/** Draws a connection from one part to another as the connection tool does. */
	private IElement connect(String gm, String details, EditPart source, EditPart target)
	{
		// Replays the connection tool's two phases on one request. In the start phase the source
		// part builds the start command; in the end phase the target part is asked for the command
		// that completes the connection.
		CreateConnectionRequest request = new CreateConnectionRequest();
		request.setFactory(editor.getCustomObjectFactory(GM + gm, details));
		request.setType(RequestConstants.REQ_CONNECTION_START);
		request.setSourceEditPart(source);
		// During the start phase the target is the source itself, as it is while the tool's mouse
		// is still over the source.
		request.setTargetEditPart(source);
		request.setStartCommand(source.getCommand(request));
		request.setType(RequestConstants.REQ_CONNECTION_END);
		request.setTargetEditPart(target);
		editor.getEditDomain().getCommandStack().execute(target.getCommand(request));
		// Returns the model element behind the new connection part, not the part, by adapting the
		// part to IElement.
		return ((EditPart) editor.getGraphicalViewer().getEditPartRegistry().get(request.getNewObject())).getAdapter(IElement.class);
	}

	private static IAction action(String id)
	{
		// A bare radio-style action whose id names the variant a delegate is asked to run, such as
		// "taskType_User". Radio style lets a test read the checked state the delegate sets on it.
		IAction action = new Action(id, IAction.AS_RADIO_BUTTON)
		{
		};
		action.setId(id);
		return action;
	}

	@Test
	public void paletteToolsDrawAFlowInTheDiagramsPool()
	{
		GraphicalEditPart start = create("BPEventGM", "Start", 20, 40); //$NON-NLS-1$ //$NON-NLS-2$
		GraphicalEditPart task = create("BPTaskGM", "Task", 120, 40); //$NON-NLS-1$ //$NON-NLS-2$
		IElement flow = connect("BPSequenceFlowGM", "SequenceFlow", start, task); //$NON-NLS-1$ //$NON-NLS-2$

		IBPEvent event = start.getAdapter(IBPEvent.class);
		IBPTask created = task.getAdapter(IBPTask.class);
		// The pool the editor keeps out of sight. Elements dropped on the bare canvas belong to
		// its process, so the new task's owner is that process.
		IBPPool pool = editor.getInvisiblePool();
		assertSame(pool.getProcess(), created.getOwner());
		assertTrue(pool.getProcess().getElements().contains(event));
		assertTrue(flow instanceof IBPSequenceFlow);
		// The flow's ends are the model elements of the two parts it was drawn between, in the
		// drawn direction.
		assertSame(event, ((IBPSequenceFlow) flow).getSource());
		assertSame(created, ((IBPSequenceFlow) flow).getTarget());
	}

	/** The palette item with that id clicked on the diagram, as its creation tool does; returns the new part. */
	private EditPart place(String paletteId, int x, int y)
	{
		// Passing the root part as the target makes every placement land on the canvas rather than
		// inside a pool or lane.
		return Palette.place(editor, paletteId, editor.getGraphicalViewer().getContents(), x, y);
	}

	@Test
	public void paletteAssociationIsMadeWithoutDirectionAndTakesOneFromItsContextMenu()
	{
		EditPart note = place("bp.annotation", 300, 40); //$NON-NLS-1$
		// The association runs from the annotation to a task placed for it.
		EditPart association = Palette.connect(editor, "bp.association", note, place("bp.task", 40, 40)); //$NON-NLS-1$ //$NON-NLS-2$
		IBPAssociation created = association.getAdapter(IBPAssociation.class);
		assertEquals(BPDirection.None, created.getDirection());

		IAction to = action("direction_To"); //$NON-NLS-1$
		SetAssociationDirectionDelegate delegate = new SetAssociationDirectionDelegate();
		// The delegate learns its selection only from selectionChanged, so that call must come
		// before run. Every delegate test here keeps this order.
		delegate.selectionChanged(to, new StructuredSelection(association));
		delegate.run(to);
		assertEquals(BPDirection.To, created.getDirection());
	}

	@Test
	public void associationMovedToAnotherFlowKeepsTheTerminalOfItsTargetEnd()
	{
		EditPart first = Palette.connect(editor, "bp.sequenceFlow", place("bp.task", 40, 40), place("bp.task", 300, 40)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		EditPart second = Palette.connect(editor, "bp.sequenceFlow", place("bp.task", 40, 200), place("bp.task", 300, 200)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		EditPart association = Palette.connect(editor, "bp.association", place("bp.annotation", 160, 300), first); //$NON-NLS-1$ //$NON-NLS-2$
		ConnectionGM gm = (ConnectionGM) association.getModel();
		// The terminal the association is attached at on the first flow, kept to compare after the
		// move.
		String terminal = gm.getTargetTerminal();
		// A reconnect of the association's target end, asked of the second flow's part, as the
		// tool asks when the end is dropped on that flow.
		ReconnectRequest move = new ReconnectRequest(RequestConstants.REQ_RECONNECT_TARGET);
		move.setConnectionEditPart((ConnectionEditPart) association);
		move.setTargetEditPart(second);
		// The command runs through the shared manager, so the move goes on its stack like any user
		// edit.
		manager.execute(second.getCommand(move));
		assertSame(second.getModel(), gm.getTarget());
		assertEquals(terminal, gm.getTargetTerminal());
	}

	@Test
	public void paletteEventSubProcessIsAnEmbeddedSubProcessTriggeredByAnEvent()
	{
		IBPSubProcess subProcess = place("bp.eventSubProcess", 40, 40).getAdapter(IBPSubProcess.class); //$NON-NLS-1$
		// An event sub-process placed from the palette comes out triggered by an event.
		assertTrue(subProcess.getTriggeredByEvent());
	}

	@Test
	public void paletteMakesAGlobalTaskAndAGlobalProcessWithItsOwnDiagram()
	{
		assertTrue(place("bp.globalTask", 40, 40).getAdapter(IElement.class) instanceof IBPGlobalTask); //$NON-NLS-1$
		IBPGlobalProcess process = (IBPGlobalProcess) place("bp.globalProcess", 300, 40).getAdapter(IElement.class); //$NON-NLS-1$
		// The global process gets its own diagram, which carries the process's name.
		assertEquals(process.getName(), process.getDiagramRef().getName());
	}

	@Test
	public void taskTypeChangesAllSelectedTasksInOneUndoableStep()
	{
		EditPart first = create("BPTaskGM", "Task", 20, 40); //$NON-NLS-1$ //$NON-NLS-2$
		EditPart second = create("BPTaskGM", "Task", 160, 40); //$NON-NLS-1$ //$NON-NLS-2$
		IAction user = action("taskType_User"); //$NON-NLS-1$
		TaskTypeDelegate delegate = new TaskTypeDelegate();
		// Both tasks in one selection, so the delegate builds one command for the two of them.
		delegate.selectionChanged(user, new StructuredSelection(new Object[] { first, second }));
		delegate.run(user);

		assertEquals(BPTaskType.User, first.getAdapter(IBPTask.class).getTaskType());
		assertEquals(BPTaskType.User, second.getAdapter(IBPTask.class).getTaskType());
		// A fresh selectionChanged recomputes the action's checked state from the tasks, which now
		// both have the User type.
		delegate.selectionChanged(user, new StructuredSelection(new Object[] { first, second }));
		assertTrue(user.isChecked());
		// One undo returns both tasks to None, which shows the change went onto the stack as one
		// step.
		manager.getCommandStack().undo();
		assertEquals(BPTaskType.None, first.getAdapter(IBPTask.class).getTaskType());
		assertEquals(BPTaskType.None, second.getAdapter(IBPTask.class).getTaskType());
		// After the undo the process still holds exactly the two tasks, so the change neither
		// duplicated nor dropped elements.
		assertEquals(2, editor.getInvisiblePool().getProcess().getElements().size());
	}

	@Test
	public void taskTransformedToSubProcessKeepsItsFlows()
	{
		GraphicalEditPart start = create("BPEventGM", "Start", 20, 40); //$NON-NLS-1$ //$NON-NLS-2$
		GraphicalEditPart task = create("BPTaskGM", "Task", 120, 40); //$NON-NLS-1$ //$NON-NLS-2$
		IElement flow = connect("BPSequenceFlowGM", "SequenceFlow", start, task); //$NON-NLS-1$ //$NON-NLS-2$
		// Two outgoing flows from the task, each ending at its own end event, so the transform has
		// more than one flow to carry over.
		IElement out = connect("BPSequenceFlowGM", "SequenceFlow", task, create("BPEventGM", "End", 320, 40)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		IElement second = connect("BPSequenceFlowGM", "SequenceFlow", task, create("BPEventGM", "End", 320, 140)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		IAction embedded = action("transform_Task_Embedded"); //$NON-NLS-1$
		TransformTaskDelegate delegate = new TransformTaskDelegate();
		delegate.selectionChanged(embedded, new StructuredSelection(task));
		delegate.run(embedded);

		// Transforming replaces the task's part, so the sub-process part is searched for in the
		// registry. The loop keeps the last match, and one is expected.
		BPSubProcessPart subProcess = null;
		for (Object part : editor.getGraphicalViewer().getEditPartRegistry().values())
			if (part instanceof BPSubProcessPart)
				subProcess = (BPSubProcessPart) part;
		IBPSubProcess created = (IBPSubProcess) subProcess.getAdapter(IBPSubProcess.class);
		// The incoming flow now targets the new sub-process element, so the flow was re-attached
		// rather than recreated.
		assertSame(created, ((IBPSequenceFlow) flow).getTarget());
		assertEquals(1, subProcess.getTargetConnections().size());
		manager.getCommandStack().undo();
		// both outgoing flows are the task's again, not the discarded sub-process's, and drawn from it
		List<Object> drawn = new ArrayList<Object>();
		// After undo, find returns the task part that the undo restored.
		for (Object line : find(BPTaskPart.class).getSourceConnections())
			drawn.add(((EditPart) line).getAdapter(IElement.class));
		assertEquals(2, drawn.size());
		assertTrue(drawn.containsAll(Arrays.asList(out, second)));
		assertSame(task.getAdapter(IElement.class), out.getOwner());
		assertSame(task.getAdapter(IElement.class), second.getOwner());
		manager.getCommandStack().redo();
		// what Save writes: the sub-process once in its process
		assertEquals(1, Collections.frequency(editor.getInvisiblePool().getProcess().getElements(), created));
	}

	@Test
	public void poolContextMenuOffersGridView()
	{
		editor.getGraphicalViewer().select(place("bp.pool", 40, 40)); //$NON-NLS-1$
		Menu menu = editor.getGraphicalViewer().getControl().getMenu();
		// Sending SWT.Show makes the menu's manager fill the menu, as opening it would; the later
		// Hide lets the manager clear it again.
		menu.notifyListeners(SWT.Show, new Event());
		List<String> items = new ArrayList<String>();
		for (MenuItem item : menu.getItems())
			items.add(item.getText() + item.isEnabled());
		menu.notifyListeners(SWT.Hide, new Event());
		assertTrue(items.toString(), items.contains("Grid Viewtrue")); //$NON-NLS-1$
	}

	/** Shows the part's context menu and clicks the item of its submenu of that name with that text; returns the submenu's texts. */
	private List<String> submenu(EditPart part, String name, String click)
	{
		// Selecting the part first is what makes the context menu hold that part's items.
		editor.getGraphicalViewer().select(part);
		Menu menu = editor.getGraphicalViewer().getControl().getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		List<String> texts = new ArrayList<String>();
		for (MenuItem item : menu.getItems())
			if (name.equals(item.getText()))
			{
				// A submenu is filled only on its own Show, so it gets one too before its items
				// are read.
				item.getMenu().notifyListeners(SWT.Show, new Event());
				for (MenuItem each : item.getMenu().getItems())
				{
					texts.add(each.getText());
					// A null click, or a disabled item, only collects the texts.
					if (each.getText().equals(click) && each.isEnabled())
					{
						// The selection is toggled before Selection fires, so check and radio
						// items see the new state, as a real click sets it before notifying.
						each.setSelection(!each.getSelection());
						each.notifyListeners(SWT.Selection, new Event());
					}
				}
			}
		menu.notifyListeners(SWT.Hide, new Event());
		return texts;
	}

	@Test
	public void taskContextMenuListsEachTransformOnce()
	{
		EditPart task = create("BPTaskGM", "Task", 120, 40); //$NON-NLS-1$ //$NON-NLS-2$
		// The exact list shows that no transform appears twice. Clicking Call Task in the same
		// pass also turns the task into a call task.
		assertEquals(Arrays.asList("Call Task", "Task", "Independent Sub-Process", "Embedded Sub-Process"), submenu(task, "Transform", "Call Task")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(BPTask.TaskCategory.Call, task.getAdapter(IBPTask.class).getTaskCategory());
		BPChoreographyPart choreography = (BPChoreographyPart) create("BPChoreographyGM", "Choreography", 60, 220); //$NON-NLS-1$ //$NON-NLS-2$
		// The choreography's menu must still list plain Choreography while it is made a call
		// choreography.
		assertTrue(submenu(choreography, "Transform", "Call Choreography").contains("Choreography")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(BPChoreography.ChoreographyCategory.Call, choreography.getBPChoreography().getChoreographyCategory());
	}

	@Test
	public void choreographyBecomesASubChoreographyInAModelValidatedAgainstBPMN()
	{
		// The transform runs with project validation on and this editor as the validator's current
		// diagram, so it must succeed under validation.
		editor.getProxyDiagram().getProject().setValidationFlag(ProjectValidation.On);
		DiagramValidator.getInstance().setCurrentDiagram(editor);
		submenu(place("bp.choreography", 160, 40), "Transform", "Sub-Choreography"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(find(BPSubChoreographyPart.class) != null);
	}

	@Test
	public void choreographyWithFlowsBecomesASubChoreographyComesBackOnUndoAndGoesAgainOnRedo()
	{
		EditPart choreography = place("bp.choreography", 160, 40); //$NON-NLS-1$
		IElement flow = Palette.connect(editor, "bp.sequenceFlow", place("bp.startEvent", 20, 40), choreography).getAdapter(IElement.class); //$NON-NLS-1$ //$NON-NLS-2$
		IElement out = Palette.connect(editor, "bp.sequenceFlow", choreography, place("bp.endEvent", 400, 40)).getAdapter(IElement.class); //$NON-NLS-1$ //$NON-NLS-2$
		submenu(choreography, "Transform", "Sub-Choreography"); //$NON-NLS-1$ //$NON-NLS-2$
		BPSubChoreographyPart sub = find(BPSubChoreographyPart.class);
		// The incoming flow now ends on the sub-choreography's element, and the outgoing one is
		// drawn from its part.
		assertSame(sub.getAdapter(IElement.class), ((IBPSequenceFlow) flow).getTarget());
		assertEquals(1, sub.getSourceConnections().size());
		manager.getCommandStack().undo();
		assertEquals(1, find(BPChoreographyPart.class).getTargetConnections().size());
		assertSame(find(BPChoreographyPart.class).getAdapter(IElement.class), out.getOwner());
		// The outgoing flow after undo is the same element as before, drawn again from the
		// restored choreography part.
		assertSame(out, ((EditPart) find(BPChoreographyPart.class).getSourceConnections().get(0)).getAdapter(IElement.class));
		// After undo no sub-choreography part is left in the registry.
		assertEquals(null, find(BPSubChoreographyPart.class));
		manager.getCommandStack().redo();
		assertEquals(1, find(BPSubChoreographyPart.class).getSourceConnections().size());
	}

	@Test
	public void taskDeletedFromTheModelTreeTakesItsFlowOffTheModelAndTheDiagramAndUndoBringsItBack()
	{
		GraphicalEditPart boil = (GraphicalEditPart) place("bp.task", 40, 40); //$NON-NLS-1$
		EditPart cool = place("bp.task", 240, 40); //$NON-NLS-1$
		IElement flow = Palette.connect(editor, "bp.sequenceFlow", boil, cool).getAdapter(IElement.class); //$NON-NLS-1$
		// what the model tree's Delete executes
		manager.execute(new DeleteElementsCommand(cool.getAdapter(IElement.class)));
		// Palette.flush runs after each model-side change and before the diagram is checked.
		Palette.flush(editor);
		assertTrue(flow.isDeleted());
		assertEquals(0, boil.getSourceConnections().size());
		// The source task's connection attribute becomes an empty string when its flow is deleted,
		// and takes the flow's id back on undo.
		assertEquals("", boil.getAdapter(IElement.class).getAttribute("bpconnectionsource")); //$NON-NLS-1$ //$NON-NLS-2$
		manager.getCommandStack().undo();
		Palette.flush(editor);
		assertFalse(flow.isDeleted());
		assertEquals(1, boil.getSourceConnections().size());
		assertEquals(flow.getXMIID(), boil.getAdapter(IElement.class).getAttribute("bpconnectionsource")); //$NON-NLS-1$
		manager.getCommandStack().redo();
		assertTrue(flow.isDeleted());
	}

	@Test
	public void tasksPastedWithTheirFlowGoOnUndoWhileTheModelTreeShowsTheDiagramAndComeBackOnRedo()
	{
		EditPart sift = place("bp.task", 40, 40); //$NON-NLS-1$
		EditPart pour = place("bp.task", 240, 40); //$NON-NLS-1$
		Palette.connect(editor, "bp.sequenceFlow", sift, pour); //$NON-NLS-1$
		// Item count before the paste, which undo must return to.
		int items = editor.getAllItems().size();
		// the model tree shows the workspace, as the studio opens it, down to the diagram's item
		UiProductHelper.getModelView().getViewer().setInput(ProductHelper.getWorkspace());
		UiProductHelper.getModelView().getViewer().expandToLevel(3);
		copyAndPaste(sift, pour);
		// Two connections: the original flow and the pasted copy.
		assertEquals(2, editor.getAllConnectionPEs().size());
		manager.getCommandStack().undo();
		Palette.flush(editor);
		assertEquals(items, editor.getAllItems().size());
		manager.getCommandStack().redo();
		Palette.flush(editor);
		assertEquals(2, editor.getAllConnectionPEs().size());
	}

	/** Copies the parts with Edit > Copy and pastes them onto the diagram with Edit > Paste. */
	private void copyAndPaste(Object... parts)
	{
		// Copy computes its enablement in update, so update must run after the selection is set
		// and before run.
		editor.getGraphicalViewer().setSelection(new StructuredSelection(parts));
		IAction copy = editor.getActionRegistry().getAction(ActionFactory.COPY.getId());
		((UpdateAction) copy).update();
		copy.run();
		IAction paste = editor.getActionRegistry().getAction(ActionFactory.PASTE.getId());
		((ISelectionListener) paste).selectionChanged(editor, new StructuredSelection(editor.getGraphicalViewer().getContents()));
		paste.run();
		Palette.flush(editor);
	}

	@Test
	public void annotationPastedWithTheTasksItsAssociationPointsAtComesWithTheAssociation()
	{
		// the annotation comes first, so its association is pasted before the flow it ends on
		EditPart note = place("bp.annotation", 140, 200); //$NON-NLS-1$
		EditPart sift = place("bp.task", 40, 40); //$NON-NLS-1$
		EditPart pour = place("bp.task", 240, 40); //$NON-NLS-1$
		Palette.connect(editor, "bp.association", note, Palette.connect(editor, "bp.sequenceFlow", sift, pour)); //$NON-NLS-1$ //$NON-NLS-2$
		copyAndPaste(note, sift, pour);
		// Four connections: the flow and the association, each pasted once next to its original.
		assertEquals(4, editor.getAllConnectionPEs().size());
	}

	@Test
	public void generalDiagramRefusesThePasteOfCopiedTasks()
	{
		editor.getGraphicalViewer().setSelection(new StructuredSelection(new Object[] { place("bp.task", 40, 40), place("bp.task", 240, 40) })); //$NON-NLS-1$ //$NON-NLS-2$
		IAction copy = editor.getActionRegistry().getAction(ActionFactory.COPY.getId());
		((UpdateAction) copy).update();
		copy.run();
		CreateDiagramAndNamespaceInfo info = new CreateDiagramAndNamespaceInfo();
		info.setName("Sketch"); //$NON-NLS-1$
		info.setNamespace(editor.getNamespace());
		info.setKind(DiagramKind.GENERIC_DIAGRAM);
		// general diagrams open in the business editions, as launched with -bme
		ProductLevelValidator.setLevel(ProductLevel.EA_BME);
		try
		{
			// The general diagram opens with the business level set, and the copied tasks stay on
			// the clipboard.
			manager.execute(new CreateAndOpenDiagramCommand(info, GenericDiagram.EXT));
		}
		finally
		{
			// Restored in finally, so later tests run at the community level even if the create
			// command throws.
			ProductLevelValidator.setLevel(ProductLevel.EA_Community);
		}
		DiagramEditor sketch = (DiagramEditor) DiagramHelper.getActiveDiagram();
		// Both the standard paste and the paste of diagram objects must be disabled in the general
		// diagram.
		for (String id : new String[] { ActionFactory.PASTE.getId(), PasteDiagramObjectAction.ID_PASTE_DIAGRAM_OBJECTS })
		{
			// the Edit menu's item, taking the opened diagram's own action
			RetargetAction item = new RetargetAction(id, id);
			// Activating the retarget action on the new diagram makes it take that editor's own
			// handler, whose enablement is then read.
			item.partActivated(sketch);
			assertFalse(id, item.isEnabled());
			// Disposed so the retarget action stops following part activation after the check.
			item.dispose();
		}
	}

	/** A signal event placed, then dragged onto the task's lower border with the dock container that SnapToDocker records. */
	private GraphicalEditPart dockedEvent(GraphicalEditPart task)
	{
		// The event is placed away from the task, given a signal trigger through its menu, and
		// only then docked.
		GraphicalEditPart event = (GraphicalEditPart) place("bp.intermediateEvent", 300, 200); //$NON-NLS-1$
		submenu(event, "Trigger", "Signal"); //$NON-NLS-1$ //$NON-NLS-2$
		dock(event, task);
		return event;
	}

	/** Drags the event onto the task's lower border. */
	private void dock(GraphicalEditPart event, GraphicalEditPart task)
	{
		ChangeBoundsRequest drag = new ChangeBoundsRequest(RequestConstants.REQ_MOVE);
		drag.setEditParts(event);
		// Moves the event's centre onto the middle of the task's bottom edge. For example, a task
		// at (40,40) sized 100x60 has its bottom point at (90,100), so an event centred at
		// (315,215) gets the delta (-225,-115).
		drag.setMoveDelta(task.getFigure().getBounds().getBottom().getTranslated(event.getFigure().getBounds().getCenter().getNegated()));
		// The extended data names the part to dock on, as SnapToDocker records it during a real
		// drag. A drag without it, as in the drag-off test, leaves the event undocked.
		drag.getExtendedData().put(SnapToDocker.DOCK_CHILD, task);
		manager.execute(event.getCommand(drag));
	}

	@Test
	public void taskDeletedFromTheModelTreeTakesTheEventDockedOnItAlongAndUndoBringsBothBackDocked()
	{
		GraphicalEditPart quench = (GraphicalEditPart) place("bp.task", 40, 40); //$NON-NLS-1$
		GraphicalEditPart bell = dockedEvent(quench);
		BPActivity task = (BPActivity) quench.getAdapter(IElement.class);
		IBPEvent event = (IBPEvent) bell.getAdapter(IElement.class);
		// The graphical model is kept, not the part, because the part goes away with the delete
		// while the model is looked up again after undo.
		IDockableGM docked = (IDockableGM) bell.getModel();
		manager.execute(new DeleteElementsCommand(task));
		Palette.flush(editor);
		assertTrue(event.isDeleted());
		assertEquals(null, editor.getEditPart(docked));
		manager.getCommandStack().undo();
		Palette.flush(editor);
		// After undo the dock is whole again on both sides: the element links between task and
		// event, and the graphical dock parent with its south location.
		assertEquals(Arrays.asList(event), task.getDockedChildren());
		assertSame(task, event.getDocked());
		assertNotNull(editor.getEditPart(docked));
		assertSame(quench.getModel(), docked.getDockParent());
		assertEquals(IDockableGM.DockLocation.South, docked.getDockLocation());
		manager.getCommandStack().redo();
		assertTrue(event.isDeleted());
		// Bell deleted alone and given back, then Quench deleted again
		manager.getCommandStack().undo();
		// The event's own delete is undone before the task is deleted again, and that second
		// delete must still take the docked event with it.
		manager.execute(new DeleteElementsCommand((IElement) event));
		manager.getCommandStack().undo();
		manager.execute(new DeleteElementsCommand(task));
		assertTrue(event.isDeleted());
	}

	@Test
	public void eventDraggedFromOneTasksBorderToAnothersIsDockedOnTheSecondOnlyAndUndoDocksItBack()
	{
		GraphicalEditPart pylon = (GraphicalEditPart) place("bp.task", 20, 30); //$NON-NLS-1$
		GraphicalEditPart gantry = (GraphicalEditPart) place("bp.task", 330, 250); //$NON-NLS-1$
		GraphicalEditPart ebb = dockedEvent(pylon);
		IBPEvent event = (IBPEvent) ebb.getAdapter(IElement.class);
		IDockableGM docked = (IDockableGM) ebb.getModel();
		// The event's current part is looked up from its model rather than reusing the part
		// returned before docking.
		dock((GraphicalEditPart) editor.getEditPart(docked), gantry);
		// Neither the first task's graphical model nor its element may keep the event as a docked
		// child.
		assertEquals(Arrays.asList(), ((BPTaskGM) pylon.getModel()).getDockedChildren());
		assertEquals(Arrays.asList(), ((BPActivity) pylon.getAdapter(IElement.class)).getDockedChildren());
		assertSame(gantry.getAdapter(IElement.class), event.getDocked());
		manager.getCommandStack().undo();
		assertSame(pylon.getModel(), docked.getDockParent());
		assertSame(pylon.getAdapter(IElement.class), event.getDocked());
		// After undo the second task holds nothing, so the undo moved the dock back rather than
		// adding a second one.
		assertEquals(Arrays.asList(), ((BPTaskGM) gantry.getModel()).getDockedChildren());
		manager.getCommandStack().redo();
		// Ebb deleted alone and given back: docked on Gantry's lower border as before
		manager.execute(new DeleteElementsCommand((IElement) event));
		manager.getCommandStack().undo();
		// An undo of a delete made after the move restores the event on the second task, not on
		// the first.
		assertSame(gantry.getModel(), docked.getDockParent());
		assertEquals(IDockableGM.DockLocation.South, docked.getDockLocation());
	}

	@Test
	public void eventDraggedOffItsTaskAndGivenBackByUndoIsDockedWhereItWas()
	{
		GraphicalEditPart expose = (GraphicalEditPart) place("bp.task", 40, 40); //$NON-NLS-1$
		IDockableGM comet = (IDockableGM) dockedEvent(expose).getModel();
		ChangeBoundsRequest drag = new ChangeBoundsRequest(RequestConstants.REQ_MOVE);
		drag.setEditParts(editor.getEditPart(comet));
		// A plain move with no dock child in the extended data, far enough to take the event off
		// the task's border.
		drag.setMoveDelta(new Point(200, 200));
		manager.execute(editor.getEditPart(comet).getCommand(drag));
		assertEquals(null, comet.getDockParent());
		manager.getCommandStack().undo();
		assertSame(expose.getModel(), comet.getDockParent());
		// Undo restores both the dock parent and the south location the event had before the drag.
		assertEquals(IDockableGM.DockLocation.South, comet.getDockLocation());
	}

	@Test
	public void taskAndChoreographyTransformedKeepTheirDockedEventsWhereTheyWere()
	{
		GraphicalEditPart unload = (GraphicalEditPart) place("bp.task", 40, 40); //$NON-NLS-1$
		IDockableGM alarm = (IDockableGM) dockedEvent(unload).getModel();
		GraphicalEditPart seal = (GraphicalEditPart) place("bp.choreography", 40, 300); //$NON-NLS-1$
		IDockableGM clock = (IDockableGM) dockedEvent(seal).getModel();
		// Both transforms replace their shapes, and the docked events must follow to the new
		// graphical models at the same location.
		submenu(unload, "Transform", "Embedded Sub-Process"); //$NON-NLS-1$ //$NON-NLS-2$
		submenu(seal, "Transform", "Sub-Choreography"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(alarm.getDockParent() instanceof BPSubProcessGM);
		assertEquals(IDockableGM.DockLocation.South, alarm.getDockLocation());
		assertTrue(clock.getDockParent() instanceof BPSubChoreographyGM);
		assertEquals(IDockableGM.DockLocation.South, clock.getDockLocation());
	}

	@Test
	public void choreographyDeletedFromTheModelTreeLogsNoExceptionAndComesBackWithItsParticipantsOnUndo()
	{
		EditPart haul = place("bp.choreography", 120, 40); //$NON-NLS-1$
		BPChoreographyPart weigh = (BPChoreographyPart) place("bp.choreography", 320, 40); //$NON-NLS-1$
		Palette.connect(editor, "bp.sequenceFlow", haul, weigh); //$NON-NLS-1$
		BPChoreographyGM shape = (BPChoreographyGM) weigh.getModel();
		BPChoreography choreography = weigh.getBPChoreography();
		// System.err is captured during the delete and restored in finally, so a stack trace
		// logged there fails the test instead of scrolling by unseen.
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try
		{
			manager.execute(new DeleteElementsCommand(choreography));
			Palette.flush(editor);
		}
		finally
		{
			System.setErr(err);
		}
		assertFalse(printed.toString(), printed.toString().contains("Exception")); //$NON-NLS-1$
		assertEquals(null, editor.getEditPart(shape));
		manager.getCommandStack().undo();
		Palette.flush(editor);
		// The choreography returns with two visible participant models, and the second of them has
		// a part again.
		assertEquals(2, shape.getVisibleParticipantsGMs().size());
		assertNotNull(editor.getEditPart(shape.getVisibleParticipantsGMs().get(1)));
		manager.getCommandStack().redo();
		assertTrue(choreography.isDeleted());
	}

	@Test
	public void eventDockedOnATaskTakesItsFlowOffTheDiagramWhenDeletedAfterTheTasksDeleteIsUndone()
	{
		GraphicalEditPart weld = (GraphicalEditPart) place("bp.task", 40, 40); //$NON-NLS-1$
		GraphicalEditPart crack = dockedEvent(weld);
		IElement event = crack.getAdapter(IElement.class);
		// The flow starts from the docked event's current part.
		Palette.connect(editor, "bp.sequenceFlow", editor.getEditPart(crack.getModel()), place("bp.task", 300, 300)); //$NON-NLS-1$ //$NON-NLS-2$
		// The task is deleted and the delete undone first; the event's later delete must still
		// remove the flow drawn from it.
		manager.execute(new DeleteElementsCommand(weld.getAdapter(IElement.class)));
		manager.getCommandStack().undo();
		Palette.flush(editor);
		manager.execute(new DeleteElementsCommand(event));
		Palette.flush(editor);
		// No connection part is left anywhere in the registry.
		assertEquals(null, find(ConnectionEditPart.class));
		manager.getCommandStack().undo();
		Palette.flush(editor);
		assertEquals(1, ((GraphicalEditPart) editor.getEditPart(crack.getModel())).getSourceConnections().size());
		manager.getCommandStack().redo();
		Palette.flush(editor);
		assertEquals(null, find(ConnectionEditPart.class));
	}

	/** Names of a choreography's or a sub-choreography's participants. */
	private static List<String> names(List<? extends INamedElement> participants)
	{
		// The names keep the order in which the participants are listed.
		List<String> names = new ArrayList<String>();
		for (INamedElement each : participants)
			names.add(each.getName());
		return names;
	}

	@Test
	public void choreographyFollowedByASubChoreographyBecomesOneWithItsParticipantsNames()
	{
		editor.getProxyDiagram().getProject().setValidationFlag(ProjectValidation.On);
		DiagramValidator.getInstance().setCurrentDiagram(editor);
		BPChoreographyPart first = (BPChoreographyPart) place("bp.choreography", 120, 40); //$NON-NLS-1$
		EditPart second = place("bp.choreography", 320, 40); //$NON-NLS-1$
		IBPSequenceFlow flow = (IBPSequenceFlow) Palette.connect(editor, "bp.sequenceFlow", place("bp.startEvent", 20, 40), first).getAdapter(IElement.class); //$NON-NLS-1$ //$NON-NLS-2$
		Palette.connect(editor, "bp.sequenceFlow", first, second); //$NON-NLS-1$
		Palette.connect(editor, "bp.sequenceFlow", second, place("bp.endEvent", 520, 40)); //$NON-NLS-1$ //$NON-NLS-2$
		// The first choreography's participant names before any rename or transform, to compare at
		// the end.
		List<String> participants = names(first.getBPChoreography().getParticipants());
		// a rename in the properties first, as a user makes one
		Text name = Widgets.find(properties(second, "generalTab"), Text.class).get(0); //$NON-NLS-1$
		name.setText("Ship"); //$NON-NLS-1$
		Event enter = new Event();
		enter.keyCode = SWT.CR;
		// Pressing Enter is what commits the typed name in this test.
		name.notifyListeners(SWT.KeyDown, enter);
		// Order matters here: the renamed second choreography is transformed first, and then the
		// first one, whose sub-choreography must carry the first's original participant names.
		submenu(second, "Transform", "Sub-Choreography"); //$NON-NLS-1$ //$NON-NLS-2$
		submenu(first, "Transform", "Sub-Choreography"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(participants, names(((IBPSubChoreography) flow.getTarget()).getParticipants()));
	}

	@Test
	public void choreographyWithParticipantsRenamedInTheirPropertiesBecomesASubChoreographyWithTheirNames()
	{
		editor.getProxyDiagram().getProject().setValidationFlag(ProjectValidation.On);
		DiagramValidator.getInstance().setCurrentDiagram(editor);
		BPChoreographyPart choreography = (BPChoreographyPart) place("bp.choreography", 120, 40); //$NON-NLS-1$
		Palette.connect(editor, "bp.sequenceFlow", place("bp.startEvent", 20, 40), choreography); //$NON-NLS-1$ //$NON-NLS-2$
		Palette.connect(editor, "bp.sequenceFlow", choreography, place("bp.endEvent", 320, 40)); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> renames = Arrays.asList("Shipper", "Consignee"); //$NON-NLS-1$ //$NON-NLS-2$
		// Index into the new names. Participant parts take them in the order the choreography
		// lists its children, and other children are skipped.
		int each = 0;
		for (Object participant : choreography.getChildren())
			if (participant instanceof BPParticipantPart)
			{
				Text name = Widgets.find(properties((EditPart) participant, "generalTab"), Text.class).get(0); //$NON-NLS-1$
				name.setText(renames.get(each++));
				Event enter = new Event();
				enter.keyCode = SWT.CR;
				name.notifyListeners(SWT.KeyDown, enter);
			}
		submenu(choreography, "Transform", "Sub-Choreography"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(renames, names(((IBPSubChoreography) find(BPSubChoreographyPart.class).getAdapter(IElement.class)).getParticipants()));
		// An undo and a redo of the transform must not lose the renames.
		manager.getCommandStack().undo();
		manager.getCommandStack().redo();
		assertEquals(renames, names(((IBPSubChoreography) find(BPSubChoreographyPart.class).getAdapter(IElement.class)).getParticipants()));
	}

	@Test
	public void subChoreographyAndItsParticipantShowTheirOwnGeneralSections()
	{
		EditPart sub = place("bp.subChoreography", 120, 40); //$NON-NLS-1$
		// The sub-choreography's general tab holds a table and its participant's holds none, so
		// each shows its own section.
		assertFalse(Widgets.find(properties(sub, "generalTab"), Table.class).isEmpty()); //$NON-NLS-1$
		assertTrue(Widgets.find(properties(find(BPSubChoreographyParticipantPart.class), "generalTab"), Table.class).isEmpty()); //$NON-NLS-1$
	}

	@Test
	public void subChoreographyParticipantMadeMultiInstanceInItsPropertiesIsUndoneInOneStep()
	{
		EditPart sub = place("bp.subChoreography", 120, 40); //$NON-NLS-1$
		EditPart participant = find(BPSubChoreographyParticipantPart.class);
		Object loopType = ((IBPSubChoreography) sub.getAdapter(IElement.class)).getLoopType();
		// The multi-instance check box is found by its text, mnemonic included. Setting the
		// selection before firing Selection mimics a click.
		for (Button each : Widgets.find(properties(participant, "generalTab"), Button.class)) //$NON-NLS-1$
			if ("&Multi Instance".equals(each.getText())) //$NON-NLS-1$
			{
				each.setSelection(true);
				each.notifyListeners(SWT.Selection, new Event());
			}
		assertTrue(((com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant) participant.getAdapter(IElement.class)).getmultiInstance());
		manager.getCommandStack().undo();
		assertFalse(((com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant) participant.getAdapter(IElement.class)).getmultiInstance());
		// The sub-choreography's loop type is unchanged after the undo, so that one step touched
		// only the participant.
		assertEquals(loopType, ((IBPSubChoreography) sub.getAdapter(IElement.class)).getLoopType());
	}

	@Test
	public void eventTypeMenuOffersTheTypesAnEventIsTransformedTo()
	{
		EditPart end = create("BPEventGM", "End", 20, 40); //$NON-NLS-1$ //$NON-NLS-2$
		// A null click only reads the submenu without choosing anything.
		List<String> types = submenu(end, "Event Type", null); //$NON-NLS-1$
		// an item per type the event becomes: no catch, throw or boundary item that would make an end event a start event
		assertEquals(Arrays.asList("Off Page", "End", "Intermediate", "Start"), types); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/** Shows the part's context menu, clicks the item with that text and returns the items' ids. */
	private List<String> menu(EditPart part, String click)
	{
		editor.getGraphicalViewer().select(part);
		Menu menu = editor.getGraphicalViewer().getControl().getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		List<String> ids = new ArrayList<String>();
		for (MenuItem item : menu.getItems())
		{
			// Only items backed by a contribution item carry an id; others add nothing to the
			// list.
			if (item.getData() instanceof IContributionItem)
				ids.add(((IContributionItem) item.getData()).getId());
			if (item.getText().equals(click) && item.isEnabled())
				item.notifyListeners(SWT.Selection, new Event());
		}
		menu.notifyListeners(SWT.Hide, new Event());
		return ids;
	}

	/** The state label's menu hides the data object's state; the business-process diagram's menu has no conceptual-diagram export. */
	@Test
	public void stateLabelMenuHidesTheStateAndDiagramMenuHasNoConceptualExport()
	{
		BPDataObjectPart dataObject = (BPDataObjectPart) create("BPDataObjectGM", "DataObject", 120, 40); //$NON-NLS-1$ //$NON-NLS-2$
		// The state is shown and the display flushed, so that the label part at index 1, the one
		// the menu is opened on, exists.
		dataObject.getModel().setShowState(true);
		flush();
		assertTrue(menu(dataObject.getLabelManager().getLabelPart(1), "Show State").contains("com.lanronia.ui.domain.bp.diagrams.ui.parts.actions.ShowStateDelegate")); //$NON-NLS-1$ //$NON-NLS-2$
		// Clicking Show State on that label hid the state again.
		assertFalse(dataObject.getModel().showsState());
		List<String> ids = menu(editor.getGraphicalViewer().getContents(), null);
		// Neither id may be in the diagram's menu. The list is the failure message, so a failing
		// run shows every id present.
		assertFalse(ids.toString(), ids.contains("com.lanronia.cmimportexport.action2") || ids.contains("com.lanronia.general.ui.actions.AutoArrangeImpactAnalysisDiagramActionDelegate")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Event Type > Intermediate is one step: one Undo gives the start event back; Event Type > Off Page then makes it an
	 * off-page connector.
	 */
	@Test
	public void eventTypeMenuChangesTheTypeInOneUndoableStep()
	{
		EditPart start = create("BPEventGM", "Start", 20, 40); //$NON-NLS-1$ //$NON-NLS-2$
		submenu(start, "Event Type", "Intermediate"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(BPEventType.Intermediate, start.getAdapter(IBPEvent.class).getEventType());
		manager.getCommandStack().undo();
		assertEquals(BPEventType.Start, start.getAdapter(IBPEvent.class).getEventType());
		submenu(start, "Event Type", "Off Page"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(BPEventType.OffPage, start.getAdapter(IBPEvent.class).getEventType());
	}

	/** Trigger > Multiple on an end event gives it a multiple trigger. */
	@Test
	public void endEventTakesAMultipleTriggerFromItsMenu()
	{
		EditPart end = create("BPEventGM", "End", 20, 40); //$NON-NLS-1$ //$NON-NLS-2$
		submenu(end, "Trigger", "Multiple"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(BPEventTriggerType.Multiple, end.getAdapter(IBPEvent.class).getTriggerType());
	}

	/**
	 * Trigger > Message clicked again on a Message and Timer (Multiple) catch event takes the message trigger off, with its
	 * message, whose delete does not run into itself again; one Undo puts it back.
	 */
	@Test
	public void multipleEventLosesOneTriggerFromItsMenuAndUndoPutsItBack()
	{
		EditPart bell = place("bp.intermediateEvent", 200, 200); //$NON-NLS-1$
		submenu(bell, "Trigger", "Message"); //$NON-NLS-1$ //$NON-NLS-2$
		// Catch is chosen in the properties between the two triggers, so the second trigger turns
		// the event into a multiple one.
		choose(properties(bell, "generalTab"), "Intermediate Type:", "Catch"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		submenu(bell, "Trigger", "Timer"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(BPEventTriggerType.Multiple, bell.getAdapter(IBPEvent.class).getTriggerType());
		submenu(bell, "Trigger", "Message"); //$NON-NLS-1$ //$NON-NLS-2$
		// Clicking Message again takes that trigger off, leaving only Timer.
		assertEquals(BPEventTriggerType.Timer, bell.getAdapter(IBPEvent.class).getTriggerType());
		manager.getCommandStack().undo();
		assertEquals(BPEventTriggerType.Multiple, bell.getAdapter(IBPEvent.class).getTriggerType());
		manager.getCommandStack().redo();
		assertEquals(BPEventTriggerType.Timer, bell.getAdapter(IBPEvent.class).getTriggerType());
	}

	private <T> T find(Class<T> type)
	{
		// Returns the first part of that type in the registry's iteration order, or null when
		// there is none.
		for (Object part : editor.getGraphicalViewer().getEditPartRegistry().values())
			if (type.isInstance(part))
				return type.cast(part);
		return null;
	}

	@Test
	public void laneInsertedBelowTheSelectedLane()
	{
		// A horizontal pool starts with one lane, so its lane part is the one find returns.
		create("BPPoolGM", "Horizontal", 20, 20); //$NON-NLS-1$ //$NON-NLS-2$
		BPLanePart lanePart = find(BPLanePart.class);
		IBPLane first = (IBPLane) lanePart.getAdapter(IBPLane.class);
		IBPPool pool = first.getParentPool();
		IAction below = action("Below"); //$NON-NLS-1$
		InsertLaneGEFDelegate delegate = new InsertLaneGEFDelegate();
		delegate.selectionChanged(below, new StructuredSelection(lanePart));
		delegate.run(below);

		assertEquals(2, pool.getLanes().size());
		// The old lane stays first, so the new lane went below it.
		assertSame(first, pool.getLanes().get(0));
		manager.getCommandStack().undo();
		assertEquals(1, pool.getLanes().size());
	}

	@Test
	public void laneDeletedOnThePoolsLanesTabLeavesItsRow()
	{
		EditPart pool = create("BPPoolGM", "Horizontal", 20, 20); //$NON-NLS-1$ //$NON-NLS-2$
		Composite controls = properties(pool, "lanesTab"); //$NON-NLS-1$
		// The button is found by its tool tip and pressed through its MouseUp listener.
		press(controls, "Create Lane"); //$NON-NLS-1$
		// Flushing lets the lanes table take the new row before it is read.
		flush();
		Table lanes = Widgets.find(controls, Table.class).get(0);
		assertEquals(2, lanes.getItemCount());
		// Row 1, the new lane, is selected and Selection is fired, so the section knows which lane
		// to delete.
		lanes.setSelection(1);
		lanes.notifyListeners(SWT.Selection, new Event());
		press(controls, "Delete Lane"); //$NON-NLS-1$
		flush();
		assertEquals(1, pool.getAdapter(IBPPool.class).getLanes().size());
		assertEquals(1, lanes.getItemCount());
	}

	@Test
	public void laneDeletedFromTheModelTreeTakesTheFlowOfItsTaskOffTheDiagramAndUndoGivesItBackAsItWas()
	{
		EditPart pool = place("bp.pool", 40, 40); //$NON-NLS-1$
		// The pool's first child part is its lane.
		GraphicalEditPart surgeon = (GraphicalEditPart) pool.getChildren().get(0);
		GraphicalEditPart anaesthetist = laneBelow(surgeon);
		GraphicalEditPart incise = (GraphicalEditPart) Palette.place(editor, "bp.task", surgeon, 200, 100); //$NON-NLS-1$
		EditPart suture = Palette.place(editor, "bp.task", anaesthetist, 400, 330); //$NON-NLS-1$
		Palette.connect(editor, "bp.sequenceFlow", incise, suture); //$NON-NLS-1$
		// Lane heights before the delete, which the undo must restore exactly.
		List<Integer> heights = Arrays.asList(surgeon.getFigure().getBounds().height, anaesthetist.getFigure().getBounds().height);
		IElement lane = anaesthetist.getAdapter(IElement.class);
		// what the model tree's Delete executes
		manager.execute(new DeleteElementsCommand(lane));
		Palette.flush(editor);
		assertEquals(0, incise.getSourceConnections().size());
		manager.getCommandStack().undo();
		Palette.flush(editor);
		// The lane's part is fetched again from its model, since the undo brought the lane back
		// with a new part.
		anaesthetist = (GraphicalEditPart) editor.getEditPart(anaesthetist.getModel());
		assertEquals(heights, Arrays.asList(surgeon.getFigure().getBounds().height, anaesthetist.getFigure().getBounds().height));
		assertSame(editor.getEditPart(suture.getModel()), ((ConnectionEditPart) incise.getSourceConnections().get(0)).getTarget());
		manager.getCommandStack().redo();
		Palette.flush(editor);
		assertEquals(0, incise.getSourceConnections().size());
		// deleted while its diagram is closed, the lane's shape leaves it on opening, with the flow
		manager.getCommandStack().undo();
		// Saved with the lane present, then closed without saving, so the delete is made while no
		// editor shows the diagram.
		editor.doSave(new NullProgressMonitor());
		IProxyDiagram ward = editor.getProxyDiagram();
		DiagramHelper.closeDiagram(ward.getLocation(), false);
		manager.execute(new DeleteElementsCommand(lane));
		// The field is reassigned so that find, which reads this editor's viewer, looks at the
		// reopened diagram.
		editor = (BPDiagramEditor) DiagramHelper.openDiagram(ward);
		assertEquals(null, find(ConnectionEditPart.class));
	}

	@Test
	public void taskDraggedIntoAnotherLaneOfItsPoolComesBackWithItsElementDockedEventAndFlowOnUndo()
	{
		EditPart pool = place("bp.pool", 40, 40); //$NON-NLS-1$
		GraphicalEditPart quay = (GraphicalEditPart) pool.getChildren().get(0);
		GraphicalEditPart unload = (GraphicalEditPart) Palette.place(editor, "bp.task", quay, 200, 100); //$NON-NLS-1$
		GraphicalEditPart alarm = (GraphicalEditPart) Palette.place(editor, "bp.intermediateEvent", quay, 500, 100); //$NON-NLS-1$
		submenu(alarm, "Trigger", "Signal"); //$NON-NLS-1$ //$NON-NLS-2$
		dock(alarm, unload);
		GraphicalEditPart yard = laneBelow(quay);
		// The flow leaves from the docked event's current part and ends at a task in the second
		// lane.
		Palette.connect(editor, "bp.sequenceFlow", editor.getEditPart(alarm.getModel()), Palette.place(editor, "bp.task", yard, 500, 330)); //$NON-NLS-1$ //$NON-NLS-2$
		IElement task = unload.getAdapter(IElement.class);
		// Unload dragged into Yard
		drag(unload, yard, new Point(0, yard.getFigure().getBounds().y - quay.getFigure().getBounds().y));
		manager.getCommandStack().undo();
		Palette.flush(editor);
		// The task's part is fetched again, since the undo made a new one in the first lane.
		unload = (GraphicalEditPart) editor.getEditPart(unload.getModel());
		assertSame(quay, unload.getParent());
		assertSame(task, unload.getAdapter(IElement.class));
		assertTrue(pool.getAdapter(IBPPool.class).getProcess().getElements().contains(task));
		// The docked event still hangs on the task's graphical model, and its flow is drawn again.
		assertSame(unload.getModel(), ((IDockableGM) alarm.getModel()).getDockParent());
		assertEquals(1, ((GraphicalEditPart) editor.getEditPart(alarm.getModel())).getSourceConnections().size());
		manager.getCommandStack().redo();
		// Redo moves the task's part back into the second lane.
		assertSame(yard, editor.getEditPart(unload.getModel()).getParent());
	}

	@Test
	public void taskDraggedFromTheCanvasIntoAPoolOfItsOwnProcessComesBackWithItsElementDockedEventAndFlowOnUndo()
	{
		GraphicalEditPart marsh = (GraphicalEditPart) place("bp.pool", 400, 40).getChildren().get(0); //$NON-NLS-1$
		GraphicalEditPart bore = (GraphicalEditPart) place("bp.task", 40, 40); //$NON-NLS-1$
		IDockableGM flint = (IDockableGM) dockedEvent(bore).getModel();
		Palette.connect(editor, "bp.sequenceFlow", place("bp.task", 40, 400), bore); //$NON-NLS-1$ //$NON-NLS-2$
		IElement task = bore.getAdapter(IElement.class);
		// The owning process before the drag, which the undo must give back.
		Object process = task.getOwner();
		// The delta carries the task's centre onto the lane's centre, both taken in absolute
		// coordinates.
		drag(bore, marsh, ((BasePart) marsh).getAbsoluteBounds().getCenter().getTranslated(((BasePart) bore).getAbsoluteBounds().getCenter().getNegated()));
		Palette.flush(editor);
		assertSame(marsh, editor.getEditPart(bore.getModel()).getParent());
		manager.getCommandStack().undo();
		Palette.flush(editor);
		bore = (GraphicalEditPart) editor.getEditPart(bore.getModel());
		assertSame(task, bore.getAdapter(IElement.class));
		// After undo the element cache maps the task's id back to this very element.
		assertSame(task, ProductElementCache.INSTANCE.getElementByID(task.getXMIID()));
		assertSame(process, task.getOwner());
		assertSame(bore.getModel(), flint.getDockParent());
		// The incoming flow is drawn again to the restored task part.
		assertEquals(1, bore.getTargetConnections().size());
	}

	/** Drags the part by the delta into the target: the drag tracker asks the part for its orphan command and the target for its add command. */
	private void drag(GraphicalEditPart part, EditPart target, Point delta)
	{
		// One request serves both phases: as an orphan request it gets the part's command, and
		// retyped to add it gets the target's. The two are chained into one command, so a single
		// undo reverses the whole drag.
		ChangeBoundsRequest drag = new ChangeBoundsRequest(RequestConstants.REQ_ORPHAN);
		drag.setEditParts(part);
		drag.setMoveDelta(delta);
		Command orphan = part.getCommand(drag);
		drag.setType(RequestConstants.REQ_ADD);
		manager.execute(orphan.chain(target.getCommand(drag)));
	}

	/** Insert Lane > Below run on the lane, as its context menu runs it; returns the new lane. */
	private GraphicalEditPart laneBelow(GraphicalEditPart lane)
	{
		IAction below = action("Below"); //$NON-NLS-1$
		InsertLaneGEFDelegate delegate = new InsertLaneGEFDelegate();
		delegate.selectionChanged(below, new StructuredSelection(lane));
		delegate.run(below);
		Palette.flush(editor);
		// The new lane is taken as the parent's second child, which holds when the given lane is
		// the first.
		return (GraphicalEditPart) lane.getParent().getChildren().get(1);
	}

	/** Presses the section's button with that tool tip, as its mouse listener hears it. */
	private static void press(Composite controls, String toolTip)
	{
		// Every button with that tool tip is pressed; when none matches, nothing happens.
		for (Button button : Widgets.find(controls, Button.class))
			if (toolTip.equals(button.getToolTipText()))
				button.notifyListeners(SWT.MouseUp, new Event());
	}

	@Test
	public void laneIsRefusedOnTheDiagramOutsideAPool()
	{
		CreateRequest request = new CreateRequest();
		request.setFactory(Palette.factory(editor, "bp.lane")); //$NON-NLS-1$
		request.setLocation(new Point(400, 400));
		Command command = editor.getGraphicalViewer().getContents().getCommand(request);
		// Either no command or a command that cannot execute counts as a refusal.
		assertTrue(command == null || !command.canExecute());
	}

	@Test
	public void propertiesInAnEventsContextMenuOpensItsPropertyView()
	{
		EditPart start = create("BPEventGM", "Start", 20, 40); //$NON-NLS-1$ //$NON-NLS-2$
		// The editor is activated before the menu is used, so the Properties item opens the view
		// for this editor's selection.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(editor);
		editor.getGraphicalViewer().select(start);
		Menu menu = editor.getGraphicalViewer().getControl().getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems())
			if ("Properties".equals(item.getText())) //$NON-NLS-1$
				item.notifyListeners(SWT.Selection, new Event());
		menu.notifyListeners(SWT.Hide, new Event());
		// The view opened by the item ends up as the active part.
		assertTrue(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart() instanceof MultiInstancePropertySheet);
	}

	@Test
	public void collapsedSubProcessIsExpandedAndCollapsedAgain()
	{
		EditPart part = create("BPSubProcessGM", "EmbeddedCollapsed", 20, 40); //$NON-NLS-1$ //$NON-NLS-2$
		ExpandableGM gm = (ExpandableGM) part.getModel();
		IAction show = action("show"); //$NON-NLS-1$
		ShowExpandedSubProcessActionDelegate delegate = new ShowExpandedSubProcessActionDelegate();
		delegate.selectionChanged(show, new StructuredSelection(part));
		// The delegate's selection is set while the sub-process is still collapsed.
		assertEquals(ExpansionState.COLLAPSED, gm.getExpansionState());
		delegate.run(show);

		assertEquals(ExpansionState.EXPANDED, gm.getExpansionState());
		// Expanding checks the action, and a second run on the same action collapses the
		// sub-process again.
		assertTrue(show.isChecked());
		delegate.run(show);
		assertEquals(ExpansionState.COLLAPSED, gm.getExpansionState());
	}

	@Test
	public void choreographyComesWithItsInitiatingMessageAndTakesALoopMarker()
	{
		BPChoreographyPart part = (BPChoreographyPart) create("BPChoreographyGM", "Choreography", 60, 120); //$NON-NLS-1$ //$NON-NLS-2$
		BPChoreography choreography = part.getBPChoreography();
		// A new choreography comes with an initiating participant and a message item part.
		assertTrue(choreography.getInitatingParticipant() != null);
		assertTrue(find(BPMessageItemPart.class) != null);

		IAction loop = action("marker_Loop"); //$NON-NLS-1$
		ChoreographyMarkerDelegate delegate = new ChoreographyMarkerDelegate();
		delegate.selectionChanged(loop, new StructuredSelection(part));
		delegate.run(loop);
		assertEquals(BPChoreographyLoopType.Standard, choreography.getLoopType());
	}

	@Test
	public void messageItemCommandReturnsTheMessageItemItCreated()
	{
		EditPart diagram = editor.getGraphicalViewer().getContents();
		BPMessageItemGM item = new BPMessageItemGM();
		// The proxy element is given the details string of the message item to create, and the
		// factory id names the factory that builds it.
		item.setProxyElement(new CreationProxyElement(editor, item, "Message,Initiating,BPMN_2.0")); //$NON-NLS-1$
		item.setFactoryId("com.lanronia.ui.domain.bp.diagrams.model.BPElementFactory"); //$NON-NLS-1$
		CreateMessageItemCommand command = new CreateMessageItemCommand(diagram);
		command.setParentAndChild((IParentGM) diagram.getModel(), item);
		command.setLocation(new Point(60, 60));
		manager.execute(command);
		// The command reports the message item it created as its created element.
		assertTrue(command.getCreatedElement() instanceof IBPMessageItem);
	}

	@Test
	public void loopMarkerSkipsASelectedSubChoreographyWithoutItsElement()
	{
		submenu(place("bp.choreography", 160, 40), "Transform", "Sub-Choreography"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		BPSubChoreographyPart sub = find(BPSubChoreographyPart.class);
		// A part with a fresh graphical model and no model element. Selected next to the real
		// sub-choreography, it must not keep the marker from being set on the real one.
		BPSubChoreographyPart empty = new BPSubChoreographyPart();
		empty.setModel(new BPSubChoreographyGM());
		IAction loop = action("marker_Loop"); //$NON-NLS-1$
		SubChoreographyMarkerDelegate delegate = new SubChoreographyMarkerDelegate();
		delegate.selectionChanged(loop, new StructuredSelection(new Object[] { sub, empty }));
		delegate.run(loop);
		assertEquals(BPSubChoreographyLoopType.Standard, sub.getBPSubChoreography().getLoopType());
	}

	private static CCombo findCombo(Composite parent, String item)
	{
		// Depth-first search under the parent for the first CCombo whose items include that text.
		// Returns null when none matches.
		for (Control child : parent.getChildren())
		{
			if (child instanceof CCombo && Arrays.asList(((CCombo) child).getItems()).contains(item))
				return (CCombo) child;
			if (child instanceof Composite)
			{
				CCombo found = findCombo((Composite) child, item);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void gatewayTypeChosenInThePropertiesDropsTheComplexConditions()
	{
		EditPart part = create("BPGatewayGM", "Gateway,Complex", 20, 40); //$NON-NLS-1$ //$NON-NLS-2$
		BPGateway gateway = part.getAdapter(BPGateway.class);
		// A complex condition is set before the type change, so the change can be seen to drop it
		// and the undo to restore it.
		gateway.setIncomingConditionAsString("count > 1"); //$NON-NLS-1$
		editor.getGraphicalViewer().select(part);
		new PropertiesAction().run(part);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		for (IViewReference reference : page.getViewReferences())
		{
			// Only a sheet view whose part is already created is searched.
			if (SHEET.equals(reference.getId()) && reference.getView(false) != null)
			{
				Control sheet = ((PageBookView) reference.getView(false)).getCurrentPage().getControl();
				CCombo type = findCombo((Composite) sheet, BPGatewayType.Parallel.getString());
				// Setting the text and then firing Selection mimics choosing Parallel from the
				// list.
				type.setText(BPGatewayType.Parallel.getString());
				type.notifyListeners(SWT.Selection, new Event());
			}
		}

		assertEquals(BPGatewayType.Parallel, gateway.getGatewayType());
		// The change to Parallel empties the incoming condition, and a single undo brings back
		// both the type and the condition.
		assertEquals("", gateway.getIncomingConditionAsString()); //$NON-NLS-1$
		manager.getCommandStack().undo();
		assertEquals(BPGatewayType.Complex, gateway.getGatewayType());
		assertEquals("count > 1", gateway.getIncomingConditionAsString()); //$NON-NLS-1$
	}

	@Test
	public void choreographyTakesAParticipantAndAConversationIsLinkedToAPool()
	{
		BPChoreographyPart part = (BPChoreographyPart) create("BPChoreographyGM", "Choreography", 60, 120); //$NON-NLS-1$ //$NON-NLS-2$
		BPChoreography choreography = part.getBPChoreography();
		int participants = choreography.getParticipants().size();
		((BPChoreographyGM) part.getModel()).addParticipant();
		assertEquals(participants + 1, choreography.getParticipants().size());
		assertEquals(participants + 1, ((BPChoreographyGM) part.getModel()).getVisibleParticipantsGMs().size());
		manager.getCommandStack().undo();
		assertEquals(participants, choreography.getParticipants().size());

		GraphicalEditPart pool = create("BPPoolGM", "Horizontal", 20, 300); //$NON-NLS-1$ //$NON-NLS-2$
		GraphicalEditPart conversation = create("BPConversationGM", "Conversation", 400, 120); //$NON-NLS-1$ //$NON-NLS-2$
		IElement link = connect("BPConversationLinkGM", "ConversationLink", conversation, pool); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(link instanceof IBPConversationLink);
		assertSame(conversation.getAdapter(IBPConversation.class), ((IBPConversationLink) link).getSource());
		assertSame(pool.getAdapter(IBPPool.class), ((IBPConversationLink) link).getTarget());
		// The link is drawn from the conversation's part, and the undo removes it from there.
		assertEquals(1, conversation.getSourceConnections().size());
		manager.getCommandStack().undo();
		assertEquals(0, conversation.getSourceConnections().size());
	}

	private void flush()
	{
		// Dispatches pending SWT events until the queue is empty, then lets the viewer apply its
		// pending updates.
		while (Display.getCurrent().readAndDispatch())
		{
		}
		editor.getGraphicalViewer().flush();
	}

	/** The controls of a tab of the property view opened for the part, as the studio opens it. */
	private Composite properties(EditPart part, String tab)
	{
		// Any open sheet is hidden first, so the sheet opened next is the active part and shows
		// this part.
		hideSheets();
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(editor);
		editor.getGraphicalViewer().select(part);
		PropertiesAction properties = new PropertiesAction();
		properties.setActivePart(part);
		properties.run();
		flush();
		TabbedPropertySheetPage sheet = activeSheet();
		// Tab ids are this prefix plus the short name, for example "generalTab".
		sheet.setSelectedTab("com.lanronia.ui.infrastructure." + tab); //$NON-NLS-1$
		flush();
		return (Composite) sheet.getControl();
	}

	private static List<String> labels(Composite controls)
	{
		// Texts of every label under the controls, used to check which fields a section shows.
		List<String> texts = new ArrayList<String>();
		for (Label each : Widgets.find(controls, Label.class))
			texts.add(each.getText());
		return texts;
	}

	/** Picks a value in the combo that follows the label, as the user does. */
	private static void choose(Composite controls, String label, String value)
	{
		for (Label each : Widgets.find(controls, Label.class))
			if (label.equals(each.getText()))
			{
				// The combo has to be the label's next sibling in the same parent; any other
				// widget there makes the cast fail.
				Control[] siblings = each.getParent().getChildren();
				CCombo combo = (CCombo) siblings[Arrays.asList(siblings).indexOf(each) + 1];
				combo.setText(value);
				combo.notifyListeners(SWT.Selection, new Event());
				return;
			}
		// When no label matches, an AssertionError is thrown so that a missing field fails the
		// test.
		throw new AssertionError("no label " + label); //$NON-NLS-1$
	}

	@Test
	public void taskTypeLoopAndEventTriggerChangedInTheirPropertySections()
	{
		EditPart task = create("BPTaskGM", "Task", 120, 40); //$NON-NLS-1$ //$NON-NLS-2$
		Composite controls = properties(task, "generalTab"); //$NON-NLS-1$
		// The loop label's text comes from the properties messages.
		choose(controls, com.lanronia.ui.domain.bp.properties.Messages.getString("BPActivity.2"), BPLoopType.Standard.getString()); //$NON-NLS-1$
		assertEquals(BPLoopType.Standard, ((BPActivity) task.getAdapter(IBPTask.class)).getLoopType());
		choose(controls, "Task &type:", BPTaskType.Service.name()); //$NON-NLS-1$
		assertTrue(labels(controls).contains("Im&plementation:")); //$NON-NLS-1$
		// The task is adapted again after the type change, because the check that follows looks
		// for it in the process by identity.
		IBPTask transformed = task.getAdapter(IBPTask.class);
		assertEquals(BPTaskType.Service, transformed.getTaskType());
		// The new type keeps the loop type set before it.
		assertEquals(BPLoopType.Standard, ((BPActivity) transformed).getLoopType());
		assertTrue(editor.getInvisiblePool().getProcess().getElements().contains(transformed));
		// Two undos reverse the two changes in reverse order: first the type, then the loop.
		manager.getCommandStack().undo();
		assertEquals(BPTaskType.None, task.getAdapter(IBPTask.class).getTaskType());
		assertFalse(labels(controls).contains("Im&plementation:")); //$NON-NLS-1$
		manager.getCommandStack().undo();
		assertEquals(BPLoopType.None, ((BPActivity) task.getAdapter(IBPTask.class)).getLoopType());

		EditPart start = create("BPEventGM", "Start", 20, 40); //$NON-NLS-1$ //$NON-NLS-2$
		IBPEvent event = start.getAdapter(IBPEvent.class);
		controls = properties(start, "triggersTab"); //$NON-NLS-1$
		Button timer = null;
		for (Button button : Widgets.find(controls, Button.class))
			if (button.getData() == BPEventTriggerType.Timer)
				timer = button;
		assertTrue(timer.isEnabled());
		timer.notifyListeners(SWT.MouseUp, new Event());
		assertEquals(BPEventTriggerType.Timer, event.getTriggerType());
		manager.getCommandStack().undo();
		assertEquals(BPEventTriggerType.None, event.getTriggerType());
	}

	/** The diagram listeners of pool sections left in the dispatcher. */
	private static int poolListeners() throws Exception
	{
		// Reads the dispatcher's private listener list by reflection. Inner classes of a pool
		// section count too, since their names contain the outer class name.
		java.lang.reflect.Field field = EventDispatcher.class.getDeclaredField("listeners"); //$NON-NLS-1$
		field.setAccessible(true);
		int count = 0;
		for (Object listener : (List<?>) field.get(DiagramEventDispatcher.INSTANCE))
			if (listener.getClass().getName().contains("PoolSection")) //$NON-NLS-1$
				count++;
		return count;
	}

	@Test
	public void poolSectionShownTwiceLeavesNoDiagramListenerWhenItsViewCloses() throws Exception
	{
		// The count before the test, so listeners left by earlier tests do not affect the result.
		int before = poolListeners();
		EditPart pool = create("BPPoolGM", "Horizontal", 20, 20); //$NON-NLS-1$ //$NON-NLS-2$
		properties(pool, "generalTab"); //$NON-NLS-1$
		TabbedPropertySheetPage sheet = activeSheet();
		// Switching to the lanes tab and back shows the general section twice.
		sheet.setSelectedTab("com.lanronia.ui.infrastructure.lanesTab"); //$NON-NLS-1$
		sheet.setSelectedTab("com.lanronia.ui.infrastructure.generalTab"); //$NON-NLS-1$
		flush();
		hideSheets();
		// After the sheet is hidden the count must be back where it started.
		assertEquals(before, poolListeners());
	}

	/** Three nested lanes in a container 101 high tile it: each lane starts where the one above ends, the last at the bottom. */
	@Test
	public void nestedLanesTileTheirContainerWithoutOverlap()
	{
		Figure container = new Figure();
		// 101 does not split into three equal heights, so any rounding that leaves a gap or an
		// overlap between lanes shows up.
		container.setBounds(new Rectangle(0, 0, 100, 101));
		for (int i = 0; i < 3; i++)
			container.add(new Figure());
		new NestedLanesLayout(false).layout(container);
		List<?> lanes = container.getChildren();
		for (int i = 1; i < lanes.size(); i++)
			assertEquals(((IFigure) lanes.get(i - 1)).getBounds().bottom(), ((IFigure) lanes.get(i)).getBounds().y);
		assertEquals(101, ((IFigure) lanes.get(2)).getBounds().bottom());
	}

	/** The last child of a stretch toolbar reaches the bottom of its parent, whether the parent starts below the top or lays out its children locally. */
	@Test
	public void stretchToolbarLastChildReachesTheBottomOfItsParent()
	{
		Figure parent = new Figure();
		Figure local = new Figure()
		{
			@Override
			protected boolean useLocalCoordinates()
			{
				return true;
			}
		};
		for (Figure figure : Arrays.asList(parent, local))
		{
			// Both parents start 50 down. With absolute coordinates the last child ends at 150 (50
			// + 100); with local coordinates it ends at 100.
			figure.setBounds(new Rectangle(0, 50, 100, 100));
			figure.add(new Figure());
			figure.add(new Figure());
			new StretchToolbarLayout(false).layout(figure);
		}
		assertEquals(150, ((IFigure) parent.getChildren().get(1)).getBounds().bottom());
		assertEquals(100, ((IFigure) local.getChildren().get(1)).getBounds().bottom());
	}

	/** Undoing the orphaning of the first of two tasks puts it back first among its parent's children. */
	@Test
	public void orphanedTaskUndoneReturnsToItsPlaceAmongItsSiblings()
	{
		NodeGM first = (NodeGM) create("BPTaskGM", "Task", 20, 40).getModel(); //$NON-NLS-1$ //$NON-NLS-2$
		create("BPTaskGM", "Task", 200, 40); //$NON-NLS-1$ //$NON-NLS-2$
		IParentGM parent = first.getParent();
		// The task's place among its siblings before the orphan command runs.
		int index = parent.getChildren().indexOf(first);
		OrphanChildCommand orphan = new OrphanChildCommand(editor, first);
		editor.getEditDomain().getCommandStack().execute(orphan);
		assertEquals(-1, parent.getChildren().indexOf(first));
		editor.getEditDomain().getCommandStack().undo();
		assertEquals(index, parent.getChildren().indexOf(first));
	}

	@Test
	public void reusableSubProcessCopiedLeavesItsDiagramUnmarkedForCopy()
	{
		EditPart call = place("bp.reusableSubProcess", 40, 40); //$NON-NLS-1$
		IBPReusableSubProcess subProcess = call.getAdapter(IBPReusableSubProcess.class);
		// The diagram the reusable sub-process refers to, found by the id that its reference
		// carries.
		IProxyDiagram called = ProxyDiagramManager.getDiagramByXMIID(subProcess.getDiagramRef().getXMIID());
		editor.getGraphicalViewer().setSelection(new StructuredSelection(call));
		IAction copy = editor.getActionRegistry().getAction(ActionFactory.COPY.getId());
		((UpdateAction) copy).update();
		copy.run();
		// Copying the sub-process must not mark that diagram's model as selected for copy.
		assertFalse(called.getDiagramModel().getSelectedForCopy());
	}

	@Test
	public void referenceTaskSetToNoneInItsSectionLosesItsReference()
	{
		IBPTask pack = create("BPTaskGM", "Task", 20, 40).getAdapter(IBPTask.class); //$NON-NLS-1$ //$NON-NLS-2$
		EditPart task = create("BPTaskGM", "Task", 200, 40); //$NON-NLS-1$ //$NON-NLS-2$
		Composite controls = properties(task, "generalTab"); //$NON-NLS-1$
		// The task is made a reference task in its section, and is then adapted again to reach the
		// reference element.
		choose(controls, "Task &type:", BPTaskType.Reference.name()); //$NON-NLS-1$
		IBPReferenceTask reference = (IBPReferenceTask) task.getAdapter(IBPTask.class);
		// The label text includes its trailing space, since choose compares whole texts.
		choose(controls, "Task &reference: ", pack.getName()); //$NON-NLS-1$
		assertSame(pack, reference.getReferenceTask());
		choose(controls, "Task &reference: ", "None"); //$NON-NLS-1$ //$NON-NLS-2$
		// Choosing None clears the reference.
		assertEquals(null, reference.getReferenceTask());
	}

	/** The page of the property view that is the active part. */
	private static TabbedPropertySheetPage activeSheet()
	{
		// Expects the active part to be the property sheet, which properties() makes it.
		return (TabbedPropertySheetPage) ((MultiInstancePropertySheet) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.getActivePart()).getCurrentPage();
	}

	@Test
	public void transactionSectionRefreshedAfterThePageWidgetsAreDisposedLeavesThemAlone()
	{
		properties(create("BPSubProcessGM", "EmbeddedCollapsed", 20, 40), "generalTab"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		TabbedPropertySheetPage sheet = activeSheet();
		int refreshed = 0;
		for (ISection section : sheet.getCurrentTab().getSections())
			if (section instanceof TransactionSection)
			{
				// The sheet's control is disposed first and the section refreshed after; the
				// refresh must leave the disposed widgets alone.
				sheet.getControl().dispose();
				section.refresh();
				refreshed++;
			}
		// Exactly one transaction section was found on the tab.
		assertEquals(1, refreshed);
	}

	@Test
	public void compensationBoxShowsTheTaskSelectedWhileReadOnlyAndIsEnabledAgainAfter()
	{
		EditPart refund = create("BPTaskGM", "Task", 20, 40); //$NON-NLS-1$ //$NON-NLS-2$
		refund.getAdapter(IBPTask.class).setIsACompensation(true);
		EditPart ship = create("BPTaskGM", "Task", 200, 40); //$NON-NLS-1$ //$NON-NLS-2$
		Button box = null;
		for (Button each : Widgets.find(properties(refund, "generalTab"), Button.class)) //$NON-NLS-1$
			if ("&Compensation".equals(each.getText())) //$NON-NLS-1$
				box = each;
		assertTrue(box.getSelection());
		TabbedPropertySheetPage sheet = activeSheet();
		boolean[] readOnly = { true };
		// Reports read-only while the flag is set. The one-element array lets the lambda see later
		// changes to it.
		IApplicationStateHandler handler = caller -> readOnly[0];
		product.getApplicationStateManager().addHandler(handler);
		try
		{
			// Showing the other task while read-only must clear the box.
			sheet.selectionChanged(editor, new StructuredSelection(ship));
			flush();
			assertFalse(box.getSelection());
			readOnly[0] = false;
			sheet.selectionChanged(editor, new StructuredSelection(refund));
			flush();
			// Back in writable mode, the compensating task shows its box checked and enabled
			// again.
			assertTrue(box.getSelection());
			assertTrue(box.isEnabled());
		}
		finally
		{
			// The handler is removed in finally, so no later test runs in read-only mode.
			product.getApplicationStateManager().removeHandler(handler);
		}
	}

	@Test
	public void subChoreographyParticipantSectionShowsItsAssociationAfterAnotherParticipantsViewCloses()
	{
		place("bp.subChoreography", 120, 40); //$NON-NLS-1$
		List<EditPart> participants = new ArrayList<EditPart>();
		for (Object part : editor.getGraphicalViewer().getEditPartRegistry().values())
			if (part instanceof BPSubChoreographyParticipantPart)
				participants.add((EditPart) part);
		// The first participant's sheet is opened; a second sheet is then opened for the other
		// participant and closed, while the first stays open.
		Composite first = properties(participants.get(0), "generalTab"); //$NON-NLS-1$
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		page.activate(editor);
		editor.getGraphicalViewer().select(participants.get(1));
		PropertiesAction other = new PropertiesAction();
		other.setActivePart(participants.get(1));
		other.run();
		flush();
		page.hideView((IViewPart) page.getActivePart());

		IBPPool pool = create("BPPoolGM", "Horizontal", 20, 300).getAdapter(IBPPool.class); //$NON-NLS-1$ //$NON-NLS-2$
		BPSubChoreographyParticipant participant = (BPSubChoreographyParticipant) participants.get(0).getAdapter(IElement.class);
		// The association to the new pool is set straight on the model, and the still-open first
		// sheet must show it.
		participant.setAttribute("refObjectId", pool.getXMIID()); //$NON-NLS-1$
		participant.setisAssocation(true);
		flush();
		ToolItem association = null;
		for (Label each : Widgets.find(first, Label.class))
			if (each.getText().startsWith("&Association")) //$NON-NLS-1$
				association = ((ToolBar) each.getParent().getChildren()[1]).getItem(0);
		assertEquals(participant.getName(), association.getText());
	}

}
