/*
 * Admits a selection to a property section when it adapts to a BPProperty, using only the base
 * filter's type check.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.tasks;

import com.lanronia.infrastructure.bp.internal.BPProperty;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class PropertyFilter extends AdaptToElementFilter<BPProperty>
{
	public PropertyFilter()
	{
		super(BPProperty.class);
	}

}
