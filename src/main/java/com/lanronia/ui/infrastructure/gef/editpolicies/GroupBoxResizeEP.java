/*
 * Resize policy for a hollow box. A location request that falls inside the inner area of the box
 * is passed to whatever lies beneath the host figure. If nothing but the root is there, the host
 * is the target. Requests on the border band are handled by the normal resize targeting.
 */
package com.lanronia.ui.infrastructure.gef.editpolicies;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.requests.LocationRequest;

public class GroupBoxResizeEP extends ResizableEditPolicy {
    /**
     * Border band width in pixels; subclasses can change it.
     */
    protected int hollowBorderWidth = 5;

    //---------------------------------------------------------------------------------
    public EditPart getTargetEditPart(Request request) {

        if (isRequestInHollowArea(request)) {

            EditPart part = getNextPart(request);
            // The root part is never returned; the host takes the request instead.
            return isSelectablePart(part) ? part : getHost();
        }

        return super.getTargetEditPart(request);
    }

    //---------------------------------------------------------------------------------
    protected boolean isSelectablePart(EditPart part) {
        // don't set the root as the target.
        return part != getHost().getRoot();
    }

    //---------------------------------------------------------------------------------
    protected boolean isRequestInHollowArea(Request request) {
        if (!(request instanceof LocationRequest))
            return false;

        Rectangle r = getHostFigure().getBounds().getCopy();
        // Example: with bounds (0,0,100,80), shrink(5,10) gives (5,10,90,60), and the translate
        // below gives (5,15,90,60). So the band is 15 on top and 5 on each other side.
        r.shrink(hollowBorderWidth, hollowBorderWidth * 2);
        r.translate(0, hollowBorderWidth);
        // Request locations are absolute, so the inner rectangle is converted to match before the
        // test.
        getHostFigure().translateToAbsolute(r);
        Point location = ((LocationRequest) request).getLocation().getCopy();
        return r.contains(location);
    }

    //---------------------------------------------------------------------------------
    private EditPart getNextPart(Request request) {
        if (!(request instanceof LocationRequest))
            return getHost();

        LocationRequest lreq = (LocationRequest) request;

        // Excluding the host figure makes the search find what lies beneath the box rather than
        // the box itself.
        Collection exclusionSet = new ArrayList();
        exclusionSet.add(getHostFigure());

        return getHost().getViewer()
                .findObjectAtExcluding(lreq.getLocation(),
                        exclusionSet);
    }
}
