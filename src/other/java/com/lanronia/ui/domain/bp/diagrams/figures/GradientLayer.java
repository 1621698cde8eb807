package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.ui.infrastructure.draw2d.RgbConstants;
import com.lanronia.ui.infrastructure.gef.figures.GradientFillImage;
import com.lanronia.ui.infrastructure.gef.figures.components.ComponentFigureHelper;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.services.IDisposable;

/**
 * Background layer that fills its bounds with a gradient from the current background color to
 * gradientRGB, or paints like a plain opaque layer.
 */
public class GradientLayer extends Layer implements IDisposable
{
    //--------------------------------------------------------------------------------
    /**
     * Constructor
     */
    public GradientLayer() 
    {
        super();
        
        // paintFigure draws nothing unless the layer is opaque.
        setOpaque(true);
    }
        
   
    //--------------------------------------------------------------------------------
    //Protected
    //-------------------------------------------------------------------------------- 

    @Override
    protected void paintFigure(Graphics graphics)
    {
        if( !isOpaque() )
        {
            return;
        }
        
        if( shouldDrawGradient() )
        {
            // The one fill image is resized and recolored on every paint, so changes to bounds or
            // background color show on the next repaint.
            fillImage.setBounds(getBounds());
            fillImage.setColors(
                graphics.getBackgroundColor().getRGB(), 
                gradientRGB);
            fillImage.fillRectangle(getBounds());
            fillImage.paint(graphics);            
        }
        else
        {
            super.paintFigure(graphics);
        }
    }
    
    //--------------------------------------------------------------------------------
    //Public
    //--------------------------------------------------------------------------------   

    @Override
    public void paint(Graphics graphics)
    {
        // The helper decides whether this layer paints at all; when it returns false, neither the
        // background nor the children are painted.
        if( ComponentFigureHelper.paintComponentFigure(this) )
        {
            super.paint(graphics);
        }
    }
    
    @Override
    public Dimension getMinimumSize(int w, int h)
    {
        // Zero sizes keep the layer from forcing any size on its parent's layout.
        return new Dimension(0, 0);
    }

    @Override
    public Dimension getPreferredSize(int w, int h)
    {
        return new Dimension(0, 0);
    }
    
    /**
     * Controls whether this figure should draw the gradient as its background. 
     * If the value specified is false then the default behavior will be used.
     * 
     * @param drawGradient If true the gradient will be drawn, otherwise default
     *                     behavior is used.
     */
    public void setDrawGradient(boolean drawGradient)
    {
        this.drawGradient = drawGradient;
    }
    
    /**
     * Checks whether this figure should draw the gradient as its background.
     * 
     * @return true if the gradient will be drawn, otherwise default behavior is used.
     */
    public boolean shouldDrawGradient()
    {
        return drawGradient;
    }
    
    
    //--------------------------------------------------------------------------------
    //Disposable interface
    //-------------------------------------------------------------------------------- 

    @Override
    public void dispose() {
        // Releases the fill image created with the layer.
        if(fillImage!=null){
            fillImage.dispose();
        }
    }
   
    
    
    //--------------------------------------------------------------------------------
    //Private
    //-------------------------------------------------------------------------------- 
    
    // Default color for the gradient:
    private RGB gradientRGB = RgbConstants.lightBlue;
    
    /**
     * The gradient is on by default; false falls back to Layer's plain background fill.
     */
    private boolean drawGradient = true;
    private final GradientFillImage fillImage = new GradientFillImage();
}
