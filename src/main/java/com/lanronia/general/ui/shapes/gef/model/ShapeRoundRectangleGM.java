package com.lanronia.general.ui.shapes.gef.model;

/**
 * Model for a Round Rectangle shape
 */
public class ShapeRoundRectangleGM extends ShapeGM
{
}
