package com.lanronia.cmshared.ui;

import com.lanronia.cmshared.infrastructure.core.CMBusinessAttribute;
import com.lanronia.cmshared.infrastructure.core.CMGroup;
import com.lanronia.cmshared.infrastructure.core.CMInteraction;
import com.lanronia.cmshared.infrastructure.core.CMRelationship;
import com.lanronia.cmshared.ui.application.CMImageGenerator;
import com.lanronia.cmshared.ui.events.ChangeBindingTargetPropertyEventHandler;
import com.lanronia.cmshared.ui.events.DragAndDropEventHandler;
import com.lanronia.cmshared.ui.gef.model.CMInteractionGM;
import com.lanronia.cmshared.ui.gef.model.CMRelationshipGM;
import com.lanronia.cmshared.ui.naming.CMNameHandler;
import com.lanronia.edo.infrastructure.core.EDOElementTypeProvider;
import com.lanronia.general.infrastructure.core.businessrules.ReferenceObjectElementTypeProvider;
import com.lanronia.general.infrastructure.shapes.core.ShapesElementTypeProvider;
import com.lanronia.general.ui.shapes.gef.model.ShapeConnectingObjectGM;
import com.lanronia.infrastructure.core.eventframework.ChangeBindingTargetPropertyEventDispatcher;
import com.lanronia.infrastructure.core.utils.BundleSupport;
import com.lanronia.infrastructure.dnd.DragAndDropDispatcher;
import com.lanronia.ui.infrastructure.businessrules.ConnectionValidator;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;

import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/** 
 * @brief The plugin class for the com.lanronia.cmshared.ui plugin. 
 *
 * @ingroup CMSharedUI
 */
public class Activator extends AbstractUIPlugin {
	private ImageGenerator imageGenerator;
	/**
	 * CM element classes that interaction and relationship connectors may not attach to; start()
	 * registers each of them against both connector models.
	 */
	private static Class[] CMClasses = {
		CMInteraction.class,
		CMRelationship.class,
		CMBusinessAttribute.class,
		CMGroup.class
	};
	///	Plugin ID.
	public static final String PLUGIN_ID = "com.lanronia.cmshared.ui";
	/// The shared singleton instance of Activator.
	private static Activator plugin;
	private DragAndDropEventHandler dragAndDropEventHandler;
	private ChangeBindingTargetPropertyEventHandler changeBindingTargetPropertyEventHandler;
	private CMNameHandler nameHandler;

	/**
	 * The constructor.
	 */
	public Activator() {
		// Set when the framework constructs the plugin, so getDefault() works even before start()
		// runs.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		// The base plugin starts first so the handlers below are registered on a started bundle.
		super.start(context);

		// register the drag and drop and binding target property handlers
		dragAndDropEventHandler = new DragAndDropEventHandler();
		// The handler instances are kept in fields because stop() must revoke these same objects.
		DragAndDropDispatcher.INSTANCE.register(dragAndDropEventHandler);
		changeBindingTargetPropertyEventHandler = new ChangeBindingTargetPropertyEventHandler();
		ChangeBindingTargetPropertyEventDispatcher.INSTANCE.register(changeBindingTargetPropertyEventHandler);

		nameHandler = new CMNameHandler();

		// Each loop marks CMInteractionGM as unable to connect to every class in one group. The
		// same four groups are repeated for CMRelationshipGM, so a new group needs a loop for
		// both.
		for (Class c : CMClasses) {
			ConnectionValidator.addInvalidConnection(CMInteractionGM.class, c);
		}

		for (Class c : EDOElementTypeProvider.Classes) {
			ConnectionValidator.addInvalidConnection(CMInteractionGM.class, c);
		}

		for (Class c : ReferenceObjectElementTypeProvider.Classes) {
			ConnectionValidator.addInvalidConnection(CMInteractionGM.class, c);
		}

		for (Class c : ShapesElementTypeProvider.Classes) {
			ConnectionValidator.addInvalidConnection(CMInteractionGM.class, c);
		}

		for (Class c : CMClasses) {
			ConnectionValidator.addInvalidConnection(CMRelationshipGM.class, c);
		}

		for (Class c : EDOElementTypeProvider.Classes) {
			ConnectionValidator.addInvalidConnection(CMRelationshipGM.class, c);
		}

		for (Class c : ReferenceObjectElementTypeProvider.Classes) {
			ConnectionValidator.addInvalidConnection(CMRelationshipGM.class, c);
		}

		for (Class c : ShapesElementTypeProvider.Classes) {
			ConnectionValidator.addInvalidConnection(CMRelationshipGM.class, c);
		}

		// Shape connectors are barred only from business attributes, not from the other CM
		// classes.
		ConnectionValidator.addInvalidConnection(ShapeConnectingObjectGM.class, CMBusinessAttribute.class);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		// From here on getDefault() returns null.
		plugin = null;

		DragAndDropDispatcher.INSTANCE.revoke(dragAndDropEventHandler);
		ChangeBindingTargetPropertyEventDispatcher.INSTANCE.revoke(changeBindingTargetPropertyEventHandler);
		// Relies on start() having created nameHandler.
		nameHandler.dispose();
		nameHandler = null;
	}

	/**
	 * Returns the shared instance.
	 * @return The shared instance.
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the specified image file.
	 * @param name Name of the image file.  The name should not include the path
	 * which is known by default.
	 * @return An image descriptor for the named file.
	 */
	public static ImageDescriptor getImageDescriptor(final String name) {
		
		// The name is lowercased and ".gif" is appended unless the lowercased name contains it, e.g.
		// "Entity" gives "icons/entity.gif". A null name throws NullPointerException.
		String iconPath = "icons/" + name.toLowerCase();
		if(iconPath.contains(".gif") == false){
			iconPath += ".gif";
		}
		
		ImageDescriptor imageDescriptor = imageDescriptorFromPlugin(PLUGIN_ID, iconPath);
		if(imageDescriptor != null) {
			return imageDescriptor;
		}

		// When the icon is not in this plugin, the infrastructure plugin is searched with the same
		// path.
		return imageDescriptorFromPlugin("com.lanronia.ui.infrastructure", iconPath);
	}
	
	public ImageGenerator getImageGenerator() {
		// Created on first request and reused after that.
		if(imageGenerator == null) {
			imageGenerator = new CMImageGenerator();
		}
		
		return imageGenerator;
	}
	
	public static InputStream getImageAsInputStream(final String imageName)
	{
		// delegate
		return BundleSupport.getImageAsInputStream(PLUGIN_ID, imageName);
	}
}
