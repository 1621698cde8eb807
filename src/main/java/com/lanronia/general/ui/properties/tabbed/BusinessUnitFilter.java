/*
 * Hands IBusinessUnit to the inherited AdaptToElementFilter as its type argument, keying this
 * filter to business units.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.IBusinessUnit;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class BusinessUnitFilter extends AdaptToElementFilter<IBusinessUnit> {

	public
	BusinessUnitFilter()
		{
			super(IBusinessUnit.class);
		}


}
