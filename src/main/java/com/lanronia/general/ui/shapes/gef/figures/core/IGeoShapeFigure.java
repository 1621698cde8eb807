/*
 * Gives access to the GeoShapeProperty that controls a figure's painting.
 */
package com.lanronia.general.ui.shapes.gef.figures.core;

public interface IGeoShapeFigure {
	public GeoShapeProperty getGeoShapeProperty();
}
