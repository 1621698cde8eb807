package com.lanronia.infrastructure.core.eventframework;

/**
 * A callback run on an object, e.g. by FunctorCommand on both redo and undo.
 */
public interface EventFunctor
{
	void execute(Object instance);
}
