/*
 * Passes the IBPGate interface type to the inherited AdaptToElementFilter, which decides what this
 * filter accepts.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.gateways;

import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGate;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class GateFilter extends AdaptToElementFilter<IBPGate> {

	public GateFilter() {
		super(IBPGate.class);
	}

}
