package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.connectingObject.internal.BPSequenceFlow;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateConditionExpressionCommand extends ETCommand
{

    private final String newExpression;
    private final BPSequenceFlow flow;

    public UpdateConditionExpressionCommand(String newExpression, BPSequenceFlow flow)
    {
        super("Change Expression");
        this.newExpression = newExpression;
        this.flow = flow;
    }

    @Override
    public void execute()
    {
        super.execute();
        IExpression expression = flow.getConditionExpression();
        // When the flow has no condition, a new expression is attached first. An existing
        // expression keeps its identity and only its body changes.
        if (expression == null)
        {
            expression = flow.createExpression();
            flow.setConditionExpression(expression);
        }
        expression.setBody(newExpression);
    }
}
