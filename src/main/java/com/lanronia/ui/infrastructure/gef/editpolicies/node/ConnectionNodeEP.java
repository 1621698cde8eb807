package com.lanronia.ui.infrastructure.gef.editpolicies.node;

import com.lanronia.ui.infrastructure.businessrules.ConnectionValidator;
import com.lanronia.ui.infrastructure.gef.commands.ConnectionCreateCommand;
import com.lanronia.ui.infrastructure.gef.commands.ReconnectSourceCommand;
import com.lanronia.ui.infrastructure.gef.commands.ReconnectTargetCommand;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IAnchorablePart;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

/**
 * Based on GraphicalNodeEditPolicy to create a node that supports
 * creation of connections.  A corresponding connection base editparts needs
 * to exist and support a number of commands 
 * (see ConnectableConnectionPart).  All of
 * these commands are encapsulated in the request.
 * 
 * 
 */
public class ConnectionNodeEP extends GraphicalNodeEditPolicy {
	/**
	 * Convenience method for getting the hosts GM
	 * @return ChildGM of the host
	 */
	protected ChildGM getHostGM() {
		// Throws ClassCastException unless the host's model is a ChildGM, so this policy only fits
		// hosts with such a model.
		return (ChildGM) getHost().getModel();
	}

	/**
	 * Convenience method for returning the host as the IAnchorablePart interface
	 * @return IAnchorablePart
	 */
	protected IAnchorablePart getAnchorablePart() {
		// The host edit part must implement IAnchorablePart, or this cast fails.
		return (IAnchorablePart) getHost();
	}

	/**
	 * @see GraphicalNodeEditPolicy#getConnectionCompleteCommand(CreateConnectionRequest)
	 */
	protected Command getConnectionCompleteCommand(
		CreateConnectionRequest request) {
		// This is the command that getConnectionCreateCommand on the source host stored in the
		// request, so the cast assumes the source used this policy or one that stores the same
		// command type.
		ConnectionCreateCommand cmd =
			(ConnectionCreateCommand) request.getStartCommand();
		// The target is set on the shared start command before validation, so a rejected host
		// still leaves itself recorded as the target.
		cmd.setTarget(getHostGM());
		if (!ConnectionValidator.isValidHost(cmd.getConnectionGM().getClass(), getHostGM())) {
			return null;
		}
		return cmd;
	}

	/**
	 * @see GraphicalNodeEditPolicy#getConnectionCreateCommand(CreateConnectionRequest)
	 */
	protected Command getConnectionCreateCommand(
		CreateConnectionRequest request) {
		ConnectionCreateCommand cmd = new ConnectionCreateCommand(getHost());
		cmd.setSource(getHostGM());
		ConnectionGM newObject = (ConnectionGM) request.getNewObject();
		cmd.setConnectionModel(newObject);
		// Keep the command in the request so the target can complete it
		request.setStartCommand(cmd);
		// The command is stored in the request before validation, so it stays there even when this
		// host is rejected and null is returned.
		if (!ConnectionValidator.isValidHost(cmd.getConnectionGM().getClass(), getHostGM())) {
			return null;
		}
		return cmd;
	}

	/**
	 * @see GraphicalNodeEditPolicy#getReconnectSourceCommand(ReconnectRequest)
	 */
	protected Command getReconnectSourceCommand(ReconnectRequest request) {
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
		// The diagram part, model and source are filled in only after the connection part supplied
		// a command; a null return discards all of them.
		cmd.setDiagramPart(connectionEditPart.getDiagramPart());
		cmd.setConnectionModel(connectionGM);
		cmd.setSource(getHostGM());
		cmd.setSourceTerminal(connectionGM.getSourceTerminal()); 
		// Validation is by connection model class against the new source host; failing it drops
		// the prepared command.
		if (!ConnectionValidator.isValidHost(connectionGM.getClass(), getHostGM())) {
			return null;
		}
		return cmd;
	}

	/**
	 * 
	 * @see GraphicalNodeEditPolicy#getReconnectTargetCommand(ReconnectRequest)
	 */
	protected Command getReconnectTargetCommand(ReconnectRequest request) {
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
		cmd.setTarget(getHostGM());
		cmd.setTargetTerminal(connectionGM.getTargetTerminal());
		if (!ConnectionValidator.isValidHost(connectionGM.getClass(), getHostGM())) {
			return null;
		}
		return cmd;
	}
}
