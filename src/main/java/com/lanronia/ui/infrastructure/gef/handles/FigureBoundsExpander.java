package com.lanronia.ui.infrastructure.gef.handles;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.TreeSearch;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Utility figure used to expand the clickable bounds (i.e., bounds used for findFigureAt)
 * of an arbitrary child figure. Useful in cases where mouse handlers on the child
 * (i.e., setting a Context Sensitive Popup menu listener) are not responding within
 * a certain area (like small anchors).
 * 
 * This class acts as a proxy for the child to modify the reported
 * bounds of the whole Figure. 
 *
 */
public class FigureBoundsExpander extends Figure {
	
	private IFigure child;
	private int expandAmount = 0;

	
	/**
	 * The child is only referenced here, not added as a draw2d child. expandAmount is applied on
	 * every side.
	 */
	public FigureBoundsExpander (IFigure child, int expandAmount) {
		super();
		this.child = child;
		this.expandAmount = expandAmount;
	}
	
	public Rectangle getBounds() {
		// The copy keeps expand() from changing the child's own bounds. The result is recomputed
		// on each call, so it follows the child. Example: child (10,10,4x4) with expandAmount 5
		// gives (5,5,14x14).
		Rectangle targetBounds = new Rectangle(this.child.getBounds());
		return targetBounds.expand(this.expandAmount,this.expandAmount);
	}
	
	/**
	 * This overridden method searches the child figure and its descendants.
	 * If nothing is found there, the child itself is returned when the
	 * search accepts it.
	 */
	public IFigure findFigureAt(int x, int y, TreeSearch search) {
		// containsPoint uses the expanded bounds, so clicks in the margin reach the child.
		if (containsPoint(x, y))
		{
			IFigure target=null;
			// First search the child figure
			target = this.child.findFigureAt(x, y, search);
			if (target != null) {
				return target;
			}
			else if (search.accept(this.child)) {
				return this.child;
			}
		}
		return null;
	}

}
