/*
 * Edit part for rectangle shapes, inheriting ShapePart behavior and supplying a NamedRectangle
 * figure.
 */
package com.lanronia.general.ui.shapes.gef.editparts;

import com.lanronia.general.ui.shapes.gef.figures.NamedRectangle;

import org.eclipse.draw2d.IFigure;

public class ShapeRectanglePart extends ShapePart 
{
    protected IFigure createFigure() 
    {
        return new NamedRectangle();
    }    
}
