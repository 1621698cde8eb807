package com.lanronia.edo.ui;

import com.lanronia.edo.ui.application.EDOImageGenerator;
import com.lanronia.edo.ui.events.DragAndDropEventHandler;
import com.lanronia.infrastructure.core.utils.BundleSupport;
import com.lanronia.infrastructure.dnd.DragAndDropDispatcher;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;

import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activator for the EDO UI bundle. It holds the shared instance, the drag-and-drop handler
 * and a lazily created image generator.
 */
public class Activator extends AbstractUIPlugin
{
    public static final String  PLUGIN_ID = "com.lanronia.edo.ui"; //$NON-NLS-1$

    /** The shared instance */
    private static Activator    plugin;

    /** The image generator. */
    private ImageGenerator      imageGenerator;

    /** The EDO DND Event Handler. */
    private DragAndDropEventHandler dragAndDropEventHandler;

    /**
     * The constructor
     */
    public Activator()
    {
        // The instance is published when the framework constructs the plug-in, so getDefault works
        // even before start has run.
        plugin = this;
    }

    @Override
    public void start(BundleContext context) throws Exception
    {
        super.start(context);
        // The same handler instance is registered here and revoked in stop. It is kept in a field
        // so revoke gets that exact object.
        dragAndDropEventHandler = new DragAndDropEventHandler();
        DragAndDropDispatcher.INSTANCE.register(dragAndDropEventHandler);
    }

    @Override
    public void stop(BundleContext context) throws Exception
    {
        // getDefault returns null once the bundle has stopped.
        plugin = null;
        super.stop(context);
        DragAndDropDispatcher.INSTANCE.revoke(dragAndDropEventHandler);
        dragAndDropEventHandler = null;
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
     * Returns an image descriptor for the named icon, looked up in this plug-in first and then in the
     * infrastructure plug-in.
     * 
     * @param name the icon name; ".gif" is appended when missing
     * @return the image descriptor
     */
    public static ImageDescriptor getImageDescriptor(String name)
    {
        // Icons live under icons/ with a lowercased name, e.g. "Table" becomes "icons/table.gif".
        String path = "icons/" + name.toLowerCase(); //$NON-NLS-1$

        if (!path.contains(".gif")) //$NON-NLS-1$
        {
            path += ".gif"; //$NON-NLS-1$
        }

        // This plug-in's icons take precedence. The infrastructure plug-in is searched only when
        // no icon is found here.
        ImageDescriptor edoImageDesc = imageDescriptorFromPlugin(PLUGIN_ID, path);
        if (edoImageDesc != null)
        {
            return edoImageDesc;
        }
        return imageDescriptorFromPlugin("com.lanronia.ui.infrastructure", path); //$NON-NLS-1$
    }

    /**
     * @param imageName
     * @return The input stream to the specified image.
     */
    public static InputStream getImageAsInputStream(String imageName)
    {
        return BundleSupport.getImageAsInputStream(PLUGIN_ID, imageName);
    }

    /**
     * @return the image generator, created on first use
     */
    public ImageGenerator getImageGenerator()
    {
        // Created on the first call and reused after that.
        if (imageGenerator == null)
        {
            imageGenerator = new EDOImageGenerator();
        }
        return imageGenerator;
    }

    public static InputStream getElementsDefinition()
    {
        // The name is resolved relative to this class's package, so EdoElements.xml must sit
        // beside Activator.
        return Activator.class.getResourceAsStream("EdoElements.xml"); //$NON-NLS-1$
    }

}
