/*
 * Comment element that also counts as a basic shape of type Annotation.
 */
package com.lanronia.general.infrastructure.shapes.core;

import com.lanronia.infrastructure.core.metamodel.structure.Comment;

public class Annotation extends Comment implements IAnnotation,IBasicShape {

	public ShapeType getType() {
		return ShapeType.Annotation;
	}

}
