package com.lanronia.ui.infrastructure.support.projecttree.actions;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

/**
 * Command to change the validation of a given project.
 */
public class ProjectValidationCommand extends ETCommand
{
    /**
     * Must not be null, because execute uses it without a check.
     */
    private IProject project;
    private boolean flag;

    /**
     * Create a new project validation command.
     *
     * @param project who's validation to change
     * @param flag the new validation flag
     */
    public ProjectValidationCommand(IProject project, boolean flag)
    {
        // The command is marked ignored before its fields are set.
        setIgnored(true);
        this.project = project;
        this.flag = flag;
    }

    /**
     * @see com.lanronia.infrastructure.core.undoredo.ETCommand#execute()
     */
    @Override
	public void execute()
    {
        // true maps to ProjectValidation.On and false to Off.
        if (flag)
        {
            project.setValidationFlag(ProjectValidation.On);
        }
        else
        {
            project.setValidationFlag(ProjectValidation.Off);
        }
    }

}
