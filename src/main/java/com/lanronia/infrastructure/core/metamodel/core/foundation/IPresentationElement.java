/*
 * An Eclipse IAdaptable that gives its model element and its proxy, and checks itself against an
 * element or an XMI id.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

import org.eclipse.core.runtime.IAdaptable;

public interface IPresentationElement extends IAdaptable
{
	IElement getElement();
	IProxyElement getProxyElement();
	boolean isElement(IElement element);
	boolean isElementsXMID(String xmiid);
}
