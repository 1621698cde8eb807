/*
 * Creates a new data source project, named uniquely among EDO projects, under the project resolved
 * from the current selection. selectionChanged resolves that project through ProjectInsertRules
 * and enables the action only when one is found; run asks the ExternalDataObjectManager to create
 * the project and records its name and type in ProductElementCache. update, reachable through the
 * WorkspaceEventsUpdater, reapplies enablement from the stored action and project.
 */
package com.lanronia.edo.ui.actions;

import com.lanronia.edo.ui.core.ExternalDataObjectManager;
import com.lanronia.edo.ui.core.IExternalDataObjectManager;
import com.lanronia.infrastructure.businessrules.ProjectInsertRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.infrastructure.workspacemanagement.NullWorkspace;
import com.lanronia.ui.infrastructure.gef.ui.actions.IModelEventsActionUpdate;
import com.lanronia.ui.infrastructure.gef.ui.actions.WorkspaceEventsUpdater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action delegate for create new data sources.
 */
public class NewDataSourceActionDelegate implements IObjectActionDelegate, IModelEventsActionUpdate
{
    /**
     * Project resolved by the last selectionChanged and used as parent for createProject; null
     * whenever the selection was rejected.
     */
    private IProject selectedObject;
    private IAction mAction;
    /**
     * Built with this delegate so workspace events call update; disposed in finalize.
     */
    private WorkspaceEventsUpdater workspaceEventsUpdater = new WorkspaceEventsUpdater(this);
    
    /**
     * Constructor
     */
    public NewDataSourceActionDelegate()
    {
        super();
    }

    /**
     * @see Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable
    {
        workspaceEventsUpdater.dispose();
        super.finalize();
    }
        
    /**
     * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
     */
    public void setActivePart(IAction action, IWorkbenchPart targetPart)
    {

    }

    /**
     * Makes the new project name unique among the EDO project names in the workspace.
     * 
     * @param newProjectName
     */
    private String ensureUniqueName(String newProjectName)
    {
        // The generator gets the existing EDO project names, the base name, "Project" and false;
        // how a clash is resolved is up to the generator.
        List<String> nameList = buildListOfNames();

        ElementNameGenerator generator = new ElementNameGenerator();

        return generator.getNextUniqueName(nameList, newProjectName, "Project", false);
    }

    /**
     * Builds a list of the names of the EDO projects in the current workspace.
     * 
     * @return the EDO project names, empty when there is no EDO project or workspace
     */
    private List<String> buildListOfNames()
    {
        IExternalDataObjectManager mgr = new ExternalDataObjectManager();
        IProject edoProject = mgr.getExternalDataObjectsProject();
        // Both early exits return the immutable shared empty list, so the generator sees no
        // existing names when there is no EDO project or no real workspace.
        if (edoProject == null)
        {
            return Collections.EMPTY_LIST;
        }

        Workspace workspace = ProductHelper.getWorkspace();
        if (workspace == NullWorkspace.INSTANCE)
        {
            return Collections.EMPTY_LIST;
        }

        List<String> nameList = new ArrayList();
        // Only EDO nature projects are collected, so names used by projects of other natures do
        // not count as clashes.
        for (IProject project : workspace.getAllProjects())
        {
            if (project.getNature() == Nature.EDO)
            {
                nameList.add(project.getName());
            }
        }

        return nameList;
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action)
    {
        IExternalDataObjectManager mgr = new ExternalDataObjectManager();
        IProject project = mgr.getExternalDataObjectsProject();
        // Nothing is created when the manager finds no EDO project.
        if (project != null)
        {
            // The base name "Data Source" is made unique before creation, so the cache below is
            // keyed by the final name.
            String name = ensureUniqueName("Data Source");
            IProject newProject = mgr.createProject(selectedObject, name);
            if (newProject != null)
            {
                // The cache is updated only when creation returned a project, keyed by that
                // project's XMI id.
                ProductElementCache.INSTANCE.updateNameMap(name, newProject.getXMIID());
                ProductElementCache.INSTANCE.updateTypeMap("Project", newProject.getXMIID());
            }
        }
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
     *      org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection)
    {
        // Disabling and clearing selectedObject first means every early return below leaves the
        // action disabled with no project from an earlier selection.
        action.setEnabled(false);
        mAction = action;
        selectedObject = null;
        if (ProductHelper.isWorkspaceReadOnly(this))
        {
            return;
        }

        if (!(selection instanceof IStructuredSelection))
        {
            return;
        }

        IStructuredSelection structured = (IStructuredSelection) selection;
        // Only a single selected element is accepted; an empty or multiple selection keeps the
        // action disabled.
        if (structured.size() != 1)
        {
            return;
        }

        Object firstElement = structured.getFirstElement();
        if (firstElement instanceof IAdaptable)
        {
            // ProjectInsertRules decides whether a new model may be added under the element and
            // supplies the project, which is cast to IProject.
            ProjectInsertRules rules = new ProjectInsertRules((IAdaptable) firstElement);
            if (rules.isNewModelAllowed())
            {
                selectedObject = (IProject) rules.getProject();
            }
        }
        // The action is enabled only when the rules accepted the element and a project was
        // resolved.
        action.setEnabled(selectedObject != null);// only enable if a project was resolved
    }

    /**
     * @see com.lanronia.ui.infrastructure.gef.ui.actions.IModelEventsActionUpdate#update
     */
    public void update()
    {
        // Enables the action when a workspace exists and the current selection resolved a project.
        if (ProductHelper.isWorkspaceReadOnly(this))
        {
            // In a read-only workspace the enablement set earlier is kept.
            return;
        }

        if (mAction != null)
        {
            // Both a current workspace and a resolved project are required, so workspace events
            // alone cannot enable the action without a valid selection.
            mAction.setEnabled(ProductHelper.hasCurrentWorkspace() && selectedObject != null);
        }
    }
}
