package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.ui.infrastructure.gef.model.WireBendpoint;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Inserts a bendpoint at the index, location and relative dimensions set on the command. Undo
 * removes it again.
 */
public class ConnectionCreateBendpointCommand extends BaseConnectionBendpointCommand
{
	public ConnectionCreateBendpointCommand(IAdaptable host)
	{
		super(host, "Create Bendpoint"); //$NON-NLS-1$
	}

	@Override
	public void execute()
	{
		WireBendpoint bendpoint = new WireBendpoint();
		bendpoint.setRelativeDimensions(getFirstRelativeDimension(), getSecondRelativeDimension());
		bendpoint.setAbsoluteLocation(getLocation());
		getConnectionModel().insertBendpoint(getIndex(), bendpoint);
	}

	@Override
	public void undo()
	{
		getConnectionModel().removeBendpoint(getIndex());
	}
}
