/*
 * Gives an element a documentation text and a separate note text.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public interface IDocumentable
{
	String getDocumentation();
	void setDocumentation(String doc);
	String getNote();
	void setNote(String note);
}
