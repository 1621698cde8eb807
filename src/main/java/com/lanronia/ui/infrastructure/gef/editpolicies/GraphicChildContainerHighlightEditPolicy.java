package com.lanronia.ui.infrastructure.gef.editpolicies;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;

/**
 * EditPolicy for a GraphicChildContainer edit part that is never the target of a request.
 */
public class GraphicChildContainerHighlightEditPolicy extends GraphicalEditPolicy {

    /**
     * Returns null, so this policy never provides a target edit part.
     */
    @Override
    public EditPart getTargetEditPart(Request request) {
        // Returning null leaves the choice of target to the host's other policies.
        return null;
    }

}
