/*
 * Announces gateway model changes by event name: each fire method packs the changed gateway and
 * the new gate, type or condition into an argument array and hands it to the inherited
 * dispatchEvent, together with the name of the matching IBPGatewayEventListener method.
 */
package com.lanronia.infrastructure.bp.flowObject.gateway.modelEvent;

import com.lanronia.infrastructure.bp.flowObject.gateway.BPGatewayType;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGate;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGateway;
import com.lanronia.infrastructure.core.eventframework.EventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

/**
 * Fires IBPGatewayEventListener events with the gateway first, in the listener's parameter order.
 */
public class BPGatewayEventDispatcher extends EventDispatcher<IBPGatewayEventListener> {

	/**
	 * Shared instance, created when the class loads.
	 */
	public static BPGatewayEventDispatcher INSTANCE = new BPGatewayEventDispatcher();

	public void fireGateAdded(IBPGateway bpGateway, IBPGate bpGate) {
		dispatchEvent("onGateAdded", new Object[] { bpGateway, bpGate });
	}

	public void fireGateRemoved(IBPGateway bpGateway, IBPGate bpGate) {
		dispatchEvent("onGateRemoved", new Object[] { bpGateway, bpGate });
	}

	/**
	 * The new gateway type goes second, as onGatewayTypeSet declares it.
	 */
	public void fireGatewayTypeSet(IBPGateway bpGateway, BPGatewayType value) {
		dispatchEvent("onGatewayTypeSet", new Object[] { bpGateway, value });
	}

	public void fireIncomingConditionSet(IBPGateway bpGateway, IExpression exp) {
		dispatchEvent("onIncomingConditionSet", new Object[] { bpGateway, exp });
	}

	/**
	 * Outgoing and incoming conditions use separate event names, so a listener can tell them apart
	 * even though both carry an IExpression.
	 */
	public void fireOutgoingConditionSet(IBPGateway bpGateway, IExpression exp) {
		dispatchEvent("onOutgoingConditionSet", new Object[] { bpGateway, exp });
	}
}
