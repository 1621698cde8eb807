/*
 * Interaction connection label that answers with the owning interaction's preference id.
 */
package com.lanronia.cmshared.ui.gef.model;

@SuppressWarnings("synthetic-access")
public class CMInteractionLabelGM extends CMConnectionLabelGM
{
	@Override
	public String getPreferenceId()
	{
		return CMInteractionGM.PREFERENCE_ID;
	}

}
