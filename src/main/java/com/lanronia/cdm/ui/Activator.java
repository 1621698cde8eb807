package com.lanronia.cdm.ui;

import com.lanronia.cdm.ui.application.CDMImageGenerator;
import com.lanronia.cdm.ui.gef.model.CDMDiagramElementFactory;
import com.lanronia.cmshared.ui.events.CMDiagramUpgradeHandler;
import com.lanronia.cmshared.ui.events.CMProjectUpgradeHandler;
import com.lanronia.cmshared.ui.events.CMWorkspaceEventHandler;
import com.lanronia.infrastructure.core.eventframework.DiagramUpgradeEventDispatcher;
import com.lanronia.infrastructure.core.eventframework.ProjectUpgradeEventDispatcher;
import com.lanronia.infrastructure.core.eventframework.WorkspaceEventDispatcher;
import com.lanronia.infrastructure.core.utils.BundleSupport;
import com.lanronia.ui.infrastructure.DiagramFactory;
import com.lanronia.ui.infrastructure.gef.model.ElementFactory;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;

import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plugin activator
 */
public class Activator extends AbstractUIPlugin
{
	// The plug-in ID
	public static final String PLUGIN_ID = "com.lanronia.cdm.ui";

	// The shared instance
	private static Activator plugin;
	
	private ImageGenerator imageGenerator;

	/**
	 * The constructor
	 */
	public Activator()
	{
		// The shared instance is set at construction, so getDefault works before start runs.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		// register new instance of each type of handler with the appropriate dispatchers.
		this.projectUpgradeHandler = new CMProjectUpgradeHandler();
		// Each handler is kept in a field so stop can revoke the same instance it registered here.
		ProjectUpgradeEventDispatcher.INSTANCE.register(this.projectUpgradeHandler);
		
		this.diagramUpgradeHandler = new CMDiagramUpgradeHandler();
		DiagramUpgradeEventDispatcher.INSTANCE.register(this.diagramUpgradeHandler);
		
		this.workspaceEventHandler = new CMWorkspaceEventHandler();
		WorkspaceEventDispatcher.INSTANCE.register(this.workspaceEventHandler);            
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception
	{
		// Cleared first, so getDefault returns null for the whole of shutdown.
		plugin = null;
		
		// revoke our handler class
		ProjectUpgradeEventDispatcher.INSTANCE.revoke(this.projectUpgradeHandler);
		// Each handler is revoked before super.stop, while the plugin is still active.
		this.projectUpgradeHandler = null;
		
		DiagramUpgradeEventDispatcher.INSTANCE.revoke(this.diagramUpgradeHandler);
		this.diagramUpgradeHandler = null;
		
		// revoke our handler class
		WorkspaceEventDispatcher.INSTANCE.revoke(this.workspaceEventHandler);
		this.workspaceEventHandler = null;
		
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
	 * Helper method to load an image from the plugin's images directory
	 *
	 * @param fileName
	 * @return ImageDescriptor
	 */
	public static ImageDescriptor getImageDescriptor(String fileName)
	{
		// Name is lowercased and prefixed with "icons/", e.g. "Entity" becomes "icons/entity.gif".
		String fullFileName = "icons/" + fileName.toLowerCase(); //$NON-NLS-1$
		if (!fileName.contains(".gif")) //$NON-NLS-1$
			fullFileName += ".gif"; //$NON-NLS-1$
		// This plugin's icons win; the infrastructure plugin is searched only when no descriptor
		// is found here.
		ImageDescriptor id = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, fullFileName);
		if (id != null)
			return id;

		// fall back to the generic UI infrastructure plugin
		return AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.lanronia.ui.infrastructure", fullFileName); //$NON-NLS-1$
	}
	
	/**
	 * @return Gets an ImageGenerator for accessing this plugin's image directories
	 */
	public ImageGenerator getImageGenerator()
	{
		// Created on first use and then reused for the life of this plugin instance.
		if (imageGenerator == null)
			imageGenerator = new CDMImageGenerator();
		
		return imageGenerator;
	}

	/**
	 * @return definition
	 */
	public static InputStream getElementsDefinition() {	
		// Resolved relative to this class's package, so the XML must sit beside Activator; the
		// caller must close the stream, and gets null if the file is absent.
		return Activator.class.getResourceAsStream("CDMElements.xml"); //$NON-NLS-1$
	}
	
	/**
	 * @return definition
	 */
	public static InputStream getDiagramDefinitions() {	
		return Activator.class.getResourceAsStream("CDMDiagrams.xml"); //$NON-NLS-1$
	}
	
	private static ElementFactory elementFactory;
	
	/**
	 * @return the element factory for Conceptual modeling.
	 */
	public static ElementFactory getElementFactory()
	{
		// Created on first call; every later call returns the same shared factory.
		if (elementFactory == null)
		{
			elementFactory = new CDMDiagramElementFactory();
		}
		return elementFactory;
	}
	
	
	private static DiagramFactory diagramFactory;
	
	/**
	 * @return the diagram factory for CDM.
	 */
	public static DiagramFactory getDiagramFactory()
	{
		if (diagramFactory == null)
		{
			// Created on first call; every later call returns the same shared factory.
			diagramFactory = new CDMDiagramFactory();
		}
		return diagramFactory;
	}
	
	/**
	 * @param imageName name of the image in this plugin
	 * @return the image contents as a stream
	 */
	public static InputStream getImageAsInputStream(String imageName)
	{
		// Unlike getImageDescriptor, the name is passed through unchanged, with no lowercasing,
		// folder or extension added.
		return BundleSupport.getImageAsInputStream(PLUGIN_ID, imageName);
	}
	
	// upgrade event hook support.
	private CMProjectUpgradeHandler projectUpgradeHandler;
	private CMDiagramUpgradeHandler diagramUpgradeHandler;
	private CMWorkspaceEventHandler workspaceEventHandler;
}
