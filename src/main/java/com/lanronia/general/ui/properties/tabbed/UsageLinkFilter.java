/*
 * Lets a property tab apply only when the tested object, resolved to its element by the base
 * filter, is a usage link.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.IUsageLink;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class UsageLinkFilter extends AdaptToElementFilter<IUsageLink> {

	public UsageLinkFilter() {
		super(IUsageLink.class);
	}
	
	public boolean select(Object toTest) {
		Object element = getElement(toTest);
		if (element instanceof IUsageLink){
			return true;
		}
		return false;
	}

}
