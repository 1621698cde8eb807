/*
 * Named shape element whose reported type is Circle.
 */
package com.lanronia.general.infrastructure.shapes.core;

public class ShapeCircle extends BasicShape {

	public ShapeType getType() {
		return ShapeType.Circle;
	}
}
