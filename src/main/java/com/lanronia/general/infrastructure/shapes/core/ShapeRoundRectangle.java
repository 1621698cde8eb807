/*
 * Named shape element whose reported type is RoundRectangle, shown as "Rounded Rectangle".
 */
package com.lanronia.general.infrastructure.shapes.core;

public class ShapeRoundRectangle extends BasicShape {

	public ShapeType getType() {
		return ShapeType.RoundRectangle;
	}
}
