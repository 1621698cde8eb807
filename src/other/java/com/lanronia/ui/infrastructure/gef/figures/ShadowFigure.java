/*
 * Combines a body figure with an optional shadow figure drawn behind it, offset by the shadow
 * width through ShadowLayout. The constructor installs the layout first and then adds the internal
 * fill figure as BODY. Children added with SHADOW or BOX are routed to their slots, and children
 * with any other constraint go into the fill figure. The shadow color is kept even before a shadow
 * exists, and it is applied when one is added.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.draw2d.RgbConstants;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public class ShadowFigure extends Figure implements IShadowFigure {

    /**
     * Shared with the layout calls below; it decides where the shadow and body are placed.
     */
    private ShadowLayout shadowLayout = new ShadowLayout();
    /**
     * The BODY child; ordinary children and the box go inside it.
     */
    private FillFigure fillFigure = new FillFigure();
    private IFigure shadowFigure = null;
    private IFigure boxFigure = null;
    private Color shadowColor = null;
    
    public static final RGB DEFAULT_SHADOW_RGB = RgbConstants.gray;
    public static final int DEFAULT_SHADOW_WIDTH = 3;

    public ShadowFigure() {
        initializeShadowFigure(new StackLayout());
    }

    public ShadowFigure(LayoutManager fillFigureLayout) {
        initializeShadowFigure(fillFigureLayout);
    }

    /**
     * The layout manager must be set before adding the fill figure, because adding with a
     * constraint hands that constraint to the current layout manager.
     */
    private void initializeShadowFigure(LayoutManager fillLayout) {
        setLayoutManager(shadowLayout);
        initializeFillFigure(fillLayout);
        // getShadowWidth returns 3, so the layout starts with a 3-pixel offset.
        setShadowWidth(getShadowWidth());
    }

    private void initializeFillFigure(LayoutManager fillLayout) {
        if (fillLayout instanceof StackLayout) {
            ((StackLayout)fillLayout).setObserveVisibility(true);
        }
        fillFigure.setLayoutManager(fillLayout);
        add(fillFigure, ShadowLayout.BODY);
    }

    /**
     * @param width sets the width of the shadow to be shown below the shape.
     */
    public void setShadowWidth(int width) {
    	shadowLayout.setShadowWidth(width);
    }

    public int getShadowWidth(){
        return 3;
    }
    
    /**
     * @param shadowColor sets the shadow color to be used
     */
    public void setShadowColor(Color shadowColor) {
        this.shadowColor = shadowColor;
        // Without a shadow figure the color is kept and applied when addShadow runs.
        if (shadowFigure != null) {
            shadowFigure.setBackgroundColor(getShadowColor());
        }
    }

    private Color getShadowColor() {
        if (shadowColor == null) {
            // Created once from the default gray RGB with no explicit device and kept for later
            // calls.
            shadowColor = new Color(null, DEFAULT_SHADOW_RGB);
        }
        return shadowColor;
    }

    public void add(IFigure figure, Object constraint, int index) {
        // Constraints are matched by object identity, so only the ShadowLayout constants
        // themselves are routed; an equal but separate Integer falls through to the fill figure.
        if (constraint == ShadowLayout.SHADOW) {
            addShadow(figure);
        } else if (constraint == ShadowLayout.BODY) {
			super.add(figure, constraint, index);
		} else if (constraint == ShadowLayout.BOX) {
			addBox(figure);
		} else {
            fillFigure.add(figure, constraint, index);
        }
    }
    
    public void replace(IFigure figure, Object constraint) {
        // Only SHADOW and BOX can be replaced; any other constraint does nothing here.
        if (constraint == ShadowLayout.SHADOW) {
            super.remove(shadowFigure);
            addShadow(figure);
        } else if (constraint == ShadowLayout.BOX) {
            fillFigure.remove(boxFigure);
            addBox(figure);
        }
    }
    
    public void addShadow(IFigure figure) {
        shadowFigure = figure;
        shadowFigure.setBackgroundColor(getShadowColor());
        // Index 0 puts it first among the children, so it paints before the body.
        super.add(shadowFigure, ShadowLayout.SHADOW, 0); // just add it behind the body
    }
    
    public void addBox(IFigure figure) {
    	this.boxFigure = figure;
        // Index 0 in the fill figure makes the box paint before the fill figure's other children.
        fillFigure.add(figure, ShadowLayout.BOX, 0); // just add the box behind all of the figures but the body
    }

	public void setDisplayShadow(boolean b) {
		// A width of 0 makes the shadow and body bounds equal; revalidate asks for a new layout so
		// the change shows.
		setShadowWidth(b ? getShadowWidth() : 0);
		revalidate();
	}	
	
	public Rectangle getShadowlessBounds() {
		// Returns the full bounds, including the area the shadow occupies.
		return getBounds();
	}
}
