/*
 * Lays out two children of equal size in the client area: the body at the top left and the shadow
 * offset down and right by the shadow width. It also grows the reported sizes by that width.
 * setConstraint records which child has which role and remove forgets it. layout places only those
 * two children and leaves any other child untouched.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A StackLayout which places the shadow offset behind the body and adds the shadow width to the size.
 * 
 *
 */
public class ShadowLayout extends StackLayout
{
    public static final Integer SHADOW = new Integer(20);
    public static final Integer BODY   = new Integer(9);
    public static final Integer BOX   = new Integer(2);
    public static final Integer AREA   = new Integer(16);
    
    private IFigure shadow;
    private IFigure body;
    private int shadowWidth;

    public void layout(IFigure figure)
    {
        Rectangle r = figure.getClientArea();
        if (shadow != null)
        {
            // Insets run top, left, bottom, right, so with a 100x50 client area at 0,0 and width 3
            // the shadow gets 3,3 97x47 and the body 0,0 97x47.
            Rectangle shadowBounds = r.getCropped(new Insets(shadowWidth, shadowWidth, 0, 0));
            shadow.setBounds(shadowBounds);
        }
        if (body != null)
        {
        	Rectangle bodyBounds = r.getCropped(new Insets(0, 0, shadowWidth, shadowWidth));
        	body.setBounds(bodyBounds);
        }

    }
   
    public void setConstraint(IFigure child, Object constraint)
    {
        // Clearing first makes a child that is moved to another constraint lose its old role
        // before it takes the new one.
        remove(child);
        super.setConstraint(child, constraint);
        if (SHADOW.equals(constraint))
            shadow = child;
        else if (BODY.equals(constraint))
            body = child;
    }

    public void remove(IFigure child)
    {
        if (shadow == child)
            shadow = null;
        if (body == child)
            body = null;
    }

    public int getShadowWidth()
    {
        return shadowWidth;
    }
    
    public void setShadowWidth(int shadowWidth)
    {
        this.shadowWidth = shadowWidth;
    }
    
    protected Dimension calculateMinimumSize(IFigure figure, int wHint, int hHint)
    {
        // Only the body's minimum size counts, grown by the width on each axis.
        Dimension dimension = body.getMinimumSize(wHint, hHint);
        return dimension.getExpanded(shadowWidth, shadowWidth);
    }
    
    protected Dimension calculatePreferredSize(IFigure figure, int wHint, int hHint)
    {
        // The stack's size is grown once per axis, so a stack size of 80x40 with width 3 becomes
        // 83x43.
        Dimension dimension = super.calculatePreferredSize(figure, wHint, hHint);
        return dimension.getExpanded(shadowWidth, shadowWidth);
    }
}
