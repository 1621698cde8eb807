/*
 * Graphical model bound to a model element, which is set directly, through a proxy or via
 * newElement; it exposes the element's type and id and reports whether one is held.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;

public interface IElementGM extends INamespaceGM {
    void newElement(final IElement element);
	void setElement(final IElement element);
	void setProxyElement(final IProxyElement proxy);
	IElement getElement();

	String getElementType();
	String getElementID();
	
	boolean containsElement();
}
