/*
 * Named shape element whose reported type is Hexagon.
 */
package com.lanronia.general.infrastructure.shapes.core;

public class ShapeHexagon extends BasicShape {

	public ShapeType getType() {
		return ShapeType.Hexagon;
	}
}
