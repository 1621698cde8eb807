/*
 * Declares what the product offers: creating, opening and closing workspaces, remembering the most
 * recent workspace, listing projects by type and finding one by id, the creation factory, the
 * application, diagram and grid view managers, a registry of dependent element cleanup managers,
 * and on/off product states. NullCoreProduct implements all of it as a product that does nothing.
 */
package com.lanronia.infrastructure.coreapplication;

import com.lanronia.infrastructure.core.metamodel.core.foundation.CreationFactory;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.utils.InvalidArguments;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.infrastructure.support.gridview.IProductGridViewManager;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceManagementException;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceManager;

import java.util.List;

import org.osgi.framework.Version;

/**
 * The running product as the rest of the code sees it. CoreProductManager holds the current one.
 */
public interface ICoreProduct
{
	Version getProductVersion();

	boolean initialize();

	WorkspaceManager getWorkspaceManager();

	/**
	 * InvalidArguments is unchecked, so declaring it only documents it; callers still have to
	 * catch WorkspaceManagementException.
	 */
	Workspace createWorkspace(String location, String name)
		throws InvalidArguments, WorkspaceManagementException;

	Workspace openWorkspace(String fileName) throws InvalidArguments, WorkspaceManagementException;

	void closeWorkspace(Workspace workspace, String workspaceLocation, boolean save)
		throws InvalidArguments, WorkspaceManagementException;

	String getMostRecentWorkspace();

	void setMostRecentWorkspace(String workspace);

	/**
	 * NullCoreProduct shows that this list may be empty and that getProjectByID may return null.
	 */
	List<IProject> getProjects(ProjectType projectType);

	IProject getProjectByID(String projID);

	CreationFactory getCreationFactory();

	IApplicationsManager getApplicationsManager();

	IProductDiagramManager getDiagramManager();

	IProductGridViewManager getGridViewManager();

	void addDependentElementCleanupMgr(IDependentElementCleanupMgr mgr);

	void removeDependentElementCleanupMgr(IDependentElementCleanupMgr mgr);

	void setProductState(ProductState state, boolean on);

	boolean isProductInState(ProductState state);

	ApplicationStateManager getApplicationStateManager();
}
