package com.lanronia.cmimportexport;

import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;

import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activator that keeps a static shared instance and resolves icons from this plug-in
 * first, then from the infrastructure plug-in.
 */
public class Activator extends AbstractUIPlugin
{
	// The plug-in ID
	public static final String PLUGIN_ID = "com.lanronia.cmimportexport"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;
	private ImageGenerator imageGenerator;
	
	/**
	 * The constructor
	 */
	public Activator()
	{
		// Set in the constructor so getDefault() works as soon as the framework creates the
		// plug-in. stop() clears it again, so getDefault() returns null after stop.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception
	{
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault()
	{
		return plugin;
	}
	
   public static InputStream getStaticTable(String Filename)
   {
	   // The name is resolved against this class's package unless it starts with "/". The result
	   // is null when no such resource exists.
	   return Activator.class.getResourceAsStream(Filename);
   }
   
	public ImageGenerator getImageGenerator() {
		if (imageGenerator == null) {
			imageGenerator = new ImageGenerator();
		}
		return imageGenerator;
	}   
	   /**
	    * Provides icon in same plugin
	    */
	   public static ImageDescriptor getImageDescriptor(String name)
	   {
		   // The name is lowercased, and ".gif" is appended unless the name already contains it,
		   // e.g. "Entity" becomes "icons/entity.gif".
		   String iconPath = "icons/" + name.toLowerCase();
		   if (!name.contains(".gif"))
			   iconPath += ".gif";
		   ImageDescriptor id = AbstractUIPlugin.imageDescriptorFromPlugin("com.lanronia.cmimportexport", iconPath);
		   if (id != null)
		   {
		    // Found in this plugin
		    return id;
		   }
		    // Not found in plugin, fall back and look in the infrastructure plugin
		    // to find the icon there
		   id = AbstractUIPlugin.imageDescriptorFromPlugin("com.lanronia.ui.infrastructure", iconPath);
		   // Still null when neither plug-in has the icon.
		   return id;
	   }   
}
