/*
 * Named shape element whose reported type is Octagon.
 */
package com.lanronia.general.infrastructure.shapes.core;

public class ShapeOctagon extends BasicShape {
	
	public ShapeType getType() {
		return ShapeType.Octagon;
	}

}
