/*
 * Edit part for pentagon shapes, inheriting ShapePart behavior and supplying a NamedPentagon
 * figure.
 */
package com.lanronia.general.ui.shapes.gef.editparts;

import com.lanronia.general.ui.shapes.gef.figures.NamedPentagon;

import org.eclipse.draw2d.IFigure;

public class ShapePentagonPart extends ShapePart 
{
    protected IFigure createFigure() 
    {
        return new NamedPentagon();
    }    
}
