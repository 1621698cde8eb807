/*
 * Reads and edits a comment's text body and the elements it annotates; Comment stores these as a
 * child text and an id list.
 */
package com.lanronia.infrastructure.core.metamodel.structure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

import java.util.List;

/**
 * A comment: a text body, which may annotate other elements.
 */
public interface IComment extends INamedElement
{
	public String getBody();

	public void setBody(String body);

	public void addAnnotatedElement(INamedElement element);

	public void removeAnnotatedElement(INamedElement element);

	public List<INamedElement> getAnnotatedElements();

	/**
	 * Comment answers this by the element's XMI ID, without resolving the id to an element.
	 */
	public boolean getIsAnnotatedElement(INamedElement element);
}
