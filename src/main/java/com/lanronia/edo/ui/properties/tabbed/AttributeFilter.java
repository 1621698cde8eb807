package com.lanronia.edo.ui.properties.tabbed;

import com.lanronia.edo.infrastructure.core.IAttribute;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * Filter used to determine whether 
 * the Attributes Tab should target a given selected element. 
 */
public class AttributeFilter
	extends AdaptToElementFilter<IAttribute>
{
	/**
	 * Passes IAttribute.class so the Attributes tab applies only to selections that adapt to an
	 * attribute.
	 */
	public AttributeFilter()
	{
        super(IAttribute.class);
    }
}
