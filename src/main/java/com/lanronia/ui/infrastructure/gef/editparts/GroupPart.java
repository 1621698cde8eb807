/*
 * Edit part for a group node that draws a GroupFigure and resizes through GroupBoxResizeEP. After
 * the inherited policies are set up, it adds a highlight policy for selection feedback and a
 * hollow node policy for the graphical node role. Request targeting is resolved by polling its
 * edit policies. Each visual refresh resizes the group border from the model size before the
 * inherited refresh runs.
 */
package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IResizablePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.ISkipBringToTopEditPart;
import com.lanronia.ui.infrastructure.gef.editpolicies.GraphicChildContainerHighlightEditPolicy;
import com.lanronia.ui.infrastructure.gef.editpolicies.GroupBoxResizeEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.containment.GroupHollowNodeEP;
import com.lanronia.ui.infrastructure.gef.figures.GroupFigure;
import com.lanronia.ui.infrastructure.gef.model.GroupGM;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractEditPart;

public class GroupPart extends NamedNodePart implements IResizablePart,ISkipBringToTopEditPart {

	@Override
	protected void createEditPolicies() {
		super.createEditPolicies();
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new GraphicChildContainerHighlightEditPolicy());
		// Installing into the graphical node role replaces any policy that the superclass already
		// put in that role.
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new GroupHollowNodeEP());
	}

	protected IFigure createFigure() {
		return new GroupFigure();
	}
	
	public GroupGM getGroupGM(){
		return (GroupGM) getModel();
	}
	
	public GroupFigure getGroupFigure(){
		return (GroupFigure) getFigure();
	}

	public EditPolicy getResizeEditPolicy() {
		return new GroupBoxResizeEP();
	}

	/**
	 * Iterates over editpolicies looking for one that can provide a target
	 * editpart for the given Request.  If one is found, that EditPart is
	 * returned.
	 * 
	 * @return the found target EditPart or <code>null</code>
	 */
	@Override
	public EditPart getTargetEditPart(Request request) {
		// Policies are asked in installation order, and the first non-null target wins.
		for (AbstractEditPart.EditPolicyIterator i = getEditPolicyIterator(); i.hasNext();) {
			EditPart editPart = i.next().getTargetEditPart(request);
			if (editPart != null)
				return editPart;
		}
		// Null means no policy claimed the request for any edit part.
		return null;		
	}
	
	@Override
	protected void refreshVisuals(){
		
		// The border follows the size stored in the model, and it is updated before the superclass
		// refresh.
		getGroupFigure().updateBorder(getGroupGM().getSize());	
		super.refreshVisuals();
	}

}
