/*
 * Hands IBusinessRule to the inherited AdaptToElementFilter as its type argument, keying this
 * filter to business rules.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.IBusinessRule;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class BusinessRuleFilter extends AdaptToElementFilter<IBusinessRule> {

	public
	BusinessRuleFilter()
		{
			super(IBusinessRule.class);
		}


}
