/*
 * Exercises DiagramEditor end to end on a BP activity diagram: placing, connecting, copying,
 * cutting, deleting, grouping, saving, formatting, zooming, dropping, validating, laying out,
 * printing and the properties view. Each test starts from a new Product, a workspace in a
 * temporary folder holding one BP project, and an open Orders diagram. The shared ETCommandManager
 * is enabled and flushed only after the diagram opens, so undo reaches only the test's own
 * commands. Helpers place and connect shapes through the Palette test utility at viewer
 * coordinates. Teardown closes every editor without saving, closes the workspace and installs
 * NullCoreProduct.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPReusableSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.general.ui.actions.ShowRelationshipsActionDelegate.RelationshipType;
import com.lanronia.general.ui.commands.HideRelationshipsCommand;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.ui.infrastructure.actions.AlignmentActionDelegate;
import com.lanronia.ui.infrastructure.actions.BoldActionDelegate;
import com.lanronia.ui.infrastructure.actions.ValidateDiagramDelegate;
import com.lanronia.ui.infrastructure.gef.tools.DiagramValidator;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.EAGroupGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.commands.AlignCommand;
import com.lanronia.ui.infrastructure.commands.EAGroupingCommand;
import com.lanronia.ui.domain.bp.preferences.BPFormatPreferencePage;
import com.lanronia.ui.infrastructure.gef.commands.UpdateEAGroupBoundsCommand;
import com.lanronia.ui.infrastructure.gef.editpolicies.diagram.DefaultLayoutValidator;
import com.lanronia.ui.infrastructure.gef.ui.actions.DeleteAction;
import com.lanronia.ui.infrastructure.gef.ui.actions.HierarchicalActionDelegate;
import com.lanronia.ui.infrastructure.gef.ui.actions.PasteDiagramObjectAction;
import com.lanronia.ui.infrastructure.gef.ui.actions.UMFActionFactory;
import com.lanronia.ui.infrastructure.support.DirtyFlagManager;
import com.lanronia.ui.infrastructure.gef.ui.actions.LayoutActionDelegate;
import com.lanronia.ui.infrastructure.gef.ui.actions.SelectedEdgeRerouteDelegate;
import com.lanronia.ui.infrastructure.gef.ui.actions.ShowGridMainActionDelegate;
import com.lanronia.ui.infrastructure.gef.ui.actions.print.DiagramPrinter;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.support.diagram.RouterType;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramPrinterOption;
import com.lanronia.tests.Palette;
import com.lanronia.tests.Widgets;
import com.lanronia.ui.infrastructure.gef.ui.actions.ZoomActionDelegate;
import com.lanronia.ui.infrastructure.productframework.Product;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.objectformat.actions.ChangeBackgroundColorAction;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.MultiInstancePropertySheet;

import com.lanronia.ui.infrastructure.actions.AppearanceActionDelegate;
import com.lanronia.ui.infrastructure.dnd.TreeElementsTransfer;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ElementTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.lang.reflect.Constructor;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;
import org.eclipse.ui.internal.WWinPluginAction;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.ToolBarContributionItem;
import com.lanronia.ui.infrastructure.dialogs.PresentationElementDeleteDialog;
import com.lanronia.ui.infrastructure.objectformat.actions.FontSelectorContributionItem;
import java.io.File;
import java.util.Arrays;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.Collections;
import java.util.List;
import org.eclipse.gef.commands.CompoundCommand;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.junit.Assume;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import com.lanronia.ui.infrastructure.application.DiagramUsageMenuBuilder;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiagramEditorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Product product;
	private String location;
	private IProject project;
	private DiagramEditor editor;
	/**
	 * The single product-wide command stack: commands run by the editor, by actions and by the
	 * tests all end up here, which is what the undo calls rely on.
	 */
	private final ETCommandManager manager = ETCommandManager.getInstance();

	@Before
	public void openDiagram() {
		product = new Product();
		CoreProductManager.instance().setCoreProduct(product);
		location = new File(tmp.getRoot(), "Sales.exw").getPath();
		project = product.createWorkspace(location, "Sales").createProject(null, "Model", Nature.BP, ProjectType.Project);
		IProxyDiagram proxy = DiagramHelper.createDiagram(project, "Orders", "edbb", "ACTIVITY_DIAGRAM");
		editor = (DiagramEditor) DiagramHelper.openDiagram(proxy);
		// Enabled and flushed after the diagram opened, so commands run while creating and opening
		// it are never undone by a test.
		manager.setEnabled(true);
		manager.flushCommandStack();
	}

	@After
	public void closeAll() {
		// Editors close without saving before the workspace is closed, so no save prompt blocks
		// teardown.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		product.closeWorkspace(product.getWorkspaceManager().getWorkspace(), location, false);
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
	}

	private EditPart placeTask(int x, int y) {
		return place("bp.task", x, y);
	}

	private EditPart place(String paletteId, int x, int y) {
		// Every placement lands inside the diagram's top-level contents part at the given
		// coordinates.
		return Palette.place(editor, paletteId, editor.getGraphicalViewer().getContents(), x, y);
	}

	private void flush() {
		Palette.flush(editor);
	}

	private EditPart connect(EditPart source, EditPart target) {
		return Palette.connect(editor, "bp.sequenceFlow", source, target);
	}

	private static IElement elementOf(EditPart part) {
		// Only valid for parts whose model is a presentation element; for any other part the cast
		// fails.
		return ((IPresentationElement) part.getModel()).getElement();
	}

	/**
	 * One placement must create both the model element, already given an owner, and its diagram
	 * item, and a single Undo must take the item away again.
	 */
	@Test
	public void paletteToolPlacesElementWithItsGraphicalModelUndoably() {
		EditPart part = placeTask(40, 40);

		assertNotNull(part);
		assertEquals(1, editor.getAllItems().size());
		IElement task = editor.getAllItems().get(0).getElement();
		assertNotNull(task);
		assertNotNull(task.getOwner());
		editor.getActionRegistry().getAction(ActionFactory.UNDO.getId()).run();
		assertEquals(0, editor.getAllItems().size());
	}

	@Test
	public void copiedEndEventAndFlowBetweenTasksPasteAsNewElementsWithTheirLabels() {
		EditPart end = place("bp.endEvent", 40, 200);
		EditPart order = placeTask(40, 40);
		EditPart bill = placeTask(240, 40);
		connect(order, bill);
		// Counted after connecting, so doubling it after the paste means every copied item came
		// back exactly once.
		int items = editor.getAllItems().size();
		editor.getGraphicalViewer().setSelection(new StructuredSelection(new Object[] { end, order, bill }));
		SelectionAction copy = (SelectionAction) editor.getActionRegistry().getAction(ActionFactory.COPY.getId());
		copy.update();
		copy.run();
		// Selecting the diagram contents gives the paste its target container.
		editor.getGraphicalViewer().select(editor.getGraphicalViewer().getContents());
		SelectionAction paste = (SelectionAction) editor.getActionRegistry().getAction(ActionFactory.PASTE.getId());
		// The paste action is handed the viewer selection the way a selection listener receives
		// it, before it runs.
		paste.update();
		((ISelectionListener) paste).selectionChanged(editor, editor.getGraphicalViewer().getSelection());
		paste.run();
		flush();

		assertEquals(2 * items, editor.getAllItems().size());
		assertEquals(2, editor.getAllConnectionPEs().size());
		// Two distinct flow elements show the paste made a new model element, not a second view of
		// the original flow.
		assertNotSame(editor.getAllConnectionPEs().get(0).getElement(), editor.getAllConnectionPEs().get(1).getElement());
	}

	@Test
	public void groupBoundsUpdateTakesInAGroupChildThatMovedAndUndoes() {
		EditPart order = placeTask(40, 40);
		EditPart bill = placeTask(240, 40);
		// Groups both tasks in one command; the group model is then reached through a child's
		// parent group link.
		manager.execute(new EAGroupingCommand(editor, Arrays.asList(order, bill), EAGroupingCommand.GROUP_TYPE, "group"));
		NodeGM billGM = (NodeGM) bill.getModel();
		EAGroupGM group = (EAGroupGM) billGM.getParentEAGroup();
		editor.getGraphicalViewer().deselectAll();
		// Bounds are brought up to date and recorded before the child moves, so the state after
		// undo can be compared with them.
		group.updateBounds();
		Rectangle before = new Rectangle(group.getLocation(), group.getSize());
		// Moving bill from y 40 to y 300 puts it outside the group until the update command
		// recomputes the bounds.
		billGM.setLocation(new Point(240, 300));

		manager.execute(new UpdateEAGroupBoundsCommand(editor, group));
		assertTrue(new Rectangle(group.getLocation(), group.getSize()).contains(new Rectangle(billGM.getLocation(), billGM.getSize())));
		manager.getCommandStack().undo();
		assertEquals(before, new Rectangle(group.getLocation(), group.getSize()));
	}

	@Test
	public void aGroupFitsUnderTheDiagramButNotUnderAnEndEvent() {
		EditPart bill = placeTask(240, 40);
		manager.execute(new EAGroupingCommand(editor, Arrays.asList(placeTask(40, 40), bill), EAGroupingCommand.GROUP_TYPE, "group"));
		// The group's edit part is looked up in the viewer's registry by its model object.
		EditPart group = (EditPart) editor.getGraphicalViewer().getEditPartRegistry().get(((NodeGM) bill.getModel()).getParentEAGroup());
		DefaultLayoutValidator validator = new DefaultLayoutValidator();
		// A group may sit directly under the diagram contents but not under an end event.
		assertTrue(validator.isValidParent(editor.getGraphicalViewer().getContents(), group));
		assertFalse(validator.isValidParent(place("bp.endEvent", 40, 200), group));
	}

	@Test
	public void cutNodeIsPastedAsAReferenceOnAnotherDiagramUndoably() {
		IProxyDiagram billing = DiagramHelper.createDiagram(project, "Billing", "edbb", "ACTIVITY_DIAGRAM");
		EditPart part = placeTask(40, 40);
		IElement task = elementOf(part);
		editor.getGraphicalViewer().select(part);
		SelectionAction cut = (SelectionAction) editor.getActionRegistry().getAction(ActionFactory.CUT.getId());
		cut.update();
		assertTrue(cut.isEnabled());
		cut.run();
		flush();
		assertEquals(0, editor.getAllItems().size());
		// Cut removes the item from Orders but keeps the element in the model, still owned, so it
		// can be pasted as a reference.
		assertNotNull(task.getOwner());

		DiagramEditor target = (DiagramEditor) DiagramHelper.openDiagram(billing);
		target.getGraphicalViewer().select(target.getGraphicalViewer().getContents());
		// Paste Diagram Objects adds a view of the existing cut element to Billing rather than a
		// copy.
		SelectionAction reference = (SelectionAction) target.getActionRegistry().getAction(PasteDiagramObjectAction.ID_PASTE_DIAGRAM_OBJECTS);
		((ISelectionListener) reference).selectionChanged(target, target.getGraphicalViewer().getSelection());
		assertTrue(reference.isEnabled());
		reference.run();
		assertEquals(1, target.getAllItems().size());
		assertEquals(task, target.getAllItems().get(0).getElement());
		// Both undos go through the one shared stack: the first removes the reference from
		// Billing, the second reverses the cut so Orders shows the task again.
		manager.getCommandStack().undo();
		assertEquals(0, target.getAllItems().size());
		manager.getCommandStack().undo();
		assertEquals(task, editor.getAllItems().get(0).getElement());
	}

	@Test
	public void deleteTakesTheElementFromDiagramAndModelUndoably() {
		EditPart part = placeTask(40, 40);
		IElement task = elementOf(part);
		editor.getGraphicalViewer().select(part);
		DeleteAction delete = (DeleteAction) editor.getActionRegistry().getAction(ActionFactory.DELETE.getId());
		delete.update();
		assertTrue(delete.isEnabled());
		// Afterwards the element has no owner, so this delete removed it from the model as well as
		// from the diagram; one undo restores both.
		delete.run(false, true);
		flush();
		assertEquals(0, editor.getAllItems().size());
		assertNull(task.getOwner());
		manager.getCommandStack().undo();
		assertEquals(1, editor.getAllItems().size());
		assertNotNull(task.getOwner());
	}

	@Test
	public void deleteAsksUnderTheDeleteTitle() {
		editor.getGraphicalViewer().select(placeTask(40, 40));
		final String[] title = new String[1];
		// The filter sees every shell shown; it acts only on the delete dialog, records its title
		// and presses Remove so the modal run returns.
		Listener answer = new Listener() {
			public void handleEvent(Event event) {
				if (event.widget instanceof Shell && ((Shell) event.widget).getData() instanceof PresentationElementDeleteDialog) {
					title[0] = ((Shell) event.widget).getText();
					Widgets.press((Shell) event.widget, "&Remove");
				}
			}
		};
		Display.getCurrent().addFilter(SWT.Show, answer);
		try {
			editor.getActionRegistry().getAction(ActionFactory.DELETE.getId()).run();
		} finally {
			// Removed in finally so the filter cannot answer dialogs shown in later tests.
			Display.getCurrent().removeFilter(SWT.Show, answer);
		}
		assertEquals("Delete", title[0]);
	}

	@Test
	public void saveWritesTheOpenDiagramAndTheWorkspaceAndClearsTheDirtyMarks() throws IOException {
		IElement task = elementOf(placeTask(40, 40));
		assertTrue(editor.isDirty());
		assertTrue(DirtyFlagManager.getInstance().isWorkspaceDirty());
		IWorkbenchAction save = UMFActionFactory.SAVE.create(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		save.run();
		save.dispose();

		assertFalse(editor.isDirty());
		assertFalse(product.getWorkspaceManager().getWorkspace().isDirty());
		assertFalse(DirtyFlagManager.getInstance().isWorkspaceDirty());
		IProxyDiagram proxy = editor.getProxyDiagram();
		// The diagram file must contain the task's XMI id, so the saved diagram refers to that
		// element.
		assertTrue(new String(Files.readAllBytes(new File(proxy.getLocation()).toPath()), StandardCharsets.UTF_8).contains(task.getXMIID()));
		// Closing without saving and reopening proves the task comes back from the file, not from
		// memory.
		DiagramHelper.closeDiagram(proxy.getLocation(), false);
		editor = (DiagramEditor) DiagramHelper.openDiagram(proxy);
		assertEquals(task, editor.getAllItems().get(0).getElement());
	}

	@Test
	public void closingTheProxyWithSaveFirstWritesTheDiagram() throws IOException {
		IElement task = elementOf(placeTask(40, 40));
		IProxyDiagram proxy = editor.getProxyDiagram();
		// close(true) saves before closing, so the file holds the task with no explicit save call.
		proxy.close(true);
		assertTrue(new String(Files.readAllBytes(new File(proxy.getLocation()).toPath()), StandardCharsets.UTF_8).contains(task.getXMIID()));
	}

	@Test
	public void aSaveThatCannotOpenTheFileIsReportedAsNotDoneAndKeepsTheChanges() throws IOException {
		placeTask(40, 40);
		File file = new File(editor.getFilename());
		// Replacing the diagram file with a directory of the same name makes writing it
		// impossible.
		Files.delete(file.toPath());
		assertTrue(file.mkdir());
		// saveEditor returns false and the editor stays dirty, so the unsaved changes remain.
		assertFalse(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(editor, false));
		assertTrue(editor.isDirty());
	}

	@Test
	public void aShapeMovedAfterASaveEnablesSave() {
		EditPart part = placeTask(40, 40);
		IWorkbenchAction save = UMFActionFactory.SAVE.create(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		try {
			save.run();
			assertFalse(save.isEnabled());
			ChangeBoundsRequest move = new ChangeBoundsRequest(RequestConstants.REQ_MOVE);
			move.setEditParts(part);
			move.setMoveDelta(new Point(0, 200));
			// The command comes from the edit part for a REQ_MOVE request and runs on the shared
			// stack like a user's drag.
			manager.getCommandStack().execute(part.getCommand(move));
			flush();
			assertTrue(save.isEnabled());
		} finally {
			save.dispose();
		}
	}

	/**
	 * A plain action carrying only an id; the delegates under test receive one, so their behaviour
	 * can depend only on that id.
	 */
	private static IAction action(String id) {
		Action action = new Action() {
		};
		action.setId(id);
		return action;
	}

	@Test
	public void boldIsToggledOnTheSelectionAndUndone() {
		EditPart part = placeTask(40, 40);
		BaseGM gm = (BaseGM) part.getModel();
		// The default BP font is bold, so the action turns it off.
		assertTrue(gm.getFeatureStore().isBold());
		BoldActionDelegate bold = new BoldActionDelegate();
		// selectionChanged is called before run so the delegate knows which part to toggle.
		bold.selectionChanged(action("bold"), new StructuredSelection(part));
		bold.run(action("bold"));

		assertFalse(gm.getFeatureStore().isBold());
		manager.getCommandStack().undo();
		assertTrue(gm.getFeatureStore().isBold());
	}

	@Test
	public void selectedNodesAreAlignedLeft() {
		EditPart first = placeTask(40, 40);
		EditPart second = placeTask(200, 160);
		editor.getGraphicalViewer().setSelection(new StructuredSelection(new Object[] { second, first }));
		AlignmentActionDelegate align = new AlignmentActionDelegate();
		IAction left = action(GEFActionConstants.ALIGN_LEFT);
		align.selectionChanged(left, editor.getGraphicalViewer().getSelection());
		// Aligning left makes both x values equal while second's y stays at 160, so only the
		// horizontal position changes.
		assertTrue(left.isEnabled());
		align.run(left);

		assertEquals(((NodeGM) first.getModel()).getLocation().x, ((NodeGM) second.getModel()).getLocation().x);
		assertEquals(160, ((NodeGM) second.getModel()).getLocation().y);
	}

	@Test
	public void formatPageAppliedToTheDiagramLeavesATaskWithThatAlignmentAsItIs() {
		BaseGM gm = (BaseGM) placeTask(40, 40).getModel();
		// A local subclass exposes the protected prepareApplyNewSettingsToDiagram for one element
		// list.
		class Page extends BPFormatPreferencePage {
			CompoundCommand apply(List<BaseGM> elements) {
				return prepareApplyNewSettingsToDiagram(elements);
			}
		}
		Page page = new Page();
		page.init(PlatformUI.getWorkbench());
		Shell shell = new Shell();
		try {
			// The page's controls must exist before it can prepare commands from them.
			page.createControl(shell);
			// nothing chosen on the page: the task's type default, which the new task already has
			for (Object command : page.apply(Collections.singletonList(gm)).getCommands())
				assertFalse(String.valueOf(gm.getAlignment()), command instanceof AlignCommand);
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void zoomAndGridChangeTheDiagramSettings() {
		// The zoom delegate works on the editor given as active part; zooming in must store a
		// level above 1.0 in the diagram model, equal to the viewer's level within 0.001.
		ZoomActionDelegate zoom = new ZoomActionDelegate();
		zoom.setActivePart(null, editor);
		zoom.run(action("com.lanronia.ui.infrastructure.zoomIn"));
		assertTrue(editor.getDiagram().getZoom() > 1.0);
		assertEquals(editor.getDiagram().getZoom(), editor.getZoomLevel(), 0.001);

		ShowGridMainActionDelegate grid = new ShowGridMainActionDelegate();
		// The toggle flips whatever the current show-grid flag is, so the test reads it first
		// rather than assuming a default.
		boolean shown = editor.getDiagram().isShowGrid();
		IAction toggle = action("showGrid");
		grid.selectionChanged(toggle, new StructuredSelection(editor.getGraphicalViewer().getContents()));
		grid.run(toggle);
		assertEquals(!shown, editor.getDiagram().isShowGrid());
		manager.getCommandStack().undo();
		assertEquals(shown, editor.getDiagram().isShowGrid());
	}

	/**
	 * Searches every org.eclipse.ui.actionSets extension for an action element with this id and
	 * fails the test if none matches.
	 */
	private static IConfigurationElement actionSetAction(String id) {
		for (IConfigurationElement set : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.actionSets"))
			for (IConfigurationElement action : set.getChildren("action"))
				if (id.equals(action.getAttribute("id")))
					return action;
		throw new AssertionError("no action " + id);
	}

	@Test
	public void viewMenuZoomLevelZoomsTheDiagram() {
		EditPart part = placeTask(40, 40);
		// The declared Zoom200 action is wrapped as the workbench does for a check box entry of
		// the View menu.
		WWinPluginAction zoom = new WWinPluginAction(actionSetAction("Zoom200"), PlatformUI.getWorkbench().getActiveWorkbenchWindow(), "Zoom200", IAction.AS_CHECK_BOX);
		try {
			zoom.selectionChanged(new StructuredSelection(part));
			zoom.run();
			// Running it sets the zoom to 2.0 and leaves the entry checked as the current level.
			assertEquals(2.0, editor.getZoomLevel(), 0.001);
			assertTrue(zoom.isChecked());
		} finally {
			zoom.dispose();
		}
	}

	@Test
	public void viewMenuZoomAsksForTheLevel() {
		EditPart part = placeTask(40, 40);
		Listener answer = new Listener() {
			public void handleEvent(Event event) {
				// Answers the level dialog with 150 and OK, which the action turns into a zoom of
				// 1.5.
				if (event.widget instanceof Shell && ((Shell) event.widget).getData() instanceof InputDialog) {
					Widgets.find((Shell) event.widget, Text.class).get(0).setText("150");
					Widgets.press((Shell) event.widget, IDialogConstants.OK_LABEL);
				}
			}
		};
		WWinPluginAction zoom = new WWinPluginAction(actionSetAction("Zoom"), PlatformUI.getWorkbench().getActiveWorkbenchWindow(), "Zoom", IAction.AS_PUSH_BUTTON);
		Display.getCurrent().addFilter(SWT.Show, answer);
		try {
			zoom.selectionChanged(new StructuredSelection(part));
			zoom.run();
			assertEquals(1.5, editor.getZoomLevel(), 0.001);
		} finally {
			Display.getCurrent().removeFilter(SWT.Show, answer);
			zoom.dispose();
		}
	}

	@Test
	public void fillColourPulldownOfTheFormatToolbarFillsTheSelection() throws Exception {
		EditPart part = placeTask(40, 40);
		editor.getGraphicalViewer().select(part);
		// The pulldown delegate is created from the class its action set declares, as the
		// workbench does for the toolbar.
		IWorkbenchWindowPulldownDelegate fill = (IWorkbenchWindowPulldownDelegate) actionSetAction("changeBackgroundColor").createExecutableExtension("class");
		fill.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		ToolBar toolBar = new ToolBar(editor.getSite().getShell(), SWT.NONE);
		try {
			// Choosing Red in the menu built for a temporary toolbar must set the selected task's
			// fill to 255, 0, 0.
			for (MenuItem item : fill.getMenu(toolBar).getItems())
				if ("Red".equals(item.getText()))
					item.notifyListeners(SWT.Selection, new Event());
		} finally {
			toolBar.dispose();
		}

		assertEquals(new RGB(255, 0, 0), ((NodeGM) part.getModel()).getFillColor().getRGB());
	}

	@Test
	public void formattingToolbarHoldsTheFontSelector() {
		// The workbench window's own cool bar manager is used to look up the formatting toolbar by
		// id.
		ICoolBarManager coolBar = ((WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow()).getCoolBarManager2();
		ToolBarContributionItem format = (ToolBarContributionItem) coolBar.find("formattingToolbar");
		assertNotNull(format.getToolBarManager().find(FontSelectorContributionItem.ID));
	}

	@Test
	public void showNameInTheMenuOfAFlowsLabelHidesTheLabel() {
		// Labels are made visible first so the flow has a label child that can be selected.
		EditPart flow = connect(placeTask(40, 40), placeTask(240, 40));
		((ConnectionGM) flow.getModel()).setAllLabelVisible(true);
		GraphicalEditPart label = (GraphicalEditPart) flow.getChildren().get(0);
		editor.getGraphicalViewer().select(label);
		Menu menu = editor.getGraphicalViewer().getControl().getMenu();
		// The context menu fills its items on SWT.Show, so items are read after this notification;
		// Hide then ends the menu's cycle as a real popup does.
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems())
			if ("Show Name".equals(item.getText()))
				item.notifyListeners(SWT.Selection, new Event());
		menu.notifyListeners(SWT.Hide, new Event());
		flush();
		// On a visible label, Show Name acts as a toggle and hides it.
		assertFalse(label.getFigure().isVisible());
	}

	@Test
	public void relationshipsAreHiddenAndShownOnTheDiagramOnly() {
		EditPart order = placeTask(40, 40);
		connect(order, placeTask(240, 40));
		ConnectionGM flow = (ConnectionGM) editor.getAllConnectionPEs().get(0);
		assertTrue(flow.isVisible());

		// Hiding the sequence flows of the order task makes the flow invisible without deleting
		// it.
		manager.execute(new HideRelationshipsCommand(editor, Collections.singletonList(elementOf(order)), Collections.singletonList(RelationshipType.BPSequenceFlow)));
		assertFalse(flow.isVisible());

		// Show Relationships > Sequence Flow in the task's context menu
		editor.getGraphicalViewer().select(order);
		Menu menu = editor.getGraphicalViewer().getControl().getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems())
			if ("Show Relationships".equals(item.getText())) {
				// The submenu also fills on Show, so its items exist only after this notification;
				// only an enabled Sequence Flow entry is selected.
				item.getMenu().notifyListeners(SWT.Show, new Event());
				for (MenuItem each : item.getMenu().getItems())
					if ("Sequence Flow".equals(each.getText()) && each.isEnabled())
						each.notifyListeners(SWT.Selection, new Event());
			}
		menu.notifyListeners(SWT.Hide, new Event());
		assertTrue(flow.isVisible());
		// Still one connection: showing made the hidden flow visible again and added none.
		assertEquals(1, editor.getAllConnectionPEs().size());
	}

	/** Drops the data, dragged from the model tree or as text, at (x, y) of the diagram, as SWT hands a drop to the diagram's drop target. */
	private static void drop(DiagramEditor target, Transfer transfer, Object data, int x, int y) throws Exception {
		DropTarget dropTarget = (DropTarget) target.getGraphicalViewer().getControl().getData(DND.DROP_TARGET_KEY);
		// DNDEvent is not public, so it is created by reflection and wrapped in a DropTargetEvent
		// the way SWT passes one to listeners.
		Class<?> type = Class.forName("org.eclipse.swt.dnd.DNDEvent", true, DropTarget.class.getClassLoader());
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		Event swt = (Event) constructor.newInstance();
		swt.widget = dropTarget;
		DropTargetEvent event = DropTargetEvent.class.getConstructor(type).newInstance(swt);
		// The transfer's first supported type is offered; copy or move are allowed and move is
		// asked for.
		event.dataTypes = transfer.getSupportedTypes();
		event.currentDataType = event.dataTypes[0];
		event.operations = DND.DROP_COPY | DND.DROP_MOVE;
		event.detail = DND.DROP_MOVE;
		// Listeners receive display coordinates, so the point relative to the viewer's control is
		// converted.
		org.eclipse.swt.graphics.Point point = dropTarget.getControl().toDisplay(x, y);
		event.x = point.x;
		event.y = point.y;
		for (DropTargetListener listener : dropTarget.getDropListeners()) {
			listener.dragEnter(event);
			listener.dragOver(event);
			// as GTK ends a drag: a leave, then the drop
			listener.dragLeave(event);
			listener.dropAccept(event);
			// Data is set only right before drop, matching when SWT supplies it.
			event.data = data;
			listener.drop(event);
		}
	}

	@Test
	public void modelElementDroppedOnAnotherDiagramGetsItsGraphicalModel() throws Exception {
		IElement task = elementOf(placeTask(40, 40));
		IProxyDiagram other = DiagramHelper.createDiagram(project, "Billing", "edbb", "ACTIVITY_DIAGRAM");
		DiagramEditor target = (DiagramEditor) DiagramHelper.openDiagram(other);

		// The tree element wraps the task of Orders; Billing is in the same project, so it gains a
		// view of that same element.
		drop(target, TreeElementsTransfer.getInstance(), new TreeElement[] { new ElementTreeElement(null, task) }, 30, 30);
		assertEquals(1, target.getAllItems().size());
		assertEquals(task, target.getAllItems().get(0).getElement());
	}

	@Test
	public void elementOfAnotherModelIsNotDroppedOnADiagram() throws Exception {
		IElement task = elementOf(placeTask(40, 40));
		IProject other = product.getWorkspaceManager().getWorkspace().createProject(null, "Other", Nature.BP, ProjectType.Project);
		DiagramEditor target = (DiagramEditor) DiagramHelper.openDiagram(DiagramHelper.createDiagram(other, "Billing", "edbb", "ACTIVITY_DIAGRAM"));
		// The target diagram belongs to another project, so the drop is refused and the diagram
		// stays empty.
		drop(target, TreeElementsTransfer.getInstance(), new TreeElement[] { new ElementTreeElement(null, task) }, 30, 30);
		assertEquals(0, target.getAllItems().size());
	}

	@Test
	public void diagramDroppedFromTheTreeBecomesAReusableSubProcessCallingIt() throws Exception {
		IProxyDiagram billing = DiagramHelper.createDiagram(project, "Billing", "edbb", "ACTIVITY_DIAGRAM");
		// Dropping a diagram node on Orders creates one new reusable sub-process element there.
		drop(editor, TreeElementsTransfer.getInstance(), new TreeElement[] { new DiagramTreeElement(null, billing, false) }, 30, 30);
		assertEquals(1, editor.getAllItems().size());
		assertTrue(editor.getAllItems().get(0).getElement() instanceof IBPReusableSubProcess);
	}

	@Test
	public void textDroppedOnATaskBecomesItsName() throws Exception {
		IElement task = elementOf(placeTask(40, 40));
		// The text is dropped at (60, 60), 20 past the task's placement point (40, 40) on both
		// axes, and renames that task.
		drop(editor, TextTransfer.getInstance(), "Ship order", 60, 60);
		assertEquals("Ship order", ((INamed) task).getName());
	}

	@Test
	public void diagramUsageMenuListsTheDiagramsShowingAnElementAndOpensThem() {
		IElement task = elementOf(placeTask(40, 40));
		IProxyDiagram other = DiagramHelper.createDiagram(project, "Billing", "edbb", "ACTIVITY_DIAGRAM");
		DiagramEditor target = (DiagramEditor) DiagramHelper.openDiagram(other);
		// The task is shown on Billing and both diagrams are saved, so the usage menu can find the
		// task on each even after Billing is closed.
		target.addElements(new IElement[] { task }, new Point(30, 30));
		target.save();
		editor.save();
		DiagramHelper.closeDiagram(other.getLocation(), false);
		MenuManager menu = new MenuManager();
		// The builder extends a menu that already holds this group marker.
		menu.add(new GroupMarker("reportGroup.D"));
		new DiagramUsageMenuBuilder().buildMenuForObject(menu, task);
		IMenuManager usage = menu.findMenuUsingPath("DiagramUsageMenu");
		// Diagram entries are read from index 1 on, Billing before Orders, each labelled with its
		// model name.
		IAction billing = ((ActionContributionItem) usage.getItems()[1]).getAction();
		assertEquals("Billing [Model: Model]", billing.getText());
		assertEquals("Orders [Model: Model]", ((ActionContributionItem) usage.getItems()[2]).getAction().getText());
		// Running the entry opens Billing and selects the task on it.
		billing.run();
		assertEquals("Billing", DiagramHelper.getActiveDiagram().getName());
		assertEquals(task, ((DiagramEditor) DiagramHelper.getActiveDiagram()).getFirstSelectedItem().getElement());
	}

	@Test
	public void diagramUsageMenuListsAGeneralDiagramShowingTheElement() {
		IElement task = elementOf(placeTask(40, 40));
		IProxyDiagram shapes = DiagramHelper.createDiagram(project, "Shapes", "edgb", "GENERIC_DIAGRAM");
		((DiagramEditor) DiagramHelper.openDiagram(shapes)).addElements(new IElement[] { task }, new Point(30, 30));
		MenuManager menu = new MenuManager();
		menu.add(new GroupMarker("reportGroup.D"));
		new DiagramUsageMenuBuilder().buildMenuForObject(menu, task);
		IMenuManager usage = menu.findMenuUsingPath("DiagramUsageMenu");
		assertEquals("Shapes [Model: Model]", ((ActionContributionItem) usage.getItems()[2]).getAction().getText());
	}

	@Test
	public void validationIsOfferedOnlyAtAValidationLevelAndFlagsAFlowOutOfAnEndEvent() {
		EditPart start = placeTask(40, 40);
		connect(start, placeTask(240, 40));
		DiagramValidator.getInstance().setCurrentDiagram(editor);
		ValidateDiagramDelegate validate = new ValidateDiagramDelegate();
		IAction action = action("validate");

		// With NoValidation the delegate is disabled; at level Two it is enabled and two connected
		// tasks pass validation.
		project.setValidationFlag(ProjectValidation.NoValidation);
		validate.selectionChanged(action, new StructuredSelection(start));
		assertFalse(action.isEnabled());
		project.setValidationFlag(ProjectValidation.Two);
		validate.selectionChanged(action, new StructuredSelection(start));
		assertTrue(action.isEnabled());
		assertTrue(DiagramValidator.getInstance().validateCurrentDiagram());

		// Adding a flow that leaves an end event makes validation fail.
		connect(place("bp.endEvent", 240, 240), placeTask(40, 240));
		assertFalse(DiagramValidator.getInstance().validateCurrentDiagram());
	}

	@Test
	public void withValidationOffAFlowFromABpmn2CallTaskIsValid() {
		EditPart call = placeTask(40, 40);
		connect(call, placeTask(240, 40));
		((IBPTask) elementOf(call)).setTaskCategory(BPTask.TaskCategory.Call);
		project.setValidationFlag(ProjectValidation.NoValidation);
		DiagramValidator.getInstance().setCurrentDiagram(editor);
		assertTrue(DiagramValidator.getInstance().validateCurrentDiagram());
	}

	/**
	 * True when each consecutive pair of points shares an x or a y, so every segment is horizontal
	 * or vertical; an empty or one-point list counts as rectilinear.
	 */
	private static boolean isRectilinear(PointList points) {
		for (int i = 1; i < points.size(); i++)
			if (points.getPoint(i - 1).x != points.getPoint(i).x && points.getPoint(i - 1).y != points.getPoint(i).y)
				return false;
		return true;
	}

	@Test
	public void layoutToolbarReroutesEveryFlowAndAnEdgeTakesItsOwnRouter() {
		EditPart order = placeTask(40, 40);
		connect(order, placeTask(240, 160));
		ConnectionGM flow = (ConnectionGM) editor.getAllConnectionPEs().get(0);
		Connection figure = (Connection) ((GraphicalEditPart) editor.getEditPart(flow)).getFigure();
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		LayoutActionDelegate layout = new LayoutActionDelegate();
		IAction manual = action("com.lanronia.ui.infrastructure.layoutManual");
		// The preference is set only for the run and restored in finally so it cannot leak into
		// later tests.
		store.setValue("GlobalLayoutWarning", "always");
		try {
			layout.selectionChanged(manual, new StructuredSelection(order));
			assertFalse(manual.isChecked());
			layout.run(manual);
		} finally {
			store.setToDefault("GlobalLayoutWarning");
		}
		flush();
		// After manual layout the diagram router is manual and the flow is a straight line of
		// exactly two points.
		assertEquals(DiagramGM.ROUTER_MANUAL, editor.getDiagram().getConnectionRouter());
		assertTrue(manual.isChecked());
		assertEquals(RouterType.STRAIGHT, flow.getRouterType());
		assertEquals(2, figure.getPoints().size());

		SelectedEdgeRerouteDelegate reroute = new SelectedEdgeRerouteDelegate();
		IAction rectilinear = action("com.lanronia.ui.infrastructure.rectilinear");
		// The reroute delegate works on the editor given as active part and on the selected flow's
		// edit part.
		reroute.setActivePart(rectilinear, editor);
		reroute.selectionChanged(rectilinear, new StructuredSelection(editor.getEditPart(flow)));
		assertFalse(rectilinear.isChecked());
		reroute.run(rectilinear);
		flush();
		assertEquals(RouterType.RECTILINEAR, flow.getRouterType());
		// The tasks sit at (40, 40) and (240, 160), differing in both x and y, so a rectilinear
		// route needs a bend and therefore more than two points.
		assertTrue(figure.getPoints().size() > 2);
		assertTrue(isRectilinear(figure.getPoints()));
		// Rerouting one edge leaves the diagram-wide router at manual.
		assertEquals(DiagramGM.ROUTER_MANUAL, editor.getDiagram().getConnectionRouter());
	}

	@Test
	public void hierarchicalLayoutPutsAFlowsSourceAboveItsTarget() {
		// The source starts below its target, y 300 against 40, so a top-down layout has to swap
		// their vertical order.
		EditPart source = placeTask(240, 300);
		EditPart target = placeTask(40, 40);
		connect(source, target);
		HierarchicalActionDelegate hierarchical = new HierarchicalActionDelegate();
		IAction topDown = action("com.lanronia.ui.infrastructure.layoutTopDownHierarchical");
		hierarchical.setActiveEditor(topDown, editor);
		hierarchical.selectionChanged(topDown, new StructuredSelection(editor.getGraphicalViewer().getContents()));
		assertTrue(topDown.isEnabled());
		hierarchical.run(topDown);
		flush();

		assertTrue(((NodeGM) source.getModel()).getLocation().y < ((NodeGM) target.getModel()).getLocation().y);
		// One undo restores the source's y of 300, so the whole layout ran as a single command.
		manager.getCommandStack().undo();
		assertEquals(300, ((NodeGM) source.getModel()).getLocation().y);
	}

	/**
	 * Prints through the print dialog as File > Print builds it, pressing OK, and counts the pages of the
	 * document that GTK's own Print to File printer writes into the working folder.
	 */
	private int printedPages(String scale) throws IOException {
		// Any earlier output.pdf is deleted first so a document from a previous print cannot be
		// counted.
		File output = new File(System.getProperty("user.dir"), "output.pdf");
		output.delete();
		DiagramPrinter printer = new DiagramPrinter(editor.getGraphicalViewer().getControl().getShell());
		printer.setGraphicalViewer(editor.getGraphicalViewer());
		printer.setDiagramEditor(editor);
		printer.create();
		try {
			// A null scale keeps the dialog's default; otherwise the button with that label is
			// pressed before OK.
			if (scale != null)
				Widgets.press(printer.getShell(), scale);
			Widgets.press(printer.getShell(), IDialogConstants.OK_LABEL);
			String pdf = "";
			// Printing finishes asynchronously, so events are pumped for up to 20 seconds until
			// the file contains the PDF end marker.
			for (long end = System.currentTimeMillis() + 20000; !pdf.contains("%%EOF") && System.currentTimeMillis() < end;) {
				while (Display.getCurrent().readAndDispatch()) {
				}
				if (output.isFile())
					pdf = new String(Files.readAllBytes(output.toPath()), StandardCharsets.ISO_8859_1);
			}
			// The first /Count entry found in the file is taken as the page count.
			Matcher count = Pattern.compile("/Count (\\d+)").matcher(pdf);
			assertTrue("no document printed", count.find());
			return Integer.parseInt(count.group(1));
		} finally {
			output.delete();
			printer.close();
		}
	}

	@Test
	public void printTilesTheDiagramAtActualSizeAndFitsItOnOnePage() throws IOException {
		PrinterData file = null;
		// Picks the file printer; the test is skipped when no such printer is listed.
		for (PrinterData data : Printer.getPrinterList())
			if ("GtkPrintBackendFile".equals(data.driver))
				file = data;
		// No other printer is used: a real one would put paper out.
		Assume.assumeNotNull(file);
		placeTask(40, 40);
		placeTask(1500, 40);
		DiagramPrinterOption option = editor.getDiagramPrinterOption();
		// The editor's printer option is pointed at the file printer so the dialog prints there.
		option.driver = file.driver;
		option.name = file.name;

		// 1600 wide; at actual size a page with inch margins holds about 640
		assertEquals(3, printedPages(null));
		// Fit to page must also be stored in the diagram's printer option.
		assertEquals(1, printedPages("&Fit to page"));
		assertEquals("FITPAGE", option.pageScale);
	}

	@Test
	public void appearanceOnATaskWhosePropertiesAreOpenTurnsThemToTheAppearanceTab() {
		EditPart part = placeTask(40, 40);
		editor.getGraphicalViewer().select(part);
		PropertiesAction properties = new PropertiesAction();
		properties.setActivePart(part);
		properties.run();
		flush();
		// Running the properties action leaves its MultiInstancePropertySheet as the active part.
		MultiInstancePropertySheet sheet = (MultiInstancePropertySheet) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		try {
			// The editor is activated again so Appearance runs from the diagram; it must bring
			// back the same sheet, not open another, on the appearance tab.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(editor);
			AppearanceActionDelegate appearance = new AppearanceActionDelegate();
			IAction action = action("com.lanronia.ui.infrastructure.appearance");
			appearance.selectionChanged(action, new StructuredSelection(part));
			appearance.run(action);
			flush();

			assertSame(sheet, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart());
			assertEquals("com.lanronia.ui.infrastructure.appearanceTab", ((TabbedPropertySheetPage) sheet.getCurrentPage()).getSelectedTab().getId());
		} finally {
			// The sheet is hidden in finally so later tests start without it.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().hideView(sheet);
		}
	}

	@Test
	public void aPlacedTaskOpensItsOwnPropertyViewWhenThatPreferenceIsOn() {
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		// With this preference on, placing a task opens a property view whose secondary id is
		// computed from the part; the preference is restored in finally.
		store.setValue("PropertyViewOpenedOnCreation", true);
		try {
			EditPart part = placeTask(40, 40);
			flush();
			String id = new com.lanronia.ui.infrastructure.actions.PropertyViewIdGenerator().calculateId(part);
			org.eclipse.ui.IViewReference view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.findViewReference("com.lanronia.ui.infrastructure.MultiplePropertySheet", id);
			assertNotNull(view);
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().hideView(view);
		} finally {
			store.setToDefault("PropertyViewOpenedOnCreation");
		}
	}

	/** Picks a value in the Appearance tab's combo that offers it, as the user does. */
	private static void choose(Composite controls, String value, String otherItem) {
		// A combo is found by holding both values, which tells the line width combo (3, 5) from
		// the font size combo (20, 72) on the same tab.
		for (CCombo combo : Widgets.find(controls, CCombo.class))
			if (Arrays.asList(combo.getItems()).containsAll(Arrays.asList(value, otherItem))) {
				combo.setText(value);
				// setText fires no event on its own, so Selection is sent as a user's pick would.
				combo.notifyListeners(SWT.Selection, new Event());
				return;
			}
		throw new AssertionError("no combo with " + value);
	}

	@Test
	public void appearanceTabChangesLineWidthAndFontAndRestoresTheDefaultFillUndoably() {
		GraphicalEditPart part = (GraphicalEditPart) placeTask(40, 40);
		NodeGM gm = (NodeGM) part.getModel();
		RGB fill = gm.getFillColor().getRGB();
		int height = gm.getFeatureStore().getFontData().getHeight();
		int width = gm.getBorderWidth();
		editor.getGraphicalViewer().select(part);
		// The fill is first made red by its own command, so Restore Defaults has a non-default
		// fill to reset.
		ChangeBackgroundColorAction red = new ChangeBackgroundColorAction(editor);
		red.update();
		red.setRGB(new RGB(255, 0, 0));
		red.run();
		assertEquals(new RGB(255, 0, 0), gm.getFillColor().getRGB());

		PropertiesAction properties = new PropertiesAction();
		properties.setActivePart(part);
		properties.run();
		flush();
		MultiInstancePropertySheet sheet = (MultiInstancePropertySheet) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		TabbedPropertySheetPage page = (TabbedPropertySheetPage) sheet.getCurrentPage();
		page.setSelectedTab("com.lanronia.ui.infrastructure.appearanceTab");
		flush();
		Composite controls = (Composite) page.getControl();
		try {
			choose(controls, "3", "5");
			assertEquals(3, gm.getBorderWidth());
			choose(controls, "20", "72");
			flush();
			assertEquals(20, gm.getFeatureStore().getFontData().getHeight());
			assertEquals(20, part.getFigure().getFont().getFontData()[0].getHeight());

			// Restore Defaults resets fill, border width and font together, and the first undo
			// reverses all three at once.
			Widgets.press(controls, "Restore Defaults");
			flush();
			assertEquals(fill, gm.getFillColor().getRGB());
			assertEquals(width, gm.getBorderWidth());
			assertEquals(height, part.getFigure().getFont().getFontData()[0].getHeight());
			manager.getCommandStack().undo();
			assertEquals(new RGB(255, 0, 0), gm.getFillColor().getRGB());
			assertEquals(20, gm.getFeatureStore().getFontData().getHeight());
			// The next two undos take back the font change and then the width change, in reverse
			// order of how they were made.
			manager.getCommandStack().undo();
			manager.getCommandStack().undo();
			assertEquals(height, gm.getFeatureStore().getFontData().getHeight());
			assertEquals(width, gm.getBorderWidth());
		} finally {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().hideView(sheet);
		}
	}
}
