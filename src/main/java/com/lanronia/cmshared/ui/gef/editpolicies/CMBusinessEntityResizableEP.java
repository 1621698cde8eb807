/*
 * Resize policy for expandable business entity containers that keeps business attribute children
 * out of the child-bounds calculation.
 */
package com.lanronia.cmshared.ui.gef.editpolicies;

import com.lanronia.cmshared.ui.gef.editparts.CMBusinessAttributePart;
import com.lanronia.ui.infrastructure.gef.editpolicies.containment.ExpandableContainmentResizableEP;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;

public class CMBusinessEntityResizableEP extends ExpandableContainmentResizableEP {

    public CMBusinessEntityResizableEP() {
    }

    @Override
    protected Rectangle getChildBounds(EditPart e, IFigure figure) {
	// Returning null for CMBusinessAttributePart excludes attributes; every other child falls back
	// to the inherited bounds.
	return e instanceof CMBusinessAttributePart ? null : super.getChildBounds(e, figure);
    }

}
