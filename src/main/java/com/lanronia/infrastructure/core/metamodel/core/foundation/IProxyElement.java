/*
 * Refers to an element either by its top-level id and element id or by the element itself, and
 * compares itself against an element or an id.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public interface IProxyElement
{
	IElement getElement();
	String getElementID();
	String getElementTopLevelID();
	String getElementType();
	void setElement(String topLevelID, String elementID);
	void setElement(IElement element);
	boolean isSame(IVersionableElement element);
	boolean isSame(String elementID);
}
