/*
 * Holds one SWT image built from the action data and recolors it in place: colorImage paints a
 * color over each pixel whose mask value is 0, and ImageWrapper exposes the same image as a JFace
 * descriptor. The image is owned here and freed by dispose.
 */
package com.lanronia.ui.infrastructure.objectformat.actions;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import java.util.Objects;

public class OverlayImage {
	private final Image mImage;
	private final ImageData maskData;
	private final RGB defaultColor;

	/**
	 * Descriptor over the enclosing image; equality and hash follow that image, so two wrappers of
	 * one OverlayImage are equal.
	 */
	class ImageWrapper extends ImageDescriptor {

		@Override
		public ImageData getImageData() {
			return getImage().getImageData();
		}

		@Override
		public int hashCode() {
			return (Objects.hashCode(mImage));
		}
		
		private Image getImage() {
			return mImage;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (false == obj instanceof ImageWrapper) {
				return false;
			}
			ImageWrapper imgWrap = (ImageWrapper) obj;
			
			return Objects.equals(mImage, imgWrap.getImage());
		}
	}

	public OverlayImage(ChangeColorActionData type) {
		 
		mImage = new Image(Display.getCurrent(), type.getImageData());
		maskData = type.getMaskData();
		defaultColor = type.getDefaultColor();
	}
	
	public Image getImage() {
		return mImage;
	}
	
	public void colorImage(RGB color) {
		// Without a mask the image never changes; a null color falls back to the default.
		if (maskData == null) return;
		
		if (color == null) color = defaultColor;
		
		GC gc = new GC(mImage);
		
		Color newColor = new Color(Display.getCurrent(), color);
		gc.setForeground(newColor);

		// Paints straight onto mImage, so each call replaces the previous color on masked pixels.
		for ( int x = 0;x < maskData.width; x++ )
		{
			for ( int y = 0; y < maskData.height; y++ )
			{
				int transparent = maskData.getPixel(x, y);

				if ( transparent == 0 )
				{
					gc.drawPoint(x, y);
				}
			}
		}
		newColor.dispose();
		gc.dispose();
	}
	
	public void dispose() {
		if (!mImage.isDisposed()) {
			mImage.dispose();
		}
	}
	
	public ImageDescriptor createImageDescriptor() {
		return new ImageWrapper();
	}
}
