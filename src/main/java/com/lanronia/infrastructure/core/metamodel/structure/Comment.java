package com.lanronia.infrastructure.core.metamodel.structure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment keeps its body as the text child "UML:Comment.body" and the elements it annotates as
 * the id list in the attribute "annotatedElement".
 */
public class Comment extends NamedElement implements IComment
{
	public static final String BODY = "UML:Comment.body"; //$NON-NLS-1$

	public static final String ANNOTATED_ELEMENT = "annotatedElement"; //$NON-NLS-1$

	public String getBody()
	{
		return getChildText(BODY);
	}

	public void setBody(String body)
	{
		setChildText(BODY, body);
	}

	public void addAnnotatedElement(INamedElement element)
	{
		addElementByID(element, ANNOTATED_ELEMENT);
	}

	public void removeAnnotatedElement(INamedElement element)
	{
		removeElementByID(element, ANNOTATED_ELEMENT);
	}

	/**
	 * Ids that no longer resolve to an element are left out.
	 */
	public List<INamedElement> getAnnotatedElements()
	{
		List<INamedElement> elements = new ArrayList<INamedElement>();
		for (IVersionableElement element : getElementsByID(ANNOTATED_ELEMENT))
		{
			if (element instanceof INamedElement)
			{
				elements.add((INamedElement) element);
			}
		}
		return elements;
	}

	public boolean getIsAnnotatedElement(INamedElement element)
	{
		return getIDs(ANNOTATED_ELEMENT).contains(element.getXMIID());
	}
}
