package com.lanronia.ui.infrastructure.gef.editpolicies;

import com.lanronia.ui.infrastructure.draw2d.LabelConnectionLocator;
import com.lanronia.ui.infrastructure.gef.commands.SetConstraintCommand;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectionLabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.LabeledConnectionPart;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Enhances the resizable edit policy class by providing functionality to
 * maintain the original default location of a connection label when the connection
 * is moved to a new location
 */
public class ResizableConnectionLabelEditPolicy extends ResizableLabelEditPolicy
{
	@Override
	protected Command getMoveCommand(ChangeBoundsRequest request)
	{
		ConnectionLabelPart thePart = (ConnectionLabelPart) getHost();
		// With no active diagram, the raw delta is used without zoom adjustment.
		Point theDelta = request.getMoveDelta().getCopy();

		Point deltaPt = null;

		// Get the active diagram in order to adjust coordinate according to zoom factor
		DiagramEditor theDiagramEdit = (DiagramEditor) DiagramHelper.getActiveDiagram();
		if (theDiagramEdit != null)
			theDelta = theDiagramEdit.getPointWithNoZoom(request.getMoveDelta().getCopy());
		// The moved position is stored relative to the connection, so the label follows the
		// connection when it moves.
		deltaPt = getDeltaLocationPoint(request, theDelta);

		NodeGM theData = (NodeGM) thePart.getModel();
		return new SetConstraintCommand(thePart, theData, deltaPt);
	}

	@Override
	protected Command getResizeCommand(ChangeBoundsRequest request)
	{
		ConnectionLabelPart thePart = (ConnectionLabelPart) getHost();

		NodeGM gen = ((NodeGM) thePart.getModel());

		// maintain the current between point as a relative distance
		Point theDelta = request.getMoveDelta().getCopy();
		DiagramEditor theDiagramEdit = (DiagramEditor) DiagramHelper.getActiveDiagram();
		if (theDiagramEdit != null)
			theDelta = theDiagramEdit.getPointWithNoZoom(theDelta);
		Point deltaPt = getDeltaLocationPoint(request, theDelta);

		// Component being re-sized
		// modify the size
		Dimension size = gen.getSize().getCopy();

		// A size of (-1,-1) marks a label that was never sized. In that case the figure's current
		// size is the base, so the delta expands what is on screen.
		if (size.width == -1 && size.height == -1 && thePart.getFigure() != null)
		{
			// the label has not been sized, initialize size to actual size
			size = thePart.getFigure().getBounds().getSize().getCopy();
		}

		size.expand(request.getSizeDelta());
		// The command gets the relative location together with the expanded size.
		Rectangle.SINGLETON.setLocation(deltaPt);
		Rectangle.SINGLETON.setSize(size);

		// Allocate the setConstraint command to modify the original model data

		return new SetConstraintCommand(thePart, gen, Rectangle.SINGLETON);
	}

	/**
	 * Moves the label's current absolute position by moveDelta and returns it converted back to a
	 * location relative to the connection.
	 */
	private Point getDeltaLocationPoint(ChangeBoundsRequest request, Point moveDelta)
	{
		ConnectionLabelPart thePart = (ConnectionLabelPart) getHost();

		// get the relative locator for the label from the connection's layout manager
		LabeledConnectionPart labeledConnectionGEP = (LabeledConnectionPart) getHost().getParent();
		LabelConnectionLocator labelConnectionLocator = (LabelConnectionLocator) labeledConnectionGEP.getFigure().getLayoutManager().getConstraint(thePart.getFigure());

		Point absolutePt;

		// maintain the current between point as a relative distance
		Point deltaPt = (((LabelGM) thePart.getModel())).getDeltaLocation().getCopy();

		// A zero delta location means the label still sits at the locator's default point, so that
		// point is the base.
		if (deltaPt.x == 0 && deltaPt.y == 0)
		{
			absolutePt = labelConnectionLocator.getDefaultPoint();

		}
		else
		{
			absolutePt = labelConnectionLocator.getAbsoluteLocation(deltaPt);
		}

		absolutePt.translate(moveDelta);

		deltaPt = labelConnectionLocator.getRelativeLocation(absolutePt);

		return deltaPt;
	}
}
