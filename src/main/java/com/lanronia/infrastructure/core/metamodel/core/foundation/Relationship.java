package com.lanronia.infrastructure.core.metamodel.core.foundation;

import java.util.ArrayList;
import java.util.List;

/**
 * An element that relates other elements.
 */
public class Relationship extends Element implements IRelationship
{
	public List<IElement> getRelatedElements()
	{
		return new ArrayList<IElement>();
	}
}
