package com.lanronia.cmshared.ui.gef.editparts;

import com.lanronia.cmshared.ui.gef.editpolicies.CMRelationshipLabelDirectEP;

/**
 * The model controller for the relationship labels
 */
public class CMRelationshipLabelPart extends CMConnectionLabelPart<CMRelationshipPart>
{

	/**
	 * Sets up the controller's edit policies
	 */
	@Override
	protected void createEditPolicies()
	{
		// The direct edit policy is installed after super, so it replaces any policy super put
		// under the same role key.
		super.createEditPolicies();
		installEditPolicy("DirectEditPolicy", new CMRelationshipLabelDirectEP());
	}
}
