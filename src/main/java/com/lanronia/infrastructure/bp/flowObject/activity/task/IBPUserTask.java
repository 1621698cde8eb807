package com.lanronia.infrastructure.bp.flowObject.activity.task;

/**
 * This interface represents an UML:BPUserTask which is a specific type of an
 * UML:BPTask which defines a User Task task on the Process Flow Diagram.
 * A User Task class is a type of Task class.
 * @Parent IBPTask
 * @Interfaces IBPImplementationTask, IInOutMessageTask, IPerformerTask
 */
public interface IBPUserTask extends IBPTask, IBPImplementationTask, IInOutMessageTask, IPerformerTask
{
}
