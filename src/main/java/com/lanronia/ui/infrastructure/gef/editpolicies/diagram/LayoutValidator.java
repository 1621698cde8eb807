package com.lanronia.ui.infrastructure.gef.editpolicies.diagram;

import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;

import org.eclipse.gef.EditPart;

/**
 * Two entry points: the edit-part form guards adds, and the model form guards creation.
 * DefaultLayoutValidator routes the first to the second.
 */
public interface LayoutValidator
{
	/**
	 * Is the association a valid one between parent and child
	 */
	public boolean isValidParent(EditPart parent, EditPart child);

	/**
	 * Is the association a valid one between parent and child
	 */
	public boolean isValidParent(IParentGM parent, IElementGM child);
}
