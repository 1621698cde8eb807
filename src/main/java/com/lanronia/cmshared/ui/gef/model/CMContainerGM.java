/*
 * Abstract expandable container base that opens expanded at creation and reads its preferences
 * from the CDM application plugin.
 */
package com.lanronia.cmshared.ui.gef.model;

import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.ui.infrastructure.gef.model.ExpandableGM;
import com.lanronia.ui.infrastructure.gef.model.ExpansionState;
import com.lanronia.ui.infrastructure.support.UiProductHelper;

public abstract class CMContainerGM extends ExpandableGM
{
	public CMContainerGM(int width, int height)
	{
		super(width, height);
	}

	public void processCreateDetails(String details)
	{
		// The state is set first so the marker reflects it, and then the size is restored to the
		// last expanded size.
		setExpansionState(ExpansionState.EXPANDED);
		getExpandMarkerGM().setMarker(getExpansionState().getMarker());
		setSize(getLastExpandedSize());
	}
	
	protected IApplicationPlugin getPreferencePlugin()
	{
		// Preferences for all container subclasses come from the CDM application.
		return UiProductHelper.getApplication(Nature.CDM);
	}
}
