/*
 * Policy for connection edit parts. A create request whose new object is a ConnectionGM is
 * answered with a ConnectionCreateCommand on the host, so the connection itself can be the target
 * of a create. Deletion builds a DeleteConnectionCommand from the model's current source and
 * target. The host's model must be a ConnectionGM and its figure a PolylineConnection.
 */
package com.lanronia.ui.infrastructure.gef.editpolicies;

import com.lanronia.ui.infrastructure.gef.commands.ConnectionCreateCommand;
import com.lanronia.ui.infrastructure.gef.commands.DeleteConnectionCommand;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;

import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.GroupRequest;

/**
 *  Policy for editing connections.
 */
public class ConnectionEP extends ConnectionEditPolicy {

    //-------------------------------------------------------------------------
    /**
     * @see org.eclipse.gef.EditPolicy#getCommand(org.eclipse.gef.Request)
     */
    public Command getCommand(Request request) {
        if ((REQ_CREATE.equals(request.getType())) &&
            (request instanceof CreateRequest)) {
            CreateRequest cReq = (CreateRequest) request;

            // Create requests for any other object type fall back to the default
            // ConnectionEditPolicy handling.
            if (!(cReq.getNewObject() instanceof com.lanronia.ui.infrastructure.gef.model.ConnectionGM))
                return super.getCommand(request);

            return new ConnectionCreateCommand(getHost());
        }

        return super.getCommand(request);
    }

    //-------------------------------------------------------------------------
    private PolylineConnection getConnectionFigure() {
        // Assumes the host is a ConnectableConnectionPart; the cast fails otherwise.
        return (PolylineConnection) ((ConnectableConnectionPart) getHost()).getFigure();
    }

    //-------------------------------------------------------------------------

    /**
     * @see org.eclipse.gef.editpolicies.ConnectionEditPolicy#getDeleteCommand(org.eclipse.gef.requests.GroupRequest)
     */
    protected Command getDeleteCommand(GroupRequest request) {
        DeleteConnectionCommand cmd = new DeleteConnectionCommand(getHost());

        // Source and target are read from the model when the command is built, so the command
        // holds the endpoints needed to reconnect them.
        ConnectionGM t = (ConnectionGM) getHost().getModel();

        cmd.setTransition(t);
        cmd.setSource(t.getSource());
        cmd.setTarget(t.getTarget());

        return cmd;
    }

    //-------------------------------------------------------------------------
    /**
     * @see org.eclipse.gef.EditPolicy#getTargetEditPart(org.eclipse.gef.Request)
     */
    public EditPart getTargetEditPart(Request request) {
        // The host is a target only for create requests; for every other request this policy
        // claims no target.
        if (REQ_CREATE.equals(request.getType())) {
            return getHost();
        }

        return null;
    }

    //-------------------------------------------------------------------------
    /**
     * @see org.eclipse.gef.editpolicies.ConnectionEditPolicy#eraseTargetFeedback(org.eclipse.gef.Request)
     */
    public void eraseTargetFeedback(Request request) {
        if (REQ_CREATE.equals(request.getType())) {
            // Restores the figure's line width from the model, undoing any width change made while
            // a create request hovered.
            getConnectionFigure().setLineWidth(((ConnectionGM) getHost().getModel()).getLineWidth());
        }
    }
}
