package com.lanronia.infrastructure;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.framework.BundleContext;

/**
 * Activator of the core plug-in. Its preference store holds the preferences of the model core,
 * such as the default data types and the naming of relationships.
 */
public class InfrastructurePlugin extends Plugin
{
	public static final String PLUGIN_ID = "com.lanronia.infrastructure"; //$NON-NLS-1$

	/**
	 * Null until the platform starts the plug-in.
	 */
	private static InfrastructurePlugin plugin;

	private IPreferenceStore preferenceStore;

	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception
	{
		plugin = null;
		super.stop(context);
	}

	public static InfrastructurePlugin getDefault()
	{
		return plugin;
	}

	/**
	 * The plug-in's instance preferences, created on first use.
	 */
	public IPreferenceStore getPreferenceStore()
	{
		if (preferenceStore == null)
		{
			preferenceStore = new ScopedPreferenceStore(InstanceScope.INSTANCE, PLUGIN_ID);
		}
		return preferenceStore;
	}
}
