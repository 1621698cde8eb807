package com.lanronia.edo.ui.properties.tabbed;

import com.lanronia.edo.infrastructure.core.IColumn;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * Filter used to determine whether 
 * the Columns Tab should target a given selected element. 
 */
public class ColumnFilter
	extends AdaptToElementFilter<IColumn>
{
	/**
	 * Passes IColumn.class so the Columns tab applies only to selections that adapt to a column.
	 */
	public ColumnFilter()
	{
        super(IColumn.class);
    }
}
