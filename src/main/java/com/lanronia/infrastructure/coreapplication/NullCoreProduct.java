/*
 * Implements each ICoreProduct call as a no-op that answers empty or null: the empty version,
 * NullWorkspace.INSTANCE, an empty project list, and false for initialize and for every state.
 * Only the cleanup manager list changes, growing and shrinking with add and remove.
 */
package com.lanronia.infrastructure.coreapplication;

import com.lanronia.infrastructure.core.metamodel.core.foundation.CreationFactory;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.infrastructure.support.gridview.IProductGridViewManager;
import com.lanronia.infrastructure.workspacemanagement.NullWorkspace;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.osgi.framework.Version;

/**
 * Null object standing for "no product yet". CoreProductManager holds it until a real product is
 * registered. It has no workspace, projects or applications and ignores every change; the cleanup
 * managers the plug-ins register while it stands are kept for the product (CoreProduct).
 */
public class NullCoreProduct implements ICoreProduct
{
	/**
	 * The protected constructor still lets subclasses and classes of this package make further
	 * instances.
	 */
	public static final NullCoreProduct INSTANCE = new NullCoreProduct();

	/**
	 * Never given a workspace, so it always answers NullWorkspace.INSTANCE.
	 */
	private final WorkspaceManager m_WSManager = new WorkspaceManager();

	private final IApplicationsManager m_ApplicationsManager = new ApplicationsManager();

	/**
	 * Package-private so classes of this package can read the managers registered here; as it is a
	 * list, a manager added twice is kept twice, and remove drops only its first copy.
	 */
	final List<IDependentElementCleanupMgr> m_DependentCleanupMgrs = new ArrayList<IDependentElementCleanupMgr>();

	protected NullCoreProduct()
	{
	}

	public Version getProductVersion()
	{
		// Version.emptyVersion is 0.0.0.
		return Version.emptyVersion;
	}

	public boolean initialize()
	{
		// Reports that nothing was initialized.
		return false;
	}

	public WorkspaceManager getWorkspaceManager()
	{
		return m_WSManager;
	}

	public Workspace createWorkspace(String location, String name)
	{
		// Both create and open ignore their arguments and give the shared NullWorkspace rather
		// than null.
		return NullWorkspace.INSTANCE;
	}

	public Workspace openWorkspace(String fileName)
	{
		return NullWorkspace.INSTANCE;
	}

	public void closeWorkspace(Workspace workspace, String workspaceLocation, boolean save)
	{
	}

	public String getMostRecentWorkspace()
	{
		return null;
	}

	public void setMostRecentWorkspace(String workspace)
	{
	}

	public List<IProject> getProjects(ProjectType projectType)
	{
		// Immutable: adding to the returned list throws UnsupportedOperationException.
		return Collections.emptyList();
	}

	public IProject getProjectByID(String projID)
	{
		return null;
	}

	public CreationFactory getCreationFactory()
	{
		// This factory and the diagram and grid view managers are null, so callers must test for
		// null before use.
		return null;
	}

	public IApplicationsManager getApplicationsManager()
	{
		return m_ApplicationsManager;
	}

	public IProductDiagramManager getDiagramManager()
	{
		return null;
	}

	public IProductGridViewManager getGridViewManager()
	{
		return null;
	}

	public void addDependentElementCleanupMgr(IDependentElementCleanupMgr mgr)
	{
		m_DependentCleanupMgrs.add(mgr);
	}

	public void removeDependentElementCleanupMgr(IDependentElementCleanupMgr mgr)
	{
		m_DependentCleanupMgrs.remove(mgr);
	}

	public void setProductState(ProductState state, boolean on)
	{
	}

	public boolean isProductInState(ProductState state)
	{
		return false;
	}

	public ApplicationStateManager getApplicationStateManager()
	{
		return ApplicationStateManager.INSTANCE;
	}
}
