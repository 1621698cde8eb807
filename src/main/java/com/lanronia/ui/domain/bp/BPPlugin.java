/*
 * Activator for the business-process diagram UI plugin. start registers a drag-and-drop handler
 * and a project-upgrade handler with their singleton dispatchers, creates a naming handler, and
 * fills the global ParentValidator and ConnectionValidator tables with which element classes may
 * contain which and which links may not attach to which targets. stop revokes both handlers and
 * disposes the naming handler, so it relies on start having run first. Static helpers reach the
 * running instance through a shared field set in the constructor and serve localized strings,
 * image descriptors, image streams and an element-definition XML resource.
 */
package com.lanronia.ui.domain.bp;

import com.lanronia.edo.infrastructure.core.EDOElementTypeProvider;
import com.lanronia.general.infrastructure.core.ConceptualLink;
import com.lanronia.general.infrastructure.core.UsageLink;
import com.lanronia.general.infrastructure.core.businessrules.ReferenceObjectElementTypeProvider;
import com.lanronia.general.infrastructure.shapes.core.ShapesElementTypeProvider;
import com.lanronia.general.ui.gef.model.ConceptualLinkGM;
import com.lanronia.general.ui.gef.model.UsageLinkGM;
import com.lanronia.infrastructure.bp.artifact.internal.BPDataObject;
import com.lanronia.infrastructure.bp.artifact.internal.BPGroup;
import com.lanronia.infrastructure.bp.artifact.internal.BPMessageItem;
import com.lanronia.infrastructure.bp.artifact.internal.BPTextAnnotation;
import com.lanronia.infrastructure.bp.businessrules.BPDeleteSupport;
import com.lanronia.infrastructure.bp.businessrules.BPRemoveSupport;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.globalTask.internal.BPGlobalProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.globalTask.internal.BPGlobalSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPEmbeddedSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPReusableSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPGlobalTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPManualTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPServiceTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEndEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEventTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPIntermediateEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPOffPageConnector;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPStartEvent;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGate;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.bp.swimlane.internal.BPLane;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.businessrules.ParentValidator;
import com.lanronia.infrastructure.core.eventframework.ProjectUpgradeEventDispatcher;
import com.lanronia.infrastructure.core.utils.BundleSupport;
import com.lanronia.infrastructure.dnd.DragAndDropDispatcher;
import com.lanronia.infrastructure.resources.ProjectProxy;
import com.lanronia.ui.domain.bp.application.BPImageGenerator;
import com.lanronia.ui.domain.bp.events.BPProjectUpgradeHandler;
import com.lanronia.ui.domain.bp.events.DragAndDropEventHandler;
import com.lanronia.ui.domain.bp.naming.BPNameHandler;
import com.lanronia.ui.infrastructure.businessrules.ConnectionValidator;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;

import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the workbench.
 */
public class BPPlugin extends AbstractUIPlugin {

	/**
	 * Bundle symbolic name for this plugin, used as the first place getImageDescriptor searches
	 * and as the only place getImageAsInputStream searches.
	 */
	private static final String ID = "com.lanronia.ui.domain.bp";
	
	//The shared instance.
	private static BPPlugin plugin;

	//Resource bundle.
	private ResourceBundle resourceBundle;
	
	/**
	 * Created and registered in start; stop must pass this same instance to revoke.
	 */
	private DragAndDropEventHandler dragAndDropEventHandler;
	/**
	 * Created in start and disposed and set to null in stop.
	 */
	private BPNameHandler nameHandler;
	
	/**
	 * Created by getImageGenerator on its first call; stop does not clear it.
	 */
	private ImageGenerator imageGenerator = null;
	
	// The listener that listens to project upgrade events
	BPProjectUpgradeHandler projectUpgradeHandler;
	/**
	 * The constructor.
	 */
	public BPPlugin() {
		// The shared field is set here rather than in start, so getDefault already returns this
		// instance once the framework has constructed the activator.
		super();
		plugin = this;
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		// The superclass start runs before any handler is registered, so the bundle is initialized
		// before the dispatchers can call into this plugin's code.
		super.start(context);
		dragAndDropEventHandler = new DragAndDropEventHandler();
		// The dispatcher is a singleton shared across plugins, so this handler keeps receiving
		// events until stop revokes it.
		DragAndDropDispatcher.INSTANCE.register(dragAndDropEventHandler);
		projectUpgradeHandler = new BPProjectUpgradeHandler();
		ProjectUpgradeEventDispatcher.INSTANCE.register(projectUpgradeHandler);
		// Only stop uses this field afterwards; it calls dispose on it without a null check.
		nameHandler = new BPNameHandler();
		
		//have to instantiate these in order to make them register with framework:
		new BPDeleteSupport();
		// Neither instance is kept, because only the work done by their constructors is needed.
		new BPRemoveSupport();
		
		//*************ParentValidator**********//
		//BPM related parent-child
		ParentValidator.addValidParenting(ProjectProxy.class, BPProcess.class);
		// Each call records one permitted (parent class, child class) pair, so a child is allowed
		// under a parent only if that exact pair is listed somewhere in start. Processes and pools
		// may sit directly in a project.
		ParentValidator.addValidParenting(ProjectProxy.class, BPPool.class);
		ParentValidator.addValidParenting(BPProcess.class, BPStartEvent.class);
		ParentValidator.addValidParenting(BPProcess.class, BPIntermediateEvent.class);
		ParentValidator.addValidParenting(BPProcess.class, BPEndEvent.class);
		ParentValidator.addValidParenting(BPProcess.class, BPTask.class);
		ParentValidator.addValidParenting(BPProcess.class, BPManualTask.class);
		ParentValidator.addValidParenting(BPProcess.class, BPServiceTask.class);
		ParentValidator.addValidParenting(BPProcess.class, BPGlobalSubProcess.class);
		ParentValidator.addValidParenting(BPProcess.class, BPGlobalTask.class);
		ParentValidator.addValidParenting(BPProcess.class, BPGlobalProcess.class);
		ParentValidator.addValidParenting(BPProcess.class, BPEmbeddedSubProcess.class);
		ParentValidator.addValidParenting(BPProcess.class, BPReusableSubProcess.class);
		ParentValidator.addValidParenting(BPProcess.class, BPGateway.class);
		ParentValidator.addValidParenting(BPProcess.class, BPMessageItem.class);
		ParentValidator.addValidParenting(BPProcess.class, BPPool.class);
		ParentValidator.addValidParenting(BPProcess.class, BPDataObject.class);
		ParentValidator.addValidParenting(BPProcess.class, BPTextAnnotation.class);
		ParentValidator.addValidParenting(BPProcess.class, BPAssociation.class);
		ParentValidator.addValidParenting(BPProcess.class, BPMessageFlow.class);
		ParentValidator.addValidParenting(BPProcess.class, BPSequenceFlow.class);
		ParentValidator.addValidParenting(BPPool.class, BPLane.class);
		// A lane may contain another lane, which allows lanes to be nested to any depth.
		ParentValidator.addValidParenting(BPLane.class, BPLane.class);
		ParentValidator.addValidParenting(BPChoreography.class, BPChoreographyParticipant.class);
		ParentValidator.addValidParenting(BPChoreographyParticipant.class, BPChoreographyParticipant.class);
		ParentValidator.addValidParenting(BPSubChoreography.class, BPSubChoreography.class);
		ParentValidator.addValidParenting(BPSubChoreography.class, BPSubChoreographyParticipant.class);
		ParentValidator.addValidParenting(BPSubChoreography.class, BPIntermediateEvent.class);
		ParentValidator.addValidParenting(BPSubChoreography.class, BPStartEvent.class);
		ParentValidator.addValidParenting(BPSubChoreography.class, BPEndEvent.class);
		ParentValidator.addValidParenting(BPSubChoreography.class, BPMessageItem.class);
		ParentValidator.addValidParenting(BPSubChoreography.class, BPGateway.class);
		ParentValidator.addValidParenting(BPSubChoreographyParticipant.class, BPSubChoreographyParticipant.class);
		// A choreography may be placed inside a sub-choreography, and sub-choreographies may also
		// nest in themselves, as listed above.
		ParentValidator.addValidParenting(BPSubChoreography.class, BPChoreography.class);
		//container/containable restrictions for Embedded SubProcess
		ParentValidator.addValidParenting(BPEmbeddedSubProcess.class, BPStartEvent.class);
		// The embedded sub-process list matches the BPProcess list above, except that it adds no
		// sequence-flow, message-flow or association entries. It does include BPEmbeddedSubProcess
		// itself, so embedded sub-processes can be nested.
		ParentValidator.addValidParenting(BPEmbeddedSubProcess.class, BPIntermediateEvent.class);
		ParentValidator.addValidParenting(BPEmbeddedSubProcess.class, BPEndEvent.class);
		ParentValidator.addValidParenting(BPEmbeddedSubProcess.class, BPTask.class);
		ParentValidator.addValidParenting(BPEmbeddedSubProcess.class, BPManualTask.class);
		ParentValidator.addValidParenting(BPEmbeddedSubProcess.class, BPServiceTask.class);
		ParentValidator.addValidParenting(BPEmbeddedSubProcess.class, BPGlobalTask.class);
		ParentValidator.addValidParenting(BPEmbeddedSubProcess.class, BPGlobalSubProcess.class);
		ParentValidator.addValidParenting(BPEmbeddedSubProcess.class, BPGlobalProcess.class);
		ParentValidator.addValidParenting(BPEmbeddedSubProcess.class, BPEmbeddedSubProcess.class);
		ParentValidator.addValidParenting(BPEmbeddedSubProcess.class, BPReusableSubProcess.class);
		ParentValidator.addValidParenting(BPEmbeddedSubProcess.class, BPGateway.class);
		ParentValidator.addValidParenting(BPEmbeddedSubProcess.class, BPMessageItem.class);
		ParentValidator.addValidParenting(BPEmbeddedSubProcess.class, BPPool.class);
		ParentValidator.addValidParenting(BPEmbeddedSubProcess.class, BPDataObject.class);
		ParentValidator.addValidParenting(BPEmbeddedSubProcess.class, BPTextAnnotation.class);
		//container/containable restrictions for Global SubProcess
		ParentValidator.addValidParenting(BPGlobalSubProcess.class, BPStartEvent.class);
		// Unlike the embedded sub-process list, this one registers no BPEmbeddedSubProcess or
		// BPReusableSubProcess children, so neither may be placed directly inside a global
		// sub-process.
		ParentValidator.addValidParenting(BPGlobalSubProcess.class, BPIntermediateEvent.class);
		ParentValidator.addValidParenting(BPGlobalSubProcess.class, BPEndEvent.class);
		ParentValidator.addValidParenting(BPGlobalSubProcess.class, BPTask.class);
		ParentValidator.addValidParenting(BPGlobalSubProcess.class, BPManualTask.class);
		ParentValidator.addValidParenting(BPGlobalSubProcess.class, BPServiceTask.class);
		ParentValidator.addValidParenting(BPGlobalSubProcess.class, BPGlobalTask.class);
		ParentValidator.addValidParenting(BPGlobalSubProcess.class, BPGlobalSubProcess.class);
		ParentValidator.addValidParenting(BPGlobalSubProcess.class, BPGlobalProcess.class);
		ParentValidator.addValidParenting(BPGlobalSubProcess.class, BPGateway.class);
		ParentValidator.addValidParenting(BPGlobalSubProcess.class, BPMessageItem.class);
		ParentValidator.addValidParenting(BPGlobalSubProcess.class, BPPool.class);
		ParentValidator.addValidParenting(BPGlobalSubProcess.class, BPDataObject.class);
		ParentValidator.addValidParenting(BPGlobalSubProcess.class, BPTextAnnotation.class);
		// container/containable restrictions for Lane
		ParentValidator.addValidParenting(BPLane.class, BPStartEvent.class);
		// The lane accepts the same flow-element and artifact classes as an embedded sub-process,
		// including BPPool, so a pool may also sit inside a lane.
		ParentValidator.addValidParenting(BPLane.class, BPIntermediateEvent.class);
		ParentValidator.addValidParenting(BPLane.class, BPEndEvent.class);
		ParentValidator.addValidParenting(BPLane.class, BPServiceTask.class);
		ParentValidator.addValidParenting(BPLane.class, BPTask.class);
		ParentValidator.addValidParenting(BPLane.class, BPManualTask.class);
		ParentValidator.addValidParenting(BPLane.class, BPGlobalTask.class);
		ParentValidator.addValidParenting(BPLane.class, BPGlobalSubProcess.class);
		ParentValidator.addValidParenting(BPLane.class, BPGlobalProcess.class);
		ParentValidator.addValidParenting(BPLane.class, BPEmbeddedSubProcess.class);
		ParentValidator.addValidParenting(BPLane.class, BPReusableSubProcess.class);
		ParentValidator.addValidParenting(BPLane.class, BPGateway.class);
		ParentValidator.addValidParenting(BPLane.class, BPMessageItem.class);
		ParentValidator.addValidParenting(BPLane.class, BPPool.class);
		ParentValidator.addValidParenting(BPLane.class, BPDataObject.class);
		ParentValidator.addValidParenting(BPLane.class, BPTextAnnotation.class);
		// container/containable restrictions for Event
		ParentValidator.addValidParenting(BPStartEvent.class, BPEventTrigger.class);
		// Every event kind (start, intermediate and end) may hold an event trigger.
		ParentValidator.addValidParenting(BPIntermediateEvent.class, BPEventTrigger.class);
		ParentValidator.addValidParenting(BPEndEvent.class, BPEventTrigger.class);
		// container/containable restrictions for Gateway
		ParentValidator.addValidParenting(BPGateway.class, BPGate.class);
		// container/containable restrictions for Links		
		ParentValidator.addValidParenting(BPSequenceFlow.class, BPSequenceFlow.class);
		// Each link type is registered only as a parent of its own type.
		ParentValidator.addValidParenting(BPMessageFlow.class, BPMessageFlow.class);
		ParentValidator.addValidParenting(BPAssociation.class, BPAssociation.class);
		
		// A process receives only the reference-object classes here. Lanes, embedded sub-processes
		// and global sub-processes receive the EDO, reference-object and shapes classes in the
		// loops below.
		for (Class elementClass : ReferenceObjectElementTypeProvider.Classes)
		{
			ParentValidator.addValidParenting(BPProcess.class, elementClass);
		}
		
		// Each provider exposes a Classes collection, and every class in it becomes a permitted
		// child of the parent named in the loop body.
		for (Class elementClass : EDOElementTypeProvider.Classes)
		{
			ParentValidator.addValidParenting(BPLane.class, elementClass);
		}
		for (Class elementClass : ReferenceObjectElementTypeProvider.Classes)
		{
			ParentValidator.addValidParenting(BPLane.class, elementClass);
		}
		for( Class c : ShapesElementTypeProvider.Classes )
		{
			ParentValidator.addValidParenting(BPLane.class, c);
		}
		for (Class elementClass : EDOElementTypeProvider.Classes)
		{
			ParentValidator.addValidParenting(BPEmbeddedSubProcess.class, elementClass);
		}
		for (Class elementClass : ReferenceObjectElementTypeProvider.Classes)
		{
			ParentValidator.addValidParenting(BPEmbeddedSubProcess.class, elementClass);
		}
		for( Class c : ShapesElementTypeProvider.Classes )
		{
			ParentValidator.addValidParenting(BPEmbeddedSubProcess.class, c);
		}
		for (Class elementClass : EDOElementTypeProvider.Classes)
		{
			ParentValidator.addValidParenting(BPGlobalSubProcess.class, elementClass);
		}
		for (Class elementClass : ReferenceObjectElementTypeProvider.Classes)
		{
			ParentValidator.addValidParenting(BPGlobalSubProcess.class, elementClass);
		}
		for( Class c : ShapesElementTypeProvider.Classes )
		{
			ParentValidator.addValidParenting(BPGlobalSubProcess.class, c);
		}
		// BPGroup is passed to addInvalidContainable, and the only pairing in start that lists
		// BPGroup as a child gives it a BPGroup parent.
		ParentValidator.addInvalidContainable(BPGroup.class);
		ParentValidator.addValidParenting(BPGroup.class, BPGroup.class);
		//*****************ConnectionValidator*********************//
		ConnectionValidator.addInvalidConnection(ConceptualLinkGM.class, ConceptualLink.class);
		// Together with the line above, this block gives both link graphical models,
		// ConceptualLinkGM and UsageLinkGM, the same four invalid targets: ConceptualLink,
		// UsageLink, BPOffPageConnector and BPProcess.
		ConnectionValidator.addInvalidConnection(ConceptualLinkGM.class, UsageLink.class);		
		ConnectionValidator.addInvalidConnection(ConceptualLinkGM.class, BPOffPageConnector.class);
		ConnectionValidator.addInvalidConnection(ConceptualLinkGM.class, BPProcess.class);		
		ConnectionValidator.addInvalidConnection(UsageLinkGM.class, ConceptualLink.class);
		ConnectionValidator.addInvalidConnection(UsageLinkGM.class, UsageLink.class);
		ConnectionValidator.addInvalidConnection(UsageLinkGM.class, BPOffPageConnector.class);
		ConnectionValidator.addInvalidConnection(UsageLinkGM.class, BPProcess.class);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Once the shared field is cleared, getDefault returns null, and any later
		// getResourceString call fails.
		super.stop(context);
		plugin = null;
		resourceBundle = null;
		// The handler field is not cleared after revoking, unlike the project-upgrade handler
		// below.
		DragAndDropDispatcher.INSTANCE.revoke(dragAndDropEventHandler);
		// This throws a NullPointerException if start never reached the line that creates the name
		// handler.
		nameHandler.dispose();
		nameHandler = null;
		ProjectUpgradeEventDispatcher.INSTANCE.revoke(projectUpgradeHandler);
		projectUpgradeHandler = null;
	}

	/**
	 * Returns the shared instance.
	 */
	public static BPPlugin getDefault() {
		// Null before the constructor runs and again after stop.
		return plugin;
	}

	/**
	 * Returns the string from the plugin's resource bundle,
	 * or the key itself if it is not found.
	 * @param key - String identifier.
	 * @return String value.
	 */
	public static String getResourceString(String key) {
		// This requires a running instance, because getDefault returns null after stop and the
		// chained call would then throw a NullPointerException.
		ResourceBundle bundle = BPPlugin.getDefault().getResourceBundle();
		try {
			// For example, for key "title": a null bundle returns "title" unchanged, a bundle
			// without that key throws MissingResourceException and the catch returns "title", and
			// otherwise the bundle's text is returned.
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}
	
	
	/**
	 * Returns the plugin's resource bundle.
	 */
	public ResourceBundle getResourceBundle() {
		try {
			// The bundle is loaded at most once per successful lookup. If loading fails, the field
			// stays null, so every later call tries again.
			if (resourceBundle == null)
				resourceBundle = ResourceBundle.getBundle("com.lanronia.ui.domain.bp.BpmPluginResources");
		} catch (MissingResourceException x) {
			resourceBundle = null;
		}

		return resourceBundle;
	}
	
	/**
	 * Static and independent of the shared instance, so it can be called even before start or
	 * after stop.
	 */
	public static InputStream getElementsDefinition() {
		// The relative name resolves against this class's package,
		// com/lanronia/ui/domain/bp/BPMElements.xml. The result is null when the file is
		// absent, and the caller owns closing the stream.
		return BPPlugin.class.getResourceAsStream("BPMElements.xml");
	}
	
	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path.
	 *
	 * @param path - the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		// The path is lowercased and prefixed, so "Task.GIF" becomes "icons/task.gif". Icon files
		// must therefore have lowercase names to be found.
		String fullname = "icons/"+path.toLowerCase();
		// This plugin's own icons take precedence over those of the infrastructure plugin.
		ImageDescriptor img = AbstractUIPlugin.imageDescriptorFromPlugin(ID, fullname);
		if (img != null)
		{
			return img;
		}
		else
		{
			// Fallback lookup in the shared UI infrastructure plugin; the result is null when
			// neither plugin has the file.
			img=AbstractUIPlugin.imageDescriptorFromPlugin("com.lanronia.ui.infrastructure", fullname);
		}
		return img;
	}
	
	/**
	 * Returns an input stream for the image file at the given
	 * plug-in relative path.
	 *
	 * @param path the path
	 * @return the image input stream
	 */
	public static InputStream getImageAsInputStream(String path){
		// Unlike getImageDescriptor, the path is passed on unchanged, with no "icons/" prefix and
		// no lowercasing, and only this plugin's ID is used.
		return BundleSupport.getImageAsInputStream(ID, path);
	}
	
	public ImageGenerator getImageGenerator() {
		// The first call creates a BPImageGenerator, and every later call returns that same
		// instance through the ImageGenerator type.
		if (imageGenerator == null) {
			imageGenerator = new BPImageGenerator();
		}
		return imageGenerator;
	}
}
