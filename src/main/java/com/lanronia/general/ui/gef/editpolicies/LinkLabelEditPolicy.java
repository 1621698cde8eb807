/*
 * Turns drag and resize requests on a link label into SetConstraintCommands that store the label's
 * position as an offset relative to its MultipleLabelLocator on the parent ConceptualLinkPart.
 * Both move and resize go through getDeltaLocationPoint, which converts the stored offset to an
 * absolute point, shifts it by the drag and converts it back to an offset. Move first removes zoom
 * from the drag delta through the active DiagramEditor, while resize passes the request's raw
 * delta and also grows the label's stored size.
 */
package com.lanronia.general.ui.gef.editpolicies;

import com.lanronia.general.ui.draw2d.MultipleLabelLocator;
import com.lanronia.general.ui.gef.editparts.ConceptualLinkPart;
import com.lanronia.general.ui.gef.editparts.LinkLabelPart;
import com.lanronia.ui.infrastructure.gef.commands.SetConstraintCommand;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectionLabelPart;
import com.lanronia.ui.infrastructure.gef.editpolicies.ResizableConnectionLabelEditPolicy;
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
 * Handles requests to move/resize link labels.
 */
public class LinkLabelEditPolicy
    extends ResizableConnectionLabelEditPolicy
{

    /**
     * A stored offset of (0,0) is treated as no offset, so the locator's default point is used
     * instead of resolving it. For example, such a label dragged by (5,-3) ends up five right and
     * three up from that default point, re-expressed as a locator offset.
     */
    private Point getDeltaLocationPoint(ChangeBoundsRequest request, Point moveDelta)
    {
        LinkLabelPart linkLabel = (LinkLabelPart)getHost();
        ConceptualLinkPart parentLink = (ConceptualLinkPart)getHost().getParent();
        // The parent must be a ConceptualLinkPart, and the label figure's constraint in the parent
        // link figure must be a MultipleLabelLocator, or these casts fail.
        MultipleLabelLocator locator = (MultipleLabelLocator)parentLink.getFigure().getLayoutManager().getConstraint(linkLabel.getFigure());
        Point deltaPt = ((LabelGM)linkLabel.getModel()).getDeltaLocation().getCopy();
        Point absolutePt;
        if (deltaPt.x == 0 && deltaPt.y == 0) 
        {
            absolutePt = locator.getDefaultPoint();
        }
        else
        {
            absolutePt = locator.getAbsoluteLocation(deltaPt);
        }
        absolutePt.translate(moveDelta);
        
        deltaPt = locator.getRelativeLocation(absolutePt);
        return deltaPt;
    }
    
    /**
     * Returns a Command to move connection labels.
     * 
     * @param request The ChangeBoundsRequest for positioning processing.
     */
    protected Command getMoveCommand(ChangeBoundsRequest request)
    {
        LinkLabelPart linkLabel = (LinkLabelPart)getHost();
        
        // Without an active DiagramEditor the request's delta is used unchanged; with one,
        // getPointWithNoZoom rescales it before it is added to the offset.
        Point moveDelta = request.getMoveDelta().getCopy();
        DiagramEditor diagramEditor = (DiagramEditor)DiagramHelper.getActiveDiagram();
        if (diagramEditor != null)
        {
            moveDelta = diagramEditor.getPointWithNoZoom(request.getMoveDelta().getCopy());
        }

        Point deltaPt = getDeltaLocationPoint(request, moveDelta);
        return new SetConstraintCommand(linkLabel,(NodeGM) linkLabel.getModel(), deltaPt);
    }
    
    /**
     * Returns a Command to move and resize the connection labels.
     * 
     * @param request The ChangeBoundsRequest for positioning processing.
     */
    protected Command getResizeCommand(ChangeBoundsRequest request)
    {
        ConnectionLabelPart editPart = (ConnectionLabelPart)getHost();
        NodeGM nodeGM = (NodeGM)editPart.getModel();
        Point deltaPt = getDeltaLocationPoint(request, request.getMoveDelta().getCopy());
        
        // The new size is the stored model size expanded by the request's size delta; for example,
        // 80x20 with a delta of 10x-4 gives 90x16, paired with the recomputed relative offset as
        // the location.
        Dimension size = nodeGM.getSize().getCopy();
        size.expand(request.getSizeDelta());
        
        // NOTE: A zoom factor is not applied to labels
        Rectangle.SINGLETON.setLocation(deltaPt);
        Rectangle.SINGLETON.setSize(size);
        
        return new SetConstraintCommand(editPart, (NodeGM)editPart.getModel(), Rectangle.SINGLETON);
    }
}
