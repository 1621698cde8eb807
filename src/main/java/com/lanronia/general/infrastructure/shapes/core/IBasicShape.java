/*
 * Element contract that adds the ShapeType an element reports.
 */
package com.lanronia.general.infrastructure.shapes.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

public interface IBasicShape extends IElement {

	ShapeType getType();
}
