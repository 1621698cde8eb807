package com.lanronia.edo.ui.properties.tabbed;

import com.lanronia.edo.infrastructure.core.IView;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * Filter for the tabbed property sheet, keyed on the IView type passed to the superclass.
 */
public class ViewFilter extends
		AdaptToElementFilter<IView> {


	public ViewFilter() {
		super(IView.class);
	}
	
}
