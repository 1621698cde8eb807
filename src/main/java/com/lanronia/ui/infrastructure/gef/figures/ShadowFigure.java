package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.draw2d.RgbConstants;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * This figure renders a given IFigure over a shadow.
 * 
 *
 */

public class ShadowFigure extends Figure implements IShadowFigure
  {
	    private ShadowLayout shadowLayout = new ShadowLayout();
	    private FillFigure fillFigure = new FillFigure(); // figure for the body fill
	    private IFigure  shadowFigure = null; // figure for the shadow
	    private IFigure  boxFigure = null; // figure for the box
	    private Color    shadowColor = null;
	    private static Color defaultShadowColor = null;

	    public static final RGB DEFAULT_SHADOW_RGB = RgbConstants.gray;
	    public static final int DEFAULT_SHADOW_WIDTH = 3;
	    
	    /**
	     * Construct a ShadowFigure by initializing the shadowLayout & fillfigure.
	     */
	    public ShadowFigure()
	    {
	        super();
	        
	        // The default body layout is a StackLayout, which initializeFillFigure sets to observe
	        // visibility so that hidden children take no space.
	        initializeShadowFigure(new StackLayout());
	    }
	    
	    public ShadowFigure(LayoutManager fillFigureLayout)
	    {
	        super();
	        
	        initializeShadowFigure(fillFigureLayout);
	    }

	    /**
	     * Initialize the fill figures
	     */
	    private void initializeShadowFigure(LayoutManager fillLayout)
	    {
	        setLayoutManager(shadowLayout);
	        
	        // initialize figures
	        initializeFillFigure(fillLayout);
	        
	        // getShadowWidth always returns DEFAULT_SHADOW_WIDTH, so this pushes 3 into the
	        // layout, whose own width otherwise starts at 0.
	        setShadowWidth(getShadowWidth());
	    }
	    
	    /**
	     * Sets the given layout on the fillFigure and adds it as the body.
	 	 */
	    private void initializeFillFigure(LayoutManager layout)
	    {
	        // observe visibility
	        if (layout instanceof StackLayout)
	            ((StackLayout) layout).setObserveVisibility(true);
	        
	        fillFigure.setLayoutManager(layout);
	        // The fill figure is added through the overridden add below; the BODY key makes it
	        // this figure's direct child and the layout's body.
	        add(fillFigure, ShadowLayout.BODY);
	    }

	    public void setShadowWidth(int width)
	    {
	        shadowLayout.setShadowWidth(width);
	    }
	    
	    public int getShadowWidth()
	    {
	        return DEFAULT_SHADOW_WIDTH;
	    }
	    
	    /**
	     * Sets the shadow color
	     * 
	     * @param shadowColor The new color
	     */
	    public void setShadowColor(Color shadowColor)
	    {
	        this.shadowColor = shadowColor;
	        // Without a shadow figure the color is kept and applied when addShadow runs.
	        if (shadowFigure != null)
	        {
	            shadowFigure.setBackgroundColor(getShadowColor());
	        }
	    }
	    
	    /**
	     * Gets the shadow color
	     * 
	     * @return Shadow color
	     */
	    private Color getShadowColor()
	    {
	        // The default gray is created lazily on first use, with a null device, and is then
	        // shared by all shadow figures.
	        if (shadowColor == null)
	        {
	            if (defaultShadowColor == null)
	                defaultShadowColor = new Color(null, DEFAULT_SHADOW_RGB);
	            shadowColor = defaultShadowColor;
	        }
	        return shadowColor;
	    }

	    /**
	     * Constraints are compared by identity, so callers must pass the ShadowLayout constants
	     * themselves. SHADOW and BOX ignore the index, and any other constraint, null included,
	     * makes the figure a child of the fill figure.
	     */
	    public void add(IFigure figure, Object constraint, int index)
	    {
	        if (constraint == ShadowLayout.SHADOW)
	            addShadow(figure);
	        else if (constraint == ShadowLayout.BODY)
	            super.add(figure, constraint, index);
	        else if (constraint == ShadowLayout.BOX)
	        	addBox(figure);
	        else
	            fillFigure.add(figure, constraint, index);
	    }
	    // Replaces the shadow or box figure
	    public void replace(IFigure figure, Object constraint)
	    {
	        // Only SHADOW and BOX are replaced; any other constraint is ignored.
	        if (constraint == ShadowLayout.SHADOW)
	        {
	            // remove old shadow
	            remove(shadowFigure);
	            
	            // add new shadow
	            addShadow(figure);
	        }
	        else if (constraint == ShadowLayout.BOX)
	        {
	            // remove old box
	            fillFigure.remove(boxFigure);
	            
	            // add new box
	            addBox(figure);
	        }
	    }
	    
	    public void addShadow(IFigure figure)
	    {
	        shadowFigure = figure;
	        
	        // add new shadow
	        shadowFigure.setBackgroundColor(getShadowColor());
	        // Index 0 makes the shadow the first child, so it paints beneath the body.
	        super.add(shadowFigure, ShadowLayout.SHADOW,  0);
	    }

	    public void addBox(IFigure figure)
	    {
	        boxFigure = figure;
	        
	        // add new box
	        fillFigure.add(figure, ShadowLayout.BOX, 0);
	    }
	    
	    public void setDisplayShadow(boolean b)
	    {
	        // Passing true restores the default width of 3, not any width set earlier, because
	        // getShadowWidth returns the constant.
	        setShadowWidth(b ? getShadowWidth() : 0);
	        revalidate();
	    }
	    
		public Rectangle getShadowlessBounds()
		{
			return this.getBounds(); // shadowless size is the same as the whole size
		}

}
