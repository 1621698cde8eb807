package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateGatewayIncomingConditionCommand extends ETCommand
{
    private final String newCondition;
    private final BPGateway gateway;

    public UpdateGatewayIncomingConditionCommand(String newCondition, BPGateway gateway)
    {
        super("Change Incoming Condition");
        this.newCondition = newCondition;
        this.gateway = gateway;
    }

    @Override
    public void execute()
    {
        super.execute();
        // When the gateway has no incoming condition, a new expression is attached first. An
        // existing expression keeps its identity and only its body is replaced.
        IExpression expression = gateway.getIncomingCondition();
        if (expression == null)
        {
            expression = gateway.createExpression();
            gateway.setIncomingCondition(expression);
        }
        expression.setBody(newCondition);
    }
}
