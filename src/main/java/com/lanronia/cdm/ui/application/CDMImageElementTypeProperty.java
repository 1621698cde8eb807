/*
 * Returns the activator's shared image generator as the property value, rather than a new one.
 */
package com.lanronia.cdm.ui.application;

import com.lanronia.cdm.ui.Activator;
import com.lanronia.ui.infrastructure.support.commonresources.ImageElementTypeProperty;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;

public class CDMImageElementTypeProperty extends ImageElementTypeProperty {

	public ImageGenerator getValue() {
		return Activator.getDefault().getImageGenerator();
	}

}
