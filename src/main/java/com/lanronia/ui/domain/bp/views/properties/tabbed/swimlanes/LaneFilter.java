/*
 * Lane variant of the generic adapt-to-element filter, which passes IBPLane both as the type
 * argument and as the class token.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.swimlanes;

import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class LaneFilter extends AdaptToElementFilter<IBPLane>
{
	public LaneFilter()
	{
		super(IBPLane.class);
	}
}
