package com.lanronia.ui.infrastructure.jface.viewers;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Hides every project whose id is not in the given list; other nodes are kept.
 */
public class OnlyIncludeTheseProjectsFilter extends ViewerFilter
{
	private final List<String> projectIds;

	/**
	 * @param projectIds the XMI ids of the projects to show
	 */
	public OnlyIncludeTheseProjectsFilter(List<String> projectIds)
	{
		this.projectIds = projectIds;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element)
	{
		if (element instanceof IProject)
		{
			return projectIds.contains(((IProject) element).getXMIID());
		}
		return true;
	}
}
