/*
 * Resize policy for a sub-choreography part that rejects shrinking resizes which would leave no
 * room for its non-participant children, and otherwise uses the BorderResizableEditPolicy resize
 * command. getFitSize measures the children's furthest right and bottom edges, getResizeCommand
 * checks the proposed bounds against that extent, and setScalePoolToNewLaneSize can turn the check
 * off.
 */
package com.lanronia.ui.domain.bp.diagrams.editpolicies;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPSubChoreographyPart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPSubChoreographyParticipantPart;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.LabelPart;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;

public class SubChoreographyResizeEditPolicy extends BorderResizableEditPolicy 
{               
	/**
	 * Filters out docked and label parts, keeping only the primary parts.
	 */
	@SuppressWarnings("unchecked")
	class PrimaryEditPartTypeConverter implements ETArrayList.TypeConverter<EditPart, EditPart>
	{
		/**
		 * The docked test applies only when the model is an IDockableGM; any LabelPart then maps
		 * to null whatever its model, and every other part is returned unchanged.
		 */
		@Override
		public EditPart convert(EditPart ep) 
		{
			if(ep.getModel() instanceof IDockableGM && ((IDockableGM)ep.getModel()).isDocked())
				return null;
			if(ep instanceof LabelPart)
				return null;
			return ep;
		}
	}
	
	/**
	 * When true, getResizeCommand skips the fit-size check and accepts shrinking resizes; it
	 * changes only through setScalePoolToNewLaneSize.
	 */
	private boolean scalePoolToNewLaneSize = false;

	/**
	 * Returns the extent (right and bottom edges) of all non-participant children.
	 */
	public Dimension getFitSize(BPSubChoreographyPart p)
	{
		// Both extents start at zero, so a part with no qualifying children yields a 0x0 fit size.
		int boundsResulty = 0 ;
		int boundsResultx = 0 ;
		
 		p.getChildren();
 		for (Object tObject : p.getChildren())
 		{
 			// Every child that is not a participant part must be a BasePart, or the cast throws;
 			// e.g. a child at (10,20) sized 50x30 raises the extent to 60x50.
 			if (!(tObject instanceof BPSubChoreographyParticipantPart))
 			{
	 			if (((BasePart)tObject).getFigure().getBounds().y + ((BasePart)tObject).getFigure().getBounds().height > boundsResulty)
	 				boundsResulty = ((BasePart)tObject).getFigure().getBounds().y + ((BasePart)tObject).getFigure().getBounds().height;
	 			if (((BasePart)tObject).getFigure().getBounds().x + ((BasePart)tObject).getFigure().getBounds().width > boundsResultx)
	 				boundsResultx = ((BasePart)tObject).getFigure().getBounds().x + ((BasePart)tObject).getFigure().getBounds().width;
 			}
		}
	 	
		return new Dimension(boundsResultx ,boundsResulty);	

	}
	@Override
	public Command getResizeCommand(ChangeBoundsRequest request) 
	{		
		CompoundCommand command = new CompoundCommand();
		
		Dimension sizeDelta = request.getSizeDelta();
		// Counts as shrinking if either dimension gets smaller, even while the other grows.
		boolean isShrinking = (sizeDelta.width < 0 || sizeDelta.height < 0);		
		
		BPSubChoreographyPart swimlanePart = (BPSubChoreographyPart) getHost();		
		IFigure figure = swimlanePart.getFigure();
		
		//Prevent swimlane from being resized smaller than the fit size of its children
		Dimension minimumSize = getFitSize(swimlanePart);
		// The request's move and size deltas are applied to the current bounds; a shrink is then
		// refused when either proposed dimension is at or below the fit size, so with a fit size
		// of 60x50 a proposed 100x50 fails on its height.
		Rectangle proposedFigure = request.getTransformedRectangle(figure.getBounds());
		
		//Reject a shrinking resize that would not leave room for the children
		if (!scalePoolToNewLaneSize && isShrinking && (proposedFigure.height <= minimumSize.height || proposedFigure.width <= minimumSize.width)) 
		{
			// A null command means the shrink cannot be carried out.
			return null;
		}		
		command.add(super.getResizeCommand(request));
        
		if(swimlanePart instanceof BPSubChoreographyPart)
		{		
				request.getResizeDirection();
		} 				
		
		return command;
	}
	
	public void setScalePoolToNewLaneSize(boolean scale)
	{
		scalePoolToNewLaneSize = scale;
	}
}
