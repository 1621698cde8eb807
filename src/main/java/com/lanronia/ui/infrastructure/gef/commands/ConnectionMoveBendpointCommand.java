package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.ui.infrastructure.gef.model.WireBendpoint;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.Bendpoint;

/**
 * Replaces the bendpoint at the index set on the command by one at the new location and relative
 * dimensions. Undo puts the replaced bendpoint back.
 */
public class ConnectionMoveBendpointCommand extends BaseConnectionBendpointCommand
{
	private Bendpoint oldBendpoint;

	public ConnectionMoveBendpointCommand(IAdaptable host)
	{
		super(host, "Move Bendpoint"); //$NON-NLS-1$
	}

	@Override
	public void execute()
	{
		oldBendpoint = getConnectionModel().getBendpoints().get(getIndex());
		WireBendpoint bendpoint = new WireBendpoint();
		bendpoint.setRelativeDimensions(getFirstRelativeDimension(), getSecondRelativeDimension());
		bendpoint.setAbsoluteLocation(getLocation());
		getConnectionModel().setBendpoint(getIndex(), bendpoint);
	}

	@Override
	public void undo()
	{
		getConnectionModel().setBendpoint(getIndex(), oldBendpoint);
	}
}
