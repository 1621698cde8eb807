/*
 * Gives UI code static access to the product framework: it swaps a plain core product for a UI
 * Product, looks up application plugins by nature, picks image generators and icons for elements,
 * finds the model view in the active workbench page, centers dialog shells and checks the
 * workspace for open projects of a nature. Most methods ask ProductHelper for the product,
 * workspace or plugin, then narrow the result with instanceof checks and return null when the type
 * does not match. The only shared state is the cached nature-less plugin.
 */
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

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Static access to the product framework and the application plugins registered with it.
 */
public final class UiProductHelper
{
	/**
	 * Filled lazily by getNaturelessApplication; a null lookup result is not kept, so the lookup
	 * is retried on each call until a plugin is found.
	 */
	private static IUIApplicationPlugin mNaturelessApplication;
	
	protected UiProductHelper()
	{
    }

    /** Initializes the product framework */
	public static void initializeProduct()
	{
		ICoreProduct product = ProductHelper.getProduct();
		// An existing Product is left as is; any other product, or none, is replaced by a new
		// Product that is registered with CoreProductManager before initialize() is called on it.
		if (!(product instanceof Product))
		{
			//create the actual product
			product = new Product();
			CoreProductManager.instance().setCoreProduct(product);
			product.initialize();
		}		
	}

	/**
	 * Returns the current product, or null if it is not an IProduct.
	 */
	public static IProduct getProduct()
	{
		ICoreProduct coreProd = ProductHelper.getProduct();
		// A null product also fails the instanceof test, so it yields null as well.
		if (coreProd instanceof IProduct)
			return (IProduct)coreProd;
		else
			return null;
	}

	/**
	 * Returns the IApplicationPlugin registered for the passed in nature.
	 * 
	 * @param nature The nature of application to return.
	 * 
	 * @return The instance of IApplicationPlugin specific to this nature.
	 */
    public static IUIApplicationPlugin getApplication(Nature nature)
    {
    	// The cast lets null through but throws ClassCastException if the plugin registered for
    	// the nature is not a UI plugin.
    	return (IUIApplicationPlugin) ProductHelper.getApplication(nature);
    }

	public static IUIApplicationPlugin getApplicationFor(Object object)
	{
		Nature applicationNature = Nature.getNatureFor(object);
		return getApplication(applicationNature);
	}

    /**
     * Opens the given project.
     * @param project
     * @param nature not used
     */
    public static void openProject(IProject project, Nature nature)
    {
        try
        {
            project.open(new NullProgressMonitor());
        }
        catch (CoreException e)
        {

            // A failure to open is only printed; the caller gets no exception and cannot tell
            // whether the project is open.
            e.printStackTrace();
        }
    }

    /**
     * Returns the application plugin for Nature.NATURELESS, looked up once and cached.
     */
    public static IUIApplicationPlugin getNaturelessApplication()
    {
        if (mNaturelessApplication == null)
        	mNaturelessApplication = getApplication(Nature.NATURELESS);    	
        return mNaturelessApplication;
    }

	public static IImageGenerator getImageGenerator(Nature nature)
	{
		IImageGenerator pGenerator = null;
		// UNKNOWN is mapped to NATURELESS, so such elements get the nature-less plugin's
		// generator; null comes back when no plugin exists or its generator is not a UI
		// IImageGenerator.
		if (nature == Nature.UNKNOWN)
			nature = Nature.NATURELESS;
		IApplicationPlugin pApp = getApplication(nature);
		if (pApp != null)
		{
			ICoreImageGenerator pCoreGen = pApp.getImageGenerator();
			if (pCoreGen instanceof IImageGenerator)
				pGenerator = (IImageGenerator)pCoreGen;
		}
		return pGenerator;
	}
	
	/**
	 * Centers the provided dialog shell over the application window.
	 * @param dialogShell
	 */
	public static void centerDialogInApplication(Shell dialogShell)
	{
		Shell appShell = null;
		// Prefers the active workbench window's shell and falls back to the display's active shell
		// when no window is active or it has no shell.
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null)
		{
			appShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		}
		if (appShell == null)
		{
			appShell = Display.getDefault().getActiveShell();
		}
		
		Rectangle shellBounds = appShell.getBounds();
		Point p = appShell.getLocation();
		Rectangle r = dialogShell.getBounds();

		// Offsets by half the size difference with integer division: app at (100, 50) sized
		// 1000x800 and dialog 400x300 give (100 + 300, 50 + 250) = (400, 300); a dialog larger
		// than the app gets a negative offset.
		dialogShell.setLocation(p.x + (shellBounds.width - r.width)/2, 
				p.y + (shellBounds.height - r.height)/2);
	}

	/**
     * Returns the ModelView or null if it doesn't exist.
     * @return
     */
    public static ModelView getModelView()
    {
        IWorkbenchWindow activeWorkbenchWindow =
            PlatformUI.getWorkbench().getActiveWorkbenchWindow();

        // Null is returned when there is no active window, no active page, or the view is not open
        // or is not a ModelView.
        if (activeWorkbenchWindow == null)
        {
            return null;
        }

        if (activeWorkbenchWindow.getActivePage() == null)
        {
            return null;
        }

        IViewPart p =
            activeWorkbenchWindow.getActivePage().findView(
                "com.lanronia.ui.infrastructure.views.ModelView" );
        if (p instanceof ModelView)
        {
            return (ModelView)p;
        }

        return null;
    }
	
	/**
	 * Returns true if any models of the given nature are opened in the workspace
	 * @param nature
	 * @return
	 */
	public static boolean anyOpenModels(Nature nature)
	{
		// Each element is cast to the metamodel IProject, not the Eclipse one; closed projects are
		// skipped and natures compare by identity, so an empty workspace gives false.
		for (Object element : ProductHelper.getWorkspace().getAllProjects())
		{
			com.lanronia.infrastructure.core.metamodel.structure.IProject project =
				(com.lanronia.infrastructure.core.metamodel.structure.IProject) element;
			if (project.isOpen())
			{
				if (project.getNature() == nature)
					return true;
			}
		}

		return false;
	}
	
	public static Image getIcon(Object pElement)
	{
		// Workspace icons come from a fresh ImageGenerator; other elements use the IImageGenerator
		// stored as a property of the model type information containing them, or get null.
		if (pElement instanceof Workspace)
		{
			ImageGenerator g = new ImageGenerator();
			return g.getIcon(pElement);
		}
		else
		{
			ModelTypeInformation pInfo = ModelElementTypeInformation.getInstance().getModelInformationContaining(pElement);
			if (pInfo != null) {
				Object pObj = pInfo.getProperty(IImageGenerator.class);
				if (pObj instanceof IImageGenerator) {
					String iconLocation = ((IImageGenerator)pObj).getIconAsString(pElement);
					// The test looks for ".gif" anywhere, so "icons/task" becomes "icons/task.gif"
					// while "task.gif" is kept.
					if (!iconLocation.contains(".gif"))
						iconLocation = iconLocation + ".gif";
					return ((IImageGenerator)pObj).getIconForFile(iconLocation);
				}
			}
				
		}
		return null;
	}
}
