package com.lanronia.ui.infrastructure.support;

import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.ICoreImageGenerator;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.application.IUIApplicationPlugin;
import com.lanronia.ui.infrastructure.productframework.IProduct;
import com.lanronia.ui.infrastructure.productframework.Product;
import com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Static helpers only; the class is final and its constructor is protected.
 */
public final class UiProductHelper {

	protected UiProductHelper() {

	}

	/**
	 * Initializes the U/I product on startup if it is not installed yet.
	 */
	public static void initializeProduct() {
		ICoreProduct prod = ProductHelper.getProduct();
		// Any current product that is not a UI Product is replaced. It is registered with
		// CoreProductManager before initialize() runs.
		if (!(prod instanceof Product)) {
			prod = new Product();

			CoreProductManager.instance().setCoreProduct(prod);

			prod.initialize();
		}
	}

	/**
	 * Returns the current product if it is a U/I product.
	 * 
	 * @return the U/I product, or null if the current product is not one
	 */
	public static IProduct getProduct() {
		ICoreProduct coreProd = ProductHelper.getProduct();

		if (coreProd instanceof IProduct)
			return (IProduct) coreProd;

		return null;
	}

	/**
	 * This return the U/I component of a specific product "application."
	 * 
	 * @param nature
	 * @return
	 */
	public static IUIApplicationPlugin getApplication(Nature nature) {
		// The cast throws ClassCastException if the application for this nature is not a UI
		// plugin; a null result passes through.
		return (IUIApplicationPlugin) ProductHelper.getApplication(nature);
	}

	public static IUIApplicationPlugin getApplicationFor(Object object) {
		Nature applicationNature = Nature.getNatureFor(object);
		return getApplication(applicationNature);
	}

	/**
	 * The nature argument is not used. An open failure is only printed, never reported to the
	 * caller.
	 */
	public static void openProject(IProject project, Nature nature) {
		try {
			project.open(new NullProgressMonitor());
		} catch (CoreException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the nature-less application.
	 * 
	 * @return
	 */
	public static IUIApplicationPlugin getNaturelessApplication() {
		// Cached on first success; a null result is looked up again on the next call. No
		// synchronization.
		if (mNaturelessApplication == null) {
			mNaturelessApplication = getApplication(Nature.NATURELESS);
		}
		return mNaturelessApplication;
	}

	private static IUIApplicationPlugin mNaturelessApplication;

	/**
	 * @param nature
	 * @return
	 */
	public static IImageGenerator getImageGenerator(Nature nature) {
		IImageGenerator retVal = null;
		
		// UNKNOWN falls back to the natureless application. The result is null when there is no
		// application or its generator is not an IImageGenerator.
		if (nature == Nature.UNKNOWN){
			nature = Nature.NATURELESS;
		}
		IApplicationPlugin application = getApplication(nature);
		if (application != null) {
			ICoreImageGenerator generator = application.getImageGenerator();
			if (generator instanceof IImageGenerator) {
				retVal = (IImageGenerator) generator;
			}
		}

		return retVal;
	}

	/**
	 * Center the dialog over the center of the applcation.
	 * 
	 * @param dialog
	 */
	public static void centerDialogInApplication(Shell dialog) {
		// Use the shell of the active workbench window as the reference
		Shell applicationShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

		Rectangle appBounds = applicationShell.getBounds();
		Point point = applicationShell.getLocation();

		// Get the bounds of the dialog we want to center
		Rectangle dialogBounds = dialog.getBounds();
		// For example, a window at (100, 50) sized 1200x800 and a 400x300 dialog place the dialog
		// at (500, 300).
		dialog.setLocation(point.x + (appBounds.width - dialogBounds.width) / 2, point.y
				+ (appBounds.height - dialogBounds.height) / 2);
	}

	/**
	 * Returns the model view. Attempts to do this in a safe way.
	 * 
	 * @return returns the model view, or returns null if it cannot be found.
	 */
	public static ModelView getModelView() {
		final IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (workbenchWindow == null || workbenchWindow.getActivePage() == null) {
			return null;
		}
		// The id must match the view id the ModelView is registered under, or null is returned.
		final IViewPart part = workbenchWindow.getActivePage().findView("com.lanronia.ui.infrastructure.views.ModelView");
		if (part instanceof ModelView) {
			return (ModelView) part;
		}
		return null;
	}

	/**
	 * Returns <code>true</code> if there are any open models of a given nature; <code>false</code> otherwise
	 * 
	 * @param nature the nature
	 * @return if any models are open
	 */
	public static boolean anyOpenModels(Nature nature) {
		// The projects here are the metamodel IProject, not the Eclipse IProject imported above;
		// each element is cast to that type.
		Iterator iterator = ProductHelper.getWorkspace().getAllProjects().iterator();

		while (iterator.hasNext()) {
			com.lanronia.infrastructure.core.metamodel.structure.IProject p = (com.lanronia.infrastructure.core.metamodel.structure.IProject) iterator.next();
			if (p.isOpen() && p.getNature() == nature) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Get an icon for an object.
	 * 
	 * @param delegate the object to get the icon for
	 * @return a retrieved image
	 */
	public static Image getIcon(Object delegate) {
		if (delegate instanceof Workspace) {
			ImageGenerator generator = new ImageGenerator();
			return generator.getIcon(delegate);
		}
		else {
			ModelTypeInformation modelTypeInformation = ModelElementTypeInformation.getInstance()
					.getModelInformationContaining(delegate);
			if (modelTypeInformation!=null){
				Object imageGenerator = modelTypeInformation.getProperty(IImageGenerator.class);

				if (imageGenerator instanceof IImageGenerator) {
					String iconAsString = ((IImageGenerator) imageGenerator).getIconAsString(delegate);
					// Appends ".gif" only if the name contains it nowhere, e.g. "task" becomes
					// "task.gif".
					if (!iconAsString.contains(".gif")) {
						iconAsString = iconAsString + ".gif";
					}
					return ((IImageGenerator) imageGenerator).getIconForFile(iconAsString);
				}
			}

		}

		// Reached when the object's model type is unknown or has no IImageGenerator property.
		return null;
	}
}
