/*
 * Limits the children union used for the resize checks to visible children, and only when the host
 * is expanded, taking each child's bounds from getChildBounds, which subclasses may override. A
 * collapsed host yields null, and the parent class then falls back to the plain resize command.
 */
package com.lanronia.ui.infrastructure.gef.editpolicies.containment;

import com.lanronia.ui.infrastructure.gef.editparts.ExpandablePart;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;

public class ExpandableContainmentResizableEP extends ContainmentResizableEP
{
	protected Rectangle getUnionedChildren(final List<EditPart> children)
	{
		Rectangle rect = null;
		
		if(((ExpandablePart) this.getHost()).isExpanded())
		{
			for(final EditPart e : children)
			{			
				final IFigure figure = ((GraphicalEditPart) e).getFigure();
				
				boolean bInclude = figure.isVisible();
				
				if(bInclude)
				{
					final Rectangle rectFigure = this.getChildBounds(e, figure);
					
					// The first non-null bounds are copied so that the union does not change a
					// figure's own bounds.
					rect = (rect == null) ? 
							(rectFigure == null) ? 
									rect : 
									rectFigure.getCopy() : 
							rect.union(rectFigure);
				}
			}
		}
		
		return rect;
	}
	
	protected Rectangle getChildBounds(final EditPart e, final IFigure figure)
	{
		return figure.getBounds();
	}
}
