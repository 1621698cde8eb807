package com.lanronia.edo.ui.properties.tabbed;

import com.lanronia.edo.infrastructure.core.ITable;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * Filter for the tabbed property sheet, keyed on the ITable type passed to the superclass.
 */
public class TableFilter extends
		AdaptToElementFilter<ITable> {


	public TableFilter() {
		super(ITable.class);
	}
	
}
