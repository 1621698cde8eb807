/*
 * Graphical model for CM interaction connections: it reports its preference id and builds a
 * detached label container typed to CMInteractionLabelGM.
 */
package com.lanronia.cmshared.ui.gef.model;

import com.lanronia.ui.infrastructure.gef.model.DetachedLabelsParentGM;

public class CMInteractionGM extends CMConnectingObjectGM<CMInteractionLabelGM>
{

    public static final String PREFERENCE_ID = "CMInteraction";
    

	@Override
	public String getPreferenceId()
	{
		return PREFERENCE_ID;
	}

	@Override
	protected DetachedLabelsParentGM<CMInteractionLabelGM> createTypedLabels()
	{
		// Sized for three labels, the same count as the CMLabelType constants.
		return new DetachedLabelsParentGM<CMInteractionLabelGM>(CMInteractionLabelGM.class, this, this, 3, false);
	}
}
