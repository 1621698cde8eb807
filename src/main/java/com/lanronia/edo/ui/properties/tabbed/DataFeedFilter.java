/*
 * Accepts selections that adapt to an IDataFeed by passing that type to the generic adapting
 * filter.
 */
package com.lanronia.edo.ui.properties.tabbed;

import com.lanronia.edo.infrastructure.core.IDataFeed;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class DataFeedFilter extends AdaptToElementFilter<IDataFeed> {

	public DataFeedFilter() {
		super(IDataFeed.class);
	}

}
