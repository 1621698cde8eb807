/*
 * Edit part for circle shapes, inheriting ShapePart behavior and supplying a NamedCircle figure.
 */
package com.lanronia.general.ui.shapes.gef.editparts;

import com.lanronia.general.ui.shapes.gef.figures.NamedCircle;

import org.eclipse.draw2d.IFigure;

public class ShapeCirclePart extends ShapePart 
{
    protected IFigure createFigure() 
    {
        return new NamedCircle();
    }    
}
