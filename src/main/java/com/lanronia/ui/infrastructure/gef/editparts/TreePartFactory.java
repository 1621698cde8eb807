package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.ui.infrastructure.gef.model.DiagramGM;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * Class to Create features specific EditParts for tree viewer with the given
 * model.
 * 
 *
 */
public class TreePartFactory implements EditPartFactory {

	/**
	 * To Create EditParts specific to DiagramGMs and other Tree model elements.
	 * 
	 */
	public EditPart createEditPart(EditPart context, Object model) {
		// A DiagramGM gets a container part that lists the diagram's children; any other model
		// gets a plain tree part.
		if (model instanceof DiagramGM) {
			return new UMFContainerTreeEditPart(model);
		}
		return new UMFTreeEditPart(model);
	}

}
