package com.lanronia.general.ui.shapes.gef.model;

/**
 * Model for a Rectangle shape
 */
public class ShapeRectangleGM extends ShapeGM
{
}
