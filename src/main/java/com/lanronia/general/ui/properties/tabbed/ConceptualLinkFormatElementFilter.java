/*
 * Accepts conceptual link edit parts and their label parts, and only when they adapt to an
 * IElement that is an IConceptualLink; every other object, including null, is rejected.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.IConceptualLink;
import com.lanronia.general.ui.gef.editparts.ConceptualLinkLabelPart;
import com.lanronia.general.ui.gef.editparts.ConceptualLinkPart;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import org.eclipse.jface.viewers.IFilter;

public class ConceptualLinkFormatElementFilter implements IFilter
{
	public boolean select(Object toTest)
	{
		if (toTest instanceof ConceptualLinkLabelPart)
		{
			// A null adapter result fails the instanceof test, so parts not bound to a conceptual
			// link return false.
			IElement element = (IElement) ((ConceptualLinkLabelPart) toTest).getAdapter(IElement.class);
			return element instanceof IConceptualLink;
		}
		else if (toTest instanceof ConceptualLinkPart)
		{
			IElement element = (IElement) ((ConceptualLinkPart) toTest).getAdapter(IElement.class);
			return element instanceof IConceptualLink;
		}
		
		return false;
	}

}
