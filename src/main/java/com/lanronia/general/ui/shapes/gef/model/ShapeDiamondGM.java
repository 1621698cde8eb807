package com.lanronia.general.ui.shapes.gef.model;

/**
 * Model for a Diamond shape
 */
public class ShapeDiamondGM extends ShapeGM
{
}
