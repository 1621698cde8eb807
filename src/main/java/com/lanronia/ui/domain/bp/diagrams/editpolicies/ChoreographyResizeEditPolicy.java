/*
 * Resize policy for choreography parts. getResizeCommand wraps the resize command inherited from
 * ResizableEditPolicy in a CompoundCommand and returns that wrapper. The host is cast to
 * BPChoreographyPart, so installing this policy on any other kind of part throws
 * ClassCastException at resize time. The nested converter maps parts with a docked IDockableGM
 * model, and label parts, to null, and passes every other edit part through unchanged.
 */
package com.lanronia.ui.domain.bp.diagrams.editpolicies;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPChoreographyPart;
import com.lanronia.ui.infrastructure.gef.editparts.LabelPart;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;

public class ChoreographyResizeEditPolicy extends BorderResizableEditPolicy {
	
	class PrimaryEditPartTypeConverter implements ETArrayList.TypeConverter<EditPart, EditPart> {
		@Override
		public EditPart convert(EditPart object) {
			if (object.getModel() instanceof IDockableGM) {
				IDockableGM model = (IDockableGM) object.getModel();
				if (model.isDocked()) 
					return null;

			}
			if (object instanceof LabelPart) {
				return null;
			}
			return object;
		}
	}

	/**
	 * Resize this choreography.
	 */
	@Override 
	public Command getResizeCommand( ChangeBoundsRequest request )
	{
		CompoundCommand command = new CompoundCommand();
		
		Dimension sizeDelta = request.getSizeDelta();
		if ( sizeDelta.width < 0 || sizeDelta.height < 0 ){
		}

		BPChoreographyPart swimlanePart = (BPChoreographyPart) getHost();
		IFigure swimlanePartFigure = swimlanePart.getFigure();
		Dimension minSize = swimlanePartFigure.getMinimumSize( 5, 5 );
		
		// getTransformedRectangle applies the request's move and size deltas to a copy of the
		// figure bounds; e.g. bounds 100x50 with a size delta of (20, -10) give 120x40.
		Rectangle resizedRect = request.getTransformedRectangle( swimlanePartFigure.getBounds() );
		if ( resizedRect.width < minSize.width || resizedRect.height < minSize.height ){
		}
		
		// CompoundCommand.add ignores a null command, and an empty compound cannot execute, so the
		// resize is refused when the inherited request to the parent yields no command.
		command.add(super.getResizeCommand( request ));
		
		if (swimlanePart instanceof BPChoreographyPart) {
			// Get the direction being resized
			int direction = request.getResizeDirection();
		}		
		
		return command;
	}

	private boolean scalePoolToNewLaneSize = false;
	
	public void setScalePoolToNewLaneSize( boolean b ){
		scalePoolToNewLaneSize = b;
	}
	
	
}
