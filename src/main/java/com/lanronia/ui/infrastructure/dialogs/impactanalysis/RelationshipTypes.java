/*
 * Base type for the tree's category nodes. Each subclass gives a label, an icon and children,
 * mostly worked out from the element held here, which stays null until setElement is called.
 */
package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import org.eclipse.swt.graphics.Image;

public abstract class RelationshipTypes {
	
	private IElement element;
	
	public abstract String getDisplayString();
	public abstract Image getDisplayImage();
	public abstract Object[] getChildren();
	
	public IElement getElement() {
		return element;
	}
	public void setElement(IElement element) {
		this.element = element;
	}
}
