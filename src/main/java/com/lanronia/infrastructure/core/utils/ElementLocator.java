package com.lanronia.infrastructure.core.utils;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.support.ProductHelper;

/**
 * Finds model elements of the open workspace by their XMI id. A project id gives the workspace's
 * project. Elements of open projects come from the element cache; a closed project holding the id
 * is opened first.
 */
public class ElementLocator
{
	/**
	 * @param id the element's id, or a reference ending in "#id"
	 * @return the element, a project of the workspace, or null when nothing has the id
	 */
	public static IElement findByID(String id)
	{
		if (id == null || id.length() == 0)
		{
			return null;
		}
		IProject project = findProject(id.substring(id.lastIndexOf('#') + 1));
		if (project != null)
		{
			return project;
		}
		IVersionableElement element = ProductElementLocator.locateElement(id);
		return element instanceof IElement ? (IElement) element : null;
	}

	/**
	 * Finds an element of a known project. The project is opened when it is closed.
	 * 
	 * @param topLevelId the id of the project holding the element
	 * @param id the element's id
	 * @return the element, or null when nothing has the id
	 */
	public static IElement findByID(String topLevelId, String id)
	{
		IProject project = topLevelId == null ? null : findProject(topLevelId);
		if (project != null && !project.isOpen())
		{
			project.open();
		}
		return findByID(id);
	}

	private static IProject findProject(String id)
	{
		for (IProject project : ProductHelper.getWorkspace().getAllProjects())
		{
			if (id.equals(project.getXMIID()))
			{
				return project;
			}
		}
		return null;
	}
}
