/*
 * Filter for business entity property tabs. The constructor only hands ICMBusinessEntity to
 * AdaptToElementFilter, which decides which selections match.
 */
package com.lanronia.cmshared.ui.properties.tabbed;

import com.lanronia.cmshared.infrastructure.core.ICMBusinessEntity;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * Business entity element filter 
 */
public class CMBusinessEntityFilter extends AdaptToElementFilter<ICMBusinessEntity>
{
	/**
	 * The constructor
	 */
	public CMBusinessEntityFilter()
	{
		super(ICMBusinessEntity.class);
	}

}
