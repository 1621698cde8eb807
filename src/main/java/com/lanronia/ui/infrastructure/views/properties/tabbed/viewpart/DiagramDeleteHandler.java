/*
 * Runs the supplied hider when a removed diagram file's full name equals the selected diagram's
 * location; every other removal is ignored.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import org.eclipse.jface.viewers.ISelection;

public class DiagramDeleteHandler extends DiagramPropertyEventHandler
{

	private final Runnable hider;

	public DiagramDeleteHandler( Runnable hider, ISelection selection )
	{
		super( selection );
		this.hider = hider;
	}

	@Override
	public void onDiagramFileRemoved( String diagramFullFilename, String id )
	{
		if (!isSelectedView( diagramFullFilename ))
		{
			return;
		}

		hider.run( );
	}
}
