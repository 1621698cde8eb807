package com.lanronia.general.ui.shapes.application;

import com.lanronia.general.ui.Activator;
import com.lanronia.ui.infrastructure.support.commonresources.ImageElementTypeProperty;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;

/**
 * Element type property which supplies the shapes specific
 * {@link ImageGenerator} implementation.
 */
public class ShapesImageElementTypeProperty extends ImageElementTypeProperty {

    @Override
    public ImageGenerator getValue() {
        // The generator is fetched from the activator on every call rather than stored in this
        // property.
        return Activator.getDefault().getShapeImageGenerator();
    }
    
}
