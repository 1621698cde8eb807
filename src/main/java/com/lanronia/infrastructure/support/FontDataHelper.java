package com.lanronia.infrastructure.support;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

/**
 * Helper class providing convenient accessor methods for reading
 * and building the attributes of a FontData.
 */
public class FontDataHelper
{
	// Underline and strike-out are kept as style bits next to SWT.BOLD and SWT.ITALIC,
	// so they travel with the FontData's name, height and style.
	private static final int UNDERLINE = 1 << 2;
	private static final int STRIKEOUT = 1 << 3;

	/**
	 * Retrieves the font family for this FontData.
	 * @param fontData the FontData to retrieve the string of the font family from, cannot be <code>null</code>
	 * @return the font family string of the font this FontData represents
	 */
	public static String getFontFamily(FontData fontData)
	{
		return fontData.getName();
	}
	
	/**
	 * Retrieves the font size value for this object. This is provided for marshalling
	 * data to a string for storing on disk.
	 * @param fontData the FontData to retrieve the string of the size from, cannot be null
	 * @return the size the font this FontData represents
	 */
	public static String getFontSizeString(FontData fontData)
	{
		// the integer value is used for persisting
		return String.valueOf(getFontSize(fontData));
	}
	
	/**
	 * Retrieves the numeric font size value for this FontData
	 * @param fontData the FontData to retrieve the size from, cannot be null
	 * @return the size the font this FontData represents
	 */
	public static int getFontSize(FontData fontData)
	{
		// The height is in whole points. The string form stores it as, for example, 10 becomes
		// "10".
		return fontData.getHeight();
	}
	
	/**
	 * Retrieves the "isBold" attribute for this font
	 * @param fontData the FontData to retrieve the attribute from
	 * @return <code>true</code> if the font should always be bold
	 */
	public static boolean isBold(FontData fontData)
	{
		// The style is a bitmask, so bold and italic can both be set at once.
		if((fontData.getStyle() & SWT.BOLD) != 0) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Retrieves the "isItalic" attribute for this font
	 * @param fontData the FontData to retrieve the attribute from
	 * @return <code>true</code> if the font should always be italic
	 */
	public static boolean isItalic(FontData fontData)
	{
		if((fontData.getStyle() & SWT.ITALIC) != 0) {
			return true;
		}
		
		return false;
	}
	
	/**
     * Retrieves the "underline" attribute for this font.
     * 
     * @param fontData
     *            the FontData to retrieve the attribute from
     * @return <code>true</code> if the font should always be underlined
     */
    public static boolean isUnderline(FontData fontData) {
        if ((fontData.getStyle() & UNDERLINE) != 0) {
            return true;
        }

        return false;
    }
    
    /**
     * Retrieves the "strikeout" attribute for this font.
     * 
     * @param fontData
     *            the FontData to retrieve the attribute from
     * @return <code>true</code> if the font should always be striked out
     */
    public static boolean isStrikeout(FontData fontData) {
        if ((fontData.getStyle() & STRIKEOUT) != 0) {
            return true;
        }

        return false;
    }

    /**
     * Sets the "underline" attribute of this font.
     * @param fontData the FontData to change
     * @param isUnderline <code>true</code> if the font should be underlined
     */
    public static void setUnderline(FontData fontData, boolean isUnderline) {
        fontData.setStyle(isUnderline ? fontData.getStyle() | UNDERLINE : fontData.getStyle() & ~UNDERLINE);
    }

    /**
     * Sets the "strikeout" attribute of this font.
     * @param fontData the FontData to change
     * @param isStrikeout <code>true</code> if the font should be striked out
     */
    public static void setStrikeout(FontData fontData, boolean isStrikeout) {
        fontData.setStyle(isStrikeout ? fontData.getStyle() | STRIKEOUT : fontData.getStyle() & ~STRIKEOUT);
    }
	
	/**
	 * Determines the style value to be used when creating a new FontData
	 * for this object
	 * @return the style value
	 */
	public static int getStyle(boolean isBold, boolean isItalic)
	{
		// SWT.NORMAL is 0, so an unset flag adds nothing. Bold plus italic gives SWT.BOLD |
		// SWT.ITALIC.
		int style = SWT.NORMAL;
		style |= (isBold ? SWT.BOLD : SWT.NORMAL);
		style |= (isItalic ? SWT.ITALIC : SWT.NORMAL);
		
		return style;
	}
	
	/**
	 * Determines the {@link FontData} attribute needed to designate text to be underlined
	 * @param fontData
	 * @return 1 if the text is underlined or 0 otherwise
	 */
	public static byte getUnderline(FontData fontData) {
	    boolean isUnderline = isUnderline(fontData);
	    return getUnderline(isUnderline);
	}

	/**
	 * Determines the {@link FontData} attribute needed to designate text to be underlined
	 * @param isUnderline
	 * @return 1 if the text is underlined or 0 otherwise
	 */
    public static byte getUnderline(boolean isUnderline) {
        // Produces the 1 or 0 byte form that the LOGFONT underline and strikeout fields hold.
        return isUnderline ? (byte) 1 : (byte) 0;
    }
    
    /**
     * Determines the {@link FontData} attribute needed to designate text to be strikeout
     * @param fontData
     * @return 1 if the text is striked out or 0 otherwise
     */
    public static byte getStrikeout(FontData fontData) {
        boolean isStrikeout = isStrikeout(fontData);
        return getStrikeout(isStrikeout);
    }
    
    /**
     * Determines the {@link FontData} attribute needed to designate text to be strikeout
     * @param isStrikeout
     * @return 1 if the text is striked out or 0 otherwise
     */
    public static byte getStrikeout(boolean isStrikeout) {
        return isStrikeout ? (byte) 1 : (byte) 0;
    }

}
