/*
 * Stacks the given nodes one after another, each placed where the heights of the earlier ones end.
 * It builds one SetConstraintCommand per child, gathers them in a compound command and runs them
 * together. Bounds go through the transposer before and after placement, so the stack can run
 * along the other axis when transposed.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.graph.DirectedGraph;
import org.eclipse.draw2d.graph.Node;
import org.eclipse.gef.commands.CompoundCommand;

public class StackedLayoutCommand extends GraphLayoutCommand
{
	public StackedLayoutCommand( IAdaptable host, List<NodeGM> children, boolean transpose )
	{
		super( host, "Stacked Layout", children, transpose );
	}
	@Override
	public void execute()
	{
		// With no children, no compound command is built or run.
		if( mChildren == null )
		{
			return;
		}
		mCommand = new CompoundCommand("Hierarchical Layout (move commands)");

		int height = 0;
		for( NodeGM child : mChildren )
		{
			Rectangle bounds = getBounds( child, new Node() );
			
			bounds = getTransposer().t(bounds);
			bounds.setLocation(0, height);
			// Example: child heights 30 and 50 place the first child at 0 and the second at 30.
			height += bounds.getSize().height;
			
			// Widens each box by 24 and leaves its height unchanged. The stacking height was
			// already added, so this does not shift later children.
			bounds.resize(getBoundsResizeDimension( bounds ));
			
			bounds = getTransposer().t(bounds);
			mCommand.add(new SetConstraintCommand( getDiagramEditor(), child, bounds ));
		}
		
		mCommand.execute();
	}
	
	protected Dimension getBoundsResizeDimension( Rectangle referenceBounds ) { return new Dimension( 24, 0 ); }
	
	@Override
	protected void visit( DirectedGraph graph )
	{
		// nothing to do
	}
}
