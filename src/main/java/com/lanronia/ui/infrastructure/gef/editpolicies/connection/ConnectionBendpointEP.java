/*
 * Turns bendpoint requests on a connection into create, move and delete commands for its
 * ConnectionGM model. Create and move commands store the bendpoint location and its offsets from
 * the source and target anchor reference points. Where the host adapts to a DiagramEditor, these
 * coordinates are converted to unzoomed values; delete commands carry the raw request location.
 * Selection handles appear only for routers other than rectilinear and curved, and adding them
 * also makes the paired endpoint policy rebuild its handles.
 */
package com.lanronia.ui.infrastructure.gef.editpolicies.connection;

import com.lanronia.ui.infrastructure.gef.commands.BaseConnectionBendpointCommand;
import com.lanronia.ui.infrastructure.gef.commands.ConnectionCreateBendpointCommand;
import com.lanronia.ui.infrastructure.gef.commands.ConnectionDeleteBendpointCommand;
import com.lanronia.ui.infrastructure.gef.commands.ConnectionMoveBendpointCommand;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.RouterType;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.BendpointEditPolicy;
import org.eclipse.gef.requests.BendpointRequest;

/**
 * Enhances the base BendpointEditPolicy to add operations that allow users to
 * move, create, and delete bendpoints in a diagram
 */
public class ConnectionBendpointEP extends BendpointEditPolicy
{
	/**
	 * Endpoint policy of the same connection, whose handles are rebuilt each time this policy adds
	 * its bendpoint handles.
	 */
	private ConnectionEndpointEP endpointPolicy;
	
	public ConnectionBendpointEP( ConnectionEndpointEP endpointPolicy )
	{
		this.endpointPolicy = endpointPolicy;
	}
	
	@Override
	protected Command getCreateBendpointCommand(BendpointRequest request)
	{
		Point p = request.getLocation();

		// Request locations are used without translation to relative coordinates, but zoom is
		// still removed through the four-argument overload.
		return getCreateBendpointCommand(p, request.getIndex(), ((ConnectionGM) request.getSource().getModel()), false);
	}
	
	/**
	 * The location and both reference points go through the same conversions so the offsets share
	 * one coordinate space; a location of (100, 50) with references (20, 10) and (180, 90) gives
	 * offsets (80, 40) and (-80, -40).
	 */
	public Command getCreateBendpointCommand(Point p, int index, ConnectionGM conn, boolean translateToRelative,
			boolean convertToNoZoom)
	{
		ConnectionCreateBendpointCommand command = new ConnectionCreateBendpointCommand(getHost());
		
		if (convertToNoZoom)
		{
			p = getPointWithNoZoom(p);
		}

		// This first line sets the location of the bendpoint.
		command.setLocation(p);

		// These two lines are used to compute the offset which is relative to
		// the source and target reference points. These reference points may
		// differ from the anchor positions.
		Point ref1 = getConnection().getSourceAnchor().getReferencePoint();
		Point ref2 = getConnection().getTargetAnchor().getReferencePoint();
		// Reference points are translated into the connection's coordinates only when the caller
		// asks, so this flag must match the space the location was given in.
		if (translateToRelative)
		{
			getConnection().translateToRelative(ref1);
			getConnection().translateToRelative(ref2);
		}
		if (convertToNoZoom)
		{
			ref1 = getPointWithNoZoom(ref1);
			ref2 = getPointWithNoZoom(ref2);
		}
		
		// the subtraction takes place on a per coordinate basis.
		command.setRelativeDimensions(p.getDifference(ref1), p.getDifference(ref2));

		command.setConnectionModel(conn);
		command.setIndex(index);
		return command;
	}

	/**
	 * Equivalent to the five-argument form with zoom removal switched on.
	 */
	public Command getCreateBendpointCommand(Point p, int index, ConnectionGM conn, boolean translateToRelative)
	{
		return getCreateBendpointCommand(p, index, conn, translateToRelative, true);
	}
	
	/**
	 * Without a DiagramEditor adapter the point comes back unchanged, so the command then holds
	 * unconverted coordinates.
	 */
	private Point getPointWithNoZoom(Point p)
	{
		DiagramEditor theEditor = getHost().getAdapter(DiagramEditor.class);
		if (theEditor != null)
		{
			p = theEditor.getPointWithNoZoom(p);
		}
		return p;
	}
	
	@Override
	protected Command getDeleteBendpointCommand(BendpointRequest request)
	{
		// Unlike create and move, the location here is stored without zoom conversion and no
		// reference offsets are set.
		BaseConnectionBendpointCommand command = new ConnectionDeleteBendpointCommand(getHost());
		Point p = request.getLocation();
		command.setLocation(p);
		command.setConnectionModel(((ConnectionGM) request.getSource().getModel()));
		command.setIndex(request.getIndex());
		return command;
	}

	@Override
	protected Command getMoveBendpointCommand(BendpointRequest request)
	{
		ConnectionMoveBendpointCommand command = new ConnectionMoveBendpointCommand(getHost());
		Point p = request.getLocation();
		
		// Move requests always have zoom removed and are never translated to relative coordinates,
		// whereas the create overload lets the caller choose both.
		p = getPointWithNoZoom(p);
		command.setLocation(p);
		
		Point ref1 = getConnection().getSourceAnchor().getReferencePoint();
		Point ref2 = getConnection().getTargetAnchor().getReferencePoint();
		
		ref1 = getPointWithNoZoom(ref1);
		ref2 = getPointWithNoZoom(ref2);
		command.setRelativeDimensions(p.getDifference(ref1), p.getDifference(ref2));
		
		command.setConnectionModel(((ConnectionGM) request.getSource().getModel()));
		command.setIndex(request.getIndex());
		return command;
	}

	@Override
	protected void addSelectionHandles()
	{
		boolean isRectilinear;

		ConnectableConnectionPart conn = (ConnectableConnectionPart) getHost();

		isRectilinear = false;

		// Rectilinear and curved routers get no bendpoint handles from this policy, and the
		// endpoint handles are then not rebuilt from here either.
		if (conn.getConnectionGM().getRouterType() == RouterType.RECTILINEAR || conn.getConnectionGM().getRouterType() == RouterType.CURVED)
			isRectilinear = true;

		if (!isRectilinear)
		{
			super.addSelectionHandles();
			
			// Rebuilds the endpoint policy's handles so they are added after the bendpoint handles
			// just created.
			endpointPolicy.redoSelectionHandles();
		}
	}
}
