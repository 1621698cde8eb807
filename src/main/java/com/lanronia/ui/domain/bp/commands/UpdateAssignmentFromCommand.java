/*
 * Writes new body text into an assignment's from expression, creating and attaching an expression
 * first when the assignment has none.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.internal.BPAssignment;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateAssignmentFromCommand extends ETCommand
{
    private final String newFrom;
    private final BPAssignment assignment;

    public UpdateAssignmentFromCommand(String newFrom, BPAssignment assignment)
    {
        super("Change Assignment From");
        this.newFrom = newFrom;
        this.assignment = assignment;
    }

    @Override
    public void execute()
    {
        super.execute();
        IExpression expression = assignment.getFrom();
        // The new expression is attached before its body is set, so the text lands on the object
        // the assignment now holds; an existing expression is edited in place.
        if (expression == null)
        {
            expression = assignment.createExpression();
            assignment.setFrom(expression);
        }
        expression.setBody(newFrom);
    }
}
