/*
 * Runs the supplied callback when the element or diagram behind the current selection is deleted.
 * register and revoke attach it to the element lifetime dispatcher. onElementDeleted receives
 * every deletion and compares the deleted element's XMI ID with the selection's ID. A selected
 * element takes precedence: its element ID is used, and the diagram's unique ID only when no
 * element is selected.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementLifeTimeEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementLifeTimeEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

import org.eclipse.jface.viewers.ISelection;

public class ElementDeletedCloseHandler extends ElementLifeTimeEventsAdapter implements Registrar
{

	private SelectionToModelConverter selectionConverter;
	private Runnable runnable;

	public ElementDeletedCloseHandler( Runnable runnable, ISelection selection )
	{
		this.runnable = runnable;
		selectionConverter = new SelectionToModelConverter( selection );
	}

	@Override
	public void register( )
	{
		ElementLifeTimeEventDispatcher.INSTANCE.register( this );
	}

	@Override
	public void revoke( )
	{
		ElementLifeTimeEventDispatcher.INSTANCE.revoke( this );
	}

	@Override
	public void onElementDeleted( IVersionableElement element )
	{
		
		IProxyElement proxyElement = selectionConverter.getProxyElement( );
		IProxyDiagram proxyDiagram = selectionConverter.getProxyDiagram( );
		
		//if no model element  or diagram in the picture at all, then bail
		if(proxyElement == null && proxyDiagram == null)
		{
			return;
		}

		String elementID ="";
		if(proxyElement != null)
		{
			elementID = proxyElement.getElementID();
		}
		else if(proxyDiagram != null)
		{
			elementID = proxyDiagram.getUniqueId();
		}
		
		// A null or empty ID returns here, so the comparison below only runs against a real ID.
		if(elementID == null || elementID.length() == 0)
		{
			return;
		}

		// The deleted element's XMI ID must match the selection's ID exactly, character for
		// character; any other deletion is ignored.
		if (element.getXMIID( ).equals( elementID ))
		{
			runnable.run( );
		}
	}

}
