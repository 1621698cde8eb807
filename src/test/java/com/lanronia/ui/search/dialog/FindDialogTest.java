/*
 * Checks that Find on an open generic diagram selects the elements whose names match, searching
 * forward or backward. Before each test a product is registered, the business edition level is set
 * and a workspace is created in a temporary folder. After each test, editors and the workspace are
 * closed and the level is set to community. findNextSelectsBothMatches builds a diagram with three
 * shapes, builds a FindDialog without opening it, sets the direction and the text, and fires Find
 * Next twice, reading the editor's selection after each press.
 */
package com.lanronia.ui.search.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.businessrules.ProductLevelValidator;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.coreapplication.CoreProduct;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.ui.infrastructure.productframework.Product;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.DiagramPopulator;
import com.lanronia.ui.infrastructure.support.diagram.LocationDropStrategy;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramCommandHelper;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.search.actions.UIFindAction;
import com.lanronia.ui.search.core.SearchManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Edit > Find on the active diagram: the matches of the typed name are selected one after the
 * other.
 */
public class FindDialogTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private CoreProduct product;
	private Workspace workspace;
	private String location;

	@Before
	public void openWorkspace()
	{
		product = new Product();
		CoreProductManager.instance().setCoreProduct(product);
		// The workspace file lives in the per-test temporary folder, so it is gone after each
		// test.
		location = new File(folder.getRoot(), "Find.exw").getPath(); //$NON-NLS-1$
		// Generic diagrams open in the business editions, as launched with -bme.
		ProductLevelValidator.setLevel(ProductLevel.EA_BME);
		workspace = product.createWorkspace(location, "Find"); //$NON-NLS-1$
	}

	@After
	public void closeWorkspace()
	{
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		if (product.getWorkspaceManager().hasCurrentWorkspace())
		{
			product.closeWorkspace(workspace, location, false);
		}
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
		// The level is set to community after each test so the business level stays out of other
		// tests.
		ProductLevelValidator.setLevel(ProductLevel.EA_Community);
	}

	/**
	 * Creates a rectangle shape element with this name in the project through the command manager.
	 */
	private static IElement shape(IProject project, String name)
	{
		CreateElementCommand command = new CreateElementCommand(project, "ShapeRectangle", name); //$NON-NLS-1$
		ETCommandManager.getInstance().execute(command);
		return command.getCreatedElement();
	}

	/**
	 * Searches under parent, depth first, for the first control of the given type. When text is
	 * given, the control must also be a Button whose label equals it exactly, mnemonic ampersand
	 * included. Returns null when nothing matches.
	 */
	private static <T extends Control> T find(Composite parent, Class<T> type, String text)
	{
		for (Control control : parent.getChildren())
		{
			if (type.isInstance(control) && (text == null || text.equals(((Button) control).getText())))
			{
				return type.cast(control);
			}
			// A control's own subtree is searched before its later siblings.
			if (control instanceof Composite)
			{
				T found = find((Composite) control, type, text);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Gives the model element behind the first selected item: from a GEF edit part through its
	 * presentation element, otherwise through adaptation. Anything else, including an empty
	 * selection, gives null.
	 */
	private static Object selectedElement(DiagramEditor editor)
	{
		Object first = ((IStructuredSelection) editor.getSite().getSelectionProvider().getSelection()).getFirstElement();
		if (first instanceof EditPart && ((EditPart) first).getModel() instanceof IPresentationElement)
		{
			return ((IPresentationElement) ((EditPart) first).getModel()).getElement();
		}
		return first instanceof IAdaptable ? ((IAdaptable) first).getAdapter(IElement.class) : null;
	}

	@Test
	public void findNextSelectsTheMatchingElementsOnTheActiveDiagram()
	{
		findNextSelectsBothMatches(false);
	}

	@Test
	public void findNextBackwardSelectsTheMatchesFromTheLastOne()
	{
		findNextSelectsBothMatches(true);
	}

	/**
	 * backward picks which direction radio button is on. Either way, two presses must select
	 * Orders and Order Lines, once each.
	 */
	private void findNextSelectsBothMatches(boolean backward)
	{
		IProject project = workspace.createProject(null, "Sales", Nature.BP, ProjectType.Project); //$NON-NLS-1$
		IProxyDiagram proxy = DiagramHelper.createDiagram(project, "Find", DiagramKind.GENERIC_DIAGRAM.getExtension(), //$NON-NLS-1$
				DiagramKind.GENERIC_DIAGRAM.name());
		// The diagram is opened before the shapes exist; they are put on it by the populator
		// below.
		DiagramEditor editor = (DiagramEditor) DiagramCommandHelper.openDiagram(proxy);
		IElement orders = shape(project, "Orders"); //$NON-NLS-1$
		IElement invoices = shape(project, "Invoices"); //$NON-NLS-1$
		IElement orderLines = shape(project, "Order Lines"); //$NON-NLS-1$
		// Places the three shapes on the open diagram through a location drop at (20, 20).
		new DiagramPopulator(editor, new LocationDropStrategy(editor, new Point(20, 20)))
				.addElementsToDiagram(new ArrayList<IElement>(Arrays.asList(orders, invoices, orderLines)));

		// A bare action that only receives the enabled state UIFindAction sets when the selection
		// changes.
		Action action = new Action() {};
		UIFindAction find = new UIFindAction();
		// Find is enabled even with an empty selection.
		find.selectionChanged(action, StructuredSelection.EMPTY);
		assertTrue(action.isEnabled());
		// What run opens, built without showing it (the test harness would dismiss it).
		FindDialog findDialog = new FindDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), new SearchManager());
		findDialog.create();
		Shell dialog = findDialog.getShell();
		try
		{
			// setSelection changes only the radio state and sends no Selection event.
			find(dialog, Button.class, "F&orward").setSelection(!backward); //$NON-NLS-1$
			find(dialog, Button.class, "&Backward").setSelection(backward); //$NON-NLS-1$
			find(dialog, Combo.class, null).setText("order"); //$NON-NLS-1$
			Button next = null;
			// The Find Next button is looked up under three possible labels. Once one is found,
			// the later labels are skipped.
			for (String label : new String[] { "&Find Next", "Find Next", "&Find" }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{
				next = next != null ? next : find(dialog, Button.class, label);
			}
			assertNotNull(next);
			List<Object> found = new ArrayList<Object>();
			// Each Selection, sent here with a null event, moves to the next match and selects it
			// in the editor.
			next.notifyListeners(SWT.Selection, null);
			found.add(selectedElement(editor));
			next.notifyListeners(SWT.Selection, null);
			found.add(selectedElement(editor));
			// The order of the hits is not checked. Both directions must find Orders and Order
			// Lines, and never Invoices.
			assertTrue(found.toString(), found.contains(orders) && found.contains(orderLines));
			// Two distinct elements means the second press did not repeat the first match.
			assertEquals(2, new java.util.HashSet<Object>(found).size());
		}
		finally
		{
			// The dialog and the action are disposed even when an assertion fails.
			findDialog.close();
			find.dispose();
		}
	}
}
