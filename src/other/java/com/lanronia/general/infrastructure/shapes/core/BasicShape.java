package com.lanronia.general.infrastructure.shapes.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;

/**
 * Base class for shape elements. These are shapes used to organize/annotate markings on a diagram.
 */
public abstract class BasicShape extends NamedElement implements IBasicShape {

	public BasicShape() {
	}
	
	/**
	 * Each subclass returns a fixed ShapeType that identifies its kind.
	 */
	public abstract ShapeType getType();
}
