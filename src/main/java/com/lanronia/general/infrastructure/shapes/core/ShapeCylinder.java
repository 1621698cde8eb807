/*
 * Named shape element whose reported type is Cylinder.
 */
package com.lanronia.general.infrastructure.shapes.core;

public class ShapeCylinder extends BasicShape {

	public ShapeType getType() {
		return ShapeType.Cylinder;
	}
}
