/*
 * Layout edit policy that adds docking behaviour to DiagramLayoutEP. A create request that
 * SnapToDocker recognises as docking yields a CreateCommand under the dock container's parent
 * model, but only if the inherited validator accepts that parent; every other create request is
 * left to the superclass. When a node part is added, a non-dockable node that sticks out of the
 * host's content pane client area is pulled back inside by SnapTo. A dockable node that already
 * has a dock parent first gets a RemoveDockerCommand. Group parts are refused.
 */
package com.lanronia.ui.infrastructure.gef.editpolicies.containment;

import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.commands.RemoveDockerCommand;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.EAGroupPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IDockContainer;
import com.lanronia.ui.infrastructure.gef.editpolicies.diagram.DiagramLayoutEP;
import com.lanronia.ui.infrastructure.gef.model.IDockParentGM;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.tools.SnapToDocker;

import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.requests.CreateRequest;

public class DockLayoutEP extends DiagramLayoutEP
{
    public DockLayoutEP(final XYLayout layout)
    {
        super(layout);
    }
    
    protected Command getCreateCommand(final CreateRequest request)
    {
    	if(SnapToDocker.isDockingRequest(request))
    	{
    		final IDockContainer dockContainer = SnapToDocker.getDockContainer(request);
    		final NodeGM newNode = (NodeGM) request.getNewObject();
    		// The new node is created in the model of the dock container's parent, not in the
    		// container itself.
    		final IParentGM parent = (IParentGM) dockContainer.getParent().getModel();
    		
    		// If the parent is rejected, the request falls through to the superclass create
    		// command below.
    		if(this.validator.isValidParent(parent, (IElementGM) newNode))
    		{
	    		final CreateCommand create = new CreateCommand(parent);
	            create.setParentAndChild(parent, newNode);
	            
	            final Rectangle constraint = (Rectangle) this.getConstraintFor(request);
	            
	            // When the host is the dock container itself, the constraint is translated from
	            // that container figure's coordinates into its parent's, because the node is
	            // created under the parent.
	            if(this.getHost().equals(dockContainer)) 
	            {
	                ((BasePart) dockContainer).getFigure().
	                	translateToParent(constraint);
	            }
	            
	            create.setLocation(constraint);
	            
	            return create;
    		}
    	}
    	
        return super.getCreateCommand(request);
    }

    public Command createAddCommand(EditPart child, Object constraint)
    {
        final CompoundCommand command = new CompoundCommand();
        
        // Returning null means group parts cannot be added through this policy.
        if(child instanceof EAGroupPart)
        	return null;
        if(child instanceof NodePart) 
        {
        	NodePart nodeChild = (NodePart) child;
        	Rectangle rParent = ((AbstractGraphicalEditPart) this.getHost()).
        		getContentPane().getClientArea();
        	// Working on a copy leaves the caller's constraint untouched by the translation and
        	// snapping.
        	Rectangle r = ((Rectangle) constraint).getCopy();
        	
        	// The constraint is relative to the client area, so shifting it by the client area
        	// origin puts it in rParent's coordinates for the containment test; for example, an
        	// origin of (5,5) turns (10,10,20,20) into (15,15,20,20).
        	r.translate(new Point(rParent.x, rParent.y));
        	
        	boolean isChildDockable = nodeChild.getModel() instanceof IDockableGM;
        	
        	if(!isChildDockable) 
        	{
	        	// Only non-dockable children that stick out are snapped; dockable children keep
	        	// the constraint they were given.
	        	if(!rParent.contains(r)) 
	        	{
	        		constraint = SnapTo(r, rParent);
	        	}
        	}
        	
            if(isChildDockable) 
            { 
                IDockParentGM parent = ((IDockableGM)nodeChild.getModel()).getDockParent();
                
                if(parent != null) 
                { 
                	//if the dockable child currently has a parent, remove it from the
                	//current parent
                    final RemoveDockerCommand cmd = new RemoveDockerCommand(parent,
                    		(IDockableGM)nodeChild.getModel());
                    // The removal is added before the add command, so it runs first.
                    command.add(cmd);
                }
            }
            
            command.add(super.createAddCommand(child, constraint));
        } 
        else 
        {
            command.add(super.createAddCommand(child, constraint));
        }
        
        // unwrap returns the single added command directly when there is only one.
        return command.unwrap();
    }
    
    /**
     * SnapTo moves r one pixel per pass toward the inside of rParent, checking the left, right,
     * top and bottom edges in that order, and shrinks it by one in both width and height when it
     * already spans that axis. The loop ends when no edge is out, or when r no longer intersects
     * rParent. For example, with rParent (0,0,100,100) and r at x=-3, width 20, x steps to 1,
     * because touching the edge (x <= 0) still counts as outside. r is changed in place.
     */
    private Rectangle SnapTo(Rectangle r, Rectangle rParent)
    {
        do 
        {
            
            if(r.x <= rParent.x) 
            {
                if(r.right() < rParent.right()) 
                {
                    r.setLocation(r.x + 1, r.y);
                } 
                else 
                {
                    // The rectangle reaches past both horizontal edges, so moving cannot help and
                    // it shrinks instead.
                    r.setBounds(r.getResized(-1, -1));
                }
            } 
            else if(r.right() > rParent.right()) 
            {
                if(r.x > rParent.x)
                {
                    r.setLocation(r.x - 1, r.y);
                } 
                else 
                {
                    r.setBounds(r.getResized(-1, -1));
                }
            } 
            else if(r.y <= rParent.y) 
            {
                if(r.bottom() < rParent.bottom()) 
                {
                    r.setLocation(r.x, r.y + 1);
                } 
                else 
                {
                    r.setBounds(r.getResized(-1, -1));
                }
            } 
            else if(r.bottom() > rParent.bottom()) 
            {
                if(r.y > rParent.y) 
                {
                    r.setLocation(r.x, r.y - 1);
                } 
                else 
                {
                    r.setBounds(r.getResized(-1, -1));
                }
            } 
            else 
            {
                break;
            }
            
        } while(r.intersects(rParent));
        
        //the client area offset was added before snapping, subtract it again
        r.x -= rParent.x;
        r.y -= rParent.y;
        
        return r;
    }
}
