package com.lanronia.ui.infrastructure.draw2d;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Rectangle;

/**
*	Stretch the last child to fill in the vertical extent if the children of this figure
*	do not fill the vertical space.
*/
public class StretchToolbarLayout extends ToolbarLayout {
	
	/** 
	 * @see org.eclipse.draw2d.ToolbarLayout#ToolbarLayout()
	 */
	public StretchToolbarLayout() {
		super();	
	}

	/** 
	 * @see org.eclipse.draw2d.ToolbarLayout#ToolbarLayout(boolean)
	 */
	public StretchToolbarLayout(boolean isHorizontal) {
		super(isHorizontal);	
	}
	
	/** 
	 * @see org.eclipse.draw2d.ToolbarLayout#layout(IFigure)
	 */
	public void layout(IFigure parent) {
		// The toolbar layout runs first; afterwards only the last child, whether visible or not,
		// is adjusted.
		super.layout(parent);
		List children = parent.getChildren();
		int numChildren = children.size();
		if (numChildren > 0){
			// Work in transposed coordinates so the same code serves
			// both horizontal and vertical orientation
			
			Rectangle parentBounds = transposer.t(parent.getClientArea());
			IFigure child =  (IFigure)children.get(numChildren - 1);
			Rectangle lastBounds = transposer.t(child.getBounds());
			// The last child grows until its bottom reaches parentBounds.bottom(); a child already
			// reaching it is left unchanged, so it is never shrunk.
			if( lastBounds.bottom() < parentBounds.bottom() ){
				lastBounds.height =  parentBounds.bottom() - lastBounds.y;	
				child.setBounds(transposer.t(lastBounds));
			}	
		}
	}
	

}
