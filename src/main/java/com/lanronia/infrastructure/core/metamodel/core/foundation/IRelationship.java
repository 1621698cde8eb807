/*
 * An element that lists the elements it relates.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

import java.util.List;

public interface IRelationship extends IElement
{
	List<IElement> getRelatedElements();
}
