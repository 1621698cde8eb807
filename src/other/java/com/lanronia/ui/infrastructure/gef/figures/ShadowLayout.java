/*
 * Lays out a shadow and a body that are the same size and offset from each other by shadowWidth;
 * shadowWidth is also added to the minimum and preferred sizes. It tracks the figures whose
 * constraint equals SHADOW or BODY, and each other child is left where the layout does not move
 * it.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

public class ShadowLayout extends StackLayout {

    /**
     * Matched with equals here, while ShadowFigure matches these same objects by identity.
     */
    public static final Integer SHADOW = new Integer(20);
    public static final Integer BODY = new Integer(9);
    public static final Integer BOX = new Integer(2);
    public static final Integer AREA = new Integer(16);

    private IFigure shadow;
    private IFigure body;
    private int shadowWidth;

    /**
     * @see org.eclipse.draw2d.LayoutManager#layout(org.eclipse.draw2d.IFigure)
     */
    public void layout(IFigure parent) {
        // With client area (0,0,100,60) and width 3, the shadow gets (3,3,97,57) and the body gets
        // (0,0,97,57).
        Rectangle r = parent.getClientArea();
        Rectangle shadowBounds;
        Rectangle bodyBounds;
        if (shadow != null) {
            // Crops the top and left edges, so the shadow sits down and to the right of the body.
            shadowBounds = r.getCropped(new Insets(shadowWidth, shadowWidth, 0, 0));
            shadow.setBounds(shadowBounds);
        }
        if (body != null) {
            bodyBounds = r.getCropped(new Insets(0, 0, shadowWidth, shadowWidth));
            body.setBounds(bodyBounds);
        }
    }

    public void setConstraint(IFigure figure, Object constraint) {
        // Clears any previous role first, so a figure moved from SHADOW to BODY is not held in
        // both slots.
        this.remove(figure);
        super.setConstraint(figure, constraint);
        if(SHADOW.equals(constraint)){
            this.shadow = figure;
        }else if (BODY.equals(constraint)){
            this.body = figure;
		}
    }

    public void remove(IFigure figure) {
        if (shadow == figure) {
            shadow = null;
		}
        if (body == figure) {
            body = null;
		}
    }

    public int getShadowWidth() {
        return shadowWidth;
    }

    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
    }

    protected Dimension calculateMinimumSize(IFigure parent, int whint, int hhint) {
        // Calls the body directly, so a body must be set before a minimum size is asked for.
        Dimension dim = body.getMinimumSize(whint, hhint);
        return dim.getExpanded(shadowWidth, shadowWidth);
    }

    protected Dimension calculatePreferredSize(IFigure parent, int wHint, int hHint) {
        // The stack's preferred size plus shadowWidth on each axis; with width 3, 50x20 becomes
        // 53x23.
        Dimension dim = super.calculatePreferredSize(parent, wHint, hHint);
        return dim.getExpanded(shadowWidth, shadowWidth);
    }
}
