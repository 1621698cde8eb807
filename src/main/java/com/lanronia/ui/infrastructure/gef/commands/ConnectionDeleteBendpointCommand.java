package com.lanronia.ui.infrastructure.gef.commands;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.Bendpoint;

/**
 * Removes the bendpoint at the index set on the command. Undo puts the same bendpoint back at
 * that index.
 */
public class ConnectionDeleteBendpointCommand extends BaseConnectionBendpointCommand
{
	private Bendpoint removedBendpoint;

	public ConnectionDeleteBendpointCommand(IAdaptable host)
	{
		super(host, "Delete Bendpoint"); //$NON-NLS-1$
	}

	@Override
	public void execute()
	{
		removedBendpoint = getConnectionModel().getBendpoints().get(getIndex());
		getConnectionModel().removeBendpoint(getIndex());
	}

	@Override
	public void undo()
	{
		getConnectionModel().insertBendpoint(getIndex(), removedBendpoint);
	}
}
