/*
 * Property-sheet filter that accepts an object only when the element resolved by the inherited
 * getElement is an IConceptualLink.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.IConceptualLink;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class ConceptualLinkFilter extends AdaptToElementFilter<IConceptualLink>
{

	public ConceptualLinkFilter()
	{
		super(IConceptualLink.class);
	}
	
	public boolean select(Object toTest)
	{
		Object element = getElement(toTest);
		if(element instanceof IConceptualLink) 
		{
			return true;
		}
		
		return false;
	}
}
