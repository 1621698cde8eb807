package com.lanronia.ui.infrastructure.gef.editpolicies.containment;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.gef.commands.ChangeNamespaceCommand;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.EAGroupPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.tools.SnapToDocker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.GroupRequest;

/*
 * Note: A container edit policy is responsible for adding/orphaning existing children 
 * 
 * to a container and removing/recreating children in the container from the diagram
 * 
 * if the child is an existing element we add/orphan 
 * 
 * if the child is not an existing element we create/remove
 * 
 * @see AbstractEditPolicy for activation/deactivation
 *
*/
public class NamespaceContainerEP extends ContainmentContainerEP
{
	//add/orphan. Note: move can result in an add/orphan, etc. GroupRequest is the superclass of both
	protected Command getAddCommand(final GroupRequest request)
	{
		//docking requests get no add command here
		if(SnapToDocker.isDockingRequest(request)) return null;
		
		// Built over all parts first, only to check that it can run and to find the target
		// namespace's project.
		ChangeNamespaceCommand command = this.getChangeNamespaceCommand(
				this.getHost(), request.getEditParts());

		if(!command.canExecute()) return null;
		
		final IProject parentProject = command.getNamespace().getProject();
		
		//keep only the edit parts that may be added to this namespace
		final List editParts = new ArrayList();
		for(final Object editPart : request.getEditParts())
		{
			//make sure groups are not added to a namespace
			if(editPart instanceof EAGroupPart) continue;
			
			if(editPart instanceof NodePart)
			{
				final NodePart nodePart = (NodePart) editPart;
				
				//elements being added
				if(nodePart.getModel() instanceof IElementGM)
				{
					IElementGM elementGM = (IElementGM) nodePart.getModel();
					// Elements with no element, or from another project, are dropped rather than
					// failing the request.
					if(elementGM.getElement() != null && 
							parentProject.equals(elementGM.getElement().getProject()))
					{
						editParts.add(editPart);
					}
				}
				//reference elements
				else
				{
					editParts.add(editPart);
				}
			}
			//reference elements or hollow parts
			else
			{
				editParts.add(editPart);
			}
		}
		
		//all elements did not fit
		if(editParts.size() == 0) return null;
		
		//recreate the commands based on the valid edit parts
		command = 
		this.getChangeNamespaceCommand(this.getHost(), editParts);
		
		// Any new child from another project cancels the whole request.
		for(final Object newChild : command.getNewChildren())
		{
			final IElement element = (IElement) newChild;
			
			//children from another project cannot be added here
			if(!parentProject.equals(element.getProject())) return null;
		}
		
		// Unlike null, an unexecutable command blocks the drop even if other policies offer one.
		if(!this.isContainedAdd(request)) return UnexecutableCommand.INSTANCE;
		
		return command;
	}

    public ChangeNamespaceCommand getChangeNamespaceCommand(
			final EditPart host, final List<? extends EditPart> parts)
	{
		return new ChangeNamespaceCommand(this.getHost(), parts);
	}

    /**
     * Only the first edit part is tested, so the request must hold at least one. Any request that
     * is not a ChangeBoundsRequest always passes.
     */
    protected boolean isContainedAdd(final GroupRequest basicRequest)
	{
        //isContainedAdd determines whether the moved child fits within the host
    	
    	BasePart newParentPart = (BasePart)this.getHost();
        List<EditPart> parts = basicRequest.getEditParts();
        BasePart child = (BasePart)parts.get(0);
        
        if(basicRequest instanceof ChangeBoundsRequest)
        {
        	ChangeBoundsRequest request = (ChangeBoundsRequest)basicRequest;
        	
            // This changes the caller's request as well as reading it.
            request.setConstrainedMove(true);
           
        	//Move the child's absolute bounds by the request's delta.
			Point moveDelta = request.getMoveDelta();
			Rectangle partBounds = child.getAbsoluteBounds().getCopy();
			partBounds.translate(new Point(moveDelta.x, moveDelta.y));
    		Rectangle parentBounds = newParentPart.getAbsoluteBounds();
    		
			//Can the child fit in the new parent at its new position?
    		return parentBounds.contains(partBounds);
        }
    	else
    	{
			return true;
    	}
	}
}
