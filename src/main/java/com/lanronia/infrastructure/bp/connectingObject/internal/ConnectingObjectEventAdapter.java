/*
 * Gives every connecting-object listener callback an empty body. A subclass can then be used as an
 * IBPConnectingObjectEventListener while overriding only the events it reacts to, and any callback
 * left alone ignores its event.
 */
package com.lanronia.infrastructure.bp.connectingObject.internal;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

/**
 * The adapter keeps no state and its methods return nothing, so a callback that is not overridden
 * has no effect on the connecting object that fired it.
 */
public class ConnectingObjectEventAdapter implements IBPConnectingObjectEventListener{

	@Override
	public void onSourceSet(IBPConnectingObject bpConnectingObject, IElement source) {

	}
	
	@Override
	public void onTargetSet(IBPConnectingObject bpConnectingObject, IElement target) {

	}
	
	@Override
	public void onDirectionSet(IBPConnectingObject bpConnectingObject, BPDirection direction) {

	}
	
	@Override
	public void onMessageSet(IBPConnectingObject bpConnectingObject, IBPMessage message) {

	}
	
	@Override
	public void onConditionTypeSet(IBPConnectingObject bpConnectingObject, BPConditionType conditionType) {

	}
	
	@Override
	public void onConditionExpressionSet(IBPConnectingObject bpConnectingObject, IExpression expression) {

	}

	@Override
	public void onQuantitySet(IBPConnectingObject bpConnectingObject, int quantity) {

	}
}
