package com.lanronia.ui.infrastructure.gef.editpolicies.node;

import com.lanronia.ui.infrastructure.businessrules.ConnectionValidator;
import com.lanronia.ui.infrastructure.gef.commands.ConnectionCreateCommand;
import com.lanronia.ui.infrastructure.gef.commands.ReconnectSourceCommand;
import com.lanronia.ui.infrastructure.gef.commands.ReconnectTargetCommand;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.requests.MatchSizeRequest;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.ReconnectRequest;

/**
 * Based on GraphicalNodeEditPolicy to create a node that supports
 * creation of connections.  A corresponding connection base editparts needs
 * to exist and support a number of commands 
 * (see ConnectableConnectionPart).  All of
 * these commands are encapsulated in the request.
 * 
 * Creation requests located on a target exclusion figure are not
 * targeted to the host.
 * 
 */
public class NodeEP extends GraphicalNodeEditPolicy {
	/**
	 * Created lazily. Null and empty both mean no exclusions apply in getTargetEditPart.
	 */
	private List<IFigure> targetExclusionFigures;
	
	/**
	 * Figures are added as given. Duplicates are kept, and there is no removal.
	 */
	public void addTargetExclusionFigure(IFigure f) {
		getTargetExclusionFigures().add(f);
	}
	
	protected List<IFigure> getTargetExclusionFigures() {
		if (targetExclusionFigures == null) {
			targetExclusionFigures = new ArrayList<IFigure>();
		}
		
		return targetExclusionFigures;
	}
	
	/**
	 * Convenience method for getting the hosts GM
	 * @return ChildGM of the host
	 */
	protected ChildGM getHostGM() {
		return (ChildGM) getHost().getModel();
	}

	/**
	 * Convenience method for returning the host as a NodePart
	 * @return NodePart
	 */
	protected NodePart getNodePart() {
		return (NodePart) getHost();
	}
	

	/**
	 * @see GraphicalNodeEditPolicy#getConnectionCreateCommand(CreateConnectionRequest)
	 */
	protected Command getConnectionCreateCommand(
		CreateConnectionRequest request) {
		ConnectionCreateCommand cmd = new ConnectionCreateCommand(getHost());
		cmd.setSource(getHostGM());
		cmd.setConnectionModel((ConnectionGM) request.getNewObject());
		// Keep the command in the request so the target can complete it
		request.setStartCommand(cmd);

		// The source anchor comes from the host part for this request and is turned into a
		// terminal for the command. The host must be a NodePart.
		ConnectionAnchor sourceAnchor =
			((NodePart) getHost()).getSourceConnectionAnchor(request);
		cmd.setSourceTerminal(getNodePart().mapConnectionAnchorToTerminal(sourceAnchor));
		if (!ConnectionValidator.isValidHost(cmd.getConnectionGM().getClass(), getHostGM())) {
			return null;
		}
		return cmd;
	}

	/**
	 * @see GraphicalNodeEditPolicy#getConnectionCompleteCommand(CreateConnectionRequest)
	 */
	protected Command getConnectionCompleteCommand(
		CreateConnectionRequest request) {
		// This is the start command stored in the request by the source's
		// getConnectionCreateCommand. The cast assumes that the source stored a
		// ConnectionCreateCommand.
		ConnectionCreateCommand cmd =
			(ConnectionCreateCommand) request.getStartCommand();
		cmd.setTarget(getHostGM());

		ConnectionAnchor targetAnchor =
			((NodePart) getHost()).getTargetConnectionAnchor(request);
		// The target and terminal are set on the shared command before validation, so they remain
		// even when null is returned.
		cmd.setTargetTerminal(getNodePart().mapConnectionAnchorToTerminal(targetAnchor));
		if (!ConnectionValidator.isValidHost(cmd.getConnectionGM().getClass(), getHostGM())) {
			return null;
		}
		return cmd;
	}

	/** 
	 * @see GraphicalNodeEditPolicy#getReconnectSourceCommand(ReconnectRequest)
	 */
	public Command getReconnectSourceCommand(ReconnectRequest request) {
		ConnectableConnectionPart connectionEditPart =
			(ConnectableConnectionPart) request.getConnectionEditPart();

		ConnectionGM connectionGM =
			(ConnectionGM) connectionEditPart.getModel();

		// Ask the connection editpart for a connection-dependent command to
		// which to add some source-dependent information
		ReconnectSourceCommand cmd =
			connectionEditPart
				.getReconnectSourceCommand(request, getHost());
		// If no command was retrieved, ignore the request.
		if (cmd == null) {
			return null;
		}
		// These values are set only when the connection part supplied a command. A null from it
		// ends the reconnect with no command.
		cmd.setDiagramPart(connectionEditPart.getDiagramPart());
		cmd.setConnectionModel(connectionGM);

		// The anchor is taken from the reconnect request, so the new terminal follows where the
		// end was dropped, not the old terminal.
		ConnectionAnchor sourceAnchor =
			((NodePart) getHost()).getSourceConnectionAnchor(request);
		cmd.setSource(getHostGM());
		cmd.setSourceTerminal(getNodePart().mapConnectionAnchorToTerminal(sourceAnchor));
		if (!ConnectionValidator.isValidHost(connectionGM.getClass(), getHostGM())) {
			return null;
		}
		return cmd;
	}

	/**
	 * @see GraphicalNodeEditPolicy#getReconnectTargetCommand(ReconnectRequest)
	 */
	public Command getReconnectTargetCommand(ReconnectRequest request) {
		ConnectableConnectionPart connectionEditPart =
			(ConnectableConnectionPart) request.getConnectionEditPart();

		ConnectionGM connectionGM =
			(ConnectionGM) request.getConnectionEditPart().getModel();

		// Ask the connection editpart for a connection-dependent command to
		// which to add some target-dependent information
		ReconnectTargetCommand cmd =
			connectionEditPart
				.getReconnectTargetCommand(request, getHost());
		// if no command was retrieved, ignore the request.
		if (cmd == null) {
			return null;
		}
		cmd.setConnectionModel(connectionGM);

		// The target anchor is resolved against this host before validation, so the terminal is
		// mapped even if the host is then rejected.
		ConnectionAnchor targetAnchor =
			((NodePart) getHost()).getTargetConnectionAnchor(request);
		cmd.setTarget(getHostGM());
		cmd.setTargetTerminal(getNodePart().mapConnectionAnchorToTerminal(targetAnchor));
		if (!ConnectionValidator.isValidHost(connectionGM.getClass(), getHostGM())) {
			return null;
		}
		return cmd;
	}
	
	/**
	 * Redefined here to allow targetExclusionFigures to be considered
	 */
	public EditPart getTargetEditPart(Request request) {
		// Only CreateRequests are checked against exclusion figures, so other requests take the
		// default targeting.
		if (!(request instanceof CreateRequest)) {
			return super.getTargetEditPart(request);	
		}
		
		if (targetExclusionFigures == null || targetExclusionFigures.size()< 1) {
			return super.getTargetEditPart(request);
		}
		
		// Requests located on an exclusion figure are not targeted to the host
		Point pt = ((CreateRequest)request).getLocation().getCopy();
		// The request point is copied so the request is not changed. It is made relative and then
		// taken into the host's client coordinates, where the exclusion figures' bounds are
		// compared, so those figures are expected to be children of the host figure.
		IFigure fig = ((AbstractGraphicalEditPart) getHost()).getFigure();
		fig.translateToRelative(pt);
		fig.translateFromParent(pt);
		for (IFigure f : this.getTargetExclusionFigures()) {
			// The first exclusion figure that contains the point makes the host decline the
			// request by returning null.
			if (f.getBounds().contains(pt))
				return null;
		}
		
		return super.getTargetEditPart(request);
	}
	
	/**
	 * Redefined here to allow matchsize request
	 */
	public boolean understandsRequest(Request req) {
		// MatchSizeRequest is accepted here whatever the superclass says; every other request type
		// is left to the superclass.
		if (req instanceof MatchSizeRequest)
			return true;
		else
		    return super.understandsRequest(req);
	}

}
