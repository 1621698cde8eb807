/*
 * Drives the show/hide action for the formatting toolbar's action set against the active workbench
 * page. Visibility is read back from the page's active action sets. The first test checks that a
 * second action syncs its checked state when a part activates, and that resetting the perspective
 * restores the toolbar. Both tests leave the toolbar shown, which the first test requires when it
 * starts.
 */
package com.lanronia.ui.infrastructure.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.ui.infrastructure.gef.ui.actions.ResetPerspectiveAction;

import java.util.Arrays;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.registry.IActionSetDescriptor;
import org.junit.Test;

public class ModifyToolbarVisibilityActionTest {

	private final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	private final WorkbenchPage page = (WorkbenchPage) window.getActivePage();
	/**
	 * The descriptor is looked up by id in the workbench registry, so the same object is compared
	 * against the page's action sets.
	 */
	private final IActionSetDescriptor format = WorkbenchPlugin.getDefault().getActionSetRegistry()
			.findActionSet("formattingToolbar");

	private boolean shown() {
		return Arrays.asList(page.getActionSets()).contains(format);
	}

	@Test
	public void hiddenToolbarIsUncheckedAndResetPerspectiveBringsItBack() {
		// Precondition: the toolbar starts out shown, so an earlier test must not leave it hidden.
		assertTrue(shown());
		ModifyToolbarVisibilityAction action = new ModifyToolbarVisibilityAction(window, format);
		// run acts on the checked state, so clearing it first makes run hide the toolbar.
		action.setChecked(false);
		action.run();
		assertFalse(shown());

		// a new action follows the page's state when a part is activated
		ModifyToolbarVisibilityAction other = new ModifyToolbarVisibilityAction(window, format);
		// partActivated is where the action copies the page's current visibility into its checked
		// state.
		other.partActivated(page.getActivePart());
		assertFalse(other.isChecked());

		// The reset brings the toolbar back, and the page change reaches the action only on its
		// next partActivated.
		new ResetPerspectiveAction(window).run();
		assertTrue(shown());
		other.partActivated(page.getActivePart());
		assertTrue(other.isChecked());
	}

	@Test
	public void toolbarHiddenFromTheMenuIsShownAgainFromTheMenu() {
		ModifyToolbarVisibilityAction action = new ModifyToolbarVisibilityAction(window, format);
		action.setChecked(false);
		action.run();
		assertFalse(shown());
		// Checking it again and running shows the toolbar, which restores the state the other test
		// expects.
		action.setChecked(true);
		action.run();
		assertTrue(shown());
	}
}
