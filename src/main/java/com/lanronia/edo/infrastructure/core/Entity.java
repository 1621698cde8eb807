/*
 * Entity element that builds attributes through the type factory and adds, removes and lists them
 * as its child elements.
 */
package com.lanronia.edo.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.EdoElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;

import java.util.List;

public class Entity extends EdoElement implements IEntity {

	public void addAttribute(IAttribute attr) 
	{
		addElement(attr);
	}

	/**
	 * Creating an attribute does not attach it; call addAttribute afterwards. Returns null when
	 * the EDO_Attribute factory result is not an IAttribute.
	 */
	public IAttribute createAttribute() 
	{
		IAttribute retVal = null;
		
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("EDO_Attribute", null);

		if (obj instanceof IAttribute) 
		{
			retVal = (IAttribute) obj;
		}

		return retVal;
	}

	public List<IAttribute> getAttributes() 
	{
		ElementCollector<IAttribute> col = new ElementCollector<IAttribute>();
		return col.retrieveChildrenOfTypeAsCollection(this, IAttribute.class);
	}


	public void removeAttribute(IAttribute attr) 
	{
		removeElement(attr);
	}

}
