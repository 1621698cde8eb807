package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.commands.BringToFrontCommand;
import com.lanronia.ui.infrastructure.gef.commands.ExpandNodeCommand;
import com.lanronia.ui.infrastructure.gef.model.ExpandableGM;
import com.lanronia.ui.infrastructure.gef.model.ExpansionState;
import com.lanronia.ui.infrastructure.gef.model.GroupGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.List;

import org.eclipse.draw2d.ActionEvent;
import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;

/**
 * Expands or collapses an expandable model element in response to actions.
 */
public class Expander implements ActionListener {
	private EditPart mHost;
	private ExpandableGM mExpandableGM;

	/**
	 * Constructor takes references to the host edit part and its expandable
	 * model.
	 *
	 * @param host
	 * @param expandableGM
	 */
	public Expander(EditPart host, ExpandableGM expandableGM) {
		mHost = host;
		mExpandableGM = expandableGM;
	}

	/**
	 * Same as {@link #actionPerformed(ActionEvent)} without an event.
	 */
	public void actionPerformed() {
		actionPerformed(null);
	}

	/**
	 * If the model is a legitimate expandable, toggles its expansion state.
	 *
	 * @param event the action event, may be null
	 */
	public void actionPerformed(ActionEvent event) {
		// Toggling happens only when the model adapts to IElement; otherwise the action does
		// nothing.
		IElement element = (IElement) mExpandableGM.getAdapter(IElement.class);
		if (element != null) {
			toggleExpansionState();
		}
	}

	/**
	 * Toggles expansion state.
	 */
	public void toggleExpansionState() {
		// Determine expand state
		ExpansionState state = mExpandableGM.getExpansionState();
		// States other than COLLAPSED and EXPANDED are left unchanged.
		if (state.equals(ExpansionState.COLLAPSED)) {
			expand();
		} else if (state.equals(ExpansionState.EXPANDED)) {
			collapse();
		}
	}

	/**
	 * Expands the expandable.
	 *
	 * @preconditions mExpandableGM != null
	 * @postconditions mExpandableGM.getExpandableState ==
	 *                 ExpandableState.EXPANDED
	 */
	public void expand() {
		// if expanding and object is not collapsed, error
		if (mExpandableGM.getExpansionState() != ExpansionState.COLLAPSED) {
			throw new IllegalStateException("expandable is not collapsed");
		}

		// Store last collapsed box size
		mExpandableGM.setLastCollapsedSize(mExpandableGM.getSize());

		// Expand and select
		execute(mExpandableGM.getLastExpandedSize(), ExpansionState.EXPANDED, mHost.getSelected() != EditPart.SELECTED_NONE);

	}

	/**
	 * Collapses the expandable.
	 *
	 * @preconditions mExpandableGM != null
	 * @postconditions mExpandableGM.getExpandableState ==
	 *                 ExpandableState.COLLAPSED
	 */
	public void collapse() {
		// if collapsing and object is not expanded, error
		if (mExpandableGM.getExpansionState() != ExpansionState.EXPANDED) {
			throw new IllegalStateException("expandable is not expanded");
		}

		// Store last expanded box size
		mExpandableGM.setLastExpandedSize(mExpandableGM.getSize());

		// Expand and deselect
		execute(mExpandableGM.getLastCollapsedSize(), ExpansionState.COLLAPSED, false);

	}

	/**
	 * The new bounds keep the current location and take the stored size of the target state. For
	 * example, at (10,20) with a last expanded size of 200x100, the bounds become (10,20,200,100).
	 */
	private void execute(Dimension dim, ExpansionState state, boolean selectHost) {
		IElement element = (IElement) mExpandableGM.getAdapter(IElement.class);
		if (element != null) {
			Rectangle newBounds = new Rectangle(mExpandableGM.getLocation(), dim);
			Command cmd = new ExpandNodeCommand(mHost, mExpandableGM, newBounds, state, mExpandableGM);
			// Bring-to-front is chained onto the expand command so both run as a single executed
			// command.
			cmd = cmd.chain(getBringToFrontCommand(mExpandableGM, newBounds));
			ETCommandManager.getInstance().execute(cmd);
		}

		// Deselects expandable after expand/collapse is complete if
		// host editpart was originally unselected
		mHost.getViewer().deselectAll();
		// The selection is cleared even when no command ran. The host is reselected only if the
		// caller asked for it.
		if (selectHost) {
			mHost.getViewer().select(mHost);
		}
	}

	private Command getBringToFrontCommand(ExpandableGM expandableGM, Rectangle newBounds) {
		Command cmd = new BringToFrontCommand(expandableGM);
		List<GroupGM> groups = BringToFrontCommand.getTopLayeredTypedNodeGMs(expandableGM, GroupGM.class);
		for (GroupGM group : groups) {
			// A group is raised if it overlaps either the current bounds or the new bounds.
			if (expandableGM.getBounds().intersects(group.getBounds()) || newBounds.intersects(group.getBounds())) {
				cmd = cmd.chain(new BringToFrontCommand(group));
			}
		}

		// Docked children are chained after the expandable and the groups, so they are raised
		// last.
		for (NodeGM dockedChild : expandableGM.getDockedChildren()) {
			cmd = cmd.chain(new BringToFrontCommand(dockedChild));
		}
		return cmd;
	}

	protected ExpandableGM getExpandableGM() {
		return mExpandableGM;
	}
}
