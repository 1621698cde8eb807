package com.lanronia.ui.infrastructure.gef.requests;

import org.eclipse.gef.Request;

/**
 * A Drop On request is used to alert parts that an element has been
 * dragged into the a view and it was dropped on top of the part.
 */
public class DropOnRequest extends Request {

    /**
     * Parts and edit policies match requests by this type string, so it must stay distinct from
     * other request types.
     */
    public static final String REQ_DROP_ON = "drop on";

    /**
     * Create a DropOnRequest.
     */
    public DropOnRequest() {
        super(REQ_DROP_ON);
    }
}
