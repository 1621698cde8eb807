/*
 * Pool variant of the generic adapt-to-element filter, which passes IBPPool both as the type
 * argument and as the class token.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.swimlanes;

import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class PoolFilter extends AdaptToElementFilter<IBPPool>
{
	public PoolFilter()
	{
		super(IBPPool.class);
	}
}
