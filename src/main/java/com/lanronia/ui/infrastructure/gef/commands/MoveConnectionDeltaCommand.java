/*
 * Slides both ends of the given connections along their source and target shapes by a delta. For
 * rectilinear and curved connections it then straightens the bendpoints. Connection models are
 * kept from construction, and their edit parts are looked up again through the diagram editor on
 * each move. For each connection the delta is rescaled against the figure sizes. Each end's anchor
 * reference point is shifted by it and turned into a relative slidable anchor, which is mapped to
 * a terminal and reattached on the model. undo repeats the move with the negated delta.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IAnchorablePart;
import com.lanronia.ui.infrastructure.gef.editpolicies.AdjustLineSegmentEP;
import com.lanronia.ui.infrastructure.gef.figures.Diamond;
import com.lanronia.ui.infrastructure.gef.figures.SlidableRectangleAnchor;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.support.diagram.ETRectilinearRouter;
import com.lanronia.ui.infrastructure.support.diagram.RouterType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.draw2d.ui.figures.BaseSlidableAnchor;
import org.eclipse.gmf.runtime.gef.ui.figures.SlidableAnchor;

public class MoveConnectionDeltaCommand extends ETGEFCommand
{
	/**
	 * Filled by the constructor, which casts every edit part's model to ConnectionGM, so only
	 * connection edit parts may be passed.
	 */
	private List<ConnectionGM> connGMs = new ArrayList<ConnectionGM>();
	private Point moveDelta;
	/**
	 * Negation of moveDelta, computed once in execute; a later setMoveDelta does not change it.
	 */
	private Point undoDelta;

	/**
	 * Smallest magnitude a rescaled delta component may have in updateDelta.
	 */
	private static final int MINIMUM_OFFSET  = 5;

	/**
	 * Constructor.
	 */
	public MoveConnectionDeltaCommand(IAdaptable host, List editParts, Point moveDelta)
	{
		this(host,editParts);
		this.moveDelta = moveDelta;
	}

	/**
	 * Constructor.
	 */
	protected MoveConnectionDeltaCommand(IAdaptable host, List editParts)
	{
		// This constructor leaves moveDelta null, so setMoveDelta must be called before execute
		// negates it.
		super(host, "Move Connection Delta");
		List<EditPart> connParts = editParts;
		for (EditPart part : connParts)
		{
			ConnectionGM connGM = (ConnectionGM)part.getModel();
			this.connGMs.add(connGM);
		}
	}

	/**
	 * returns the Delta to move.
	 */
	public Point getMoveDelta()
	{
		return moveDelta;
	}

	/**
	 * sets the Delta to move.
	 */
	public void setMoveDelta(Point moveDelta)
	{
		this.moveDelta = moveDelta;
	}

	/**
	 * Builds a new list on each call, resolving each model through its own diagram's editor.
	 */
	public List<EditPart> getEditParts()
	{
		List<EditPart> editParts = new ArrayList<EditPart>();
		for (ConnectionGM connGM : connGMs)
		{
			EditPart connPart = connGM.getDiagramGM().getDiagramEditor().getEditPart(connGM);
			editParts.add(connPart);
		}
		return editParts;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	public void execute()
	{
		// Example: a move of (10, -4) is undone with (-10, 4).
		this.undoDelta = new Point(-moveDelta.x, -moveDelta.y);
		redo();
	}

	public void redo()
	{
		moveDelta(moveDelta);
	}

	public void undo()
	{
		moveDelta(undoDelta);
	}

	protected void moveDelta(Point delta)
	{
		List<EditPart> editParts = getEditParts();
		for (EditPart editPart : editParts)
		{
			ConnectionGM connectionGM = (ConnectionGM)editPart.getModel();
			EditPart sourceEditPart = ((ConnectableConnectionPart)editPart).calculateSourceEditPart();
			EditPart targetEditPart = ((ConnectableConnectionPart)editPart).calculateTargetEditPart();

			Connection connection = ((ConnectableConnectionPart)editPart).getConnectionFigure();

			ConnectionAnchor sourceAnchor = connection.getSourceAnchor();
			ConnectionAnchor targetAnchor = connection.getTargetAnchor();

			// A connection missing either anchor ends the whole loop, so later connections in the
			// list are not moved.
			if (sourceAnchor == null || targetAnchor == null)
				return;

			IFigure sourceFigure = sourceAnchor.getOwner();
			IFigure targetFigure = targetAnchor.getOwner();
			// turn off Tip Bias
			if (sourceFigure instanceof Diamond)
				((Diamond) sourceFigure).setUseTipBiasCalculation(false);
			if (targetFigure instanceof Diamond)
				((Diamond) targetFigure).setUseTipBiasCalculation(false);

			// The finally block turns tip bias back on for diamond figures even if a step throws.
			try
			{
				// Rescales a copy, so the moveDelta and undoDelta fields that redo and undo reuse
				// stay unscaled.
				Point scaledDelta = delta.getCopy();
				updateDelta(scaledDelta, sourceFigure, targetFigure);


				// move source anchor
				ConnectionAnchor sourceConnectionAnchor = ((IAnchorablePart)sourceEditPart).getSourceConnectionAnchor((ConnectableConnectionPart) editPart);
				// Starts from the anchor the source edit part gives for this connection, then
				// shifts it by the scaled delta.
				SlidableRectangleAnchor sourceSlidableRectangleAnchor = getSlidableRectangleAnchor(sourceConnectionAnchor, sourceFigure, scaledDelta);

				moveSourceAnchor(connectionGM, connectionGM.getSource(), sourceSlidableRectangleAnchor, sourceEditPart, sourceFigure);


				// move target anchor
				ConnectionAnchor targetConnectionAnchor = ((IAnchorablePart)targetEditPart).getTargetConnectionAnchor((ConnectableConnectionPart) editPart);
				SlidableRectangleAnchor targetSlidableRectangleAnchor = getSlidableRectangleAnchor(targetConnectionAnchor, targetFigure , scaledDelta);

				moveTargetAnchor(connectionGM, connectionGM.getTarget(), targetSlidableRectangleAnchor, targetEditPart, targetFigure);
				// Runs after both ends are reattached, so the new anchor reference points are used
				// to rebuild the bendpoints.
				updateRectilinearLines((ConnectableConnectionPart) editPart);
			}
			finally
			{
				// turn on Tip Bias
				if (sourceFigure instanceof Diamond)
					((Diamond) sourceFigure).setUseTipBiasCalculation(true);
				if (targetFigure instanceof Diamond)
					((Diamond) targetFigure).setUseTipBiasCalculation(true);
			}

		}
	}

	/**
	 * Reads the delta as a percentage of the smaller figure's extent along one axis, in layer
	 * coordinates. x wins whenever |x| > 1, and y is used only otherwise. The result is floored to
	 * MINIMUM_OFFSET. Example: x = 10 with widths 80 and 120 gives 10/100·80 = 8; x = 3 gives 2.4,
	 * which is raised to 5. If both components are within ±1, they are tripled when zoom changes
	 * the figure's size, so (1, -1) becomes (3, -3).
	 */
	private void updateDelta(Point delta, IFigure sourceFigure, IFigure targetFigure)
	{
		//Step 1. Get bounds
		IFigure layer = ETRectilinearRouter.getLayerFigure(sourceFigure);
		Rectangle sourceRect = getBounds(sourceFigure);
		Rectangle targetRect = getBounds(targetFigure);
		// Converts the absolute bounds into the layer's coordinates, so the widths and heights
		// compared below are unscaled.
		layer.translateToRelative(sourceRect);
		layer.translateFromParent(sourceRect);
		layer.translateToRelative(targetRect);
		layer.translateFromParent(targetRect);

		//Step 2. Set new delta
		if (Math.abs(delta.x) > 1)
		{
			double dx = ((double)delta.x / 100.00) * Math.min(sourceRect.width, targetRect.width);
			if (Math.abs(dx) < MINIMUM_OFFSET)
			{
				delta.x = delta.x > 0 ? MINIMUM_OFFSET : -MINIMUM_OFFSET;
			}
			else
			{
				delta.x = (int)Math.round(dx);
			}
		}
		else if (Math.abs(delta.y) > 1)
		{
			double dy = ((double)delta.y / 100.00) * Math.min(sourceRect.height, targetRect.height);
			if (Math.abs(dy) < MINIMUM_OFFSET)
			{
				delta.y = delta.y > 0 ? MINIMUM_OFFSET : -MINIMUM_OFFSET;
			}
			else
			{
				delta.y = (int)Math.round(dy);
			}
		}
		// Compensate for zoom - scale the delta by 3 when the absolute
		// size of the figure differs from its local size
		else if (!getBounds(sourceFigure).getSize().equals(sourceFigure.getBounds().getSize()))
		{
			delta.x *= 3;
			delta.y *= 3;
		}
	}

	/**
	 * Moves the anchor's reference point by the delta in layer coordinates and expresses it as a
	 * fraction of the figure's bounds; a point pushed past an edge is held at that edge. Example:
	 * bounds (100, 100, 50, 40), reference point (125, 120) and delta (5, 0) give (130, 120), or
	 * (0.6, 0.5).
	 */
	private SlidableRectangleAnchor getSlidableRectangleAnchor(ConnectionAnchor connectionAnchor, IFigure figure, Point delta)
	{
		IFigure layer = ETRectilinearRouter.getLayerFigure(figure);
		Rectangle bounds = getBounds(figure);
		layer.translateToRelative(bounds);
		layer.translateFromParent(bounds);

		Point absSourcePoint = connectionAnchor.getReferencePoint().getCopy();
		layer.translateToRelative(absSourcePoint);
		layer.translateFromParent(absSourcePoint);

		absSourcePoint.translate(delta);

		// Determine the relative X,Y position of the anchor to the
		// underlying shape's bounds.
		PrecisionPoint anchorPrecesionPoint = BaseSlidableAnchor.getAnchorRelativeLocation(
			absSourcePoint, bounds);
		return new SlidableRectangleAnchor(figure, anchorPrecesionPoint);
	}

	protected Rectangle getBounds(IFigure figure)
	{
		// The copy keeps translateToAbsolute off the figure's own bounds.
		Rectangle bounds = figure.getBounds().getCopy();
		figure.translateToAbsolute(bounds);
		return bounds;
	}

	/**
	 * Replaces the line's end points with the new anchor reference points. A forward pass from the
	 * source and a backward pass from the target each make segments orthogonal, using the old line
	 * as a guide, until makeOrthogonal returns false. The points are then set as absolute
	 * bendpoints on the router, and the line-segment policy's command runs through the command
	 * manager when it returns one.
	 */
	protected void updateRectilinearLines(ConnectableConnectionPart connectionPart)
	{
		Connection connection = (Connection)connectionPart.getFigure();
		ConnectionGM connectionGM = (ConnectionGM)connectionPart.getModel();
		// Only rectilinear and curved routers are adjusted
		if(connectionGM.getRouterType() != RouterType.RECTILINEAR && connectionGM.getRouterType() != RouterType.CURVED)
			return;

        org.eclipse.draw2d.geometry.Point sourcePoint = connection.getSourceAnchor().getReferencePoint().getCopy();
        org.eclipse.draw2d.geometry.Point targetPoint = connection.getTargetAnchor().getReferencePoint().getCopy();
        // Reference points are absolute; this puts them in the same coordinates as getPoints.
        connection.translateToRelative(sourcePoint);
        connection.translateToRelative(targetPoint);

        PointList newLine = connection.getPoints().getCopy();
        // Snapshot taken before any edit, so each pass compares against the original segment
        // directions.
        PointList oldLine = newLine.getCopy();

        newLine.setPoint(sourcePoint, 0);
        newLine.setPoint(targetPoint, newLine.size() - 1);

        // Orthogonalize the new lines to make them aesthetically pleasing
        for (int i = 0; i + 1 < newLine.size(); i++)
        {
            Point current = newLine.getPoint(i);
            Point next = newLine.getPoint(i + 1);

            if(!ETRectilinearRouter.makeOrthogonal(current, next, oldLine.getPoint(i), oldLine.getPoint(i+1)))
            	break;
            // PointList.getPoint returns a copy, so the adjusted point must be written back.
            newLine.setPoint(next, i + 1);
        }

        for (int i = newLine.size() - 1; i - 1 >= 0; i--)
        {
            Point current = newLine.getPoint(i);
            Point next = newLine.getPoint(i - 1);
            if(!ETRectilinearRouter.makeOrthogonal(current, next, oldLine.getPoint(i), oldLine.getPoint(i - 1)))
            	break;
            newLine.setPoint(next, i - 1);
        }

        List<AbsoluteBendpoint> constraintList = new ArrayList<AbsoluteBendpoint>();
        for (int i = 0; i < newLine.size(); i++)
        {
        	Point point = newLine.getPoint(i);
            AbsoluteBendpoint abp = new AbsoluteBendpoint(point.x, point.y);
            constraintList.add(abp);
        }
        // Update the connection line with the new points
		connection.getConnectionRouter().setConstraint(connection, constraintList);

        // Update the segment points
		AdjustLineSegmentEP editPolicy = (AdjustLineSegmentEP)connectionPart.getEditPolicy("AdjustLineSegmentPolicy");
		// A null result means there are no segment changes, and nothing is executed.
		Command segcom = editPolicy.getAdjustLineSegmentCommand(true);
		if (segcom != null)
		{
			ETCommandManager.getInstance().execute(segcom);
		}
	}

	/**
	 * Detaches the source before the terminal changes and reattaches it afterwards; the source
	 * element itself is set back unchanged.
	 */
	protected void moveSourceAnchor(ConnectionGM connectionGM, ChildGM childGM, SlidableAnchor slidableAnchor, EditPart editPart, IFigure figure)
	{
		connectionGM.detachSource();
		connectionGM.setSource(childGM);
		connectionGM.setSourceTerminal(((IAnchorablePart)editPart).mapConnectionAnchorToTerminal(slidableAnchor));
		connectionGM.attachSource();
	}

	/**
	 * Same steps as moveSourceAnchor, applied to the target end.
	 */
	protected void moveTargetAnchor(ConnectionGM connectionGM, ChildGM childGM, SlidableAnchor slidableAnchor, EditPart editPart, IFigure figure)
	{
		connectionGM.detachTarget();
		connectionGM.setTarget(childGM);
		connectionGM.setTargetTerminal(((IAnchorablePart)editPart).mapConnectionAnchorToTerminal(slidableAnchor));
		connectionGM.attachTarget();
	}
}
