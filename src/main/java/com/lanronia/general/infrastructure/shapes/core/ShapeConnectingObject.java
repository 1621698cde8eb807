/*
 * Directed relationship used as a line between shapes, reporting type Line. It gains a name by
 * delegating getName, setName and isRenamable to a Named helper that the constructor builds around
 * this object.
 */
package com.lanronia.general.infrastructure.shapes.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.DirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ICopyDirectSelectRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Named;

public class ShapeConnectingObject extends DirectedRelationship implements IBasicShape,INamed, ICopyDirectSelectRelationship {

	private final INamed named;

	public ShapeConnectingObject() {
		super();
		named = new Named(this);
	}
	
	public String getName() {
		return named.getName();
	}

	public void setName(String name) {
		named.setName(name);
	}

	public boolean isRenamable() {
		return named.isRenamable();
	}

	public ShapeType getType() {
		return ShapeType.Line;
	}
}
