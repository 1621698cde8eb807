package com.lanronia.importexportmapping;

import java.io.InputStream;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activator of the import/export mapping plug-in, which also hands out the mapping rule
 * files that ship beside this class.
 */
public class Activator extends Plugin
{
	// The plug-in ID
	public static final String PLUGIN_ID = "com.lanronia.importexportmapping"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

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

	/**
	 * @param filename a mapping rule file such as "MapCSV.xml"
	 * @return its contents, or null when no such file ships with the plug-in
	 */
	public static InputStream getMapXML(String filename)
	{
		return Activator.class.getResourceAsStream(filename);
	}
}
