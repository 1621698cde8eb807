/*
 * Adds sequence-flow data to a connecting object. The condition type and quantity are kept as
 * string attributes, and the condition expression is kept as a child element in the
 * "UML:BPSequenceFlow.conditionExpression" slot. Each setter writes its value first and then
 * notifies listeners through ConnectingObjectEventDispatcher.INSTANCE. The two "allowed" checks
 * wrap the flow's current source and target in a RelationProxy and ask a BPRelationValidator to
 * judge it. getConditionExpressionAsString and setConditionExpressionAsString layer text access on
 * top of the expression lookup, creation and removal methods.
 */
package com.lanronia.infrastructure.bp.connectingObject.internal;

import com.lanronia.infrastructure.bp.BPRelationValidator;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementConnector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IBackPointer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationProxy;

public class BPSequenceFlow extends BPConnectingObject implements IBPSequenceFlow {

	/**
	 * Attribute key whose value is a BPConditionType constant name, written with name() so that
	 * valueOf can read it back.
	 */
	public static final String CONDITION_TYPE = "conditionType";

	public static final String QUANTITY = "quantity";

	public BPConditionType getConditionType() {
		BPConditionType retVal = BPConditionType.None;
		String conditionType = getAttributeValue(CONDITION_TYPE);
		// A missing or empty attribute gives None; a stored string that is not a constant name
		// makes valueOf throw IllegalArgumentException.
		if (conditionType != null && conditionType.length() > 0)
			retVal = BPConditionType.valueOf(conditionType);

		return retVal;
	}

	
	/**
	 * Determines if this instance is valid Expression SequenceFlow.
	 */
	public boolean isExpressionConditionAllowed() {
		String type = "BPSequenceFlow";
		// The proxy is built from the flow's current source and target, with this flow set as its
		// connection, so the result changes when either end is reassigned.
		IRelationProxy proxy = new RelationProxy(type, this.getSource(),
				this.getTarget());
		proxy.setConnection(this);
		BPRelationValidator validator = BPRelationValidator
				.getRelationValidator(proxy);
		// The validator is chosen from the proxy and is then handed that same proxy before the
		// query.
		validator.setProxy(proxy);
		if (validator.isValidExpressionSequenceFlow())
			return true;

		return false;

	}

	/**
	 * Determines if this instance is valid Default SequenceFlow.
	 */
	public boolean isDefaultFlowAllowed() {
		String type = "BPSequenceFlow";
		IRelationProxy proxy = new RelationProxy(type, this.getSource(),
				this.getTarget());
		proxy.setConnection(this);
		BPRelationValidator validator = BPRelationValidator
				.getRelationValidator(proxy);
		validator.setProxy(proxy);
		if (validator.isValidDefaultSequenceFlow())
			return true;

		return false;

	}

	public void setConditionType(BPConditionType conditionType) {
		// A null argument throws NullPointerException here, before any event is fired.
		setAttributeValue(CONDITION_TYPE, conditionType.name());
		ConnectingObjectEventDispatcher.INSTANCE.fireConditionTypeSet(this,
				conditionType);
	}

	public IExpression getConditionExpression() {

		ElementCollector<IExpression> collector = new ElementCollector<IExpression>();
		// Looks up the single IExpression held by this flow in the conditionExpression slot, or
		// returns null when there is none.
		return collector
				.retrieveSingleElementInOwner(this,
						"UML:BPSequenceFlow.conditionExpression",
						IExpression.class);
	}

	/**
	 * Gets conditionExpression in string
	 * 
	 * @return ConditionExpression in string
	 */
	public String getConditionExpressionAsString() {
		// With no expression this returns "", not null.
		String result = "";
		IExpression exp = this.getConditionExpression();
		if (exp != null)
			result = exp.getBody();

		return result;
	}

	public void setConditionExpression(IExpression expression) {
		((Element) expression).setAttributeValue("owner", this.getXMIID());
		addChild("UML:BPSequenceFlow.conditionExpression",
				"UML:BPSequenceFlow.conditionExpression", expression);
		ConnectingObjectEventDispatcher.INSTANCE
				.fireConditionExpressionSet(this, expression);
	}

	/**
	 * Sets ConditionExpression to string
	 */
	public void setConditionExpressionAsString(String text) {
		IExpression exist = getConditionExpression();

		// With no existing expression, a new one is created, attached and then given the text,
		// even when the text is null or empty. With an existing expression, null or empty text
		// removes it, and any other text replaces its body.
		if (exist == null) {
			IExpression item = createExpression();
			// If the factory cannot make an Expression, nothing is stored.
			if (item != null) {
				this.setConditionExpression(item);
				item.setBody(text);
			}
		} else if (text != null && text.length() != 0)
			exist.setBody(text);
		else
			this.removeExpression(exist);

	}

	/**
	 * This method removes an expression from the sequence flow.
	 * 
	 * @param toRemove
	 *            The expression to remove
	 */
	public void removeExpression(IExpression toRemove) {
		ElementConnector ec = new ElementConnector();

		ec.removeElement(this, toRemove,
				"UML:BPSequenceFlow.conditionExpression",
				new IBackPointer<IBPSequenceFlow>() {
					public void execute(IBPSequenceFlow backPointer) {
					}
				});
	}

	/**
	 * This is used when setting the conditionExpression for the sequence flow.
	 * The returned expression needs to be "setConditionExpression(expression)"
	 * 
	 * @return - An expression that must be used in setConditionExpression()
	 */
	public IExpression createExpression() {

		IExpression item = null;

		FactoryRetriever ret = FactoryRetriever.instance();

		// A factory result that is null or is not an IExpression leaves item null.
		Object obj = ret.createType("Expression", null);

		if (obj instanceof IExpression)
			item = (IExpression) obj;

		return item;
	}

	public int getQuantity() {
		// Defaults to 1 when the attribute is missing or empty.
		int retVal = 1;
		String quantity = getAttributeValue(QUANTITY);
		if (quantity != null && quantity.length() > 0)
			retVal = getAttributeValueInt(QUANTITY);

		return retVal;
	}

	public void setQuantity(int quantity) {
		setAttributeValue(QUANTITY, quantity);
		ConnectingObjectEventDispatcher.INSTANCE.fireQuantitySet(this, quantity);
	}

    /**
     * Determines if this instance is the default sequence flow.
     */
	public boolean isDefaultFlow() {
		BPConditionType type = getConditionType();
		
		// Only Default counts; a missing condition type reads as None and gives false.
		if(type == BPConditionType.Default)
			return true;
		
		return false;
	}
   
}
