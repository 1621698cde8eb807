package com.lanronia.ui.infrastructure.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementLifeTimeEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.TemporaryCommandStackEnable;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.core.utils.ProductRetriever;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.infrastructure.resources.ProjectProxy;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.NullWorkspace;
import com.lanronia.ui.infrastructure.support.diagram.CachedDiagrams;

import java.util.List;

/**
 * The RemoveProjectCommand does some multi-stepped things including:
 * 1.Deleting all associated artifacts in the cache for those elements owned by the project,
 * 2.Flushing all diagram graphical models and details associated to the project.
 * 3.removing the IProject element from the workspace and thus from the model viewer.
 */
public class RemoveProjectCommand extends ETCommand {
	private Workspace workspace;
	private IProject project;
	
	/**
	 * Defaults perform a full removal. MoveProjectCommand turns both flags off so the project can
	 * be reinserted.
	 */
	private boolean clearElementsFromCache = true;
	private boolean permanentDelete = true;

	/**
	 * Constructor.
	 * @param workspace
	 * @param project
	 */
	public RemoveProjectCommand(Workspace workspace, IProject project) {
		super("Remove Project");
		this.workspace = workspace;
		this.project = project;
		setIgnored(true);
	}
	
	/**
	 * Used for project move operations. When false, no delete events are
	 * fired for the project and its child projects.
	 * @param permanentDelete Flag to indicate if the project should be deleted.
	 */
	public void setPermanentDelete(boolean permanentDelete) {
		this.permanentDelete = permanentDelete;
	}
	
	/**
	 * Allows control over whether element still exists in cache.
	 * Used for project move or copy operations.
	 * @param doClear If true then project child elements will be cleared from cache.
	 */
	public void setClearElementsFromCache(boolean doClear) {
		this.clearElementsFromCache = doClear;
	}
	
	/**
	 * Delegates to the redo operation.
	 */
	public void execute() {
		// Execute and redo perform the same steps.
		redo();
	}
	
	/**
	 * Remove the project accordingly:
	 * 
	 * 1.Removes all children from the cache
	 * 2.Removes the IProject element from the workspace and thus from the viewer.
	 * 3.Saves the workspace.
	 */
	public void redo()	{
		// Nothing the removal does is recorded, so removing a project leaves nothing to undo.
		TemporaryCommandStackEnable disabled = new TemporaryCommandStackEnable(false);
		try {
			// Child projects are looked up through the workspace when delete events fire, so this runs
			// before the project is removed.
			removeProjectChildren();//1.
			workspace.removeProject(project);//2.
			workspace.saveFile();//3.Store the information to the workspace file
		} finally {
			disabled.restore();
		}
	}
	
	/**
	 * Puts the project back into the workspace and thus the containing
	 * namespace.
	 */
	public void undo() {
		ICoreProduct product = ProductRetriever.retrieveProduct();
		// Undo reinserts only when a product is available. It uses the project's original owner
		// and location and does not restore deleted cache elements.
		if( product != null) {
			workspace.insertProject((IProject)project.getOwner(), project.getLocation());
		}
	}
	
	private void fireDeleteOfAllChildProjects(IProject parentProject) {
		// When permanent delete is off, no delete events fire for this project or any nested
		// project.
		if(!this.permanentDelete) {
			return;
		}
		ElementLifeTimeEventDispatcher.INSTANCE.fireElementDeleted(parentProject);
		List<? extends IProject> childList = workspace.getProjectsOwnedBy(parentProject);
		for(IProject childProject : childList){
			fireDeleteOfAllChildProjects(childProject);
		}		
	}// fireDeleteOfAllChildProjects

	private void removeProjectChildren() {
		// Nothing to remove when there is no real workspace.
		if (workspace == NullWorkspace.INSTANCE) {
			return;
		}
		// Iterating from the end keeps the remaining indices valid if deleting an element removes
		// it from the children list.
		int last = project.getChildren().size() - 1;
		// Once read, a model that leaves the workspace is no longer open, so deleting its elements
		// does not delete the relationships that other models hold to them. Its elements leave the
		// cache now, the nested ones too: the deletes below take out only the top ones, and leave
		// the nested ones without a project.
		if (clearElementsFromCache) {
			((ProjectProxy) project).setFileStateToDeleting();
			ProductElementCache.INSTANCE.removeProjectElements(project);
		}
		for (int i = last; i >= 0; i--) {
			IElement element = (IElement) project.getChildren().get(i);
			// Diagrams are flushed by file name from both caches whether or not
			// clearElementsFromCache is set.
			if (element.getElementType().equals("DiagramElement")) {
				IDiagramElement diagramElement = (IDiagramElement) element;
				ProductHelper.getProductDiagramManager().flushDiagramGM(diagramElement.getFilename());
				CachedDiagrams.instance().flushDiagramGM(
					diagramElement.getFilename());
				CachedDiagrams.instance().flushDiagramDetails(
					diagramElement.getFilename());
			} else {
				if (clearElementsFromCache) {
					element.delete();
				}
			}
		}
		// Project delete events fire only after all of the project's elements have been handled.
		this.fireDeleteOfAllChildProjects(project);
	}
}
