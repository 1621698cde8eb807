/*
 * Narrows the generic AdaptToElementFilter to ISteward, the type its constructor passes to the
 * superclass.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.ISteward;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * Filter for IStewards
 * 
 */
public class StewardFilter extends AdaptToElementFilter<ISteward>
{
	public StewardFilter()
	{
		super(ISteward.class);
	}
}
