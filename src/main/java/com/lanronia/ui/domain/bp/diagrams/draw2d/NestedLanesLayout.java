/*
 * Lays out the visible child figures as equal lanes that fill the parent. Each lane spans the full
 * minor-axis extent, and the parent's major-axis extent is divided among the lanes in child order.
 * Work is done in the transposer's coordinate space, so one routine serves both orientations.
 * Hidden children get no bounds and take no share of the space.
 */
package com.lanronia.ui.domain.bp.diagrams.draw2d;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Rectangle;

public class NestedLanesLayout extends ToolbarLayout
{
    /**
     * The no-argument constructor keeps ToolbarLayout's default orientation, which is vertical.
     */
    public NestedLanesLayout()
    {
        super();
        setStretchMinorAxis(true);
    }
    
    public NestedLanesLayout(boolean isHorizontal)
    {
        super(isHorizontal);
        setStretchMinorAxis(true);
    }

	@SuppressWarnings("rawtypes")
    public void layout(IFigure parent)
    {
        // Only visible children count, so hiding a lane makes the others grow to share its space.
        List visibleChildren = getVisibleChildren(parent);
        int numChildren = visibleChildren.size();

        // Split the parent's height evenly among the visible children, each spanning the full width.
        if (numChildren > 0)
        {
            Rectangle parentBounds = transposer.t(parent.getBounds());
            double childWidth = numChildren > 1 ? (double)parentBounds.width  : (double)parentBounds.width;
            double childHeight = numChildren > 1 ? (double)parentBounds.height / (double)numChildren : (double)parentBounds.height;

            int nextVertLoc = parentBounds.y;
            for (int i = 0; i < numChildren; i++)
            {
                IFigure child = (IFigure)visibleChildren.get(i);
                // Each bottom edge is floored from the cumulative share, so rounding leftovers go
                // to later lanes and the last lane ends exactly at the parent's bottom. For
                // example, a height of 100 split among 3 lanes gives bottoms at 33, 66 and 100,
                // which are heights of 33, 33 and 34.
                int preferredBottom = parentBounds.y + (int)java.lang.Math.floor(childHeight * (i+1));
                int newHeight = preferredBottom  - nextVertLoc; 
                // The lane width is the parent's full width minus the child's own horizontal
                // insets.
                int newWidth  = (int)childWidth - (child.getInsets().getWidth());
                Rectangle newBounds = new Rectangle(0, nextVertLoc, newWidth, newHeight);
                // The rectangle is transposed back, so a horizontal layout gets its axes swapped
                // again.
                child.setBounds(transposer.t(newBounds));
                nextVertLoc = preferredBottom;
            }
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    protected List getVisibleChildren(IFigure parent)
    {
        // Visible children are collected in the parent's child order, and that order sets the lane
        // order.
        List visibleChildren = new ArrayList();
        List children = parent.getChildren();
        for (Iterator iter = children.iterator(); iter.hasNext();)
        {
            IFigure child = (IFigure)iter.next();
            if (child.isVisible())
            {
                visibleChildren.add(child);
            }
        }
        
        return visibleChildren;
    }
}
