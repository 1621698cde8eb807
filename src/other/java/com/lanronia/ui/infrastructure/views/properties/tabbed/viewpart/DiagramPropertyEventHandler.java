/*
 * Base diagram-event listener tied to the diagram behind the property view's selection. register
 * and revoke attach it to the diagram event dispatcher. The isSelectedView overloads let
 * subclasses test whether an event concerns that diagram, either by proxy equality or by comparing
 * its location with a file name. Both overloads return false when the selection holds no diagram.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventsAdapter;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

import org.eclipse.jface.viewers.ISelection;

public class DiagramPropertyEventHandler extends DiagramEventsAdapter implements Registrar
{

	private final SelectionToModelConverter selectionConverter;

	public DiagramPropertyEventHandler( ISelection selection )
	{
		selectionConverter = new SelectionToModelConverter( selection );
	}

	@Override
	public void register( )
	{
		DiagramEventDispatcher.INSTANCE.register( this );
	}

	@Override
	public void revoke( )
	{
		DiagramEventDispatcher.INSTANCE.revoke( this );
	}

	protected boolean isSelectedView( IProxyDiagram eventDiagram )
	{
		IProxyDiagram targetDiagram = selectionConverter.getProxyDiagram( );
		if (targetDiagram != null && targetDiagram.equals( eventDiagram ))
		{
			return true;
		}
		return false;
	}

	protected boolean isSelectedView( String diagramFileName )
	{
		IProxyDiagram targetDiagram = selectionConverter.getProxyDiagram( );
		// The location must equal the given file name exactly, so the same path spelled
		// differently does not match.
		if (targetDiagram != null
				&& targetDiagram.getLocation( ).equals( diagramFileName ))
		{
			return true;
		}
		return false;
	}
}
