package com.lanronia.infrastructure.support;

import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.ProductRetriever;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.infrastructure.support.gridview.IProductGridViewManager;
import com.lanronia.infrastructure.workspacemanagement.NullWorkspace;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static access to the running product: its workspace, applications and managers. Nothing is
 * kept here; every call asks the product registered with CoreProductManager. After quit() the
 * manager holds null, and then there is no workspace, application or manager.
 */
public final class ProductHelper
{
	private ProductHelper()
	{
	}

	/**
	 * @return the registered product, NullCoreProduct.INSTANCE before one is set, or null after quit
	 */
	public static ICoreProduct getProduct()
	{
		return ProductRetriever.retrieveProduct();
	}

	private static WorkspaceManager getWorkspaceManager()
	{
		ICoreProduct product = getProduct();
		return product == null ? null : product.getWorkspaceManager();
	}

	/**
	 * @return the open workspace, or NullWorkspace.INSTANCE when none is open
	 */
	public static Workspace getWorkspace()
	{
		WorkspaceManager manager = getWorkspaceManager();
		return manager == null ? NullWorkspace.INSTANCE : manager.getWorkspace();
	}

	public static boolean hasCurrentWorkspace()
	{
		WorkspaceManager manager = getWorkspaceManager();
		return manager != null && manager.hasCurrentWorkspace();
	}

	/**
	 * The workspace is read-only for the caller when it was opened read-only (another instance has
	 * it open) or when an application state handler reports the caller as read-only.
	 * 
	 * @param caller the object asking, handed to the state handlers
	 */
	public static boolean isWorkspaceReadOnly(Object caller)
	{
		ICoreProduct product = getProduct();
		if (product == null)
		{
			return false;
		}
		return product.getWorkspaceManager().isActiveWorkspaceReadOnly()
			|| product.getApplicationStateManager().isReadOnly(caller);
	}

	public static String getMostRecentWorkspace()
	{
		ICoreProduct product = getProduct();
		return product == null ? null : product.getMostRecentWorkspace();
	}

	/**
	 * @return the diagram manager, null for a non-GUI product
	 */
	public static IProductDiagramManager getProductDiagramManager()
	{
		ICoreProduct product = getProduct();
		return product == null ? null : product.getDiagramManager();
	}

	/**
	 * @return the grid view manager, null for a non-GUI product
	 */
	public static IProductGridViewManager getProductGridViewManager()
	{
		ICoreProduct product = getProduct();
		return product == null ? null : product.getGridViewManager();
	}

	/**
	 * @return the application plugin registered for the nature, or null
	 */
	public static IApplicationPlugin getApplication(Nature nature)
	{
		ICoreProduct product = getProduct();
		return product == null ? null : product.getApplicationsManager().getApplication(nature);
	}

	/**
	 * @return the application plugin for the nature of the given object
	 */
	public static IApplicationPlugin getApplicationFor(Object object)
	{
		return getApplication(Nature.getNatureFor(object));
	}

	public static List<IApplicationPlugin> getApplications()
	{
		ICoreProduct product = getProduct();
		if (product == null)
		{
			return Collections.emptyList();
		}
		return product.getApplicationsManager().getApps();
	}

	/**
	 * Qualified names start below the project: a namespace that is a project is left out.
	 */
	public static boolean useProjectInQualifiedName()
	{
		return false;
	}

	/**
	 * @return the ids of the project and of every project it owns, directly or further down, in the
	 * open workspace
	 */
	public static List<String> getProjectIds(IProject project)
	{
		return getProjectIds(getWorkspace(), project);
	}

	/**
	 * @return whether the project or a project it owns, directly or further down, is dirty, or an
	 * open diagram of theirs is; the owned projects and those diagrams are saved and closed with it
	 */
	public static boolean isProjectOrOwnedProjectDirty(IProject project)
	{
		List<String> ids = getProjectIds(project);
		for (IProject each : getWorkspace().getAllProjects())
		{
			if (ids.contains(each.getXMIID()) && each.isDirty())
			{
				return true;
			}
		}
		IProductDiagramManager manager = getProductDiagramManager();
		return manager != null && !manager.getAllDescendantOpenDiagrams(project, true).isEmpty();
	}

	/**
	 * @return the ids of the project and of every project it owns, directly or further down
	 */
	public static List<String> getProjectIds(Workspace workspace, IProject project)
	{
		List<String> ids = new ArrayList<String>();
		addProjectIds(workspace, project, ids);
		return ids;
	}

	private static void addProjectIds(Workspace workspace, IProject project, List<String> ids)
	{
		// Each project is listed once.
		if (project == null || ids.contains(project.getXMIID()))
		{
			return;
		}
		ids.add(project.getXMIID());
		for (IProject owned : workspace.getProjectsOwnedBy(project))
		{
			addProjectIds(workspace, owned, ids);
		}
	}
}
