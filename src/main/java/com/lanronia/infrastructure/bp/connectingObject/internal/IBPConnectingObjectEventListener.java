/*
 * Declares the callbacks for changes to a connecting object, each receiving the changed object and
 * its new value, with one string constant per callback. ConnectingObjectEventDispatcher passes
 * these constants to dispatchEvent, and ConnectingObjectEventAdapter supplies empty bodies for all
 * seven callbacks.
 */
package com.lanronia.infrastructure.bp.connectingObject.internal;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

public interface IBPConnectingObjectEventListener {
	
	/**
	 * Each constant's text is exactly the name of the method it pairs with below, for example
	 * CONDITION_TYPE_SET holds onConditionTypeSet, so the text and the method name are kept
	 * identical.
	 */
	public static final String SOURCE_SET 				= "onSourceSet";
	public static final String TARGET_SET 				= "onTargetSet";
	public static final String DIRECTION_SET 			= "onDirectionSet";
	public static final String MESSAGE_SET 				= "onMessageSet";
	public static final String CONDITION_TYPE_SET 		= "onConditionTypeSet";
	public static final String CONDITION_EXPRESSION_SET = "onConditionExpressionSet";
	public static final String QUANTITY_SET 			= "onQuantitySet";

	public void onSourceSet(IBPConnectingObject bpConnectingObject, IElement source);
	
	public void onTargetSet(IBPConnectingObject bpConnectingObject, IElement target);

	public void onDirectionSet(IBPConnectingObject bpConnectingObject, BPDirection direction);

	public void onMessageSet(IBPConnectingObject bpConnectingObject, IBPMessage message);

	public void onConditionTypeSet(IBPConnectingObject bpConnectingObject, BPConditionType conditionType);

	public void onConditionExpressionSet(IBPConnectingObject bpConnectingObject, IExpression expression);

	public void onQuantitySet(IBPConnectingObject bpConnectingObject, int quantity);
}
