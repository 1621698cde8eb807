/*
 * Turns changes on connecting objects into listener events. Setters such as those in
 * BPSequenceFlow call a fire method on the shared INSTANCE, and that method passes dispatchEvent
 * the matching event-name constant from IBPConnectingObjectEventListener plus an argument array.
 * Each array holds the changed connecting object first and the new value second, the same order as
 * the listener method's parameters.
 */
package com.lanronia.infrastructure.bp.connectingObject.internal;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.core.eventframework.EventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

public class ConnectingObjectEventDispatcher extends EventDispatcher<IBPConnectingObjectEventListener> {
	
	/**
	 * Shared dispatcher that BPSequenceFlow's setters use for condition type, condition expression
	 * and quantity events.
	 */
	public static ConnectingObjectEventDispatcher INSTANCE = new ConnectingObjectEventDispatcher();

	public void fireSourceSet(IBPConnectingObject bpConnectingObject, IElement source) {
		dispatchEvent(IBPConnectingObjectEventListener.SOURCE_SET, new Object[]{bpConnectingObject, source});
	}
	
	public void fireTargetSet(IBPConnectingObject bpConnectingObject, IElement target) {
		dispatchEvent(IBPConnectingObjectEventListener.TARGET_SET, new Object[]{bpConnectingObject, target});
	}
	
	public void fireDirectionSet(IBPConnectingObject bpConnectingObject, BPDirection direction) {
		dispatchEvent(IBPConnectingObjectEventListener.DIRECTION_SET, new Object[]{bpConnectingObject, direction});
	}
	
	public void fireMessageSet(IBPConnectingObject bpConnectingObject, IBPMessage message) {
		dispatchEvent(IBPConnectingObjectEventListener.MESSAGE_SET, new Object[]{bpConnectingObject, message});
	}
	
	public void fireConditionTypeSet(IBPConnectingObject bpConnectingObject, BPConditionType conditionType) {
		dispatchEvent(IBPConnectingObjectEventListener.CONDITION_TYPE_SET, new Object[]{bpConnectingObject, conditionType});
	}
	
	public void fireConditionExpressionSet(IBPConnectingObject bpConnectingObject, IExpression expression) {
		dispatchEvent(IBPConnectingObjectEventListener.CONDITION_EXPRESSION_SET, new Object[]{bpConnectingObject, expression});
	}

	public void fireQuantitySet(IBPConnectingObject bpConnectingObject, int quantity) {
		// The int quantity is autoboxed to an Integer to fit the Object array; for example
		// setQuantity(3) dispatches QUANTITY_SET with the array {flow, 3}.
		dispatchEvent(IBPConnectingObjectEventListener.QUANTITY_SET, new Object[]{bpConnectingObject, quantity});
	}
}
