package com.lanronia.ui.infrastructure.gef.editpolicies.diagram;

import com.lanronia.ui.infrastructure.UiParentValidator;
import com.lanronia.ui.infrastructure.gef.model.EAGroupGM;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;

import org.eclipse.gef.EditPart;

public class DefaultLayoutValidator implements LayoutValidator
{
	public boolean isValidParent(EditPart parent, EditPart child)
	{
		if (parent == null) return false;
		if (child == null) return false;
		// EAGroupGM children have no model element, so they skip UiParentValidator; they still
		// need a parent whose model is an IParentGM.
		if (child.getModel() instanceof EAGroupGM) return parent.getModel() instanceof IParentGM;
		if (!(parent.getModel() instanceof IParentGM)) return false;
		if (!(child.getModel() instanceof IElementGM)) return false;
		return isValidParent((IParentGM)parent.getModel(), (IElementGM)child.getModel());
	}

	/**
	 * Model-level check, also called directly when creating new nodes.
	 */
	public boolean isValidParent(IParentGM parent, IElementGM child)
	{
		return UiParentValidator.isValid(parent,child);
	}
}
