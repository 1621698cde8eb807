/*
 * Edit part for triangle shapes, inheriting ShapePart behavior and supplying a NamedTriangle
 * figure.
 */
package com.lanronia.general.ui.shapes.gef.editparts;

import com.lanronia.general.ui.shapes.gef.figures.NamedTriangle;

import org.eclipse.draw2d.IFigure;

public class ShapeTrianglePart extends ShapePart 
{
    protected IFigure createFigure() 
    {
        return new NamedTriangle();
    }    
}
