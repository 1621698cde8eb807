package com.lanronia.general.ui.shapes.gef.model;

/**
 * Model for a Circle shape
 */
public class ShapeCircleGM extends ShapeGM
{
}
