/*
 * Named shape element whose reported type is Diamond.
 */
package com.lanronia.general.infrastructure.shapes.core;

public class ShapeDiamond extends BasicShape {

	public ShapeType getType() {
		return ShapeType.Diamond;
	}
}
