/*
 * Named shape element whose reported type is Triangle.
 */
package com.lanronia.general.infrastructure.shapes.core;

public class ShapeTriangle extends BasicShape {
	
	public ShapeType getType() {
		return ShapeType.Triangle;
	}
}
