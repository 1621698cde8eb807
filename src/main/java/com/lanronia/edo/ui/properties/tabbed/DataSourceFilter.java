/*
 * Ties the inherited AdaptToElementFilter to IDataSource by passing that interface's class object
 * to the base constructor.
 */
package com.lanronia.edo.ui.properties.tabbed;

import com.lanronia.edo.infrastructure.core.IDataSource;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class DataSourceFilter extends
		AdaptToElementFilter<IDataSource> {


	public DataSourceFilter() {
		super(IDataSource.class);
	}
	
}
