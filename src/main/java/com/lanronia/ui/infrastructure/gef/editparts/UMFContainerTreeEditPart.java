package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.ui.infrastructure.gef.model.DiagramGM;

import java.util.List;

/**
 * Generic UMLContainerTreeEditPart for tree viewer with any diagram GM
 * specified. Represents a DiagramGM.
 * 
 *
 */
public class UMFContainerTreeEditPart extends UMFTreeEditPart {

	public UMFContainerTreeEditPart(Object model) {
		super(model);
	}

	@Override
	protected void createEditPolicies() {
		super.createEditPolicies();
	}

	protected DiagramGM getUMLDiagram() {
		return (DiagramGM) getModel();
	}

	/**
	 * Tree children are the DiagramGM's own children list, so this model must be a DiagramGM.
	 */
	protected List getModelChildren() {
		return getUMLDiagram().getChildren();
	}
}
