package com.lanronia.infrastructure.core.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Access to the files of the plug-ins.
 */
public class BundleSupport
{
	private static final String ICONS = "icons/"; //$NON-NLS-1$

	/**
	 * Opens an image of a plug-in. The image is looked up in the plug-in's icons folder, then at the
	 * given path itself.
	 * 
	 * @param pluginId the plug-in's id
	 * @param imageName the image file, e.g. "task.gif"
	 * @return the open stream, which the caller closes, or null when there is no such image
	 */
	public static InputStream getImageAsInputStream(String pluginId, String imageName)
	{
		Bundle bundle = Platform.getBundle(pluginId);
		if (bundle == null || imageName == null)
		{
			return null;
		}
		URL url = bundle.getEntry(ICONS + imageName);
		if (url == null)
		{
			url = bundle.getEntry(imageName);
		}
		if (url == null)
		{
			return null;
		}
		try
		{
			return url.openStream();
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
