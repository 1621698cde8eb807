/*
 * Edit part for rounded rectangle shapes, inheriting ShapePart behavior and supplying a
 * NamedRoundedRectangle figure.
 */
package com.lanronia.general.ui.shapes.gef.editparts;

import com.lanronia.general.ui.shapes.gef.figures.NamedRoundedRectangle;

import org.eclipse.draw2d.IFigure;

public class ShapeRoundRectanglePart extends ShapePart 
{
    protected IFigure createFigure() 
    {
        return new NamedRoundedRectangle();
    }    
}
