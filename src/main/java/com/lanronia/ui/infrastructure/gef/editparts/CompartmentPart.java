package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.infrastructure.core.utils.INamedCollection;
import com.lanronia.ui.infrastructure.gef.figures.CompartmentFigure;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class CompartmentPart extends AbstractGraphicalEditPart
{
	protected IFigure createFigure()
	{
		// The model must be an INamedCollection; its name labels the compartment.
		return new CompartmentFigure(getCollection().getName());
	}
	
	/**
	 * Our compartment parts will be special in that they won't actually be editable.
	 * To make this happen we don't create any edit policies.
	 */
	protected void createEditPolicies()
	{
	}
	
	protected INamedCollection getCollection()
	{
		return (INamedCollection)getModel();
	}

	protected List getModelChildren(){
		// getData must return a List, and each element becomes a child part.
		return getCollection().getData();
	}

	/**
	 * Compartments cannot be selected, matching the absence of edit policies.
	 */
	public boolean isSelectable(){
		return false;
	}
}
