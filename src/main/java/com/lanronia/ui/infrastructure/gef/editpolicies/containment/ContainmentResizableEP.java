package com.lanronia.ui.infrastructure.gef.editpolicies.containment;

import com.lanronia.ui.infrastructure.gef.commands.MoveDeltaCommand;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Shrinking is allowed only while the children still fit; growing in both dimensions is always
 * allowed.
 */
public class ContainmentResizableEP extends ResizableEditPolicy
{
	/* (non-Javadoc)
	 * @see org.eclipse.gef.editpolicies.ResizableEditPolicy#getResizeCommand(org.eclipse.gef.requests.ChangeBoundsRequest)
	 */
	protected Command getResizeCommand(final ChangeBoundsRequest request)
	{
		Command command = null;
		
		final List<EditPart> children = this.getHost().getChildren();
		
		if(children.size() > 0)
		{
			final Rectangle rectChildren = this.getUnionedChildren(children);
			
			if(rectChildren != null)
			{
				// If one dimension grows and the other shrinks, the containment test below
				// decides.
				if(request.getSizeDelta().height >= 0 && 
						request.getSizeDelta().width >= 0)
                {
                    //Already resized to a bigger size, we should be fine with resizing.
					command = super.getResizeCommand(request);
                }
                else if(this.isChildrenContained(rectChildren, request))
                {
					//Resized to a smaller size, but the children still fit.
					command = super.getResizeCommand(request);
                }
				
				// A null command here means the shrink would cut off children, so the resize is
				// refused.
				if(command != null)
				{
					int resizeDirection = request.getResizeDirection();
					
					// NORTH and WEST are the bits compared against the top and left edges in
					// isChildrenContained. Moving those edges shifts the host's origin, so the
					// children get a chained move.
					if((resizeDirection & PositionConstants.NORTH_WEST) != 0)
					{
						//a move command should be chained to make things move back.
						MoveDeltaCommand cmd = MoveDeltaCommand.
								createFromRequest(this.getHost(), children, request);
						command = command.chain(cmd);
					}
				}
			}
			else
			{
				command = super.getResizeCommand(request);
			}
		}
		else
		{
			command = super.getResizeCommand(request);
		}
		
		return command;
	}
	
	/**
	 * Returns null only for an empty list. The first bounds are copied because union changes the
	 * rectangle it is called on and would otherwise alter a child figure's bounds.
	 */
	protected Rectangle getUnionedChildren(final List<EditPart> children)
	{
		Rectangle rect = null;
		
		for(final EditPart e : children)
		{
			final IFigure figure = ((GraphicalEditPart) e).getFigure();
			final Rectangle rectFigure = figure.getBounds();
			
			rect = (rect == null) ? rectFigure.getCopy() : rect.union(rectFigure);			
		}
		
		return rect;
	}
	
	/**
	 * Only the edges named in the resize direction are checked. Both rectangles are made absolute
	 * so the request's transform applies to the parent. rectChildren is changed in place.
	 */
	private boolean isChildrenContained(Rectangle rectChildren, ChangeBoundsRequest request)
	{
		boolean bContained = true;
		
		Rectangle rectParent = this.getHostFigure().getClientArea().getCopy();
		this.getHostFigure().translateToAbsolute(rectParent);
		rectParent = request.getTransformedRectangle(rectParent);
		this.getHostFigure().translateToAbsolute(rectChildren);
		
		int resizeDirection = request.getResizeDirection();
		
		if((resizeDirection & PositionConstants.NORTH) != 0)
		{
			bContained &= (rectParent.y <= rectChildren.y);
		}
		if((resizeDirection & PositionConstants.EAST) != 0)
		{
			bContained &= (rectParent.right() >= rectChildren.right());
		}
		if((resizeDirection & PositionConstants.SOUTH) != 0)
		{
			bContained &= (rectParent.bottom() >= rectChildren.bottom());
		}
		if((resizeDirection & PositionConstants.WEST) != 0)
		{
			bContained &= (rectParent.x <= rectChildren.x);
		}
		
		return bContained;
	}
}
