/*
 * Supplies images for shapes and annotations from this plug-in's Activator. getIconAsString names
 * the image by element type for IBasicShape and IAnnotation objects and falls back to the
 * inherited naming for any other object. getImageAsInputStream loads whatever name that returns as
 * a stream.
 */
package com.lanronia.general.ui.shapes;

import com.lanronia.general.infrastructure.shapes.core.IAnnotation;
import com.lanronia.general.infrastructure.shapes.core.IBasicShape;
import com.lanronia.general.ui.Activator;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;

import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The Class ShapeImageGenerator.
 */
public class ShapeImageGenerator
	extends ImageGenerator {

    /* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator#getImageDescFromPlugin(java.lang.String)
	 */
    protected ImageDescriptor getImageDescFromPlugin(String imageFile) {
        // Resolves descriptors through this plug-in's Activator, so image files are looked up in
        // this plug-in.
        return Activator.getImageDescriptor(imageFile);
    }

    /* (non-Javadoc)
     * @see com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator#getImageAsInputStream(java.lang.Object)
     */
    @Override
	public InputStream getImageAsInputStream(Object object) {
    	String imageName = getIconAsString(object);
        return Activator.getImageAsInputStream(imageName);
    }


    /* (non-Javadoc)
     * @see com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator#getIconAsString(java.lang.Object)
     */
    @Override
	public String getIconAsString(Object object) {
        // IBasicShape is tested first, so an object that implements both interfaces is named by
        // its shape element type.
        if (object instanceof IBasicShape)
        {
        	return (((IBasicShape)object).getElementType());
        }
        else
        if (object instanceof IAnnotation)
        {
        	return (((IAnnotation)object).getElementType());
        }
        else
        {
        	return super.getIconAsString(object);
        }
    }

}
