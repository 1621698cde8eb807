package com.lanronia.ui.infrastructure.productframework;

import com.lanronia.infrastructure.coreapplication.CoreProduct;
import com.lanronia.infrastructure.coreapplication.IApplicationsManager;
import com.lanronia.infrastructure.coreapplication.IDiagramCleanupManager;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.infrastructure.support.gridview.IProductGridViewManager;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.gef.model.ProxyGMFactory;
import com.lanronia.ui.infrastructure.gef.ui.parts.EditorNavigator;
import com.lanronia.ui.infrastructure.support.diagram.ProductDiagramManager;
import com.lanronia.ui.infrastructure.support.gridview.ProductGridViewManager;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

/**
 * The managers and the factory below are built on first request and reused afterwards. None of the
 * lazy getters is synchronized.
 */
public class Product extends CoreProduct implements IProduct 
{
	private IProductDiagramManager diagramManager = null;
	private IProductGridViewManager gridViewManager = null;
	private ProxyGMFactory mProxyGMFactory; // lazy instantiated
	private IDiagramCleanupManager mCleanupManager = null;
	/**
	 * Created eagerly. This same instance is the one registered as a part listener.
	 */
	private EditorNavigator editorNavigator = new EditorNavigator();
	
	public String getMostRecentWorkspace() 
	{
		// Returns "" when there is no preference store. JFace getString also yields "" for an
		// unset key.
		String workspace = "";
		
		IPreferenceStore store = getPreferenceStore();
		if (store != null)
		{
			workspace = store.getString("MostRecentWorkspace");	//$NON-NLS-1$
		}
		
		return workspace;
	}
    
    /**
     * Ignored when there is no preference store. JFace putValue stores the value without firing
     * property change events.
     */
    public void setMostRecentWorkspace(String location)    
    {
        IPreferenceStore store = getPreferenceStore();
        if (store != null)
        {
            store.putValue("MostRecentWorkspace", location);   //$NON-NLS-1$
        }        
    }

    private IPreferenceStore getPreferenceStore()
	{
		IPreferenceStore store = null;
		
		// The plugin default can be null, and then no store is returned.
		if (InfrastructurePlugin.getDefault() != null)
		{
			store = InfrastructurePlugin.getDefault().getPreferenceStore();
		}
		
		return store;
	}

	/**
	 * Returns the expected workspace .exp file
	 * associated with the IProject passed into this function
	 * 
	 * Based on the logic in getProjectName(IProject project)
	 * the expected IProject name should be the same as the name
	 * specified in the <name> section of the .project file
	 * 
	 * Note: the location of the project folder may not be the same as
	 * the expected name
	 *  
	 * @param project
	 */
	public static File getWorkspaceProjectFile( IProject  project)
	{
		// The file is named after the project description name, not the folder. For example,
		// location "/ws/folder" with description name "Shop" gives "/ws/folder/Shop.exp". A null
		// name falls back to the IProject name.
		String projectPath = project.getLocation().toOSString();
		String projectName = getProjectName( project);
		if (projectName == null)
		{
			projectName = project.getName();
		}
		
		return new File( projectPath,  projectName + ".exp");
	}

	/** 
	 * @param project
	 * @return The project name
	 */
	public static String getProjectName(IProject project)
	{
		String name = null;
		try
		{
			// On CoreException the stack trace is printed and null is returned.
			name = project.getDescription().getName();
		}
		catch (CoreException e)
		{
			e.printStackTrace();
		}
		
		return name;
	}

	 /**
     * Returns true if UI is present, false otherwise.
     */   
   public boolean isGUIProduct() {
       return true;
   }

    public IProductDiagramManager getDiagramManager()
    {
        if( diagramManager == null )
        {
            diagramManager = new ProductDiagramManager();
        }
        return diagramManager;
    }

    public IProductGridViewManager getGridViewManager()
    {
        if( gridViewManager == null )
        {
            gridViewManager = new ProductGridViewManager();
        }
        return gridViewManager;
    }
    
    public IApplicationsManager getApplicationsManager()
    {
        // The field is inherited from CoreProduct. The UI product installs a UIApplicationsManager
        // the first time it is requested.
        if( mApplicationsManager == null )
        {
            setApplicationsManager(new UIApplicationsManager());
        }
        return mApplicationsManager;
    }
    
    /**
     * In the UI product, we deal with a ProxyGMFactory.
     */
	public ProxyGMFactory getProxyGMFactory() {
		if (mProxyGMFactory == null) {
			mProxyGMFactory = new ProxyGMFactory();
		}
		return mProxyGMFactory;
	}
	
	public IDiagramCleanupManager getDiagramCleanupManager()
	{
		if (mCleanupManager == null)
		{
			mCleanupManager = new DiagramCleanupManager();
		}
		
		return mCleanupManager;
	}
	
	public EditorNavigator getEditorNavigator() {
		return editorNavigator;
	}
	
	public void registorEditorNavigator() {
		// Needs an active workbench window and page. getActiveWorkbenchWindow returns null off the
		// UI thread, so call this on the UI thread.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().addPartListener(editorNavigator);
	}
}
