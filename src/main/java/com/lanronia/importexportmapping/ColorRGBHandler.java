package com.lanronia.importexportmapping;

/**
 * 
 * <h1>ColorRGBHandler class</h1>
 * 
 * 
 * <p>
 * Custom handler for color_rgb CS object conversion.
 * 
 * <ul>
 * <li>Check if <code>Red</code> property of the source node is null, if so, do nothing</li>
 * <li>The target property name is <code>source.getProperty("name")</code></li>
 * <li>The property value is a comma delimited string in the form of <code>red,green,blue</code></li>
 * </ul>
 * 
 */
public class ColorRGBHandler extends CustomHandler {

	/**
	 * Writes one property named after the source's name, with value "red,green,blue", e.g.
	 * "255,128,0". Always returns null, so nothing extra is inserted.
	 */
	@Override
	public Object GetOutput() {

		String name = source.getProperty("name");
		String red = source.getProperty("Red");
		String blue = source.getProperty("Blue");
		String green = source.getProperty("Green");
		if (red == null)
		{
			return null;
		}
		// A missing Green or Blue is concatenated as the text null, e.g. "255,null,0".
		String eaColor = red+","+green+","+blue;
		target.setProperty(name,eaColor);

		return null;
	}


	
}
