package com.lanronia.edo.ui.application;

import com.lanronia.edo.ui.Activator;
import com.lanronia.ui.infrastructure.support.commonresources.ImageElementTypeProperty;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;

/**
 * This is the property type for an image generator.
 */
public class EDOImageElementTypeProperty extends ImageElementTypeProperty
{
	/**
	 * Provide an image generator.
	 */
	public ImageGenerator getValue()
	{
		// Delegates to the plug-in activator instead of building a generator here.
		return Activator.getDefault().getImageGenerator();
	}
}
