package com.lanronia.visioimport;

import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;
import com.lanronia.visioimport.core.VisioImageGenerator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator, and image generator, for the plugin.  It also handles retrieving the image
 * based on the icon id and providing access to this plugins ImageGenerator
 */
public class Activator extends AbstractUIPlugin {

	/**
	 * Both lookups in getImageDescriptor use this ID first and fall back to the infrastructure
	 * plugin's ID.
	 */
	public static final String PLUGIN_ID = "com.lanronia.visioimport";
	
	/**
	 * The constructor.
	 */
	public Activator() {
		super();
		// The static instance is set here rather than in start, so getDefault works as soon as the
		// plugin is constructed and returns null after stop.
		plugin = this;
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}
	
	/**
	 * Return the plugin
	 * 
	 * @return Activator
	 */
	public static Activator getDefault() {
		return plugin;
	}	
	
	/**
	 * Return the Image Generator for the visio plugin
	 * 
	 * @return ImageGenerator
	 */
	public ImageGenerator getImageGenerator(){
		// The generator is created lazily, once per Activator instance.
		if( imageGenerator == null ){
			imageGenerator = new VisioImageGenerator();
		}
		return imageGenerator;
	}
	
	/**
	 * Return the imageDescriptor for the icon id
	 * 
	 * @param icon_id name of icon file, without extension
	 * @return ImageDescriptor
	 */
	public static ImageDescriptor getImageDescriptor(String icon_id) {
		// The ID is lowercased, and ".gif" is appended unless the ID already contains it, e.g.
		// "Entity" becomes "icons/entity.gif".
		String file = "icons/" + icon_id.toLowerCase();
		
		if(!icon_id.contains( ".gif" ) ){
			file += ".gif";
		}
		
		ImageDescriptor imagedescriptor = 
			AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, file);
		if( imagedescriptor != null){
			return imagedescriptor;
		}
		// Now try the infrastructure's plugin
		imagedescriptor = 
			AbstractUIPlugin.imageDescriptorFromPlugin("com.lanronia.ui.infrastructure", file);
		
		// This can still be null when neither plugin has the file.
		return imagedescriptor;
	}
	
	// Plugin instance, set on construction, cleared on stop
	private static Activator plugin;

	// The ImageGenerator
	private ImageGenerator imageGenerator;
}
