/*
 * Edit part for octagon shapes, inheriting ShapePart behavior and supplying a NamedOctagon figure.
 */
package com.lanronia.general.ui.shapes.gef.editparts;

import com.lanronia.general.ui.shapes.gef.figures.NamedOctagon;

import org.eclipse.draw2d.IFigure;

public class ShapeOctagonPart extends ShapePart 
{
    protected IFigure createFigure() 
    {
        return new NamedOctagon();
    }    
}
