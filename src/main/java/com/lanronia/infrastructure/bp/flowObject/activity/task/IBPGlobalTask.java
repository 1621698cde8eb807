package com.lanronia.infrastructure.bp.flowObject.activity.task;

/**
 * A global task is basically something that exists outside of the context of
 * the graph (diagram), for example, a Web Service Task. The main difference
 * between a global task and a normal task is that a global task can be
 * associated with a message.
 * @Interfaces IBPImplementationTask, IBPTask, IInOutMessageTask
 */
public interface IBPGlobalTask extends IBPTask, IBPImplementationTask, IInOutMessageTask
{
}
