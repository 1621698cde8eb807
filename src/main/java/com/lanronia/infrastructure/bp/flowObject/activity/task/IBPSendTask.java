package com.lanronia.infrastructure.bp.flowObject.activity.task;

/**
 * This interface represents an UML:BPSendTask which is a specific type of an
 * UML:BPTask which defines a Send Task task on the Process Flow Diagram.
 * A Send Task class is a type of Task class.
 * @Parent IBPTask
 * @Interfaces IBPImplementationTask, IMessageTask
 */
public interface IBPSendTask extends IBPTask, IBPImplementationTask, IMessageTask
{
}
