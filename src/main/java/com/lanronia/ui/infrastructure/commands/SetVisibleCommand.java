/*
 * Shows or hides the model behind an edit part as an undoable command, working through a proxy
 * created from the part at construction. execute records the old visibility, applies the new one,
 * and then saves the parent's line points when this part's visibility affects its siblings. redo
 * and undo only switch visibility and do not save the line points again.
 */
package com.lanronia.ui.infrastructure.commands;

import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;
import com.lanronia.ui.infrastructure.support.diagram.SaveLinePointsUtility;

import org.eclipse.gef.EditPart;

public class SetVisibleCommand extends ETGEFCommand {

	private final ProxyGM proxyGM;
	private final boolean visible;
	private boolean oldVisible;
	private BasePart selectedPart;

	public SetVisibleCommand(BasePart part, String name, boolean visible) {
		super(part, name);
		proxyGM = createProxyGM(part);
		this.visible = visible;
		selectedPart = part;
	}

	@Override
	public void execute() {
		// Read before redo so undo can restore it.
		oldVisible = proxyGM.getGM().isVisible();
		redo();
		// Runs only in execute and after the visibility change, not in redo.
		saveLineBendPoints();
	}

	private void saveLineBendPoints() {
		EditPart parent = selectedPart.getParent();

		// Requires both that the part reports sibling impact and that it has a parent; otherwise
		// nothing is saved.
		if (selectedPart.visibilityAffectsSiblings() && parent != null) {
			SaveLinePointsUtility saveutil = new SaveLinePointsUtility(parent);
			saveutil.saveLinePoints();
		}
	}

	@Override
	public void redo() {
		proxyGM.getGM().setVisible(visible);
	}

	@Override
	public void undo() {
		proxyGM.getGM().setVisible(oldVisible);
	}
}
