/*
 * Supplies image data for tree objects from this plugin: diagram tree folders go to the base
 * generator, and every other object's icon name, from getIconAsString, is opened as a stream
 * through Activator.
 */
package com.lanronia.cmshared.ui.application;

import com.lanronia.cmshared.ui.Activator;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.DiagramsTreeFolder;

import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;

public class CMImageGenerator extends ImageGenerator
{

	/**
	 * Descriptors are resolved through this plugin's Activator rather than the base lookup.
	 */
	protected ImageDescriptor getImageDescFromPlugin(String imageFile)
	{
		return Activator.getImageDescriptor(imageFile);
	}

	@Override
	public InputStream getImageAsInputStream(Object object)
	{
		if (object instanceof DiagramsTreeFolder)
		{
			return super.getImageAsInputStream(object);
		}
		else
		{
			String imageName = this.getIconAsString(object);
			return Activator.getImageAsInputStream(imageName);
		}
	}
	
	@Override
	public String getIconAsString(Object object)
	{
		return super.getIconAsString(object);		
	}
}
