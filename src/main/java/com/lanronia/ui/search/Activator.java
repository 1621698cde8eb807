package com.lanronia.ui.search;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */

public class Activator extends AbstractUIPlugin
{
	/** The plug-in ID. */
	public static final String PLUGIN_ID = "com.lanronia.ui.search"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	/**
	 * The constructor.
	 */
	public Activator()
	{
		// The platform creates this plug-in once. Keeping it here is what lets getDefault() reach
		// it from static code.
		plugin = this;
	}

	/**
	 * This method is called upon plug-in shutdown.
	 * 
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
    public void stop(BundleContext context) throws Exception
	{
		// Cleared before super.stop(), so getDefault() returns null once shutdown has begun.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 * 
	 * @return The shared instance.
	 */
	public static Activator getDefault()
	{
		// Null before the plug-in is constructed and after stop().
		return plugin;
	}

	/**
	 * Returns an image descriptor for the provided file name.
	 * 
	 * @param filename
	 *            The filename, relative to the icons directory, of an image (.gif).
	 * @return An ImageDescriptor.
	 */
	public static ImageDescriptor getImageDescriptor(final String filename)
	{
		// filename must not be null. For example, "Folder" becomes "icons/folder.gif", and
		// "tree.gif" becomes "icons/tree.gif".
		String path = "icons/" + filename.toLowerCase();
		//Check to see if we need to tag on the gif extension
		if (!filename.contains(".gif"))
			path += ".gif";
		// This plug-in is tried first, then the plug-ins below in fixed order. The first hit wins,
		// and the result is null if none has the image.
		ImageDescriptor result = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
		// Try looking in UI Domain based plugin
		if (result == null)
		    result = AbstractUIPlugin.imageDescriptorFromPlugin("com.lanronia.ui.domain.bp", path); //$NON-NLS-1$
		// The appropriate path to the image could not be found in the search cases
		if (result == null)
			result = AbstractUIPlugin.imageDescriptorFromPlugin("com.lanronia.cdm.ui", path); //$NON-NLS-1$
		// The appropriate path to the image could not be found in the search cases
		if (result == null)
			result = AbstractUIPlugin.imageDescriptorFromPlugin("com.lanronia.general.ui", path); //$NON-NLS-1$
		// The appropriate path to the image could not be found in the search cases
		if (result == null)
			result = AbstractUIPlugin.imageDescriptorFromPlugin("com.lanronia.ui.infrastructure", path); //$NON-NLS-1$

		return result;
	}
}
