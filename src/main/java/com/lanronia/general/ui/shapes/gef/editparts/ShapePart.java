package com.lanronia.general.ui.shapes.gef.editparts;

import com.lanronia.general.ui.shapes.gef.editpolicies.ShapeHollowNodeEP;
import com.lanronia.general.ui.shapes.gef.editpolicies.ShapeResizableEP;
import com.lanronia.general.ui.shapes.gef.figures.NamedShapeFigure;
import com.lanronia.general.ui.shapes.gef.model.ShapeGM;
import com.lanronia.ui.infrastructure.gef.editparts.NamedNodePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.ICustomizedAppearanceEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IResizablePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.ISkipBringToTopEditPart;
import com.lanronia.ui.infrastructure.gef.figures.NodeFigure;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import org.eclipse.gef.EditPolicy;

/**
 * ShapePart is the base class for all the ShapeParts.  It gives them Named
 * behavior, resizing through a shape specific resize policy, and an
 * appearance that can be customized (transparency, shadow, border style).
 */
public abstract class ShapePart extends NamedNodePart implements IResizablePart, ICustomizedAppearanceEditPart, ISkipBringToTopEditPart 
{

	/**
	 * Use a ShapeHollowNodeEP as the graphical node policy of this shape edit part.
	 */
    protected void createEditPolicies()
    {
        // Super runs first, so this node policy replaces any it installed for the same role.
        super.createEditPolicies();
        installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new ShapeHollowNodeEP());
    }

	/**
	 * Get the EditPolicy that provides the resize handles of Shapes.
	 */
    public EditPolicy getResizeEditPolicy()
    {
    	// A new policy instance is returned on every call.
    	return new ShapeResizableEP();
    }

	/**
	 * Applies the shape's transparency, shadow and border style to its figure.
	 */
	protected void refreshFormat(NodeFigure fig, NodeGM gm) 
	{
		super.refreshFormat(fig, gm);
		// Other figure or model types get only the base formatting from super.
		if (fig instanceof NamedShapeFigure && gm instanceof ShapeGM )
		{
			((NamedShapeFigure)fig).setTransparent(isTransparent(), gm.isDisplayShadow());
			((NamedShapeFigure)fig).setBorderStyle(((ShapeGM)gm).getBorderStyle());
		}
	}
	
	public boolean isTransparent()
	{
		// The model must be a ShapeGM, or the cast throws ClassCastException.
		return ((ShapeGM)getGEFModel()).isTransparent();
	}
}
