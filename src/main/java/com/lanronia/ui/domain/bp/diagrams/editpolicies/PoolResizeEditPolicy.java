package com.lanronia.ui.domain.bp.diagrams.editpolicies;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPLanePart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPSwimlanePart;
import com.lanronia.ui.infrastructure.gef.commands.MoveDeltaCommand;
import com.lanronia.ui.infrastructure.gef.editparts.LabelPart;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Resize policy for swimlane parts. It refuses shrinks below the figure's minimum size. For lanes
 * holding nested lanes, it checks their bounds and moves children when the top or left edge is
 * dragged.
 */
public class PoolResizeEditPolicy extends BorderResizableEditPolicy 
{               
	/**
	 * Filters out docked and label parts, keeping only the primary parts.
	 */
	@SuppressWarnings("unchecked")
	class PrimaryEditPartTypeConverter implements ETArrayList.TypeConverter<EditPart, EditPart>
	{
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
	 * When true, the minimum-size check is skipped and shrinking resizes always pass on to the
	 * base command.
	 */
	private boolean scalePoolToNewLaneSize = false;

	@Override
	public Command getResizeCommand(ChangeBoundsRequest request) 
	{		
		CompoundCommand command = new CompoundCommand();
		
		Dimension sizeDelta = request.getSizeDelta();
		// A shrink on either axis counts even if the other grows; a delta of (+30, -10) is
		// shrinking.
		boolean isShrinking = (sizeDelta.width < 0 || sizeDelta.height < 0);		
		
		BPSwimlanePart swimlanePart = (BPSwimlanePart) getHost();		
		IFigure figure = swimlanePart.getFigure();
		//Prevent swimlane from being resized smaller than its minimum size
		Dimension minimumSize = figure.getMinimumSize(25, 25);
		// The figure's bounds after the request's move and size deltas are applied.
		Rectangle proposedFigure = request.getTransformedRectangle(figure.getBounds());
		
		//Reject a shrinking resize that would make the swimlane smaller than its minimum size
		if (!scalePoolToNewLaneSize && isShrinking && !proposedFigure.getSize().contains(minimumSize)) 
		{
			// A null command makes GEF treat the resize as unavailable, so nothing from this
			// request runs.
			return null;
		}		
		// The swimlane's own resize goes first, so the child move below runs after the bounds
		// change.
		command.add(super.getResizeCommand(request));
        
		if(swimlanePart instanceof BPLanePart)
		{
			BPLanePart currentLanePart = (BPLanePart)swimlanePart;
			if( currentLanePart.containsNestedLanes() ) 
			{
				LaneResizeEditPolicy laneResizeEP = new LaneResizeEditPolicy();
				if( !laneResizeEP.nestedLaneBoundsValid(request, currentLanePart) )
				{
					// Invalid nested lane bounds reject the whole resize, including the base
					// command already added.
					return null;
				}
				else
				{
					//If a resizing occurs towards the top of the sub lane should be repositioned relative to the sub lanes.
					//This will happen if... 
					// 1.)Is a horizontal lane and its north edge is being resized
					// 2.)Is a vertical lane and its west edge is being resized
					int resizeDirection = request.getResizeDirection();
					boolean horizontalPoolNorthResize = swimlanePart.isHorizontal() && resizeDirection == PositionConstants.NORTH;
					boolean vertPoolWestResize = swimlanePart.isVertical() && resizeDirection == PositionConstants.WEST;
					// Dragging the north or west edge moves the lane's origin, so its contents
					// must be shifted to keep their place.
					if(horizontalPoolNorthResize || vertPoolWestResize)
				       command.add(createMoveChildrenCommand(request, swimlanePart));
				}
			}
		} 				
		
		return command;
	}
	
	public void setScalePoolToNewLaneSize(boolean scale)
	{
		scalePoolToNewLaneSize = scale;
	}
	
	private Command createMoveChildrenCommand(ChangeBoundsRequest request, BPSwimlanePart swimlanePart)
	{
		// A new REQ_RESIZE_CHILDREN request that copies the original's parts, move delta,
		// location, extended data and direction.
		ChangeBoundsRequest nestedRequest = new ChangeBoundsRequest(RequestConstants.REQ_RESIZE_CHILDREN);
		nestedRequest.setEditParts(request.getEditParts());
		nestedRequest.setMoveDelta(request.getMoveDelta());
		nestedRequest.setLocation(request.getLocation());
		nestedRequest.setExtendedData(request.getExtendedData());
		nestedRequest.setResizeDirection(request.getResizeDirection());
		//Halve the sizeDelta so that when the lanes are moved then resized
		//everything stays inside the swimlane.
		float scale = 0.5f;
		// A size delta of (0, 40) becomes (0, 20).
		Dimension scaled = request.getSizeDelta().getScaled(scale);
		nestedRequest.setSizeDelta(scaled);
		
		//Get the swim lane's children
		List<EditPart> allChildren = new ArrayList<EditPart>();
		// Only children of visible lanes are moved.
		List<BPLanePart> visibleLanes = ((BPLanePart)swimlanePart).getVisibleLanes();
		for(BPLanePart lanePart : visibleLanes)
		{
			allChildren.addAll(lanePart.getChildren());
		}
		
		ETArrayList<EditPart> primaryParts = new ETArrayList<EditPart>(allChildren, new PrimaryEditPartTypeConverter());
		
		MoveDeltaCommand move = MoveDeltaCommand.createFromRequest(swimlanePart, primaryParts, nestedRequest);
		// Connections are left as they are by this move.
		move.setUpdateConnections(false);
		
		return move;		
	}
}
