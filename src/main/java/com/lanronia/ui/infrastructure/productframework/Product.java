/*
 * Implements the GUI product: isGUIProduct answers true, and it supplies the diagram, grid view,
 * applications, cleanup and proxy factory managers. Each of those is built the first time its
 * getter runs and the same instance is returned afterwards. The most recent workspace is kept in
 * the plugin's preference store, and both the getter and the setter quietly do nothing useful when
 * the plugin is not loaded. The editor navigator exists from construction, but it only hears part
 * events after registorEditorNavigator hooks it to the active page.
 */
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

public class Product extends CoreProduct implements IProduct
{
	private IProductDiagramManager diagramManager = null;

	private IProductGridViewManager gridViewManager = null;
	private ProxyGMFactory mProxyGMFactory;
	private IDiagramCleanupManager mCleanupManager = null;
	private EditorNavigator editorNavigator = new EditorNavigator();

	/*
	 * get most recent spaced used
	 * @see com.lanronia.infrastructure.coreapplication.CoreProduct#getMostRecentWorkspace()
	 */
	public String getMostRecentWorkspace()
	{
		// The store is null when InfrastructurePlugin.getDefault() returns null, for example when
		// the plugin is not active, so this guard is needed.
		final IPreferenceStore store = getPreferenceStore();
		if(store != null)
		{
			// getString gives an empty string for a key that was never set, so callers get "" both
			// here and when there is no store.
			return store.getString("MostRecentWorkspace");
		}
		return "";
	}
	
	/*
	 * set most recent space used
	 * @see com.lanronia.infrastructure.coreapplication.CoreProduct#setMostRecentWorkspace(java.lang.String)
	 */
	public void setMostRecentWorkspace(String location)
	{
		final IPreferenceStore store = getPreferenceStore();
		if(store != null)
		{
			// putValue stores the value without firing property change events, so a new location
			// is not announced to store listeners.
			store.putValue("MostRecentWorkspace", location);
		}
	}

	private IPreferenceStore getPreferenceStore()
	{
		if(InfrastructurePlugin.getDefault() != null)
		{
			return InfrastructurePlugin.getDefault().getPreferenceStore();
		}
		return null;
	}

	public static File getWorkspaceProjectFile(IProject project)
	{
		// The project must have a location; the file sits directly in the project folder, and for
		// a folder /work/Foo with description name Foo the result is /work/Foo/Foo.exp.
		final String projectPath = project.getLocation().toOSString();
		final String projectName = getProjectName(project);
		return new File(projectPath, projectName + ".exp");
	}
	
	public static String getProjectName(IProject project)
	{
		String name = null;
		try
		{
			// Falls back to the project's own name when the project description cannot be read;
			// the error is only printed.
			name = project.getDescription().getName();
		}
		catch(CoreException e)
		{
			e.printStackTrace();
			name = project.getName();
		}
		
		return name;
	}
	
	public boolean isGUIProduct()
	{
		return true;
	}

	public IProductDiagramManager getDiagramManager()
	{
		// This is a plain null check with no locking, so two threads calling at once could each
		// build a manager.
		if(diagramManager == null)
		{
			diagramManager = new ProductDiagramManager();
		}

		return diagramManager;
	}
	
	public IProductGridViewManager getGridViewManager()
	{
		if(gridViewManager == null)
		{
			gridViewManager = new ProductGridViewManager();
		}

		return gridViewManager;
	}

	public IApplicationsManager getApplicationsManager()
	{
		// mApplicationsManager is inherited from CoreProduct and is filled through its setter, so
		// the base class sees the UI manager too.
		if(mApplicationsManager == null){
			setApplicationsManager(new UIApplicationsManager());
		}
		return mApplicationsManager;
	}
	
	public ProxyGMFactory getProxyGMFactory()
	{
		if(mProxyGMFactory == null)
		{
			mProxyGMFactory = new ProxyGMFactory();
		}
		return mProxyGMFactory;
	}

	public IDiagramCleanupManager getDiagramCleanupManager()
	{
		if(mCleanupManager == null)
		{
			mCleanupManager = new DiagramCleanupManager();
		}
		return mCleanupManager;
	}
	
	public EditorNavigator getEditorNavigator()
	{
		return editorNavigator;
	}
	
	/**
	 * This needs an active workbench window and page at call time. The listener is added only to
	 * that one page, so pages opened later are not covered.
	 */
	public void registorEditorNavigator()
	{
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().addPartListener(editorNavigator);
	}
}
