package com.lanronia.infrastructure.core;

import java.util.Iterator;

/**
 * Implementations give an element's type name, or its whole type chain ordered topmost first and
 * ending with the element's own type.
 */
public interface ITypeExpander
{
	/**
	 * Returns a single expanded type string of the same type hierarchy for
	 * the specified item.  The type is defined as the full IMetaAttribute name of 
	 * the element.
	 * @param element The object used as the base for type expansion.
	 * @return IVersionableElement type(ex:"Classifier")
	 */
	public String getExpandedType( Object element );
	
	/**
	 * Returns the type hierarchy for the specified item.  The types
	 * will be ordered from topmost in hierarchy to the type of the item.
	 * Note see also getExpandedType().
	 * @param element The object used as the base for type expansion.
	 *
	 * @return Iterator that iterates over IVersionableElement type(ex:"Association") in its hierarchy
	 * as returned by the policy layers, in the form of a string. This returned iterator will be ordered
	 * topmost to derived within this collection.
	 */
	public Iterator<String> getExpandedTypeHierarchy( Object element );
}
