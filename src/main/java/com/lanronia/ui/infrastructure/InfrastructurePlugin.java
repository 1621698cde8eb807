package com.lanronia.ui.infrastructure;

import com.lanronia.infrastructure.core.eventframework.ProjectUpgradeEventDispatcher;
import com.lanronia.infrastructure.core.eventframework.WorkspaceEventDispatcher;
import com.lanronia.infrastructure.core.eventframework.WorkspaceUpgradeEventDispatcher;
import com.lanronia.infrastructure.core.utils.BundleSupport;
import com.lanronia.ui.infrastructure.events.ProgressMonitorManager;
import com.lanronia.ui.infrastructure.events.ProjectUpgradeHandler;
import com.lanronia.ui.infrastructure.events.WorkspaceEventHandler;
import com.lanronia.ui.infrastructure.events.WorkspaceUpgradeHandler;
import com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;

import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the UI infrastructure plug-in: its preferences, dialog settings and images, and
 * the handlers of the workspace and upgrade events of the user interface.
 */
public class InfrastructurePlugin extends AbstractUIPlugin
{
	public static final String PLUGIN_ID = UIApplicationPlugin.ID;

	// The shared instance
	private static InfrastructurePlugin plugin;

	private static IImageGenerator imageGenerator;

	private static final ProgressMonitorManager progressMonitorManager = new ProgressMonitorManager();

	private WorkspaceEventHandler workspaceEventHandler;
	private WorkspaceUpgradeHandler workspaceUpgradeHandler;
	private ProjectUpgradeHandler projectUpgradeHandler;

	public InfrastructurePlugin()
	{
		plugin = this;
	}

	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		// Kept in fields so stop revokes the same instances.
		workspaceEventHandler = new WorkspaceEventHandler();
		WorkspaceEventDispatcher.INSTANCE.register(workspaceEventHandler);
		workspaceUpgradeHandler = new WorkspaceUpgradeHandler();
		WorkspaceUpgradeEventDispatcher.INSTANCE.register(workspaceUpgradeHandler);
		projectUpgradeHandler = new ProjectUpgradeHandler();
		ProjectUpgradeEventDispatcher.INSTANCE.register(projectUpgradeHandler);
	}

	public void stop(BundleContext context) throws Exception
	{
		plugin = null;
		WorkspaceEventDispatcher.INSTANCE.revoke(workspaceEventHandler);
		WorkspaceUpgradeEventDispatcher.INSTANCE.revoke(workspaceUpgradeHandler);
		ProjectUpgradeEventDispatcher.INSTANCE.revoke(projectUpgradeHandler);
		workspaceEventHandler = null;
		workspaceUpgradeHandler = null;
		projectUpgradeHandler = null;
		super.stop(context);
	}

	/**
	 * @return the shared instance, null before the platform creates the plug-in and after it stops
	 */
	public static InfrastructurePlugin getDefault()
	{
		return plugin;
	}

	/**
	 * @param fileName the image's name in the plug-in's icons folder, e.g. "workspace.gif"
	 * @return the descriptor, or null when the plug-in has no such image
	 */
	public static ImageDescriptor getImageDescriptor(String fileName)
	{
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, "icons/" + fileName); //$NON-NLS-1$
	}

	/**
	 * @param imageName the image's name in the plug-in
	 * @return the image contents, or null when there is no such image
	 */
	public static InputStream getImageAsInputStream(String imageName)
	{
		return BundleSupport.getImageAsInputStream(PLUGIN_ID, imageName);
	}

	/**
	 * @return the image generator of the generic elements, created on first use
	 */
	public static IImageGenerator getImageGenerator()
	{
		if (imageGenerator == null)
		{
			imageGenerator = new ImageGenerator();
		}
		return imageGenerator;
	}

	/**
	 * @return the messages of the progress dialog of long operations
	 */
	public static ProgressMonitorManager getProgressMonitorManager()
	{
		return progressMonitorManager;
	}

	/**
	 * @return the handler of workspace upgrades, null while the plug-in is not started
	 */
	public static WorkspaceUpgradeHandler getWorkspaceUpgradeHandler()
	{
		return plugin != null ? plugin.workspaceUpgradeHandler : null;
	}

	/**
	 * @return the definitions of the generic elements; the caller closes the stream
	 */
	public static InputStream getElementsDefinition()
	{
		return InfrastructurePlugin.class.getResourceAsStream("UMFElements.xml"); //$NON-NLS-1$
	}
}
