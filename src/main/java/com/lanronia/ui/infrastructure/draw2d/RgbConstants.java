/*
 * Three shared SWT colour values; interface fields are implicitly public, static and final.
 */
package com.lanronia.ui.infrastructure.draw2d;

import org.eclipse.swt.graphics.RGB;

public interface RgbConstants {

	public RGB lightBlue = new RGB(242, 250, 254);
	public RGB gray = new RGB(128, 128, 128);
	public RGB veryLightGray = new RGB(234, 235, 242);
	
}
