/*
 * Edit part for the connecting object between shapes. Its name can always be changed. Name
 * visibility is read from and written to the label-visible flag of its GEF model, so toggling it
 * changes the model, not just the figure.
 */
package com.lanronia.general.ui.shapes.gef.editparts;

import com.lanronia.ui.infrastructure.gef.editparts.LabeledConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.NamedEditPart;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;

import java.util.List;

/**
 * Edit part for the connecting object between shapes; its children are the
 * connection's labels.
 */
public class ShapeConnectingObjectPart extends LabeledConnectionPart implements NamedEditPart
{
	public boolean allowNameChange() 
	{
		return true;
	}

	public boolean isNameVisible() 
	{
		return getGEFModel().isLabelVisible();
	}
	
	public void setNameVisible(boolean isVisible) 
	{
		getGEFModel().setLabelVisible(isVisible);
	}
	
	protected List getModelChildren()
	{
		// The cast assumes the model is a ConnectionGM; any other model type fails here when
		// children are refreshed.
		return ((ConnectionGM)getModel()).getLabels();
	}
}
