/*
 * Edit part for hexagon shapes, inheriting ShapePart behavior and supplying a NamedHexagon figure.
 */
package com.lanronia.general.ui.shapes.gef.editparts;

import com.lanronia.general.ui.shapes.gef.figures.NamedHexagon;

import org.eclipse.draw2d.IFigure;

public class ShapeHexagonPart extends ShapePart 
{
    protected IFigure createFigure() 
    {
        return new NamedHexagon();
    }    
}
