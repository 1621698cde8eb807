package com.lanronia.general.ui.shapes.gef.model;

/**
 * Model for a Cylinder shape
 */
public class ShapeCylinderGM extends ShapeGM
{
}
