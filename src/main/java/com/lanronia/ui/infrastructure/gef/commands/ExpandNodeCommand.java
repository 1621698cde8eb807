/*
 * Expands or collapses a node by applying the inherited constraint change and switching the
 * expandable model's state. The old state is saved before execution so that undo can restore it.
 * An ExpandCalculator is set up from the size before and after the change.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ExpandableGM;
import com.lanronia.ui.infrastructure.gef.model.ExpansionState;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Command to expand or collapse nodes.
 * 
 */
public class ExpandNodeCommand extends SetConstraintCommand {
	/**
	 * Filled in by execute from the node before any change; undo writes it back.
	 */
	ExpansionState mOldExpansionState;
	ExpansionState mExpansionState;
	ProxyGM<ExpandableGM> mExpandableGM;

	public ExpandNodeCommand(IAdaptable host, NodeGM gm, Point loc,
			ExpansionState expansionState, ExpandableGM expandableGM) {
		super(host, gm, loc);
		this.mExpansionState = expansionState;
		this.mExpandableGM = this.createProxyGM(expandableGM);
	}

	public ExpandNodeCommand(IAdaptable host, NodeGM gm, Rectangle loc,
			ExpansionState expansionState, ExpandableGM expandableGM) {
		super(host, gm, loc);
		this.mExpansionState = expansionState;
		this.mExpandableGM = this.createProxyGM(expandableGM);
	}

	public String getLabel() {
		if (isExpand()) {
			return "Expand " + mExpandableGM.getGM().getNameForCommandLabel();
		} else {
			return "Collapse " + mExpandableGM.getGM().getNameForCommandLabel();
		}
	}

	private boolean isExpand() {
		if (ExpansionState.EXPANDED == mExpansionState) {
			return true;
		} else {
			return false;
		}
	}

	public void execute() {
		// Read before super.execute() so that it holds the state from before this command ran.
		mOldExpansionState = ((ExpandableGM) getNodeGM()).getExpansionState();

		super.execute();

		ExpandableGM model = mExpandableGM.getGM();
		Dimension diff = getDeltaSize();
		ExpandCalculator calc = new ExpandCalculator();
		// Rebuilds the earlier size by shrinking the current size by diff; for example, 200x150
		// with diff 50x30 gives 150x120.
		Dimension oldSize = model.getSize().getExpanded(-diff.width, -diff.height);
		calc.setOriginalSize(oldSize);
		calc.setNewSize(model.getSize());

		this.resizeParent(model, calc);
	}

	private void resizeParent(BaseGM diagramChild, ExpandCalculator calc) {
	}

	public void redo() {
		// The state is set first, then the inherited redo runs; undo follows the same order with
		// the saved state.
		setExpansionState(mExpansionState);
		super.redo();
	}

	public void undo() {
		setExpansionState(mOldExpansionState);
		super.undo();
	}

	/**
	 * Set the new expansion state.
	 * 
	 * @param expansionState
	 *            the new expansion state
	 */
	public void setExpansionState(ExpansionState expansionState) {
		mExpandableGM.getGM().setExpansionState(expansionState);
	}

}
