package com.lanronia.infrastructure.core.metamodel.infrastructure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;

import java.util.List;

/**
 * Creates, re-ends and finds the relationships of a domain.
 */
public interface IRelationFactory
{
	/**
	 * Creates a relationship of the given type from source to target.
	 * 
	 * @param type the element type of the relationship
	 * @param details the state of the relationship, as the type needs it
	 * @return the new relationship, or null when the type is not one of this factory's, the
	 *         creation was vetoed or it failed
	 */
	public IElement createRelationship(String type, String details, IElement source, IElement target);

	/**
	 * Gives an existing relationship a new source and/or target; a null end is left as it is.
	 * 
	 * @return the relationship, or null when it is not one of this factory's or the change was
	 *         vetoed
	 */
	public IElement modifyRelationship(IElement connection, IElement source, IElement target);

	/**
	 * Finds the relationships that start or end at any of the elements, each once.
	 */
	public List<IRelationProxy> determineCommonRelations(List<IElement> elements);
}
