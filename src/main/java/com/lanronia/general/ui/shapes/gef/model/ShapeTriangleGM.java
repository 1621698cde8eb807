package com.lanronia.general.ui.shapes.gef.model;

/**
 * Model for a Triangle shape
 */
public class ShapeTriangleGM extends ShapeGM
{
}
