/*
 * Edit part for diamond shapes, inheriting ShapePart behavior and supplying a NamedDiamondFigure
 * figure.
 */
package com.lanronia.general.ui.shapes.gef.editparts;

import com.lanronia.general.ui.shapes.gef.figures.NamedDiamondFigure;

import org.eclipse.draw2d.IFigure;

public class ShapeDiamondPart extends ShapePart 
{
    protected IFigure createFigure() 
    {
        return new NamedDiamondFigure();
    }    
}
