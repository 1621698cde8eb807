package com.lanronia.infrastructure.workspacemanagement.commands;

import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.businessrules.ProductLevelValidator;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.TemporaryCommandStackEnable;
import com.lanronia.infrastructure.resources.Workspace;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class is an ETCommand that creates a project with a user-designated name.
 */
public class CreateProjectCommand extends ETCommand {

	/**
	 * The workspace in which to create the project.
	 */
	private Workspace workspace;

	/**
	 * The parent project (if any) of the new project.
	 */
	private IProject parentProject;

	/**
	 * The name of the new project.
	 */
	private String name;

	/**
	 * The type of the new project.
	 */    
	private ProjectType type;

	/**
	 * The nature of the new project.
	 */    
	private Nature projectNature = Nature.NATURELESS;

	/**
	 * Starts empty so initializeProject can iterate without a check. setPackages must not be given
	 * null.
	 */
	private List<String> packages = Collections.emptyList();

	private String description = null;

	/**
	 * Validation stays Off unless a constructor that takes a ProjectValidation is used.
	 */
	private ProjectValidation validateFlag = ProjectValidation.Off;

	/**
	 * The project created upon execution.
	 */
	private IProject project;

	/**
	 * The class constructor.
	 * @param workspace The workspace in which to create the project.
	 * @param newProjectName The name of the new project.
	 * @param thisProjectType The type  of the new project.
	 */
	public CreateProjectCommand(Workspace workspace, String newProjectName, ProjectType thisProjectType) {
		// parentProject stays null here and is passed to createProject as null.
		setIgnored(true);
		this.workspace = workspace;
		name = newProjectName;
		type = thisProjectType;
	}

	/**
	 * The class constructor.
	 * @param workspace The workspace in which to create the project.
	 * @param newProjectName The name of the new project.
	 * @param thisProjectType The type  of the new project.
	 * @param nature of the project
	 */
	public CreateProjectCommand(Workspace workspace, String newProjectName, ProjectType thisProjectType, Nature nature ) {
		this(workspace, newProjectName, thisProjectType);
		this.projectNature = nature;
	}

	/**
	 * The constructor
	 */
	public CreateProjectCommand(Workspace workspace, String projectName, ProjectType projectType, Nature nature, ProjectValidation validate) {
		this(workspace, projectName, projectType);
		projectNature = nature;
		validateFlag = validate;
	}    

	/**
	 * The constructor
	 */
	public CreateProjectCommand(Workspace workspace, String projectName, ProjectType projectType, Nature nature, ProjectValidation validate, String projectDesc) {
		this(workspace, projectName, projectType);
		projectNature = nature;
		validateFlag = validate;
		description = projectDesc;
	}

	/**
	 * The constructor
	 */
	public CreateProjectCommand(Workspace workspace, IProject parentProj, String newProjectName, ProjectType projectType, Nature nature, ProjectValidation validate, String projectDesc) {
		// The constructors that take a parent set every field directly rather than chaining, so
		// setIgnored is repeated here.
		this.setIgnored(true);
		this.workspace = workspace;
		this.parentProject = parentProj;
		this.name = newProjectName;
		this.type = projectType;
		this.projectNature = nature;
		this.validateFlag = validate;
		description = projectDesc;
	}

	/**
	 * The constructor
	 */
	public CreateProjectCommand(Workspace workspace, IProject parentProj, String newProjectName, ProjectType projectType, Nature nature) {
		// This form leaves validation Off and the description null.
		this.setIgnored(true);
		this.workspace = workspace;
		this.parentProject = parentProj;
		this.name = newProjectName;
		this.type = projectType;
		this.projectNature = nature;                
	}

	public void setPackages(List<String> packageNames) {
		// The list is kept as given, not copied. It must be set before execute to take effect.
		packages = packageNames;
	}

	/*
	 * @see ETCommand#canExecute()
	 */
	public boolean canExecute() {
		// Only the workspace and a non-empty name are required. Type, nature and parent may be
		// null at this point.
		if (!super.canExecute()) {
			return false;
		}

		if (workspace == null) {
			return false;
		}

		if (name != null && name.length() > 0) {
			return true;
		}

		return false;
	}

	/*
	 * @see ETCommand#execute()
	 */
	public void execute() {
		// Nothing the creation does is recorded, so a new project leaves nothing to undo.
		TemporaryCommandStackEnable disabled = new TemporaryCommandStackEnable(false);
		try {
			// Create the project.
			project = workspace.createProject(parentProject, name, projectNature, type);

			// Initialize the project.
			initializeProject();

			if (project != null) {
				// Mark the project dirty.
				project.setDirty(true);

				// Save the project.
				project.save();
			}

			// Save the file.
			workspace.saveFile();
		} finally {
			disabled.restore();
		}
	}

	/**
	 * Initialize the project
	 */
	private void initializeProject() {
		// Skips initialization when createProject returned null.
		if (project == null) {
			return;
		}

		project.setType(this.type);
		project.setValidationFlag(this.validateFlag);
		// Ties the project to the unique id of the workspace it was created in.
		project.setWorkspaceId(workspace.getUniqueId());

		// Records the product level in effect when the project is created.
		ProductLevel productLevel = ProductLevelValidator.getLevel();
		project.setProductLevel(productLevel);

		Iterator<String> iter = packages.iterator();
		// Package structures are created in list order. An empty list creates none.
		while(iter.hasNext()) {
			project.createPackageStructure(iter.next(), false);
		}

		// A null description leaves the documentation untouched. An empty string is still applied.
		if(description != null) {
			project.setDocumentation(description);
		}
	}

	/**
	 * Get the project that was created.  Executing the command must come first.
	 * @return The created project, or null if none was created.
	 */
	public IProject getProject() {
		// Null before execute, or when the workspace created no project.
		return project;
	}

	/*
	 * @see com.lanronia.infrastructure.core.undoredo.ETCommand#canUndo()
	 */
	public boolean canUndo() {
		// Creation is never undoable through the command stack. execute has already saved the
		// project and the workspace file.
		return false;
	}

	public void setDescription(String desc) {
		// Overrides any description given to a constructor. It only takes effect if set before
		// execute.
		description = desc;
	}
}
