package com.lanronia.infrastructure.core.metamodel.common.commonactivities;

/**
 * Listens to the changes of an activity edge. The events are dispatched by method name, so a
 * listener declares only the callbacks it needs.
 */
public interface IActivityEdgeEventListener
{
}
