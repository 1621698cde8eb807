package com.lanronia.infrastructure.bp.flowObject.activity.task;

/**
 * This interface describes an UML:BPManualTask, an ETTM specific extension of
 * UML:BPTask which defines a Manual Task on the Process Flow Diagram. Manual
 * Task class is a type of Task class.
 * @Parent IBPTask
 * @Interfaces IPerformerTask
 */
public interface IBPManualTask extends IBPTask, IPerformerTask
{
}
