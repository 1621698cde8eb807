package com.lanronia.infrastructure.typemanagement;

import com.lanronia.commons.text.IStrings;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

/**
 * A collection of Domain Model types
 *
 */
public interface ElementTypeCollection {

	/**
	 * Add a Domain Model type to the collection
	 * 
	 * @param namedType the type to add
	 */
    public void addNamedType( INamedElement namedType);

    /**
     * Get all objects of the specified type
     * 
     * @param type the element type
     * @return Strings of all the user objects of the type provided
     */
    public IStrings getTypeNamesOfType(String type);
   

}
