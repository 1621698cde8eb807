/*
 * Abstract base for named shape elements, where each subclass reports its ShapeType.
 */
package com.lanronia.general.infrastructure.shapes.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;

public abstract class BasicShape extends NamedElement implements IBasicShape {
	
	public abstract ShapeType getType();

}
