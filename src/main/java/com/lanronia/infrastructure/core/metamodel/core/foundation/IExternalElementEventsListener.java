/*
 * A listener for elements loaded from files or extracted to them. Its pre methods return the
 * boolean that the dispatcher's pre fires pass back.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public interface IExternalElementEventsListener
{
	boolean onExternalElementPreLoaded(String filename);
	void onExternalElementLoaded(IVersionableElement element);
	boolean onPreInitialExtraction(String filename, IVersionableElement element);
	void onInitialExtraction(IVersionableElement element);
}
