/*
 * Tests that workspaces opened by path through OpenWorkspaceAction show up in the
 * recent-workspaces menu, most recent first with numbered mnemonics, and that choosing an entry
 * switches to that workspace. The UiProduct rule supplies the product and TemporaryFolder holds
 * the workspace files. newClosedWorkspace creates a workspace and closes it so open can load it by
 * path. recentItems fills a fresh pop-up menu from ReopenWorkspaceMenu on each call, so the list
 * is read again after every switch.
 */
package com.lanronia.ui.infrastructure.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateWorkspaceCommand;
import com.lanronia.ui.infrastructure.views.model.OpenWorkspaceAction;
import com.lanronia.tests.UiProduct;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Workspaces opened by path and reopened from File's list of recent workspaces.
 */
public class ReopenWorkspaceMenuTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public UiProduct product = new UiProduct();

	private String newClosedWorkspace(String name) {
		// The path is the temporary root, a folder named after the workspace, then name.exw; for
		// "Sales" that is <tmp>/Sales/Sales.exw. That file name is what the menu labels must end
		// with.
		String location = new File(tmp.getRoot(), name + File.separator + name + ".exw").getPath();
		CreateWorkspaceCommand create = new CreateWorkspaceCommand(location, name);
		create.setSaveCurrent(false);
		ETCommandManager.getInstance().execute(create);
		// Closed straight after creation, so the workspace exists only on disk when open loads it.
		product.get().closeWorkspace(create.getWorkspace(), location, false);
		return location;
	}

	private static void open(String location) {
		OpenWorkspaceAction action = new OpenWorkspaceAction();
		action.setFullPath(location);
		action.run();
		// Each open must report success before the menu is read.
		assertTrue(action.isSuccess());
	}

	private static MenuItem[] recentItems(IWorkbenchWindow window) {
		// Every call builds a new menu and fills it from position 0. The caller disposes the menu
		// once it is done with it.
		Menu menu = new Menu(window.getShell(), SWT.POP_UP);
		new ReopenWorkspaceMenu(window, "reopenWorkspaces", false).fill(menu, 0);
		return menu.getItems();
	}

	@Test
	public void recentWorkspaceIsReopenedFromTheMenuAndListedFirst() {
		String sales = newClosedWorkspace("Sales");
		String orders = newClosedWorkspace("Orders");
		open(orders);
		open(sales);
		Workspace current = ProductHelper.getWorkspace();
		// unchanged, so switching to another workspace asks nothing
		assertFalse(DirtyFlagManager.getInstance().isWorkspaceDirty());
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		MenuItem[] items = recentItems(window);
		// Sales was opened last, so it must be first with "&1 ", and Orders second with "&2 ".
		assertTrue(items[0].getText(), items[0].getText().startsWith("&1 ") && items[0].getText().endsWith("Sales.exw"));
		assertTrue(items[1].getText(), items[1].getText().startsWith("&2 ") && items[1].getText().endsWith("Orders.exw"));

		// Selecting Orders' entry reopens that workspace. A temp file must now exist for the
		// reopened workspace and no longer for the one left.
		items[1].notifyListeners(SWT.Selection, new Event());
		Workspace reopened = ProductHelper.getWorkspace();
		assertEquals(orders, reopened.getLocation());
		assertTrue(product.get().getWorkspaceManager().doesTempFileExist(reopened));
		assertFalse(product.get().getWorkspaceManager().doesTempFileExist(current));
		// The first menu is disposed before a new one is built. After the reopen, Orders must have
		// moved to the top.
		items[0].getParent().dispose();
		items = recentItems(window);
		assertTrue(items[0].getText(), items[0].getText().endsWith("Orders.exw"));
		items[0].getParent().dispose();
	}
}
