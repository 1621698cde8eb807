package com.lanronia.commons.runtime;

import java.util.HashMap;
import java.util.Map;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

/**
 * Loads classes by name from whichever installed bundle holds them, remembering each class
 * once found.
 */
public class BundleHelperWithCache
{
	private static final BundleHelperWithCache INSTANCE = new BundleHelperWithCache();

	private final Map<String, Class> classes = new HashMap<String, Class>();

	private BundleHelperWithCache()
	{
	}

	public static BundleHelperWithCache getInstance()
	{
		return INSTANCE;
	}

	/**
	 * The class with this name, from this bundle's own class loader if it can see it, else from
	 * the other bundles; null when no bundle has it.
	 */
	public Class forNameFromAllBundlesIfNecessary(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			return forNameFromAllBundles(className);
		}
		catch (LinkageError e)
		{
			return forNameFromAllBundles(className);
		}
	}

	/**
	 * The class with this name from the first installed bundle that can load it; null when none
	 * can. Outside an OSGi framework the application class loader is asked.
	 */
	public synchronized Class forNameFromAllBundles(String className)
	{
		if (className == null)
			return null;
		Class type = classes.get(className);
		if (type == null)
		{
			type = loadFromBundles(className);
			if (type != null)
				classes.put(className, type);
		}
		return type;
	}

	private Class loadFromBundles(String className)
	{
		Bundle own = FrameworkUtil.getBundle(BundleHelperWithCache.class);
		BundleContext context = own == null ? null : own.getBundleContext();
		if (context == null)
		{
			try
			{
				return Class.forName(className);
			}
			catch (ClassNotFoundException e)
			{
				return null;
			}
			catch (LinkageError e)
			{
				return null;
			}
		}
		for (Bundle bundle : context.getBundles())
		{
			if (bundle.getState() == Bundle.UNINSTALLED)
				continue;
			try
			{
				return bundle.loadClass(className);
			}
			catch (ClassNotFoundException e)
			{
				// try the next bundle
			}
			catch (IllegalStateException e)
			{
				// uninstalled meanwhile
			}
		}
		return null;
	}
}
