package com.lanronia.csvimport;

import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activator of the CSV import plug-in.
 */
public class Activator extends AbstractUIPlugin
{
	// The plug-in ID
	public static final String PLUGIN_ID = "com.lanronia.csvimport"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;
	private ImageGenerator imageGenerator;

	public Activator()
	{
		plugin = this;
	}

	public void start(BundleContext context) throws Exception
	{
		super.start(context);
	}

	public void stop(BundleContext context) throws Exception
	{
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault()
	{
		return plugin;
	}

	public ImageGenerator getImageGenerator()
	{
		if (imageGenerator == null)
			imageGenerator = new ImageGenerator();
		return imageGenerator;
	}
}
