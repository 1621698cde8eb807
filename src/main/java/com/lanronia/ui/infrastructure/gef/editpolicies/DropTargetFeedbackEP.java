/*
 * Edit policy that understands only requests of type "drop on". Its host therefore counts as
 * accepting such drops; it builds no commands itself.
 */
package com.lanronia.ui.infrastructure.gef.editpolicies;

import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

public class DropTargetFeedbackEP extends AbstractEditPolicy {

    //----------------------------------------------------------------------------------------------
    public static final String DROP_TARGET_FEEDBACK_POLICY = "drop target feedback";

    //----------------------------------------------------------------------------------------------
    /**
     * @see org.eclipse.gef.EditPolicy#understandsRequest(Request)
     */
    public boolean understandsRequest(Request request) {
        Object reqType = request.getType();

        // Comparing from the literal side keeps a null request type from throwing.
        if ("drop on".equals(reqType))
            return true;
        return false;
    }
}
