/*
 * Implements every callback of the gateway event listener with an empty body, so each gate, type,
 * condition or default-gate notification is accepted and ignored. A subclass can override just the
 * callbacks it needs and keep no-ops for the rest.
 */
package com.lanronia.infrastructure.bp.flowObject.gateway.modelEvent;

import com.lanronia.infrastructure.bp.flowObject.gateway.BPGatewayType;
import com.lanronia.infrastructure.bp.flowObject.gateway.BPXORType;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGate;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGateway;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

public class BPGatewayEventAdapter implements IBPGatewayEventListener {

	@Override
	public void onGateAdded(IBPGateway bpGateway, IBPGate bpGate) {
	}

	@Override
	public void onGateRemoved(IBPGateway bpGateway, IBPGate bpGate) {
	}

	@Override
	public void onGatewayTypeSet(IBPGateway bpGateway, BPGatewayType value) {	
	}

	@Override
	public void onXORTypeSet(IBPGateway bpGateway, BPXORType value) {	
	}

	/**
	 * Incoming and outgoing condition changes arrive as separate callbacks, each carrying the new
	 * expression.
	 */
	@Override
	public void onIncomingConditionSet(IBPGateway bpGateway, IExpression exp) {
	}

	@Override
	public void onDefaultGateSet(IBPGateway bpGateway, IBPGate gate) {
	}

	@Override
	public void onOutgoingConditionSet(IBPGateway bpGateway, IExpression exp) {
	}

}
