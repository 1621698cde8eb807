package com.lanronia.ui.infrastructure.gef.editpolicies.diagram;

import com.lanronia.ui.infrastructure.UiParentValidator;
import com.lanronia.ui.infrastructure.gef.model.EAGroupGM;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;

import org.eclipse.gef.EditPart;

/**
 * Rejects null parts, accepts a group model child under any IParentGM parent, and otherwise defers
 * to UiParentValidator for an IParentGM parent and an IElementGM child.
 */
public class DefaultLayoutValidator implements LayoutValidator
{
	/*
	 * @see LayoutValidator#isValidParent(EditPart, EditPart)
	 */
	public boolean isValidParent(EditPart parent, EditPart child)
	{
		if (parent == null)
		{
			return false;
		}

		if (child == null)
		{
			return false;
		}

		// Groups have no model element, so they skip UiParentValidator; they still need a parent
		// whose model is an IParentGM.
		if (child.getModel() instanceof EAGroupGM)
		{
			return parent.getModel() instanceof IParentGM;
		}
		else if (!(parent.getModel() instanceof IParentGM))
		{
			return false;
		}
		else if (!(child.getModel() instanceof IElementGM))
		{
			return false;
		}
		else
		{
			return isValidParent((IParentGM) parent.getModel(), (IElementGM) child.getModel());
		}
	}

	/*
	 * @see LayoutValidator#isValidParent(IParentGM, IElementGM)
	 */
	public boolean isValidParent(IParentGM parent, IElementGM child)
	{
		return UiParentValidator.isValid(parent, child);
	}

}
