/*
 * Gives an empty body to each IBPConnectingObjectEventListener callback it implements, covering
 * source, target, direction, message, condition type, condition expression and quantity changes. A
 * subclass can then override only the notifications it cares about. Since every body here is
 * empty, an instance used as-is ignores all events.
 */
package com.lanronia.infrastructure.bp.connectingObject.internal;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

/**
 * IBPConnectingObjectEventListener implementation.
 *
 */
public class ConnectingObjectEventAdapter implements IBPConnectingObjectEventListener {

	public void onSourceSet(IBPConnectingObject bpConnectingObject, IElement source) {}

	public void onTargetSet(IBPConnectingObject bpConnectingObject, IElement target) {}

	public void onDirectionSet(IBPConnectingObject bpConnectingObject, BPDirection direction) {}

	public void onMessageSet(IBPConnectingObject bpConnectingObject, IBPMessage message) {}

	public void onConditionTypeSet(IBPConnectingObject bpConnectingObject, BPConditionType conditionType) {}

	public void onConditionExpressionSet(IBPConnectingObject bpConnectingObject, IExpression expression) {}

	/**
	 * Quantity arrives as the plain int passed to setQuantity.
	 */
	public void onQuantitySet(IBPConnectingObject bpConnectingObject, int quantity) {}

}
