/*
 * A comment element that also acts as a basic shape and reports the Annotation shape type.
 */
package com.lanronia.general.infrastructure.shapes.core;

import com.lanronia.infrastructure.core.metamodel.structure.Comment;

public class Annotation extends Comment implements IAnnotation, IBasicShape {

	public Annotation(){
		super();
	}
	
	public ShapeType getType()
	{
		return ShapeType.Annotation;
	}
}
