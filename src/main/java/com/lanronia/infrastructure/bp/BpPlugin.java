package com.lanronia.infrastructure.bp;

import com.lanronia.infrastructure.core.utils.ProductRetriever;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plug-in class for the Business Process plug-in.
 */
public class BpPlugin extends AbstractUIPlugin {

	//The shared instance.
	private static BpPlugin plugin;

	//Resource bundle.
	private ResourceBundle resourceBundle;
	
	/**
	 * The same instance must be passed to add in start and remove in stop, so the removal matches
	 * the registration.
	 */
	BPDependentElementCleanupMgr m_CleanupMgr = new BPDependentElementCleanupMgr();
	
	/**
	 * The constructor.
	 */
	public BpPlugin() {
		super();
		// getDefault() returns null before construction and after stop.
		plugin = this;
	}

	/**
	 * This method is called upon plug-in activation
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		
		ICoreProduct coreProd = ProductRetriever.retrieveProduct();
		if( coreProd != null )
		{
			coreProd.addDependentElementCleanupMgr( m_CleanupMgr );
		}
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);

		ICoreProduct coreProd = ProductRetriever.retrieveProduct();
		if( coreProd != null )
		{
			coreProd.removeDependentElementCleanupMgr( m_CleanupMgr );
		}
		
		plugin = null;
		resourceBundle = null;
	}

	/**
	 * Returns the shared instance.
	 */
	public static BpPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the string from the plug-in's resource bundle,
	 * or 'key' if not found.
	 * @param key The resource key.
	 */
	public static String getResourceString(String key) {
		String resource = key ;
		// This needs an active plug-in, since getDefault() is dereferenced. A missing bundle or
		// key yields the key itself.
		ResourceBundle bundle = getDefault().getResourceBundle();
		try {
			resource = (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			resource = key;
		}
		return resource ;
	}

	/**
	 * Returns the plug-in's resource bundle.
	 */
	public ResourceBundle getResourceBundle() {
		try {
			// The bundle is loaded lazily. If it is missing, the field stays null and loading is
			// retried on the next call.
			if (resourceBundle == null)
				resourceBundle = ResourceBundle.getBundle("com.lanronia.infrastructure.bp.BpPluginResources");//$NON-NLS-1$
		} catch (MissingResourceException x) {
			resourceBundle = null;
		}
		return resourceBundle;
	}
}
