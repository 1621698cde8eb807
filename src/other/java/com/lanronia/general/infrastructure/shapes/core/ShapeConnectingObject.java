/*
 * A directed relationship that acts as the Line shape. It forwards naming and renaming to a Named
 * helper, so it can be named like any other named element.
 */
package com.lanronia.general.infrastructure.shapes.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.DirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ICopyDirectSelectRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Named;

public class ShapeConnectingObject extends DirectedRelationship implements IBasicShape, INamed, ICopyDirectSelectRelationship{
	
	private final INamed named;

	public ShapeConnectingObject()
	{
		super();
		// The helper is created with this object as its owner, and the three naming methods
		// forward to it.
		named = new Named(this);
	}

	@Override
	public String getName() {
		return named.getName();
	}

	@Override
	public void setName(String name) {
		named.setName(name);
	}
	
	@Override
	public boolean isRenamable()
	{
		return named.isRenamable();
	}
	
	public ShapeType getType()
	{
		return ShapeType.Line;
	}

}
