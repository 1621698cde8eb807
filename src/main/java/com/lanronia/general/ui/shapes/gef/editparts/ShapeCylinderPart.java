/*
 * Edit part for cylinder shapes, inheriting ShapePart behavior and supplying a NamedCylinder
 * figure.
 */
package com.lanronia.general.ui.shapes.gef.editparts;

import com.lanronia.general.ui.shapes.gef.figures.NamedCylinder;

import org.eclipse.draw2d.IFigure;

public class ShapeCylinderPart extends ShapePart 
{
    protected IFigure createFigure() 
    {
        return new NamedCylinder();
    }    
}
