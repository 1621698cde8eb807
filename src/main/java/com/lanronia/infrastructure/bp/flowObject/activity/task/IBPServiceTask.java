package com.lanronia.infrastructure.bp.flowObject.activity.task;

/**
 * A service task is a task that represents a white box web service. A service
 * task can be associated with an in and an out message. The target of the
 * webService dependency is the interface in the artifact that represents the
 * white box web service.
 * @Interfaces IBPImplementationTask, IBPTask, IInOutMessageTask
 */
public interface IBPServiceTask extends IBPTask, IBPImplementationTask, IInOutMessageTask
{
}
