/*
 * Factory contract that adds two creation methods: a relationship from two end elements and a
 * name, and an interaction from two end elements.
 */
package com.lanronia.cmshared.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;

public interface ICMRelationFactory extends IRelationFactory
{
	ICMRelationship createRelationship(IElement source, IElement target, String name);
	
	ICMInteraction createInteraction(IElement source, IElement target);
}
