/*
 * Tests two dialogs of the studio: the About dialog opened from the Help menu's action, and the
 * workspace launch dialog. Before each test a new Product is registered and a workspace path
 * inside a temporary folder is chosen, but no workspace is created there. Teardown closes any
 * workspace that is still current, puts NullCoreProduct back and resets the
 * PromptForWorkspaceOnStartup preference that the launch test changes. The About test watches,
 * through a display filter, the shells shown while the action runs. The launch test overrides
 * close() so that the dialog stays open while its widgets are being set.
 */
package com.lanronia.ui.infrastructure.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.tests.Widgets;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.gef.ui.actions.UMFActionFactory;
import com.lanronia.ui.infrastructure.productframework.Product;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartupDialogsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Product product;
	private String location;

	@Before
	public void createProduct() {
		product = new Product();
		CoreProductManager.instance().setCoreProduct(product);
		// Only the path is fixed here; each test decides whether a workspace file is ever written
		// there.
		location = new File(tmp.getRoot(), "Sales.exw").getPath();
	}

	@After
	public void closeAll() {
		// Closed only if one is current, since a test may leave no workspace open at all.
		if (product.getWorkspaceManager().hasCurrentWorkspace())
			product.closeWorkspace(product.getWorkspaceManager().getWorkspace(), location, false);
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
		// The launch test turns this preference off; resetting it to the default keeps other tests
		// from starting without the prompt.
		InfrastructurePlugin.getDefault().getPreferenceStore().setToDefault("PromptForWorkspaceOnStartup");
	}

	@Test
	public void helpMenusAboutActionOpensTheStudiosAboutDialogWithTheProductsText() {
		final Display display = Display.getCurrent();
		final List<String> titles = new ArrayList<String>();
		final List<String> texts = new ArrayList<String>();
		// what the dialog shows as it opens, before the test harness closes it
		Listener shown = new Listener() {
			public void handleEvent(Event event) {
				// A JFace window stores itself as its shell's data, so this check records only the
				// shell of an EAAboutDialog.
				if (event.widget instanceof Shell && event.widget.getData() instanceof EAAboutDialog) {
					titles.add(((Shell) event.widget).getText());
					for (Text text : Widgets.find((Shell) event.widget, Text.class))
						texts.add(text.getText());
				}
			}
		};
		// A display filter receives every Show event in the display, including the one for the
		// dialog's shell that opens while run() is blocking.
		display.addFilter(SWT.Show, shown);
		// as the Help menu's About item is made
		UMFActionFactory.ABOUT.create(PlatformUI.getWorkbench().getActiveWorkbenchWindow()).run();
		// The filter is removed as soon as run() returns, so it does not stay on the display for
		// later tests.
		display.removeFilter(SWT.Show, shown);
		assertEquals(Arrays.asList("About Modelling Studio"), titles);
		assertEquals(1, texts.size());
		// The text itself is passed as the assertion message, so a failure shows what the dialog
		// actually displayed.
		assertTrue(texts.get(0), texts.get(0).startsWith("Modelling Studio") && texts.get(0).contains("Version 1.0.0"));
	}

	@Test
	public void launchDialogOpensTheChosenWorkspaceAndStopsPrompting() throws Exception {
		// The workspace is saved and then closed, so its file exists on disk and no workspace is
		// current when the dialog opens.
		Workspace workspace = product.createWorkspace(location, "Sales");
		workspace.save();
		product.closeWorkspace(workspace, location, false);
		assertFalse(ProductHelper.hasCurrentWorkspace());

		// kept open while the choice is made (the test harness closes dialogs it finds)
		final boolean[] choosing = { true };
		WorkspaceLaunchDialog dialog = new WorkspaceLaunchDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()) {
			public boolean close() {
				// While choosing is true, close() refuses and returns false; afterwards it goes
				// through to the normal close.
				return !choosing[0] && super.close();
			}
		};
		// With blocking off, open() returns at once, so the test can set the dialog's widgets
		// while the dialog is showing.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// SWT does not clear the other radio buttons when one is set in code, so all three are set
		// to leave only "open workspace" selected.
		dialog.createNewWorkspaceButton.setSelection(false);
		dialog.useLastWorkspaceButton.setSelection(false);
		dialog.openWorkspaceButton.setSelection(true);
		dialog.workspaceCombo.setText(location);
		dialog.alwaysUseLastWorkspaceButton.setSelection(true);
		// Cleared before okPressed() so that a close made from there is let through by the
		// override.
		choosing[0] = false;
		dialog.okPressed();

		assertEquals(Window.OK, dialog.getReturnCode());
		assertTrue(ProductHelper.hasCurrentWorkspace());
		// The stored location is compared with the absolute form of the path that was typed.
		assertEquals(new File(location).getAbsolutePath(), ProductHelper.getWorkspace().getLocation());
		// Ticking "always use last workspace" is what turns the startup prompt off.
		assertFalse(InfrastructurePlugin.getDefault().getPreferenceStore().getBoolean("PromptForWorkspaceOnStartup"));
	}
}
