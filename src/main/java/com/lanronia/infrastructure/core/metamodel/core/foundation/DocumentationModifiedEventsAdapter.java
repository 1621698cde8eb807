/*
 * Implements both listener callbacks as empty methods, so a subclass overrides only those it
 * needs.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public class DocumentationModifiedEventsAdapter implements IDocumentationModifiedEventListener
{
	public void onDocumentationModified(IElement element) {}
	public void onNoteModified(IElement element) {}
}
