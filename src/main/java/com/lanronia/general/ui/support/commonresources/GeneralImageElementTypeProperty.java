package com.lanronia.general.ui.support.commonresources;

import com.lanronia.general.ui.Activator;
import com.lanronia.ui.infrastructure.support.commonresources.ImageElementTypeProperty;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;

/**
 * Image element type property whose value is this plug-in's image generator.
 */
public class GeneralImageElementTypeProperty extends ImageElementTypeProperty {

	/**
	 * Read from the activator on each call rather than held by the property.
	 */
	public ImageGenerator getValue() {
		 return Activator.getDefault().getImageGenerator();
	}
}
