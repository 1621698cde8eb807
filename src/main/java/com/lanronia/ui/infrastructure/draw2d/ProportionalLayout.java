package com.lanronia.ui.infrastructure.draw2d;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Splits the parent's major axis equally among the visible children and stretches each across the
 * minor axis; preferred sizes are ignored.
 */
public class ProportionalLayout extends ToolbarLayout {

	public ProportionalLayout() {
		super();
		setStretchMinorAxis(true);
	}

	public ProportionalLayout(boolean isHorizontal) {
		super(isHorizontal);
		setStretchMinorAxis(true);
	}
	
	public void layout(IFigure parent) {
		List visibleChildren = getVisibleChildren(parent);
		int numChildren = visibleChildren.size();
		if (numChildren > 0){
			// Work in transposed coordinates so the same code serves
			// both horizontal and vertical orientation
			
			Rectangle parentBounds = transposer.t(parent.getBounds());
			
			int availableWidth = parentBounds.width;
			double availableHeight = parentBounds.height;
			
			double childHeight = availableHeight / numChildren;
			double childWidth = (double)availableWidth;
			int nextVertLoc = parentBounds.y;

			for (int i = 0; i < numChildren; i++){
		
				IFigure child =  (IFigure)visibleChildren.get(i);

				// Bottoms are floored multiples of the share, so rounding does not accumulate. For
				// example, with parent y 0, height 100 and 3 children, the bottoms are 33, 66 and
				// 100 and the heights 33, 33 and 34.
				int preferredBottom = parentBounds.y + (int)Math.floor(childHeight * (i + 1));
				int newHeight = preferredBottom - nextVertLoc;
				// The width is reduced by the child's own insets.
				int newWidth = (int)(childWidth) - child.getInsets().getWidth();
				
				Rectangle newBounds = new Rectangle(parentBounds.x, nextVertLoc,  newWidth, newHeight);
				
				child.setBounds(transposer.t(newBounds));
				nextVertLoc = preferredBottom;
			}
		}

	}

	/**
	 * Returns a List of all of the visible children of the given IFigure.
	 * @param  parent IFigure from which to access children
	 * @return List of children that are instances of IFigure
	 */
	protected List getVisibleChildren(IFigure parent) {
		List visibleChildren = new ArrayList();
		List children = parent.getChildren();
		
		Iterator iterator = children.iterator();
		while (iterator.hasNext()) {
			IFigure child = (IFigure) iterator.next();
			// only get the visible child(ren) and add them to children List				
			if (child.isVisible()){
				visibleChildren.add(child);
			}
		}
		return visibleChildren;
	}
}
