/*
 * Returns the shape image generator held by the Activator's default instance as the value of this
 * element-type property.
 */
package com.lanronia.general.ui.shapes.application;

import com.lanronia.general.ui.Activator;
import com.lanronia.ui.infrastructure.support.commonresources.ImageElementTypeProperty;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;

public class ShapesImageElementTypeProperty extends ImageElementTypeProperty
{

	@Override
	public ImageGenerator getValue()
	{
        return Activator.getDefault().getShapeImageGenerator();
	}

}
