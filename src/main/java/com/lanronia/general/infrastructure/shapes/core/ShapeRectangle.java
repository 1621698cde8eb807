/*
 * Named shape element whose reported type is Rectangle.
 */
package com.lanronia.general.infrastructure.shapes.core;

public class ShapeRectangle extends BasicShape {

	public ShapeType getType() {
		return ShapeType.Rectangle;
	}
}
