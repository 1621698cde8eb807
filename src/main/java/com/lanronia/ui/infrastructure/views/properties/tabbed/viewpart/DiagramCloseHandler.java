/*
 * Refreshes the property view named by secondaryId when the diagram in the view's selection is
 * closed. onDiagramClosed compares the closed diagram's proxy with the selected one and, on a
 * match, runs a RefreshPropertyViewCommand through the shared ETCommandManager.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshPropertyViewCommand;

import org.eclipse.jface.viewers.ISelection;

public class DiagramCloseHandler extends DiagramPropertyEventHandler
{

	/**
	 * Tells the refresh command which property view instance to refresh.
	 */
	private final String secondaryId;

	public DiagramCloseHandler( String secondaryId, ISelection selection )
	{
		super( selection );
		this.secondaryId = secondaryId;
	}

	@Override
	public void onDiagramClosed( IDiagram diagram )
	{
		if (isSelectedView( diagram.getProxyDiagram( ) ))
		{
			refreshView( );
		}
	}

	private void refreshView( )
	{
		RefreshPropertyViewCommand command = new RefreshPropertyViewCommand( secondaryId );
		ETCommandManager.getInstance( ).execute( command );
	}
}
