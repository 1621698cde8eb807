/*
 * Drives the SWT property sheets of an external data object table and its columns in the running
 * workbench. table() builds a workspace with a two-column table and a freshly made model tree.
 * open() selects an element in that tree and opens its own MultiInstancePropertySheet through the
 * tree's Properties action, and the tests then set widgets and fire the events a user's input
 * would send. Edits go through the shared ETCommandManager, so undo and redo are checked on its
 * command stack, and flush() drains the display's event queue after each step so the UI has caught
 * up before an assertion.
 */
package com.lanronia.edo.ui.properties.tabbed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.edo.infrastructure.core.Column;
import com.lanronia.edo.infrastructure.core.Container;
import com.lanronia.edo.ui.commands.AddColumnCommand;
import com.lanronia.edo.ui.core.ExternalDataObjectManager;
import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateWorkspaceCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.OpenWorkspaceCommand;
import com.lanronia.tests.UiProduct;
import com.lanronia.tests.Widgets;
import com.lanronia.ui.infrastructure.actions.FindInModelViewAction;
import com.lanronia.ui.infrastructure.actions.PropertyViewIdGenerator;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.views.model.ModelView;
import com.lanronia.ui.infrastructure.views.model.PropertiesTreeElementAction;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.MultiInstancePropertySheet;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The columns of an external data object's table, on its Columns tab and each in its own property view.
 */
public class EDOPropertySectionsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Rule
	public UiProduct product = new UiProduct();

	/**
	 * Each field is set when JUnit makes the test instance, which happens once per test.
	 */
	private final ETCommandManager manager = ETCommandManager.getInstance();
	/**
	 * This is the level in force before table() raises it, and restoreViews sets it back.
	 */
	private final ProductLevel level = UIProductLevelValidator.getLevel();
	private final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	/**
	 * Every sheet that open or edit finds is collected here, so restoreViews can hide each one
	 * after the test.
	 */
	private final List<MultiInstancePropertySheet> sheets = new ArrayList<MultiInstancePropertySheet>();
	/**
	 * The sheet last opened by open(). Tests activate it before pressing the Columns tab's
	 * buttons.
	 */
	private MultiInstancePropertySheet sheet;
	private ModelView view;

	@After
	public void restoreViews() throws Exception {
		// The sheets are hidden first, then the level is restored, then the model view is closed
		// and shown again so it is rebuilt with the restored level.
		for (MultiInstancePropertySheet each : sheets)
			page.hideView(each);
		// The tree takes its edition filter when it is made.
		UIProductLevelValidator.setLevel(level);
		page.hideView(page.findView(ModelView.ID));
		page.showView(ModelView.ID);
	}

	@Test
	public void datatypeWidthAndPrimaryKeyOfAColumnChangedInItsGeneralTab() throws Exception {
		Container table = table();
		Column column = (Column) table.getColumns().get(0);
		// open returns the tabbed page, and its control holds the widgets of the selected General
		// tab.
		Composite controls = (Composite) open(column, "generalTab").getControl();

		String before = column.getDataType().getName();
		// after finds the combo by its label text exactly, mnemonic ampersand included.
		CCombo datatype = (CCombo) after(controls, "Data &type: ");
		datatype.setText("Char");
		// Setting the text fires no listener, so the Selection event is what makes the section act
		// on "Char".
		datatype.notifyListeners(SWT.Selection, new Event());
		Text width = (Text) after(controls, "W&idth: ");
		width.setText("30");
		// The next two assertions expect both the chosen type and the typed width of 30 on the
		// column once this focus-out has been sent.
		datatype.notifyListeners(SWT.FocusOut, new Event());
		assertEquals("Char", column.getDataType().getName());
		assertEquals(30, column.getDataType().getWidth(column.getClass()));

		Button key = null;
		for (Button button : Widgets.find(controls, Button.class))
			if ("Primary &key".equals(button.getText()))
				key = button;
		// setSelection alone sends no event, so the Selection event is fired by hand to run the
		// section's key handling.
		key.setSelection(true);
		key.notifyListeners(SWT.Selection, new Event());
		assertTrue(column.isPrimaryKey());
		assertFalse(column.isNullable());

		// Edits are undone in reverse order: the first undo removes the primary key, the second
		// puts the data type name back to before.
		manager.getCommandStack().undo();
		assertFalse(column.isPrimaryKey());
		manager.getCommandStack().undo();
		assertEquals(before, column.getDataType().getName());
	}

	@Test
	public void editColumnOnTheColumnsTabOpensTheColumnsGeneralTab() throws Exception {
		Container table = table();
		// Index 1 is the second row of the Columns tab, which edit selects below.
		Column second = (Column) table.getColumns().get(1);
		Composite columns = (Composite) open(table, "columnsTab").getControl();
		// Pressing the tab's button makes its view the active part.
		page.activate(sheet);
		// edit selects row 1, clicks Edit Column and returns the General tab of the column's own
		// sheet, found by the column's XMI id.
		Composite controls = edit(columns, 1, second);
		assertEquals(second.getDataType().getName(), ((CCombo) after(controls, "Data &type: ")).getText());
		Widgets.press(controls, "Primary &key");
		assertTrue(second.isPrimaryKey());
	}

	@Test
	public void columnsTabShowsTheColumnsAfterMoveUpDeleteAndUndo() throws Exception {
		Container table = table();
		Composite columns = (Composite) open(table, "columnsTab").getControl();
		page.activate(sheet);
		// The table starts as [Column, Column1]; moving row 1 up gives [Column1, Column].
		select(columns, 1);
		click(columns, "Move Column Up");
		assertEquals(Arrays.asList("Column1", "Column"), rows(columns));
		select(columns, 0);
		// Deleting row 0, Column1, leaves [Column], and the undo below gives back [Column1,
		// Column].
		click(columns, "Delete Column");
		assertEquals(Arrays.asList("Column"), rows(columns));
		manager.getCommandStack().undo();
		assertEquals(Arrays.asList("Column1", "Column"), rows(columns));
		// The column given back is as it was: deleted again, and shown by its own General tab.
		manager.getCommandStack().redo();
		manager.getCommandStack().undo();
		select(columns, 0);
		click(columns, "Delete Column");
		assertEquals(Arrays.asList("Column"), rows(columns));
		manager.getCommandStack().undo();
		// After that undo, row 0 holds the restored column again, and its own General tab must
		// show its data type.
		Column first = (Column) table.getColumns().get(0);
		assertEquals(first.getDataType().getName(), ((CCombo) after(edit(columns, 0, first), "Data &type: ")).getText());
	}

	@Test
	public void createColumnUndoneAndRedoneIsListedOnce() throws Exception {
		Composite columns = (Composite) open(table(), "columnsTab").getControl();
		page.activate(sheet);
		// Create Column adds Column2; after undo and redo it must appear once, giving [Column,
		// Column1, Column2].
		click(columns, "Create Column");
		manager.getCommandStack().undo();
		manager.getCommandStack().redo();
		assertEquals(Arrays.asList("Column", "Column1", "Column2"), rows(columns));
	}

	/** A table with two columns, in a new workspace shown in the model tree. */
	private Container table() throws Exception {
		// The workspace file sits in the rule's temporary folder, which is removed after the test.
		String location = new File(folder.getRoot(), "EDOProps.exw").getPath();
		// External data objects are kept under the reference objects, which the Community edition's tree hides.
		UIProductLevelValidator.setLevel(ProductLevel.EA_BME);
		// Any model view already open is hidden first, so the one shown next is newly made under
		// the level just set.
		if (page.findView(ModelView.ID) != null)
			page.hideView(page.findView(ModelView.ID));
		view = (ModelView) page.showView(ModelView.ID);
		// The workspace is created and then opened, so the model tree shows it before the table is
		// added.
		manager.execute(new CreateWorkspaceCommand(location, "EDOProps"));
		manager.execute(new OpenWorkspaceCommand(location));
		IProject source = new ExternalDataObjectManager().createProject("Orders DB");
		CreateElementCommand createTable = new CreateElementCommand(source, "EDO_Table", "Orders");
		manager.execute(createTable);
		Container table = (Container) createTable.getCreatedElement();
		manager.execute(new AddColumnCommand(table));
		manager.execute(new AddColumnCommand(table));
		// Flushing lets the tree take in the new elements before open() looks for the table in it.
		flush();
		return table;
	}

	/** The tab of the property view opened for the element from its context menu in the model tree. */
	private TabbedPropertySheetPage open(IElement element, String tab) {
		// FindInModelViewAction selects the element in the tree, and that tree selection then
		// feeds the Properties action as the context menu would.
		new FindInModelViewAction(new Object[] { element }).run(null);
		ISelection selection = view.getViewer().getSelection();
		PropertiesTreeElementAction properties = new PropertiesTreeElementAction(view);
		properties.selectionChanged(new SelectionChangedEvent(view.getViewer(), selection));
		// Asserting enablement here makes a failed selection show at this step rather than as a
		// missing view later.
		assertTrue(properties.isEnabled());
		properties.run();
		flush();
		// The sheet's secondary id comes from the same selection through PropertyViewIdGenerator,
		// and getView(false) only returns a view that already exists.
		sheet = (MultiInstancePropertySheet) page.findViewReference(MultiInstancePropertySheet.ID,
				new PropertyViewIdGenerator().calculateId(selection)).getView(false);
		sheets.add(sheet);
		TabbedPropertySheetPage tabs = (TabbedPropertySheetPage) sheet.getCurrentPage();
		// Tab ids share this prefix; the tests pass "generalTab" or "columnsTab".
		tabs.setSelectedTab("com.lanronia.ui.infrastructure." + tab);
		flush();
		return tabs;
	}

	/** The General tab of the column's own property view, opened by Edit Column on the row of the Columns tab. */
	private Composite edit(Composite columns, int row, Column column) {
		select(columns, row);
		click(columns, "Edit Column");
		// A column's sheet has the column's XMI id as its secondary id.
		MultiInstancePropertySheet edited = (MultiInstancePropertySheet) page.findViewReference(MultiInstancePropertySheet.ID,
				column.getXMIID()).getView(false);
		sheets.add(edited);
		TabbedPropertySheetPage tabs = (TabbedPropertySheetPage) edited.getCurrentPage();
		tabs.setSelectedTab("com.lanronia.ui.infrastructure.generalTab");
		flush();
		return (Composite) tabs.getControl();
	}

	private static void select(Composite controls, int row) {
		Table table = Widgets.find(controls, Table.class).get(0);
		// setSelection sends no event, so Selection is fired so that the tab's listeners see the
		// chosen row.
		table.setSelection(row);
		table.notifyListeners(SWT.Selection, new Event());
	}

	/** Clicks the tab's button with that tool tip: mouse up, then selection, as a real click sends them. */
	private static void click(Composite controls, String toolTip) {
		// Every button with that tool tip is clicked, not just the first one.
		for (Button button : Widgets.find(controls, Button.class))
			if (toolTip.equals(button.getToolTipText())) {
				button.notifyListeners(SWT.MouseUp, new Event());
				button.notifyListeners(SWT.Selection, new Event());
			}
		flush();
	}

	private static List<String> rows(Composite controls) {
		List<String> names = new ArrayList<String>();
		// Only the first table in the composite is read, and only its first column's text.
		for (TableItem item : Widgets.find(controls, Table.class).get(0).getItems())
			names.add(item.getText(0));
		return names;
	}

	private static void flush() {
		// readAndDispatch returns false once the queue is empty. Display.getCurrent is null off
		// the UI thread, so this must run on it.
		while (Display.getCurrent().readAndDispatch()) {
		}
	}

	/** The control that follows the label in its composite. */
	private static Control after(Composite controls, String label) {
		for (Label each : Widgets.find(controls, Label.class))
			if (label.equals(each.getText())) {
				Control[] siblings = each.getParent().getChildren();
				// The control returned is the next child of the label's parent; a label that is
				// the last child makes the index go out of bounds.
				return siblings[Arrays.asList(siblings).indexOf(each) + 1];
			}
		throw new AssertionError("no label " + label);
	}
}
