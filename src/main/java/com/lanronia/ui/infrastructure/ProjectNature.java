/*
 * Eclipse project nature that ties an Eclipse project to the product workspace: configure opens
 * the project with the stored Nature, and deconfigure removes the same-named product project. Both
 * hand their work to the UI thread through Display.asyncExec, so they return before it runs.
 * setProject must come first, since both read mProject.
 */
package com.lanronia.ui.infrastructure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.support.UiProductHelper;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;

/**
 * Nature of the Eclipse Project
 */
public class ProjectNature implements IProjectNature
{
	private IProject mProject = null;
	/**
	 * Stays null when the no-argument constructor is used, and openProject then receives null.
	 */
	private Nature nature = null;

	/**
	 * No args constructor 
	 */
	public ProjectNature()
	{
	}

	/**
	 * Argument constructor 
	 */
	protected ProjectNature(Nature nature)
	{
		this.nature = nature;
	}

	/**
	 * @see org.eclipse.core.resources.IProjectNature#configure()
	 */
	public void configure() throws CoreException
	{
		// Captured as a final local, so a later setProject does not change which project is
		// opened.
		final IProject project = getProject();
		if (project != null)
		{
			Display.getDefault().asyncExec(new Runnable()
			{
				public void run()
				{
					UiProductHelper.openProject(project, nature);
				}
			});
		}
	}

	/**
	 * @see org.eclipse.core.resources.IProjectNature#deconfigure()
	 */
	public void deconfigure() throws CoreException
	{
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				// The project is read when the runnable runs, not when deconfigure is called.
				String name = getProject().getName();
				Workspace ws = ProductHelper.getWorkspace();
				for (com.lanronia.infrastructure.core.metamodel.structure.IProject aProject : ws.getAllProjects())
				{
					// Matched by name; the break means only the first match is removed.
					if (name.equals(aProject.getName()))
					{
						ws.removeProject(aProject);
						break;
					}
				}
			}
		});
	}

	/**
	 * @see org.eclipse.core.resources.IProjectNature#getProject()
	 */
	public IProject getProject()
	{
		return mProject;
	}

	/**
	 * @see org.eclipse.core.resources.IProjectNature#setProject(IProject)
	 */
	public void setProject(IProject project)
	{
		mProject = project;
	}
}
