package com.lanronia.infrastructure.bp.flowObject.activity.task;

/**
 * This interface describes a UML:BPBusinessRuleTask, an ETTM specific
 * extension of UML:BPTask which defines a Business Rule on the Process
 * Flow Diagram. A Business Rule Task class is a type of Task class.
 * @Parent IBPTask
 * @Interfaces IBPImplementationTask
 */
public interface IBPBusinessRuleTask extends IBPTask, IBPImplementationTask
{
}
