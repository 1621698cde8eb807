package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

/**
 * @precedence Force Compartment|Hidden(ownedElements)|Required Attributes
 */
public interface IBinding extends IGeneralRelationship {
					
	/**
	 * Returns the owner of the binding
	 * @return - The owner of the binding
	 */
	public IElement getSource();
	
}
/**
 * @end Force Compartment|Hidden(ownedElements)|Required Attributes
 */
