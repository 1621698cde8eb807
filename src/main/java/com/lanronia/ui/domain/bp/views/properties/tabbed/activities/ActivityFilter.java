/*
 * Filter for tabbed property sections that passes BPActivity.class to its AdaptToElementFilter
 * base, which decides which selections match.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities;

import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class ActivityFilter extends AdaptToElementFilter<BPActivity>
{
	public ActivityFilter()
	{
		super(BPActivity.class);
	}
}
