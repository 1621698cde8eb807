/*
 * Eclipse UI plug-in activator that, on start, creates a diagram name handler and registers three
 * event handlers with singleton dispatchers, then on stop revokes the same handlers and clears its
 * state. The static plugin field is set in the constructor and cleared in stop, so getDefault and
 * getResourceString work only while the plug-in is active. Static accessors hand out a lazily
 * loaded resource bundle, lazily created element and diagram factories, and a stream of diagram
 * definitions bundled beside the class. The factories are static and stop does not reset them.
 */
package com.lanronia.ui.domain.bp.diagrams;

import com.lanronia.infrastructure.core.eventframework.DiagramUpgradeEventDispatcher;
import com.lanronia.ui.domain.bp.diagrams.events.BPDiagramUpgradeHandler;
import com.lanronia.ui.domain.bp.diagrams.events.CreateAsPoolEventHandler;
import com.lanronia.ui.domain.bp.diagrams.model.BPDiagramElementFactory;
import com.lanronia.ui.domain.bp.diagrams.naming.BPDiagramNameHandler;
import com.lanronia.ui.domain.bp.diagrams.ui.parts.DiagramEventHandler;
import com.lanronia.ui.domain.bp.events.dispatching.CreateAsPoolDispatcher;
import com.lanronia.ui.domain.bp.events.dispatching.ICreateAsPoolListener;
import com.lanronia.ui.infrastructure.DiagramFactory;
import com.lanronia.ui.infrastructure.gef.model.ElementFactory;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.IDiagramEventListener;

import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**	The main plugin class to be used in the desktop.
 */
public class BPDiagramsPlugin extends AbstractUIPlugin {
	
	/**
	 * Set by the constructor and set back to null in stop; getResourceString reaches the bundle
	 * through it via getDefault.
	 */
	private static BPDiagramsPlugin plugin;
	
	/**
	 * Loaded on first use by getResourceBundle, stays null when the bundle cannot be found, and is
	 * cleared in stop so a later call loads it again.
	 */
	private ResourceBundle resourceBundle;
	/**
	 * Created on first request by the static getters and kept afterwards; stop does not clear
	 * either factory.
	 */
	private static ElementFactory elementFactory;
	private static DiagramFactory diagramFactory;
	private BPDiagramNameHandler diagramNameHandler;
	/**
	 * Created together with the instance, so the objects passed to register in start are the same
	 * ones passed to revoke in stop.
	 */
	private IDiagramEventListener diagramEventHandler=new DiagramEventHandler();
	private ICreateAsPoolListener createAsPoolHandler=new CreateAsPoolEventHandler();
	
	BPDiagramUpgradeHandler diagramUpgradeHandler;

	public BPDiagramsPlugin() {
		super();
		plugin = this;
	}

	/** this method is called upon plug-in activation 
	 */
	public void start(BundleContext context) throws Exception {
		// The base class is started before the name handler is created and the handlers are
		// registered.
		super.start(context);		
		diagramNameHandler = new BPDiagramNameHandler();
		DiagramEventDispatcher.INSTANCE.register(diagramEventHandler);
		CreateAsPoolDispatcher.INSTANCE.register(createAsPoolHandler);
		diagramUpgradeHandler = new BPDiagramUpgradeHandler();
	    DiagramUpgradeEventDispatcher.INSTANCE.register(diagramUpgradeHandler);
	}

	/** this method is called when the plug-in is stopped 
	 */
	public void stop(BundleContext context) throws Exception {
		// After the base class stops, the static instance is cleared, so getDefault returns null
		// from here on.
		super.stop(context);
		BPDiagramsPlugin.plugin = null;
		resourceBundle = null;
		// The name handler is disposed before its reference is dropped; a later start creates a
		// new one.
		diagramNameHandler.dispose();
		diagramNameHandler = null;
		// Each listener registered in start is revoked with the same instance it was registered
		// with.
		DiagramEventDispatcher.INSTANCE.revoke(diagramEventHandler);
		CreateAsPoolDispatcher.INSTANCE.revoke(createAsPoolHandler);
		DiagramUpgradeEventDispatcher.INSTANCE.revoke(diagramUpgradeHandler);
		diagramUpgradeHandler = null;
	}

	/** get the current PlugIn object 
	 */
	public static BPDiagramsPlugin getDefault() {
		return plugin;
	}

	/** get a resource string, or the key itself if it cannot be found.
	 */
	public static String getResourceString(String key) {
		// A null bundle and a missing key both yield the key itself, so a lookup of an absent key
		// "x" returns "x".
		ResourceBundle bundle = BPDiagramsPlugin.getDefault().getResourceBundle();
		try {
			return (bundle != null) ? bundle.getString(key) : key;
		} 
		catch (MissingResourceException e) {
			return key;
		}
	}

	/** get the resource bundle
	 */
	public ResourceBundle getResourceBundle() {
		try {
			// The bundle is loaded once; if the lookup throws MissingResourceException the field
			// stays null and every later call tries again.
			if (resourceBundle == null)
				resourceBundle = ResourceBundle.getBundle("com.lanronia.ui.domain.bp.diagrams.BPDiagramsPluginResources");
		} 
		catch (MissingResourceException x) {
			resourceBundle = null;
		}
		return resourceBundle;
	}
	public static ElementFactory getElementFactory(){
		if(elementFactory == null)
			elementFactory = new BPDiagramElementFactory();
		return elementFactory;
	}
	
	public static InputStream getDiagramDefinitions() {
		// The name is resolved relative to this class's package; Class.getResourceAsStream returns
		// null when no such resource exists.
		return BPDiagramsPlugin.class.getResourceAsStream("BPMDiagrams.xml");
	}
	
	public static DiagramFactory getDiagramFactory(){
		// Like the element factory, created on the first call and the same instance returned
		// afterwards.
		if(diagramFactory == null)
			diagramFactory = new BPDiagramFactory();
		return diagramFactory;
	}
	

}
