/*
 * Fills a fresh menu bar and cool bar with StudioActionBuilder for the active window, then runs
 * the Edit and zoom actions it made against diagrams opened in a workspace in a temporary folder.
 * The configurer given to the builder returns only the two managers kept here and a new status
 * line manager; it has no window configurer and registers no global actions. Each test opens
 * activity diagrams in the project, and afterwards all editors are closed and the builder is
 * disposed.
 */
package com.lanronia.ui.studio.rcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.tests.Palette;
import com.lanronia.tests.UiProduct;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.io.File;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Edit menu and cool bar that the studio's action builder fills for a window, used on open diagrams.
 */
public class StudioActionBuilderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public UiProduct product = new UiProduct();

	/**
	 * The fields are set when JUnit builds the instance, so the builder is bound to whichever
	 * window is active at that moment.
	 */
	private final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	private final MenuManager menuBar = new MenuManager();
	private final CoolBarManager coolBar = new CoolBarManager();
	private final StudioActionBuilder builder = new StudioActionBuilder(window);
	private IProject project;

	@Before
	public void fillTheActionBars() {
		// makeAndPopulateActions fills menuBar and coolBar through this configurer; its first and
		// last arguments are passed as null.
		builder.makeAndPopulateActions(null, new IActionBarConfigurer() {
			public IWorkbenchWindowConfigurer getWindowConfigurer() {
				return null;
			}

			public IMenuManager getMenuManager() {
				return menuBar;
			}

			public IStatusLineManager getStatusLineManager() {
				return new StatusLineManager();
			}

			public ICoolBarManager getCoolBarManager() {
				return coolBar;
			}

			public void registerGlobalAction(IAction action) {
			}
		}, null);
		// The workspace is created after the actions, with one business process project.
		project = product.get().createWorkspace(new File(tmp.getRoot(), "Sales.exw").getPath(), "Sales").createProject(null, "Model", Nature.BP,
				ProjectType.Project);
	}

	@After
	public void closeAll() {
		window.getActivePage().closeAllEditors(false);
		builder.dispose();
	}

	/**
	 * Creates an activity diagram with this name in the project, opens it and returns its editor.
	 */
	private DiagramEditor open(String name) {
		return (DiagramEditor) DiagramHelper.openDiagram(DiagramHelper.createDiagram(project, name, "edbb", "ACTIVITY_DIAGRAM"));
	}

	/**
	 * Looks up a contribution by id and returns its action. A missing id gives a
	 * NullPointerException, and an item that is not an action item gives a ClassCastException.
	 */
	private static IAction item(IContributionManager manager, String id) {
		return ((ActionContributionItem) manager.find(id)).getAction();
	}

	@Test
	public void editMenuPastesACopiedTaskAsAReferenceIntoAnotherDiagram() {
		DiagramEditor orders = open("Orders");
		// A task is placed from the palette at (40, 40) on the diagram's contents and selected, so
		// copy has something to take.
		EditPart task = Palette.place(orders, "bp.task", orders.getGraphicalViewer().getContents(), 40, 40);
		orders.getGraphicalViewer().select(task);
		IMenuManager edit = menuBar.findMenuUsingPath("edit");
		item(edit, "copy").run();
		DiagramEditor billing = open("Billing");
		// Selecting the second diagram's contents makes that diagram the paste target.
		billing.getGraphicalViewer().select(billing.getGraphicalViewer().getContents());

		IAction reference = item(edit, "pasteDiagramObject");
		// The reference paste is enabled once a copy exists and a diagram is selected.
		assertTrue(reference.isEnabled());
		reference.run();
		// The pasted item refers to the same model element as the copied task.
		assertEquals(((IPresentationElement) task.getModel()).getElement(), billing.getAllItems().get(0).getElement());
	}

	@Test
	public void coolBarZoomInZoomsTheActiveDiagram() {
		DiagramEditor orders = open("Orders");
		// Zoom in is found in the tool bar contributed under the workbench file id.
		IAction zoomIn = item(((ToolBarContributionItem) coolBar.find("org.eclipse.ui.workbench.file")).getToolBarManager(), GEFActionConstants.ZOOM_IN);
		assertTrue(zoomIn.isEnabled());
		zoomIn.run();
		// After one zoom in, the level is 2.0.
		assertEquals(2.0, orders.getZoomLevel(), 0.001);
	}
}
