/*
 * Sets a sequence flow's condition type. For any type other than Expression, it also removes the
 * flow's current condition expression, so that only a flow typed Expression keeps one.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.connectingObject.internal.BPConditionType;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPSequenceFlow;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateSequenceFlowConditionTypeCommand extends ETCommand
{
    private final BPConditionType newType;
    private final BPSequenceFlow flow;

    public UpdateSequenceFlowConditionTypeCommand(BPConditionType newType, BPSequenceFlow flow)
    {
	super("Change Condition Type");
	this.newType = newType;
	this.flow = flow;
    }

    @Override
    public void execute()
    {
	super.execute();
	flow.setConditionType(newType);
	// The type is set first; whether the expression is removed depends only on newType.
	if (newType != BPConditionType.Expression)
	    flow.removeExpression(flow.getConditionExpression());
    }
}
