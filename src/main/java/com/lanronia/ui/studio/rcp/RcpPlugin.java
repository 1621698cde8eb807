package com.lanronia.ui.studio.rcp;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the studio application plug-in; its preference store holds the settings of the
 * message log.
 */
public class RcpPlugin extends AbstractUIPlugin
{
	public static final String PLUGIN_ID = "com.lanronia.ui.studio.rcp"; //$NON-NLS-1$

	// The shared instance
	private static RcpPlugin plugin;

	public RcpPlugin()
	{
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception
	{
		plugin = null;
		super.stop(context);
	}

	public static RcpPlugin getDefault()
	{
		return plugin;
	}
}
