/*
 * Asks the given display to run its refresh command whenever any property of the selected diagram
 * changes. The property and its old and new values are not examined, so changes other than a
 * rename trigger the refresh too.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.infrastructure.support.diagram.DiagramProperty;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementRefreshDisplay;

import org.eclipse.jface.viewers.ISelection;

public class DiagramRenamedHandler extends DiagramPropertyEventHandler
{

	private final ElementRefreshDisplay display;

	public DiagramRenamedHandler( ElementRefreshDisplay display, ISelection selection )
	{
		super( selection );
		this.display = display;
	}

	@Override
	public void onDiagramPropertyChanged( IProxyDiagram diagram, DiagramProperty property,
			String oldValue, String newValue )
	{
		if (isSelectedView( diagram ))
		{
			display.executeRefreshCommand( );
		}
	}
}
