package com.lanronia.cmshared.ui.gef.editparts;

import com.lanronia.cmshared.ui.gef.editpolicies.CMInteractionLabelDirectEP;

/**
 * The model controller for the interaction labels
 */
public class CMInteractionLabelPart extends CMConnectionLabelPart<CMInteractionPart>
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
		installEditPolicy("DirectEditPolicy", new CMInteractionLabelDirectEP());
	}

}
