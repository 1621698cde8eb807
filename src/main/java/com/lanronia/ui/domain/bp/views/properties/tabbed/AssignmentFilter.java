package com.lanronia.ui.domain.bp.views.properties.tabbed;

import com.lanronia.infrastructure.bp.IBPAssignment;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * Filter to filter if the element is an IBPAssignment
 */
public class AssignmentFilter extends
		AdaptToElementFilter<IBPAssignment> {
	
	/**
	 * The class token tells the generic base which type selections must adapt to.
	 */
	public AssignmentFilter() {
		super(IBPAssignment.class);
	}

}
