/*
 * Acts as the bundle activator for BP diagrams. start creates the naming handler and registers
 * five event handlers with their singleton dispatchers, and stop revokes those same handler
 * instances and disposes the naming handler, so stop relies on start having run first. The
 * instance is published through a static field that the constructor sets and stop clears. Static
 * accessors lazily create one shared element factory and one diagram factory, load the resource
 * bundle on first use, and open the diagram definitions XML.
 */
package com.lanronia.ui.domain.bp.diagrams;

import com.lanronia.infrastructure.core.eventframework.DiagramUpgradeEventDispatcher;
import com.lanronia.ui.domain.bp.diagrams.events.BPDiagramUpgradeHandler;
import com.lanronia.ui.domain.bp.diagrams.events.CreateAsChoreographyParticipantEventHandler;
import com.lanronia.ui.domain.bp.diagrams.events.CreateAsPoolEventHandler;
import com.lanronia.ui.domain.bp.diagrams.events.CreateAsSubChoreographyParticipantEventHandler;
import com.lanronia.ui.domain.bp.diagrams.model.BPDiagramElementFactory;
import com.lanronia.ui.domain.bp.diagrams.naming.BPDiagramNameHandler;
import com.lanronia.ui.domain.bp.diagrams.ui.parts.DiagramEventHandler;
import com.lanronia.ui.domain.bp.events.dispatching.CreateAsChoreographyParticipantDispatcher;
import com.lanronia.ui.domain.bp.events.dispatching.CreateAsPoolDispatcher;
import com.lanronia.ui.domain.bp.events.dispatching.CreateAsSubChoreographyParticipantDispatcher;
import com.lanronia.ui.domain.bp.events.dispatching.ICreateAsChoreographyParticipantListener;
import com.lanronia.ui.domain.bp.events.dispatching.ICreateAsPoolListener;
import com.lanronia.ui.domain.bp.events.dispatching.ICreateAsSubChoreographyParticipantListener;
import com.lanronia.ui.infrastructure.DiagramFactory;
import com.lanronia.ui.infrastructure.gef.model.ElementFactory;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.IDiagramEventListener;

import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The BPDiagram plugin class
 */
public class BPDiagramsPlugin
        extends AbstractUIPlugin {

    // The shared instance
    private static BPDiagramsPlugin plugin;
    
    // Resource bundle.
    private ResourceBundle resourceBundle;

    // Static references to the factories responsible for creating model
    // elements contained within a diagram and the diagram itself.
    private static ElementFactory elementFactory;
    /**
     * Both factories are created on the first getter call, and stop does not reset them, so they
     * survive a stop and start cycle.
     */
    private static DiagramFactory diagramFactory;

    // BPD naming handler
    private BPDiagramNameHandler diagramNameHandler;

    // event handlers
    private IDiagramEventListener diagramEventHandler = new DiagramEventHandler();
    /**
     * These handlers are built once with the plugin, so stop can revoke the exact instance that
     * start registered.
     */
    private ICreateAsPoolListener createAsPoolHandler = new CreateAsPoolEventHandler();
    private ICreateAsChoreographyParticipantListener createAsChoreographyParticipantHandler = new CreateAsChoreographyParticipantEventHandler();
    private ICreateAsSubChoreographyParticipantListener createAsSubChoreographyParticipantHandler = new CreateAsSubChoreographyParticipantEventHandler();
    /**
     * Unlike the handlers above, this one is created in start and set to null in stop.
     */
    BPDiagramUpgradeHandler diagramUpgradeHandler;

    /**
     * The constructor
     */
    public BPDiagramsPlugin() {
        // Publishes the instance for getDefault as soon as the framework constructs it, before
        // start runs.
        plugin = this;
    }

    @Override
	public void start(BundleContext context)
            throws Exception {
        super.start(context);

        // stop calls dispose on this handler, which is why it must exist before stop can run.
        diagramNameHandler = new BPDiagramNameHandler();

        // register interested event handlers
        DiagramEventDispatcher.INSTANCE.register(diagramEventHandler);
        CreateAsPoolDispatcher.INSTANCE.register(createAsPoolHandler);
        CreateAsChoreographyParticipantDispatcher.INSTANCE.register(createAsChoreographyParticipantHandler);
        CreateAsSubChoreographyParticipantDispatcher.INSTANCE.register(createAsSubChoreographyParticipantHandler);

        diagramUpgradeHandler = new BPDiagramUpgradeHandler();
        DiagramUpgradeEventDispatcher.INSTANCE.register(diagramUpgradeHandler);

    }

    @Override
	public void stop(BundleContext context)
            throws Exception {
        super.stop(context);
        // After this, getDefault returns null, and getResourceString dereferences it, so resource
        // lookups need a started plugin.
        plugin = null;
        // Clearing the cached bundle makes the next getResourceBundle call load it again.
        resourceBundle = null;
        
        diagramNameHandler.dispose();
        diagramNameHandler = null;

        // deregister interested event handlers
        DiagramEventDispatcher.INSTANCE.revoke(diagramEventHandler);
        // Each revoke passes the same object that start registered, because the dispatchers are
        // given the instance itself.
        CreateAsPoolDispatcher.INSTANCE.revoke(createAsPoolHandler);
        CreateAsChoreographyParticipantDispatcher.INSTANCE.revoke(createAsChoreographyParticipantHandler);
        CreateAsSubChoreographyParticipantDispatcher.INSTANCE.revoke(createAsSubChoreographyParticipantHandler);
        DiagramUpgradeEventDispatcher.INSTANCE.revoke(diagramUpgradeHandler);
        diagramUpgradeHandler = null;
    }

    /**
     * Returns the shared instance
     */
    public static BPDiagramsPlugin getDefault() {
        return plugin;
    }
    
    public static String getResourceString(String key) {
        ResourceBundle bundle = getDefault().getResourceBundle();
        try {
        	// Falls back to the key itself when no bundle is available or the key is missing, so
        	// an unknown key "x" comes back as "x".
        	return bundle != null ? bundle.getString(key) : key;
        }
        catch (MissingResourceException e) {
        	return key;
        }
    }

    public ResourceBundle getResourceBundle() {
        try {
        	// A failed load leaves the field null, so every later call tries the lookup again
        	// instead of caching the failure.
        	if (resourceBundle == null) {
            	resourceBundle = ResourceBundle.getBundle("com.lanronia.ui.domain.bp.diagrams.BPDiagramsPluginResources");
            }
        }
        catch (MissingResourceException e) {
        	resourceBundle = null;
        }
        return resourceBundle;
    }
    
    // Create element factory if it is not already created.
    public static ElementFactory getElementFactory() {
        // The first caller creates the BPDiagramElementFactory, and later callers get that same
        // object.
        if (elementFactory == null) {
            elementFactory = new BPDiagramElementFactory();
        }
        return elementFactory;
    }
    
    public static InputStream getDiagramDefinitions() {
        // The name is resolved relative to this class's package, so the XML must sit in the same
        // package. The stream is null if the resource is not found.
        return BPDiagramsPlugin.class.getResourceAsStream("BPMDiagrams.xml");
    }
    
    /**
     * Returns an instance of the DiagramFactory extension. Creates one if needed.
     */
    public static DiagramFactory getDiagramFactory() {
    	if (diagramFactory == null) {
    		diagramFactory = new BPDiagramFactory();
    	}
    	return diagramFactory;
    }

}
