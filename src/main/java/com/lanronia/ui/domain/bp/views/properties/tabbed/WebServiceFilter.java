/*
 * Configures AdaptToElementFilter with IBPWebService as the element type this tab filter works
 * with.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed;

import com.lanronia.infrastructure.bp.IBPWebService;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class WebServiceFilter extends AdaptToElementFilter<IBPWebService> {
	public WebServiceFilter() {
		super(IBPWebService.class);
	}
}
