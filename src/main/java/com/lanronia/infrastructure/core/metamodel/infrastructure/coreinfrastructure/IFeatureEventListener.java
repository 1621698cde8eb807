package com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure;

/**
 * Listens to the changes of a feature. The events are dispatched by method name, so a listener
 * declares only the callbacks it needs.
 */
public interface IFeatureEventListener
{
}
