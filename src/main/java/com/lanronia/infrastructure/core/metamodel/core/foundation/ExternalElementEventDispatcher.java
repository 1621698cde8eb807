/*
 * Each fire method hands its arguments to dispatchEvent or dispatchPreEvent under the name of the
 * matching IExternalElementEventsListener method, reached through the shared INSTANCE.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.infrastructure.core.eventframework.EventDispatcher;

/**
 * Tells the registered IExternalElementEventsListeners of elements loaded from, or first
 * extracted to, their own files.
 */
public class ExternalElementEventDispatcher extends EventDispatcher<IExternalElementEventsListener>
{
	static public ExternalElementEventDispatcher INSTANCE = new ExternalElementEventDispatcher();

	/**
	 * The pre fires get only the file name, or the file name and the element, and return
	 * dispatchPreEvent's boolean. The after fires get just the element.
	 */
	public boolean fireExternalElementPreLoaded(String filename)							{return dispatchPreEvent("onExternalElementPreLoaded", filename);}
	public void fireExternalElementLoaded(IVersionableElement element)					{dispatchEvent("onExternalElementLoaded", element);}
	public boolean firePreInitialExtraction(String filename, IVersionableElement element)	{return dispatchPreEvent("onPreInitialExtraction", filename, element);}
	public void fireInitialExtraction(IVersionableElement element)						{dispatchEvent("onInitialExtraction", element);}
}
