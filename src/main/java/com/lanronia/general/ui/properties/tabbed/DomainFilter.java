/*
 * Selects property-sheet objects that adapt to IDomain by passing that interface to the inherited
 * filter.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.IDomain;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class DomainFilter extends AdaptToElementFilter<IDomain> {
	public DomainFilter() {
		super(IDomain.class);
	}
}
