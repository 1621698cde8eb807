/*
 * Octagon shape model that takes all its behaviour, including the 50 by 50 default size, from
 * ShapeGM.
 */
package com.lanronia.general.ui.shapes.gef.model;

public class ShapeOctagonGM extends ShapeGM
{

}
