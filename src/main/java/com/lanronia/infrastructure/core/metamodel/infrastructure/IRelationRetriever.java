package com.lanronia.infrastructure.core.metamodel.infrastructure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;

import java.util.List;

/**
 * Finds the relationships of a set of elements.
 */
public interface IRelationRetriever
{
	/**
	 * Returns a proxy for each relationship that starts or ends at any of the elements, each once.
	 */
	public List<IRelationProxy> retrieveRelations(List<IElement> elements);
}
