/*
 * Writes a new outgoing-condition body onto a gateway as one named command. If the gateway has no
 * expression yet, one is created through the gateway and attached first, so the body is written to
 * an expression the gateway holds.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateGatewayOutgoingConditionCommand extends ETCommand
{
    private final String newCondition;
    private final BPGateway gateway;

    public UpdateGatewayOutgoingConditionCommand(String newCondition, BPGateway gateway)
    {
	super("Change Outgoing Condition");
	this.newCondition = newCondition;
	this.gateway = gateway;
    }

    @Override
    public void execute()
    {
	super.execute();

	// A missing expression is created and set before setBody runs; otherwise setBody would be
	// called on null.
	IExpression expression = gateway.getOutgoingCondition();
	if(expression == null)
	{
	    expression = gateway.createExpression();
	    gateway.setOutgoingCondition(expression);
	}

	expression.setBody(newCondition);
    }
}
