package com.lanronia.ui.infrastructure.gef.editpolicies.node;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.DropRequest;
import org.eclipse.gef.requests.ReconnectRequest;

/**
 * Should be used as a policy on NodeParts that contain children with graphical
 * connectors such as image or shape elements.  This is to prevent connections
 * from being created when the user has clicked in the hollow area of
 * the child.  When the mouse is clicked in the hollow area of a child, it
 * should be targeted to the host, and not the child.
 * 
 * 
 */
public class HollowNodeEP extends NodeEP {
	/**
	 * Width in pixels of the border band kept for connections. The bounds shrink by this much on
	 * every side, so a 100x60 figure with the default 20 leaves a 60x20 hollow centre.
	 */
	protected int hollowBorderWidth = 20;

	/** 
	 * Create a NodeEP that prevents connection creation/reconnection in the
	 * hollow area.
	 * 
	 * <p>The default hollowBorderWidth will be used.
	 * 
	 * @see #HollowNodeEP(int)
	 */
	public HollowNodeEP(){
		super();
	}

	/**
	 * Create a NodeEP that prevents connection creation/reconnection in the
	 * hollow area, specified by the hollowBorderWidth.
	 * @param hollowBorderWidth
	 */
	public HollowNodeEP(int hollowBorderWidth) {
		super();
		this.hollowBorderWidth = hollowBorderWidth;
	}

	/**
	 * @see NodeEP#getConnectionCompleteCommand(CreateConnectionRequest)
	 */
	protected Command getConnectionCompleteCommand(
		CreateConnectionRequest request) {
		if (isRequestInHollowArea(request)) {
			return null;
		}
		// If the request is not in the hollow area, let NodeEP do its thing.
		return super.getConnectionCompleteCommand(request);
	}

	/**
	 * @see NodeEP#getConnectionCreateCommand(CreateConnectionRequest)
	 */
	protected Command getConnectionCreateCommand(
		CreateConnectionRequest request) {
		if (isRequestInHollowArea(request)) {
			return null;
		}

		// If the request is not in the hollow area, let NodeEP do its thing.
		return super.getConnectionCreateCommand(request);
	}

	/** 
	 * @see NodeEP#getReconnectSourceCommand(ReconnectRequest)
	 */
	public Command getReconnectSourceCommand(ReconnectRequest request) {
		if (isRequestInHollowArea(request)) {
			return null;
		}

		// If the request is not in the hollow area, let NodeEP do its thing.
		return super.getReconnectSourceCommand(request);
	}

	/** 
	 * @see NodeEP#getReconnectTargetCommand(ReconnectRequest)
	 */
	public Command getReconnectTargetCommand(ReconnectRequest request) {
		if (isRequestInHollowArea(request)) {
			return null;
		}

		// If the request is not in the hollow area, let NodeEP do its thing.
		return super.getReconnectTargetCommand(request);
	}

	/** 
	 * @see NodeEP#getTargetEditPart(Request)
	 */
	public EditPart getTargetEditPart(Request request) {
		// Inside the hollow area this policy returns null, so it does not offer the host as
		// target.
		if (isRequestInHollowArea(request)) {
			return null;
		}

		// If the request is not in the hollow area, let NodeEP do its thing.
		return super.getTargetEditPart(request);
	}

	/**
	 * Only DropRequests carry a location, so all other requests are never hollow. Connection
	 * requests count only when one end lies inside the host.
	 */
	protected boolean isRequestInHollowArea(Request request) {
		if (!(request instanceof DropRequest)) {
			return false;
		}

		if (request instanceof CreateConnectionRequest) {
			// If neither end is a descendant of the host, the hollow rule does not apply. A null
			// target part counts as outside.
			if (!(isContained(
				((CreateConnectionRequest) request).getSourceEditPart(),
				getHost()))
				&& !(isContained(
					((CreateConnectionRequest) request).getTargetEditPart(),
					getHost()))) {
				return false;
			}
		}

		if (request instanceof ReconnectRequest) {
			EditPart source =
				((ReconnectRequest) request)
					.getConnectionEditPart()
					.getSource();

			EditPart target =
				((ReconnectRequest) request)
					.getConnectionEditPart()
					.getTarget();

			if (!(isContained(source, getHost()))
				&& !(isContained(target, getHost()))) {
				return false;
			}
		}

		// The bounds are copied so that shrinking does not change the figure. They are made
		// absolute to match the request location.
		Rectangle bounds = getHostFigure().getBounds().getCopy();
		bounds.shrink(hollowBorderWidth, hollowBorderWidth);
		getHostFigure().translateToAbsolute(bounds);
		if (bounds.contains(((DropRequest) request).getLocation())) {
			return true;
		}

		return false;
	}

	/**
	 * Walks up from the parent of child. The host itself is never counted as contained in itself,
	 * and a null child gives false.
	 */
	protected boolean isContained(EditPart child, EditPart host) {
		if (child == null) {
			return false;
		}

		EditPart parent = child.getParent();
		while (parent != null) {
			if (parent == host) {
				return true;
			}
			parent = parent.getParent();
		}
		return false;
	}
}
