/*
 * Resizes a lane either together with its pool or by trading size with a neighbouring lane.
 * getResizeCommand reads the AdjustPoolSizeWhenReSizingLanes preference and the drag direction. A
 * pool-affecting resize returns the inherited command; for a nested lane resized only by the
 * preference, it first checks that the child lanes still fit and then forwards the request to the
 * parent lane. Otherwise the lane is resized, and the visible lane before it (north or west edge)
 * or after it (south or east edge) receives the opposite size delta through the swimlane parent.
 * The request's extended data is marked with this policy's class as key.
 */
package com.lanronia.ui.domain.bp.diagrams.editpolicies;

import com.lanronia.ui.domain.bp.BPPlugin;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPLanePart;
import com.lanronia.ui.domain.bp.diagrams.editpolicies.layout.SwimlaneLayoutEP;
import com.lanronia.ui.domain.bp.diagrams.figures.BPLaneFigure;
import com.lanronia.ui.domain.bp.diagrams.model.BPLaneGM;

import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;

public class LaneResizeEditPolicy extends BorderResizableEditPolicy {

	@Override
	public Command getResizeCommand( ChangeBoundsRequest request )
	{
		CompoundCommand command = new CompoundCommand("Resize Lane");

		BPLanePart currentLanePart = (BPLanePart) getHost();
		
		int resizeDirection = request.getResizeDirection();
		Dimension sizeDelta = request.getSizeDelta();

		// If the resize direction is triggered in the minor direction, resize the containing Pool.
		// Also resize if preference option used
	    boolean resizePoolPreference  = com.lanronia.ui.domain.bp.BPPlugin.getDefault().getPreferenceStore().getBoolean( "AdjustPoolSizeWhenReSizingLanes" );		
	    // A horizontal lane dragged east or west, or a vertical lane dragged north or south, resizes
	    // the pool.
	    boolean stretchEastWestMinorAxis = (currentLanePart.isHorizontal() && (resizeDirection & PositionConstants.EAST_WEST) !=0);
	    boolean stretchNorthSouthMinorAxis = (currentLanePart.isVertical() && (resizeDirection & PositionConstants.NORTH_SOUTH) !=0);
	    boolean resizePool = (resizePoolPreference || stretchEastWestMinorAxis || stretchNorthSouthMinorAxis);

	    // The marker is stored before any branch, and the neighbour requests below share this same
	    // extended-data map, so they carry the marker too.
	    request.getExtendedData().put( this.getClass(), true );
		
		if ( resizePool ){
			// A nested lane takes this path only when the preference alone caused the pool resize;
			// a minor-axis drag on a nested lane still uses the inherited command.
			if (currentLanePart.isNested() && !stretchEastWestMinorAxis && !stretchNorthSouthMinorAxis)
			{
				if (!nestedLaneBoundsValid(request, currentLanePart))
					return null;

				EditPart laneParent = currentLanePart.getParent();
				// The parent lane's command for the unchanged request is returned directly in
				// place of the compound, and a null from the parent cancels the resize.
				return laneParent.getCommand(request);
			}
			else
				return super.getResizeCommand( request );			
		}
		
		// North and west are tested first, so a corner drag such as north-east is handled only as
		// a north or west resize.
		if ( (resizeDirection & (PositionConstants.NORTH|PositionConstants.WEST)) != 0  ){
			BPLanePart previousLane = getPreviousLane( currentLanePart );
			if ( previousLane != null ){
				ChangeBoundsRequest req = new ChangeBoundsRequest( RequestConstants.REQ_RESIZE_CHILDREN );
				req.setEditParts( previousLane );
				req.setMoveDelta( new Point() );
				// The previous lane keeps its location and loses what this lane gains; e.g.
				// growing this lane 20 upward gives the previous lane a size delta of -20, which
				// pulls its bottom edge up.
				req.setSizeDelta( sizeDelta.getNegated() );
				req.setLocation( request.getLocation());
				req.setExtendedData( request.getExtendedData() );
				req.setResizeDirection( getOppositeDirection(request.getResizeDirection()));
				// The neighbour's resize is requested from the swimlane parent as a
				// resize-children request; if that yields null, CompoundCommand.add skips it and
				// only this lane is resized.
				Command resizePreviousCommand = getHost().getParent().getCommand( req );
				command.add( resizePreviousCommand );
			}
			
		} 
		else if ( (resizeDirection & (PositionConstants.SOUTH|PositionConstants.EAST)) !=0 ){
			BPLanePart nextLane = getNextLane( currentLanePart );
			if ( nextLane != null ){
				ChangeBoundsRequest req = new ChangeBoundsRequest( RequestConstants.REQ_RESIZE_CHILDREN );
				req.setEditParts( nextLane );
				// The next lane is shifted by this lane's growth and shrunk by the same amount;
				// e.g. dragging the south edge down 30 moves the next lane down 30 and cuts its
				// height by 30, so its bottom edge stays put.
				if ( (resizeDirection & PositionConstants.SOUTH) != 0 ){
					req.setMoveDelta( new Point( 0, request.getSizeDelta().height) );
				} else {
					req.setMoveDelta( new Point( request.getSizeDelta().width, 0) );
				}
				req.setSizeDelta( sizeDelta.getNegated() );
				req.setLocation( request.getLocation() );
				req.setExtendedData( request.getExtendedData() );
				req.setResizeDirection( getOppositeDirection(request.getResizeDirection()));
				Command resizePreviousCommand = getHost().getParent().getCommand( req );
				command.add(resizePreviousCommand);
			}
		}
		
		//re-size actual Lane
		command.add(super.getResizeCommand( request ));
		
		return command;
	}
	
	/**
	 * Test that the nested lanes being resized will still fit within the boundary
	 * of the parent lane.
	 *
	 */
	public boolean nestedLaneBoundsValid(ChangeBoundsRequest request, BPLanePart currentLanePart ){

		SwimlaneLayoutEP swimlaneLayoutEP = new SwimlaneLayoutEP();
		// Each child lane's model bounds are transformed by the request's deltas and must still
		// contain the union of that lane's children, offset by the lane figure's location. A lane
		// whose union is null passes, and an empty lane list returns true.
		List<BPLanePart> lanes = currentLanePart.getLanes();
		for ( BPLanePart lane : lanes ){
			BPLaneGM laneGM = (BPLaneGM) lane.getModel();
			// Get the new size and location of the lane.
			Rectangle newBounds = request.getTransformedRectangle( laneGM.getBounds());

			// Get the current bounds of children in the lane.
			Point translatePoint = ((BPLaneFigure) lane.getFigure()).getLocation().getCopy();
			Rectangle minimumRect = swimlaneLayoutEP.getUnionedChildren( translatePoint, lane.getChildren());

			// If the new bounds of the lane can no longer contain the children
			// of the lane, return false.
			if ( minimumRect != null && !newBounds.contains(minimumRect)){
				return false;
			}
		}
		return true;
	}
	

	private int getOppositeDirection(int resizeDirection) {
		// North, south, east and west are tested in that order, and a single opposite is returned,
		// so a corner such as SOUTH_EAST maps to NORTH only; NONE is returned when no bit is set.
		if ( (resizeDirection & PositionConstants.NORTH) != 0 ){
			return PositionConstants.SOUTH;
		}
		if ( (resizeDirection & PositionConstants.SOUTH) != 0 ){
			return PositionConstants.NORTH;
		}
		if ( (resizeDirection & PositionConstants.EAST) != 0 ){
			return PositionConstants.WEST;
		}
		if ( (resizeDirection & PositionConstants.WEST) != 0 ){
			return PositionConstants.EAST;
		}
		return PositionConstants.NONE;
	}

	private BPLanePart getPreviousLane(BPLanePart currentLane) {
		// Neighbours are looked up only among the swimlane's visible lanes; the first lane, or a
		// lane missing from the list (index -1), has no previous lane and gets null.
		List<BPLanePart> lanes = currentLane.getSwimlanePart().getVisibleLanes(); 
		int currentIndex = lanes.indexOf( currentLane );
		int previousLaneIndex = currentIndex - 1;
		if ( previousLaneIndex < 0 ){
			return null;
		}
		return lanes.get(previousLaneIndex);
	}

	private BPLanePart getNextLane(BPLanePart currentLane) {
		List<BPLanePart> lanes = currentLane.getSwimlanePart().getVisibleLanes(); 
		int currentIndex = lanes.indexOf( currentLane );
		int nextLaneIndex = currentIndex + 1;
		// Null is returned for the last visible lane; e.g. with 3 lanes, index 2 gives 3, which is
		// not below the size.
		if ( nextLaneIndex >= lanes.size() ){
			return null;
		}
		return lanes.get(currentIndex+1);
	}

	
}
