package com.lanronia.general.ui;

import com.lanronia.general.infrastructure.core.Domain;
import com.lanronia.general.ui.events.DragAndDropEventHandler;
import com.lanronia.general.ui.events.GeneralProjectUpgradeHandler;
import com.lanronia.general.ui.events.LinkUpgradeHandler;
import com.lanronia.general.ui.gef.model.ConceptualLinkGM;
import com.lanronia.general.ui.gef.model.UsageLinkGM;
import com.lanronia.general.ui.shapes.ShapeImageGenerator;
import com.lanronia.general.ui.support.commonresources.GeneralImageGenerator;
import com.lanronia.infrastructure.core.eventframework.ElementOnDiagramUpgradeEventDispatcher;
import com.lanronia.infrastructure.core.eventframework.ElementUpgradeEventDispatcher;
import com.lanronia.infrastructure.core.eventframework.ProjectUpgradeEventDispatcher;
import com.lanronia.infrastructure.core.utils.BundleSupport;
import com.lanronia.infrastructure.dnd.DragAndDropDispatcher;
import com.lanronia.ui.infrastructure.businessrules.ConnectionValidator;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;

import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the general UI plugin
 */
public class Activator extends AbstractUIPlugin
	{
	/** Plugin ID. */
	public static final String PLUGIN_ID = "com.lanronia.general.ui"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	//image generators
	private GeneralImageGenerator generalImageGenerator;
	private ShapeImageGenerator shapeImageGenerator;
	
	//event handlers
	private DragAndDropEventHandler dragAndDropEventHandler;
	private GeneralProjectUpgradeHandler projectUpgradeHandler;
	private LinkUpgradeHandler linkUpgradeHandler;
	
	/**
	 * The constructor
	 */
	public Activator()
		{
		// The platform constructs the plugin, so getDefault() works from here on. stop() sets it
		// back to null.
		plugin = this;
		}

	public void start(BundleContext context) throws Exception
		{
		// Handlers are registered only after the base plugin has started, so dispatcher callbacks
		// never reach a half-started plugin.
		super.start(context);
			
		//create event handlers
		dragAndDropEventHandler = new DragAndDropEventHandler();
		DragAndDropDispatcher.INSTANCE.register(dragAndDropEventHandler);
        
        projectUpgradeHandler = new GeneralProjectUpgradeHandler();
        ProjectUpgradeEventDispatcher.INSTANCE.register(projectUpgradeHandler);
        
		linkUpgradeHandler = new LinkUpgradeHandler();
		ElementUpgradeEventDispatcher.INSTANCE.register(linkUpgradeHandler);
		// One LinkUpgradeHandler instance serves both element and element-on-diagram upgrade
		// events. stop() revokes it from both dispatchers.
		ElementOnDiagramUpgradeEventDispatcher.INSTANCE.register(linkUpgradeHandler);
		
		//connection rules
		ConnectionValidator.addInvalidConnection(ConceptualLinkGM.class,
				Domain.class);
		// Conceptual links and usage links are both registered as invalid connections with Domain.
		ConnectionValidator.addInvalidConnection(UsageLinkGM.class,
				Domain.class);
		 
		}

	public void stop(BundleContext context) throws Exception
		{
		// Cleared first, so getDefault() returns null during the rest of shutdown.
		plugin = null;
		
		DragAndDropDispatcher.INSTANCE.revoke(dragAndDropEventHandler);

		ProjectUpgradeEventDispatcher.INSTANCE.revoke(projectUpgradeHandler);
		projectUpgradeHandler = null;
		
		ElementUpgradeEventDispatcher.INSTANCE.revoke(linkUpgradeHandler);
		ElementOnDiagramUpgradeEventDispatcher.INSTANCE.revoke(linkUpgradeHandler);
		linkUpgradeHandler = null;
		  
		// The base plugin stops last, after every handler has been revoked from its dispatcher.
		super.stop(context);
		}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault()
		{
		return plugin;
		}

	/**
	 * Returns an image descriptor for the named icon.
	 *
	 * @param name the icon name
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String name)
		{
		// The name is lowercased, and ".gif" is appended unless the name already contains ".gif".
		// For example, "Domain" becomes "icons/domain.gif" and "arrow.gif" becomes
		// "icons/arrow.gif".
		String iconPath = "icons/" + name.toLowerCase(); //$NON-NLS-1$
		//correct the name if we have to
		if (!name.contains(".gif")) //$NON-NLS-1$
			{
			iconPath += ".gif"; //$NON-NLS-1$
			}
	
		//try our icons first
		ImageDescriptor imageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin(Activator.PLUGIN_ID, iconPath);
		
		// Icons in this plugin win over same-named icons in the ui infrastructure plugin.
		if (imageDescriptor != null)
			{
			return imageDescriptor;
			}
		else
			{
			//then the ui infrastructure icons
			imageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin("com.lanronia.ui.infrastructure", iconPath); //$NON-NLS-1$
	
			// Null when neither plugin has the icon.
			return imageDescriptor;
			}
		}

	/**Return an InputStream that represents the given image*/
	public static InputStream getImageAsInputStream (String imageName)
		{
		return BundleSupport.getImageAsInputStream(Activator.PLUGIN_ID,imageName);
		}

	/**compute the Image generator for the Feature
	 * @return the Image Generator for this Feature
	 */
	public ImageGenerator getImageGenerator() 
		{
		// Created on the first call and reused on every later call for this plugin instance.
		if (generalImageGenerator == null)		
			{
			generalImageGenerator = new GeneralImageGenerator();
			}
		
		return generalImageGenerator;
		}
	
	/**compute the Image generator for the Feature
	 * @return the Image Generator for this Feature
	 */
	public ImageGenerator getShapeImageGenerator() 
		{
		// Created on the first call and reused on every later call for this plugin instance.
		if (shapeImageGenerator == null)		
			{
			shapeImageGenerator = new ShapeImageGenerator();
			}
		
		return shapeImageGenerator;
		}  

	/**compute the Element Definition for the Feature
	 * @return the Element Definition for this Feature
	 */
	public static InputStream getGeneralElementsDefinition() 
		{
		// The name is resolved relative to this class's package, so the XML must sit beside
		// Activator. Null if it is not found.
		return Activator.class.getResourceAsStream("GeneralElements.xml");
		}
	
	/**compute the Element Definition for the Feature
	 * @return the Element Definition for this Feature
	 */
	public static InputStream getShapeElementsDefinition() 
		{
		return Activator.class.getResourceAsStream("ShapeElements.xml");
		}	
	}
