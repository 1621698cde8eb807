/*
 * Stacks participant figures as bands that alternate between the top and the bottom of the parent.
 * The first child goes at the top, the second at the bottom, the third under the first, and so on.
 * Each band is 20 high, or 28 for a multi-instance participant, and is as wide as the parent.
 * Constraints are recorded only so getConstraint can return them; layout does not read them.
 */
package com.lanronia.ui.domain.bp.diagrams.draw2d;

import com.lanronia.ui.domain.bp.diagrams.figures.BPParticipantFigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Rectangle;

public class ChoreographyLoopTypeLayout extends ToolbarLayout {

	protected Map constraints = new HashMap();
	
	public ChoreographyLoopTypeLayout() {
		super();
		this.setStretchMinorAxis(true);
	}

	public ChoreographyLoopTypeLayout(boolean isHorizontal) {
		super(isHorizontal);
		this.setStretchMinorAxis(true);
	}

	public Object getConstraint(IFigure figure) {
		return constraints.get(figure);
	}
	
	@Override
	public void setConstraint(IFigure figure, Object newConstraint) {
		super.setConstraint(figure, newConstraint);
		if (newConstraint != null) { 
			constraints.put(figure, newConstraint);
		}
	}
	
	public void layout(IFigure parent) {

		Rectangle parentBounds = parent.getBounds();
		boolean insertInTop = true;
		boolean insertInBottom = false;
		// availableSpace is the upper edge of the lowest band placed so far. For a parent 100
		// high, a plain second child goes at y 80 and availableSpace becomes 80.
		int availableSpace = parentBounds.height;
		// Top bands start at y 1 and move down by each band's height.
		int nextTopVertLoc = 1;

		List<IFigure> visibleChildren = getVisibleChildren(parent);
		for (IFigure child: visibleChildren) {
			int childHeight = 20;
			// Every child is cast to BPParticipantFigure, so the parent must hold only participant
			// figures.
			BPParticipantFigure childFigure = (BPParticipantFigure) child;	
			
			if (insertInTop) {
				if (childFigure.isMultiInstance) {
					childHeight = childHeight + 8;
				}
				Rectangle newBounds = new Rectangle(parentBounds.x, 
						nextTopVertLoc, parentBounds.width, childHeight);
				childFigure.setBounds(newBounds);
				insertInBottom = true;
				insertInTop = false;
				nextTopVertLoc = nextTopVertLoc + childHeight;
				continue;
			}
			
			if (insertInBottom) {
				if (childFigure.isMultiInstance) {
					childHeight = childHeight + 8;
				}
				Rectangle newBounds = new Rectangle(parentBounds.x,
						availableSpace - childHeight, parentBounds.width,childHeight);
				childFigure.setBounds(newBounds);
				insertInBottom = false;
				insertInTop = true;
				availableSpace = availableSpace - childHeight;
			}
		}
	}
	
	private List<IFigure> getVisibleChildren(IFigure parent) {
		List<IFigure> visibleChildren = new ArrayList<IFigure>();
		// Every child is returned, visible or not.
		Iterator iterator = parent.getChildren().iterator();
		while (iterator.hasNext()) {
			IFigure child = (IFigure) iterator.next();
			visibleChildren.add(child);
		}
		return visibleChildren;
	}
}
