/*
 * Named shape element whose reported type is Pentagon.
 */
package com.lanronia.general.infrastructure.shapes.core;

public class ShapePentagon extends BasicShape {

	public ShapeType getType() {
		return ShapeType.Pentagon;
	}
}
