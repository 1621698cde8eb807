package com.lanronia.ui.infrastructure.support.projecttree.actions;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

/**
 * 
 * Command for setting the project's xml file validation level
 */
public class ProjectValidationCommand extends ETCommand
{
    private IProject project;
    private boolean flag;
    private String validationState;
    
	/**
	 * validationState is matched against the string forms of the ProjectValidation constants, so
	 * it must be one of those texts.
	 */
	public ProjectValidationCommand( IProject project, String validationState) 
	{
		this.setIgnored(true);
		this.project = project;
		this.validationState = validationState;
	}
	
	public void execute() 
	{
		project.setValidationFlag(setValidationTo());		
	}
	
	/**
	 * Returns the validation level matching the chosen validation state, or null if none matches
	 */
	private ProjectValidation setValidationTo()
	{
		// The comparison is case-sensitive. Any other text yields null, which is passed on to
		// setValidationFlag unchanged.
		if(validationState.equals(ProjectValidation.NoValidation.toString()))
			return ProjectValidation.NoValidation;
		else if (validationState.equals(ProjectValidation.One.toString()))
			return ProjectValidation.One;
		else if (validationState.equals(ProjectValidation.Two.toString()))
			return ProjectValidation.Two;
		else
			return null;
	}
	
}
