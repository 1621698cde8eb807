package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.ui.infrastructure.gef.model.IDockParentGM;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;

/**
 * A command to remove the node as a child of the parent node.
 */
public class RemoveDockerCommand extends ETGEFCommand
{
	ProxyGM childGM;
	ProxyGM parentGM;
	IDockableGM.DockLocation dockLocation;
	
	/**
	 * Constructor
	 * 
	 * @param parent The parent this child is a docked member of (needs to exist always)
	 * @param child The child node being removed
	 */
	public RemoveDockerCommand( IDockParentGM parent, IDockableGM child )
	{
	    super(parent);
	    
		//Only act when the child is actually docked to this parent
		if( child.getDockParent().equals(parent) )
		{
			parentGM = createProxyGM((NodeGM)parent);
			childGM = createProxyGM((NodeGM)child);
		}
	}

	@Override
	public void execute()
	{
		// Execute and redo do the same thing. undo() puts the child back as a docked member, at the
		// dock location kept here, which removeDockedChild resets.
		dockLocation = ((IDockableGM) getChildGM()).getDockLocation();
		redo();
	}

	@Override
	public void redo()
	{	
		getParentGM().removeDockedChild( getChildGM() );		
	}

	@Override
	public void undo()
	{
		getParentGM().addDockedChild( getChildGM() );		
		((IDockableGM) getChildGM()).setDockLocation( dockLocation );
	}
	
	private IDockParentGM getParentGM()
	{
		return (IDockParentGM)parentGM.getGM();
	}

	private NodeGM getChildGM()
	{
		return (NodeGM)childGM.getGM();
	}
}
