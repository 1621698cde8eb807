/*
 * Lets a label figure be moved but not resized, turning each move request into a
 * SetConstraintCommand whose location is the model's stored location shifted by the drag delta.
 */
package com.lanronia.ui.infrastructure.gef.editpolicies;

import com.lanronia.ui.infrastructure.gef.commands.SetConstraintCommand;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectionLabelPart;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Extends the NonResizableEditPolicy so that the user can't resize the
 * Figure but can still move it.
 */
public class NonResizableLabelEditPolicy extends NonResizableEditPolicy
{
	@Override
	protected Command getMoveCommand(ChangeBoundsRequest request)
	{
		ConnectionLabelPart thePart = (ConnectionLabelPart) getHost();
		// The copy keeps the translate below from changing the model's own point before the
		// command runs; a stored location of (40, 20) with a delta of (5, -3) gives the command
		// (45, 17).
		Point currentLocation = (((NodeGM) thePart.getModel())).getLocation().getCopy();
		// Component being moved
		currentLocation.translate(request.getMoveDelta());
		NodeGM theData = (NodeGM) thePart.getModel();
		return new SetConstraintCommand(thePart, theData, currentLocation);
	}
}
