package com.lanronia.ui.infrastructure.gef.ui.actions;

import org.eclipse.ui.actions.RetargetAction;

/**
 * Edit menu retarget action representing the paste diagram object menu item,
 * handled by a PasteDiagramObjectAction.
 */
public class PasteDiagramObjectRetargetAction extends RetargetAction {

	public PasteDiagramObjectRetargetAction() {
		// The id must equal PasteDiagramObjectAction's id, so the workbench routes this menu item
		// to that action.
		super(PasteDiagramObjectAction.ID_PASTE_DIAGRAM_OBJECTS, PasteDiagramObjectAction.PASTE_DIAGRAM_OBJECTS_LABEL);
	}
	
}
