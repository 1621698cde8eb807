/*
 * Hands IBusinessElement to the inherited AdaptToElementFilter as its type argument, so this
 * filter is keyed to business elements.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class BusinessElementFilter extends AdaptToElementFilter<IBusinessElement> {

	public
	BusinessElementFilter()
		{
			super(IBusinessElement.class);
		}


}
