/*
 * Sends documentation and note change events to listeners through the shared INSTANCE; Element's
 * setDocumentation and setNote fire these right after writing the tagged value.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.infrastructure.core.eventframework.EventDispatcher;

public class DocumentationModifiedEventDispatcher extends EventDispatcher<IDocumentationModifiedEventListener>
{
	static public DocumentationModifiedEventDispatcher INSTANCE = new DocumentationModifiedEventDispatcher();

	/**
	 * The string passed names the listener callback that receives the element.
	 */
	public void fireDocumentationModified(IElement element)								{dispatchEvent("onDocumentationModified", element);}
	public void fireNoteModified(IElement element)											{dispatchEvent("onNoteModified", element);}
}
