package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.WorkspaceLabelProvider;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IDecoratorManager;
import org.eclipse.ui.PlatformUI;

/**
 * Label provider implementation for the group folder view; it calls the super
 * class to retrieve the image label, but then will decorate the base image
 * using the platform decorator manager.
 * 
 */
public class GroupFolderLabelProvider extends WorkspaceLabelProvider {

	/**
	 * Decorator manager, used to decorate base images
	 */
	private IDecoratorManager decorator = null;

	/**
	 * Create a new GroupFolderLabelProvider using the workbench's decorator
	 * manager.
	 */
	public GroupFolderLabelProvider() {
		super();
		// A running workbench is required when this provider is constructed.
		decorator = PlatformUI.getWorkbench().getDecoratorManager();
	}

	/**
	 * Decorate the base image as given by the super class, if there is one.
	 * 
	 * @param element
	 *            a model element
	 * @return image to be displayed
	 * @see com.lanronia.ui.infrastructure.support.projecttree.viewsupport.WorkspaceLabelProvider#getImage(java.lang.Object)
	 */
	@Override
    public Image getImage(Object element) {
		Image image = super.getImage(element);
		// The base image from the superclass goes to the platform decorator manager, which applies
		// any registered decorations.
		return decorator.decorateImage(image, element);
	}

	/**
	 * Add the given listener to the manager and to this provider.
	 * 
	 * @param listener
	 *            listener to add
	 */
	@Override
	public void addListener(ILabelProviderListener listener) {
		// The listener is registered with both, so it hears decoration changes as well as this
		// provider's own label changes; removeListener undoes both.
		decorator.addListener(listener);
		super.addListener(listener);
	}

	/**
	 * Remove the given listener from the manager and from this provider.
	 * 
	 * @param listener
	 *            listener to remove
	 */
	@Override
	public void removeListener(ILabelProviderListener listener) {
		decorator.removeListener(listener);
		super.removeListener(listener);
	}

}
