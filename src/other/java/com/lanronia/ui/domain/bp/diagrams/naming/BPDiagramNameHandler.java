/*
 * Reacts to diagram events so that renaming a diagram's file is passed on to the inherited name
 * handling. When the FILENAME property changes, the inner handler calls
 * updateIndependentSubProcessDiagramRef with the diagram and its old and new values. registerSinks
 * first registers the inherited sinks, then creates a fresh handler and registers it with the
 * shared DiagramEventDispatcher. revokeSinks, also reached through dispose, revokes that handler
 * and clears the field.
 */
package com.lanronia.ui.domain.bp.diagrams.naming;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.domain.bp.naming.BPNameHandler;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventsAdapter;
import com.lanronia.ui.infrastructure.support.diagram.DiagramProperty;

public class BPDiagramNameHandler extends BPNameHandler
{
    /**
     * Holds the listener only between registerSinks, which creates it, and revokeSinks, which sets
     * it back to null.
     */
    protected DiagramEventsHandler diagramEventsHandler;
	
	/**
	 * Handler for diagram events
	 */
	protected class DiagramEventsHandler extends DiagramEventsAdapter
	{
		public void onDiagramPropertyChanged(IProxyDiagram diagram, DiagramProperty modifiedProperty, String oldValue, String newValue)
	    {
	    	// Changes to any other property are ignored.
	    	if (DiagramProperty.FILENAME == modifiedProperty)
	    	{
	    		updateIndependentSubProcessDiagramRef(diagram, oldValue, newValue);
	    	}
	    }
	}
	
	/**
	 * Dispose this name handler
	 */
	public void dispose()
	{
		revokeSinks();
	}
	
	/**
	 * Register DiagramEvent Sink
	 */
	@Override
	public void registerSinks()
	{
		super.registerSinks();
		
		// A new handler is made on each registration, and revokeSinks only revokes the one held
		// here.
		diagramEventsHandler = new DiagramEventsHandler();
		DiagramEventDispatcher.INSTANCE.register(diagramEventsHandler);
	}

	/**
	 * Revoke DiagramEvent Sink
	 */
	public void revokeSinks()
	{
		DiagramEventDispatcher.INSTANCE.revoke(diagramEventsHandler);
		diagramEventsHandler = null;		
	}
	
}
