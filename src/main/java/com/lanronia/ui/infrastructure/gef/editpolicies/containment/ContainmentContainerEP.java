/*
 * Edit policy for containers that offers no create command and builds orphan commands, chaining
 * one OrphanChildCommand per requested child under a "Drag/Drop" label. If the host or any child
 * is an invisible node, no orphan command is produced.
 */
package com.lanronia.ui.infrastructure.gef.editpolicies.containment;

import com.lanronia.ui.infrastructure.gef.commands.OrphanChildCommand;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ContainerEditPolicy;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.GroupRequest;

public class ContainmentContainerEP extends ContainerEditPolicy
{
	/* (non-Javadoc)
	 * @see org.eclipse.gef.editpolicies.ContainerEditPolicy#getCreateCommand(org.eclipse.gef.requests.CreateRequest)
	 */
	protected Command getCreateCommand(final CreateRequest request)
	{
		// Returning null means this policy contributes no create command.
		return null;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.editpolicies.ContainerEditPolicy#getOrphanChildrenCommand(org.eclipse.gef.requests.GroupRequest)
	 */
	public Command getOrphanChildrenCommand(final GroupRequest request)
	{
		// A host node that is not visible cannot give up its children.
		if(this.getHost() instanceof NodePart && !((NodePart) this.getHost()).isVisible()) return null;
		
		final List parts = request.getEditParts();
		Command result = null;

		for(final Object part : parts)
		{
			//invisible nodes cannot be orphaned
			if(part instanceof NodePart && !((NodePart) part).isVisible()) return null;
			
			final OrphanChildCommand orphan = new OrphanChildCommand(this.getHost(),
                    (EditPart) part);
			
			// The first orphan becomes the result and later ones are chained after it, so an empty
			// request leaves the result null and no label is set.
			result = (result == null) ? orphan : result.chain(orphan);
		}
		
		if(result != null)
		{
			result.setLabel("Drag/Drop");
		}
        
        return result;
	}
}
