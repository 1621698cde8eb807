/*
 * Ties the inherited AdaptToElementFilter to IReport by passing that interface's class object to
 * the base constructor.
 */
package com.lanronia.edo.ui.properties.tabbed;

import com.lanronia.edo.infrastructure.core.IReport;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class ReportFilter extends
		AdaptToElementFilter<IReport> {


	public ReportFilter() {
		super(IReport.class);
	}
	
}
