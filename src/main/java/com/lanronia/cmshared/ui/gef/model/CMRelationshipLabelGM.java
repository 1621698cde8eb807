/*
 * Relationship label that answers with the owning relationship's preference id.
 */
package com.lanronia.cmshared.ui.gef.model;

@SuppressWarnings("synthetic-access")
public class CMRelationshipLabelGM extends CMConnectionLabelGM
{
	@Override
	public String getPreferenceId()
	{
		return CMRelationshipGM.PREFERENCE_ID;
	}
}
