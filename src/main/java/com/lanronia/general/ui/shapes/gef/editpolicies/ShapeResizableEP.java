package com.lanronia.general.ui.shapes.gef.editpolicies;

import com.lanronia.general.ui.shapes.gef.editparts.ShapePart;
import com.lanronia.ui.infrastructure.gef.editpolicies.GroupBoxResizeEP;

import org.eclipse.gef.Request;

/**
 * Contains the interior highlighter (a line around the selected bounds minus the margins) for GeoShape node
 * edit parts, this highlight is not displayed if the shape is not transparent
 */
public class ShapeResizableEP extends GroupBoxResizeEP 
{
	/**
	 * A host that is not a ShapePart is never hollow here, and neither is an opaque ShapePart.
	 */
	@Override
	protected boolean isRequestInHollowArea(Request aRequest)
	{
		boolean transparent = getHost() instanceof ShapePart && ((ShapePart)getHost()).isTransparent();
		return transparent ? super.isRequestInHollowArea(aRequest) : false;
	}
}
