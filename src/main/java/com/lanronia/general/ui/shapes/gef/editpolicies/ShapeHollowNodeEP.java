package com.lanronia.general.ui.shapes.gef.editpolicies;

import com.lanronia.general.ui.shapes.gef.editparts.ShapePart;
import com.lanronia.ui.infrastructure.gef.editpolicies.containment.GroupHollowNodeEP;

import org.eclipse.gef.Request;

/**
 * Contains the hollow node edit policy that is used for GeoShape node edit parts
 */
public class ShapeHollowNodeEP extends GroupHollowNodeEP
{
	/**
	 * Only an opaque ShapePart is never hollow; a transparent ShapePart and any other host use the
	 * inherited hit test.
	 */
	@Override
	protected boolean isRequestInHollowArea(final Request aRequest)
	{
		boolean rc = true;
		if (getHost() instanceof ShapePart && !((ShapePart)getHost()).isTransparent())
		{
			rc = false;
		}
		else
		{
			rc = super.isRequestInHollowArea(aRequest);
		}
		return rc;
	}
}
