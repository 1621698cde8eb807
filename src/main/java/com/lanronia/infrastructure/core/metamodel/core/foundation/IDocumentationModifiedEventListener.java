/*
 * A listener for changes to an element's documentation and to its note.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public interface IDocumentationModifiedEventListener
{
	void onDocumentationModified(IElement element);
	void onNoteModified(IElement element);
}
