/*
 * Callbacks for changes to a gateway, each taking the changed gateway first and then the gate,
 * type or condition involved.
 */
package com.lanronia.infrastructure.bp.flowObject.gateway.modelEvent;

import com.lanronia.infrastructure.bp.flowObject.gateway.BPGatewayType;
import com.lanronia.infrastructure.bp.flowObject.gateway.BPXORType;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGate;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGateway;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

/**
 * Listens to the changes of gateways.
 */
public interface IBPGatewayEventListener {

	public void onGateAdded(IBPGateway bpGateway, IBPGate bpGate);

	public void onGateRemoved(IBPGateway bpGateway, IBPGate bpGate);

	public void onGatewayTypeSet(IBPGateway bpGateway, BPGatewayType value);

	/**
	 * Takes a BPXORType, kept apart from the general gateway type reported by onGatewayTypeSet.
	 */
	public void onXORTypeSet(IBPGateway bpGateway, BPXORType value);

	/**
	 * Incoming and outgoing conditions arrive through two methods with identical parameters, so
	 * only the method called tells them apart.
	 */
	public void onIncomingConditionSet(IBPGateway bpGateway, IExpression exp);

	public void onDefaultGateSet(IBPGateway bpGateway, IBPGate gate);

	public void onOutgoingConditionSet(IBPGateway bpGateway, IExpression exp);
}
