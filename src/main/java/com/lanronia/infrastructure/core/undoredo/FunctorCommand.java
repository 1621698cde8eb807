/*
 * Holds an instance and an event functor, and runs that functor on the instance whenever the
 * command is undone or redone.
 */
package com.lanronia.infrastructure.core.undoredo;

import com.lanronia.infrastructure.core.eventframework.EventFunctor;

/**
 * Command that call a functor within redo and undo
 */
public class FunctorCommand extends ETCommand
{
    private Object mInstance = null;
    private EventFunctor mFunctor = null;

    public FunctorCommand(Object instance, EventFunctor functor)
    {
    	mInstance = instance;
    	mFunctor = functor;
    	this.setLabel("Refresh callback command");
    }

    protected void excuteFunctor()
    {
        mFunctor.execute(mInstance);
    }

    public void redo()
    {
    	excuteFunctor();
    }

    public void undo()
    {
    	excuteFunctor();
    }
}
