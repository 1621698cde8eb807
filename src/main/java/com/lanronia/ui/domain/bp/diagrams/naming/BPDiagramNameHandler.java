/*
 * Listens for diagram property changes and, when a diagram's file name changes, hands the diagram
 * with its old and new file names to the inherited updateIndependentSubProcessDiagramRef.
 * registerSinks runs the superclass registration first, then creates an inner handler and
 * registers it with the shared dispatcher. revokeSinks, also reached through dispose, unregisters
 * that handler and drops the reference.
 */
package com.lanronia.ui.domain.bp.diagrams.naming;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.domain.bp.naming.BPNameHandler;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventsAdapter;
import com.lanronia.ui.infrastructure.support.diagram.DiagramProperty;

/**
 * A name handler that updates independent sub-process diagram references
 * when a diagram's file name changes.
 *
 */
public class BPDiagramNameHandler extends BPNameHandler
{
	/**
	 * Clean up memory references.
	 */
	public void dispose()
	{
		revokeSinks();
	}

	/**
	 * Register for events.
	 */
	public void registerSinks()
	{
		super.registerSinks();
		diagramEventsHandler = new DiagramEventsHandler();
		DiagramEventDispatcher.INSTANCE.register(diagramEventsHandler);
	}

	/**
	 * Unregister for events.
	 */
	public void revokeSinks()
	{
		DiagramEventDispatcher.INSTANCE.revoke(diagramEventsHandler);
		// Clearing the field lets the handler be collected; a later registerSinks creates a fresh
		// one.
		diagramEventsHandler = null;
	}
	
	protected class DiagramEventsHandler extends DiagramEventsAdapter
	{
		public void onDiagramPropertyChanged(IProxyDiagram diagram, DiagramProperty property, String oldValue, String newValue)
		{			
			// Only file-name changes are acted on; every other property change is ignored.
			if (DiagramProperty.FILENAME == property)
			{				
				updateIndependentSubProcessDiagramRef(diagram, oldValue, newValue);
			}
		}
	}
	
	/**
	 * Set by registerSinks and cleared by revokeSinks, so it is null while no handler is
	 * registered.
	 */
	protected DiagramEventsHandler diagramEventsHandler;
}
