/*
 * Supplies image descriptors to the shared ImageGenerator by resolving each requested file name
 * through Activator.getImageDescriptor.
 */
package com.lanronia.visioimport.core;

import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;
import com.lanronia.visioimport.Activator;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The Class VisioImageGenerator.
 */
public class VisioImageGenerator extends ImageGenerator {

	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator#getImageDescFromPlugin(java.lang.String)
	 */
	@Override
	protected ImageDescriptor getImageDescFromPlugin(String fileName)
	{
		// Overriding this hook is the only change to ImageGenerator; the file name reaches the
		// Activator unchanged.
		return Activator.getImageDescriptor(fileName);
	}
}
