/*
 * Runs the given callback before a project closes when the selected diagram lives in that project
 * or in a project nested below it. register and revoke attach it to the project event dispatcher.
 * onProjectPreClose walks from the diagram's project up through its owners, comparing unique IDs,
 * and returns true in every case.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventsAdapter;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

import org.eclipse.jface.viewers.ISelection;

public class DiagramProjectCloseHandler extends ProjectEventsAdapter implements Registrar
{

	private final Runnable runnable;
	private final SelectionToModelConverter selectionConverter;

	public DiagramProjectCloseHandler( Runnable runnable, ISelection selection )
	{
		this.runnable = runnable;
		selectionConverter = new SelectionToModelConverter( selection );
	}

	@Override
	public void register( )
	{
		ProjectEventDispatcher.INSTANCE.register( this );
	}

	@Override
	public void revoke( )
	{
		ProjectEventDispatcher.INSTANCE.revoke( this );
	}

	@Override
	public boolean onProjectPreClose( IProject project )
	{

		IProxyDiagram diagram = selectionConverter.getProxyDiagram( );
		if (diagram == null)
		{
			return true;
		}
		IProject diagramOwner = diagram.getProject( );
		// Example: a diagram in project C, owned by B, owned by A; closing A matches on the third
		// step. The walk ends at a null owner, and each owner is cast to IProject.
		while (diagramOwner != null)
		{
			if (diagramOwner.getUniqueId( ).equals( project.getUniqueId( ) ))
			{
				this.runnable.run( );
				break;
			}
			diagramOwner = (IProject)diagramOwner.getOwner( );
		}
		return true;
	}
}
