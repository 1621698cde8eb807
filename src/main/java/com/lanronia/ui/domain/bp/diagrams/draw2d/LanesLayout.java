/*
 * Stacks the lanes of a pool along the major axis through the transposer, so a horizontal layout
 * swaps width and height. Constraints recorded since the last layout decide the mode. If there are
 * any, each visible lane takes its constrained height, or else its current height, and the last
 * lane takes whatever space is left. If there are none, the lanes are scaled together with a
 * ProportionCalculator. Constraints are cleared after every layout, so each set applies to one
 * layout only.
 */
package com.lanronia.ui.domain.bp.diagrams.draw2d;

import com.lanronia.infrastructure.businessrules.ProportionCalculator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * The LanesLayout class defines how the lanes of a BPPool are sized and
 * drawn.
 */
public class LanesLayout extends ToolbarLayout {

	/**
	 * Filled by setConstraint and emptied at the end of every layout.
	 */
	protected Map constraints = new HashMap();
	public LanesLayout() {
		super();
		this.setStretchMinorAxis(true);
	}

	public LanesLayout(boolean isHorizontal) {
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
		if (!constraints.isEmpty()) {
			Rectangle parentBounds = transposer.t(parent.getBounds());
			int availableSpace = parentBounds.height;
			int nextVertLoc = parentBounds.y;
	
			List<IFigure> visibleChildren = getVisibleChildren(parent);
			for (IFigure child: visibleChildren) {
				Rectangle currentChildBounds = transposer.t(child.getBounds());
				// A lane with no recorded constraint keeps its current height.
				Rectangle newBounds = (Rectangle) constraints.get(child);
				
				int childHeight = currentChildBounds.height;
				if (newBounds != null){ 
					newBounds = transposer.t(newBounds);
					childHeight = newBounds.height;
				}
				// Only the last lane satisfies this test. With a parent 300 high and lanes of 100
				// and 80, the second lane gets 200. If no space is left, the last lane keeps its
				// own height.
				int childIndex = visibleChildren.indexOf(child) + 1;
				if ((childIndex == visibleChildren.size()) && availableSpace > 0) {
					// Occupy whitespace for the last child	
					childHeight = availableSpace;
				}
				newBounds = new Rectangle(parentBounds.x, nextVertLoc, 
						parentBounds.width, childHeight);
				child.setBounds(transposer.t(newBounds));
	
				availableSpace = availableSpace - childHeight;
				nextVertLoc = nextVertLoc + childHeight;
			}
		} else {
			// Without constraints the child lanes are sized proportionally
			// to the parent.
			sizePoolProportionally(parent);
		}
		// Clearing means the next layout without new constraints sizes the lanes proportionally.
		constraints.clear();
	}
	
	/**
	 * Registers each lane's current height and minimum height by index. The target is the larger
	 * of the parent height and the calculator's minimum size, so lanes may extend past the parent.
	 * The computed heights are then stacked from the parent's top.
	 */
	private void sizePoolProportionally(IFigure parent) {
		List<IFigure> visibleChildren = getVisibleChildren(parent);
		
		int numVisibleChildren = visibleChildren.size();
		// With no visible lanes there is nothing to size.
		if (numVisibleChildren == 0) {
			return;
		}

		ProportionCalculator calc = new ProportionCalculator();
		int i = 0;
		for (IFigure child: visibleChildren) {
			Rectangle currentChildBounds = transposer.t(child.getBounds());
			Dimension minimumChildBounds = transposer.t(child.getMinimumSize());
			calc.addNumberPair(i++, currentChildBounds.height, 
					minimumChildBounds.height);
		}
		Rectangle parentBounds = transposer.t(parent.getBounds());
		int height = Math.max(parentBounds.height, calc.getMinimumSize());
		calc.calculate(height);
		
		int nextVertLoc = parentBounds.y;
		i = 0;
		for (IFigure child: visibleChildren) {
			int childHeight = calc.get(i++);
			Rectangle newBounds = new Rectangle(parentBounds.x, nextVertLoc, 
						parentBounds.width, childHeight);
			child.setBounds(transposer.t(newBounds));
			nextVertLoc = nextVertLoc + childHeight;
		}
	}
	
	private List<IFigure> getVisibleChildren(IFigure parent) {
		List<IFigure> visibleChildren = new ArrayList<IFigure>();
		Iterator iterator = parent.getChildren().iterator();
		while (iterator.hasNext()) {
			IFigure child = (IFigure) iterator.next();
			// Hidden lanes are skipped and keep their previous bounds.
			if (child.isVisible()) {
				visibleChildren.add(child);
			}
		}
		return visibleChildren;
	}
}
