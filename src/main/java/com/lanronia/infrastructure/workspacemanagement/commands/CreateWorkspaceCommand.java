package com.lanronia.infrastructure.workspacemanagement.commands;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.TemporaryCommandStackEnable;
import com.lanronia.infrastructure.core.utils.ProductRetriever;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.NullWorkspace;
import com.lanronia.infrastructure.workspacemanagement.designcenter.DesignCenterHelper;

import java.io.File;

/**
 * This class is an ETCommand that creates an empty workspace.
 */
public class CreateWorkspaceCommand extends ETCommand {
	/**
	 * The location of the new workspace.
	 */
    private String location;

    /**
     * The name of the workspace.
     */
    private String name;

	/**
	 * True if the current workspace should be saved if dirty.
	 */
	private boolean saveCurrent = true;

	/**
	 * The new workspace.
	 */
	private Workspace workspace;

    /**
     * The class constructor.
     * @param location The path to the workspace file.
	 * @param name The name of the workspace.
     */
    public CreateWorkspaceCommand(String location, String name) {
		setIgnored(true);
		this.location = location;
		this.name = name;
		// The name is derived only when it is null. File.getName takes the last path segment, e.g.
		// "Sales.ws" from "/data/Sales.ws", before FileSysManip is applied.
		if (this.name == null && this.location != null) {
			File file = new File(location);
			String fileName = file.getName();
			this.name = FileSysManip.getFileNameWithoutExtension(fileName);
		}
    }

	/**
	 * Returns the workspace that was created.
	 */
	public Workspace getWorkspace() {
		return workspace;
	}

	public void setSaveCurrent(boolean saveCurrent) {
		this.saveCurrent = saveCurrent;
	}

	/*
	 * @see com.lanronia.infrastructure.core.undoredo.ETCommand#canExecute()
	 */
	public boolean canExecute() {
		// An empty-string name is not derived from the location, so such a command never executes.
		if (location == null || location.length() == 0 || name == null || name.length() == 0) {
			return false;
		}
		return super.canExecute();	
	}

    /*
     * @see ETCommand#execute()
     */
    public void execute() {
		// Disable the Command Stack so that the Undo/Redo stack is turned off
		// while we are building the Workspace.
		TemporaryCommandStackEnable tempEnable = new TemporaryCommandStackEnable(false);
		// The finally block re-enables the stack on every path, including the early return and
		// exceptions.
		try {
			// Close the current workspace so that it can be priorly saved.
			closeCurrentWorkspace();

			workspace = createWorkspace();
			if (workspace == null) {
				return;
			}

			// Implement default objects.
			initializeWorkspace();

			// Save the workspace.
			workspace.save();
		} finally {
			// Re-enable the Command Stack so the Undo and Redo commands can be added to the
			// Undo/Redo CommandStack.
			tempEnable.restore();
        }   
    }

	/**
	 * Create the workspace.  The returned workspace is dirty.
	 */
	private Workspace createWorkspace() {
		// The path is ensured before the product check, so directories may be created even when no
		// product is found.
		FileSysManip.ensurePathExists(location);

		ICoreProduct product = ProductRetriever.retrieveProduct();
		if (product == null) {
			return null;
		}

		return product.createWorkspace(location, name);
	}

	/**
	 * Initialize the workspace.
	 */
	private void initializeWorkspace() {
		// Make sure this workspace knows it is new.
        workspace.setIsNew(true);
        
        // We want the workspace to start with a project called Reference Objects.
		CreateProjectCommand command = new CreateProjectCommand(workspace, "Reference Objects", ProjectType.DesignCenter);
		// The Reference Objects project starts with the default package list.
		command.setPackages(DesignCenterHelper.getDefaultPackages());

		// Have the Command Manager execute the command, which will put the
		// command on the stack.
		ETCommandManager.getInstance().execute(command);
        
		// Get the project we just created.
		IProject project = command.getProject();
		// getProject is null if the child command did not run or created nothing. In that case the
		// External Data Objects child is skipped.
		if (project != null) {
			CreateProjectCommand command2 = new CreateProjectCommand(workspace, project, "External Data Objects", ProjectType.ExternalDataObjects, Nature.EDO);

			// Have the Command Manager execute the command, which will put the
			// command on the stack.
			ETCommandManager.getInstance().execute(command2);
        }
    }

	/**
	 * Closes the current workspace.
	 */
	private void closeCurrentWorkspace() {
		// Get the product.
		ICoreProduct product = ProductRetriever.retrieveProduct();
		// The product is fetched only so that closing is skipped when none is available.
		if (product == null) {
			return;
		}
		
		// Create a CloseWorkspaceCommand object.
		CloseWorkspaceCommand command = new CloseWorkspaceCommand(NullWorkspace.INSTANCE, saveCurrent);
		
		// Have the Command Manager execute the command, which will put it on the stack.
		ETCommandManager.getInstance().execute(command);
	}
	
	/*
	 * @see com.lanronia.infrastructure.core.undoredo.ETCommand#canUndo()
	 */
	public boolean canUndo() {
		// Never undoable, since execute closes the previous workspace and saves the new one.
		return false;
	}
}
