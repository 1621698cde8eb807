/*
 * Passes the IBPGateway interface type to the inherited AdaptToElementFilter, which decides what
 * this filter accepts.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.gateways;

import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGateway;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class GatewayFilter extends AdaptToElementFilter<IBPGateway> {

	public GatewayFilter() {
		super(IBPGateway.class);
	}

}
