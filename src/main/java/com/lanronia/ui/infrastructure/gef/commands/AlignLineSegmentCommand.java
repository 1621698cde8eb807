/*
 * Moves both ends of a connection to given positions relative to its source and target figures, as
 * an undoable command. execute records where the anchors sit now, as relative locations within
 * each figure's bounds. redo then moves the ends to the requested positions, and undo moves them
 * back to the recorded ones. moveDelta does the move in both directions: it builds slidable
 * anchors, reparents the connection to the source's diagram and updates its rectilinear lines.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.figures.Diamond;
import com.lanronia.ui.infrastructure.gef.figures.SlidableRectangleAnchor;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;

import java.util.Collections;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.draw2d.ui.figures.BaseSlidableAnchor;

public class AlignLineSegmentCommand extends MoveConnectionDeltaCommand {

    private final PrecisionPoint sourceRelativeLocation;
    private final PrecisionPoint targetRelativeLocation;

    /**
     * Captured in execute before the first move, so undo relies on execute having run.
     */
    private PrecisionPoint originalSourceRelativeLocation;
    private PrecisionPoint originalTargetRelativeLocation;

    public AlignLineSegmentCommand(IAdaptable host, PrecisionPoint sourceLocation, PrecisionPoint targetLocation) {
        // The host itself is the single edit part of the move, so it must be a
        // ConnectableConnectionPart for getConnectionPart to cast it.
        super(host, Collections.singletonList(host));
        sourceRelativeLocation = sourceLocation;
        targetRelativeLocation = targetLocation;
    }

    private ConnectableConnectionPart getConnectionPart() {
        return (ConnectableConnectionPart) getEditParts().get(0);
    }

    @Override
    public void execute() {

        Point referencePoint = getConnectionPart().getConnectionFigure().getSourceAnchor().getReferencePoint();
        IFigure sourceFigure = ((BasePart) getConnectionPart().getSource()).getFigure();
        // The reference point is converted into a position relative to the source figure's bounds,
        // the same form redo uses, so undo can pass it back unchanged.
        originalSourceRelativeLocation = BaseSlidableAnchor.getAnchorRelativeLocation(referencePoint, getBounds(sourceFigure));

        referencePoint = getConnectionPart().getConnectionFigure().getTargetAnchor().getReferencePoint();
        IFigure targetFigure = ((BasePart) getConnectionPart().getTarget()).getFigure();
        originalTargetRelativeLocation = BaseSlidableAnchor.getAnchorRelativeLocation(referencePoint, getBounds(targetFigure));

        redo();

    }

    @Override
    public void redo() {
        moveDelta(sourceRelativeLocation, targetRelativeLocation);
    }

    @Override
    public void undo() {
        moveDelta(originalSourceRelativeLocation, originalTargetRelativeLocation);
    }

    protected void moveDelta(PrecisionPoint source, PrecisionPoint target) {

        ConnectableConnectionPart editPart = getConnectionPart();

        EditPart sourceEditPart = editPart.calculateSourceEditPart();

        Connection connection = editPart.getConnectionFigure();
        IFigure sourceFigure = connection.getSourceAnchor().getOwner();
        IFigure targetFigure = connection.getTargetAnchor().getOwner();

        
        // Tip bias is turned off on diamond ends while the anchors move and turned back on in the
        // finally block, even if the move throws.
        if (sourceFigure instanceof Diamond) {
            ((Diamond) sourceFigure).setUseTipBiasCalculation(false);
        }

        if (targetFigure instanceof Diamond) {
            ((Diamond) targetFigure).setUseTipBiasCalculation(false);
        }
        
        try {
            SlidableRectangleAnchor sourceSlidableRectangleAnchor = new SlidableRectangleAnchor(sourceFigure, source);
            ChildGM sourceChildGM = ((ConnectionGM) editPart.getModel()).getSource();
            // Update the connection parent
            ConnectionGM connectionGM = (ConnectionGM) editPart.getModel();
            // The connection is reparented to the diagram of its source before the source anchor
            // moves.
            connectionGM.setParent(sourceChildGM.getDiagramGM());
            
            moveSourceAnchor(connectionGM, sourceChildGM, sourceSlidableRectangleAnchor, sourceEditPart, sourceFigure);
            
            

            // The target edit part is computed only after the source anchor has been moved.
            EditPart targetEditPart = editPart.calculateTargetEditPart();
            SlidableRectangleAnchor targetSlidableRectangleAnchor = new SlidableRectangleAnchor(targetFigure, target);

            ChildGM targetChildGM = ((ConnectionGM) editPart.getModel()).getTarget();
            
            
            moveTargetAnchor(connectionGM, targetChildGM,targetSlidableRectangleAnchor, targetEditPart, targetFigure);

            // Runs last so the rectilinear routing sees both new anchor positions.
            updateRectilinearLines( editPart);

        } finally {
            if (sourceFigure instanceof Diamond) {
                ((Diamond) sourceFigure).setUseTipBiasCalculation(true);
            }

            if (targetFigure instanceof Diamond) {
                ((Diamond) targetFigure).setUseTipBiasCalculation(true);
            }

        }

    }

}
