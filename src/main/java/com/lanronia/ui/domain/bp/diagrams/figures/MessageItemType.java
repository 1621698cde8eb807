package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.ui.infrastructure.gef.figures.GradientFillImage;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * Message item kinds. Initiating uses the default paint; NonInitiating draws an 'x'.
 */
public enum MessageItemType {
    /**
     * Sets a black background.
     */
    Initiating,
    /**
     * Paints an 'x'.
     */
    NonInitiating {
        @Override
        void paint(Graphics graphics, Rectangle bounds){
            // r is the shared Rectangle.SINGLETON, so it must not be held past this call.
            Rectangle r = getInnerRectangle(bounds);
            int x = bounds.width / 7;
            int y = bounds.width / 7;
            // Example: width 35 gives an inner rect 21 wide; shrinking 5 per side leaves 11.
            // Unlike GatewayType there is no 2 px offset.
            r.shrink(x, y);
            
            graphics.pushState();

            graphics.setLineWidth(4);

            graphics.drawLine(r.getTopLeft(), r.getBottomRight());
            graphics.drawLine(r.getTopRight(), r.getBottomLeft());

            graphics.popState();
        }
    };
    
    private static volatile String[] array = null;
    
    /**
     * The default draws nothing. It only sets the background to black, which stays in effect for
     * whatever the caller paints next.
     */
    void paint(Graphics graphics, Rectangle bounds) {
    	
    	new GradientFillImage();
		@SuppressWarnings("deprecation")
		Color mShadowColor = ColorConstants.black;
		
		graphics.setBackgroundColor(mShadowColor);
    }
    
    /**
     * Shrinks a rect on each side by a fifth of its width.
     * 
     * @param bounds
     *        The rectangle to shrink.
     * @return The shared {@link Rectangle#SINGLETON}, set to the shrunken bounds.
     */
    protected Rectangle getInnerRectangle(Rectangle bounds) {
        int shrink = (bounds.width / 5);
        Rectangle.SINGLETON.setBounds(bounds);
        return Rectangle.SINGLETON.shrink(shrink, shrink);
    }
    
    /**
     * @return
     *        An array of all the enum values to use in a property descriptor.
     */
    public static String[] toArray() {
        // Lazy cache. A race only builds the same array twice.
        if (array == null) {
            array = MessageItemType.toArray(MessageItemType.values());
        }
        // A copy is returned so callers can't change the cached names.
        return array.clone();
    }
    
    /**
     * 
     * @param values
     *        The array of types to convert to strings.
     * @return
     *        An array containing the string values of the parameter;
     *        <b>null</b> if it is an empty array.
     */
    public static String[] toArray(MessageItemType[] values) {
        // An empty input gives null, not an empty array.
        String[] newArray = null;
        if (values.length > 0) {
            newArray = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                newArray[i] = values[i].toString();
            }
            return newArray;
        }
        return newArray;
    }
}
