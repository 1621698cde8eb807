package com.lanronia.general.ui.gef.editpolicies;

import com.lanronia.general.ui.draw2d.MultipleLabelLocator;
import com.lanronia.general.ui.gef.editparts.MultipleLabelConnectionPart;
import com.lanronia.general.ui.gef.editparts.MultipleLabelPart;
import com.lanronia.ui.infrastructure.gef.commands.SetConstraintCommand;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectionLabelPart;
import com.lanronia.ui.infrastructure.gef.editpolicies.ResizableConnectionLabelEditPolicy;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Handles requests to move/resize multiple connection label parts.
 */
public class MultipleLabelEditPolicy
    extends ResizableConnectionLabelEditPolicy
{

    /**
     * Returns the label location relative to the locator, moved by the request's move delta.
     * 
     * @param request The ChangeBoundsRequest for positioning processing.
     * @return The relative point for the connection label location.
     */
    private Point getDeltaLocationPoint(ChangeBoundsRequest request)
    {
        // The host's parent must be a MultipleLabelConnectionPart whose layout constraint for this
        // label is a MultipleLabelLocator.
        MultipleLabelPart labelPart = (MultipleLabelPart)getHost();
        MultipleLabelConnectionPart connPart = (MultipleLabelConnectionPart)getHost().getParent();
        MultipleLabelLocator locator = (MultipleLabelLocator)connPart.getFigure().getLayoutManager().getConstraint(labelPart.getFigure());
        
        Point deltaPt = ((LabelGM)labelPart.getModel()).getDeltaLocation().getCopy();
        Point absolutePt;
        // A (0,0) delta means the label was never moved, so its absolute position is the locator's
        // default point. Example: default (40,30) with move delta (5,5) gives (45,35), which is
        // then made relative again.
        if (deltaPt.x == 0 && deltaPt.y == 0) 
        {
            absolutePt = locator.getDefaultPoint();
        }
        else
        {
            absolutePt = locator.getAbsoluteLocation(deltaPt);
        }
        // The request's move delta is applied as given, with no zoom conversion.
        absolutePt.translate(request.getMoveDelta());
        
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
        MultipleLabelPart labelPart = (MultipleLabelPart)getHost();
        Point deltaPt = getDeltaLocationPoint(request);
        return new SetConstraintCommand(labelPart, (NodeGM)labelPart.getModel(), deltaPt);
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
        // Move and resize share the same location calculation, so a resize that also shifts the
        // label keeps the same relative offset rules.
        Point deltaPt = getDeltaLocationPoint(request);
        
        Dimension size = nodeGM.getSize().getCopy();
        // Example: a 60x15 label with size delta (20,0) becomes 80x15.
        size.expand(request.getSizeDelta());
        
        // NOTE: A zoom factor is not applied to labels
        Rectangle.SINGLETON.setLocation(deltaPt);
        Rectangle.SINGLETON.setSize(size);
        
        return new SetConstraintCommand(editPart, (NodeGM)editPart.getModel(), Rectangle.SINGLETON);
    }
}
