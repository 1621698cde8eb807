/*
 * Turns a selection of pools and lanes into one undoable batch that either shows or hides all
 * lanes of each affected pool. selectionChanged collects the distinct pools and enables the action
 * only when at least one of them would change. run then skips pools already in the target state
 * and passes the rest to the shared command manager. The behavior is chosen only by comparing the
 * action's ID with SHOW_ALL_ID, so any other ID, including HIDE_ALL_ID, means hide.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.diagrams.commands.HideAllLanesCommand;
import com.lanronia.ui.domain.bp.diagrams.commands.ShowAllLanesCommand;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPLanePart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPPoolPart;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * This class provides an action to hide all of a Pool's lanes, or
 * to show all of a Pool's lanes.
 */
public class BlackBoxPoolActionDelegate extends ActionDelegate {
	/**
	 * A set, so a pool selected directly and through its lanes is handled once; it is refilled on
	 * every selection change and read by run.
	 */
	private Set<BPPoolPart> selectedPools = new HashSet<BPPoolPart>();
	
	public static final String SHOW_ALL_ID  = "com.lanronia.ui.domain.bp.diagrams.showAllLanes";
	public static final String HIDE_ALL_ID = "com.lanronia.ui.domain.bp.diagrams.removeAllLanes";
	
	public void run(IAction action) {
		boolean showLanes = isShowAllLanesAction(action);
		CompoundCommand command = new CompoundCommand();
		for (BPPoolPart pool : selectedPools) {
			// Pools already in the requested state are left out, so the compound holds only real
			// changes.
			if (isNoOp(showLanes, pool)) {
				continue;
			}
			
			if (showLanes) {
				command.add(new ShowAllLanesCommand(pool));
			} else {
				command.add(new HideAllLanesCommand(pool));
			}
		}
		// A GEF CompoundCommand with no commands cannot execute, so when every pool was skipped
		// nothing reaches the command manager or undo history.
		if (command.canExecute()) {
			final ETCommandManager commandManager = ETCommandManager.getInstance();
			commandManager.execute(command);
		}
	}
	
	private boolean isNoOp(boolean showLanes, BPPoolPart pool) {
		// Showing has no effect when no lane is hidden, and hiding has no effect when the pool is
		// already a black box.
		if ((showLanes && !pool.areAnyLanesHidden()) || (!showLanes && pool.isBlackBox())) {
			return true;
		}
		return false;
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
		selectedPools.clear();
		// A read-only workspace leaves selectedPools empty, so a later run builds an empty
		// compound and does nothing.
		if (ProductHelper.isWorkspaceReadOnly(this)) {
			action.setEnabled(false);
			return;
		}
		if (selection instanceof StructuredSelection) {
			List selectedElements = ((StructuredSelection) selection).toList();
			for (Object object : selectedElements) {
				if (object instanceof BPPoolPart) {
					selectedPools.add((BPPoolPart) object);
				}
				if (object instanceof BPLanePart) {
					// A lane contributes its parent pool, so selecting one lane acts on the whole
					// pool.
					selectedPools.add(((BPLanePart) object).getParentPool());
				}
			}
		}
		boolean enabled = false;
		if (!selectedPools.isEmpty()) {
			// The action is enabled if any selected pool would change; this matches the per-pool
			// test in isNoOp.
			if (isShowAllLanesAction(action)) {
				enabled = areAnyLanesHidden();
			} else {
				enabled = areAnyLanesVisible();
			}
		}
		action.setEnabled(enabled);
	}

	private boolean isShowAllLanesAction(IAction action) {
		return SHOW_ALL_ID.equals(action.getId());
	}

	private boolean areAnyLanesHidden() {
		for (BPPoolPart pool : selectedPools) {
			if (pool.areAnyLanesHidden()) {
				return true;
			}
		}
		return false;
	}

	private boolean areAnyLanesVisible() {
		for (BPPoolPart pool : selectedPools) {
			if (!pool.isBlackBox()) {
				return true;
			}
		}
		return false;
	}
}
