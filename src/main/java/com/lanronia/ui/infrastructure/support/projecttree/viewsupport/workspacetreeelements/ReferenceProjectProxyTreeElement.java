/*
 * A project proxy variant that builds its children from the project's getContents instead of owned
 * projects plus getElements. It maps IProject entries to plain ProjectProxyTreeElement nodes and
 * IPackage entries to ReferenceObjectFolderTreeElement nodes. It caches children once built and
 * never opens the project.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackage;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;

import java.util.List;

public class ReferenceProjectProxyTreeElement extends ProjectProxyTreeElement implements ROTreeElementMarker
{

	/**
	 * Constructor for ReferenceProjectProxyTreeElement.
	 * @param parent
	 * @param project
	 */
	public ReferenceProjectProxyTreeElement(TreeElement parent, IProject project)
	{
		super(parent, project);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected List<TreeElement> convertItems(List list)
	{
		class Converter implements ETArrayList.TypeConverter<Object, TreeElement>
		{

			public TreeElement convert(Object object)
			{
				if (object instanceof IProject)
				{
					return new ProjectProxyTreeElement(ReferenceProjectProxyTreeElement.this, (IProject) object);
				}
				else if (object instanceof IPackage)
				{
					return new ReferenceObjectFolderTreeElement(ReferenceProjectProxyTreeElement.this, (IPackage) object);
				}
				// Entries that are neither a project nor a package convert to null.
				return null;
			}

		}
		return new ETArrayList(list, new Converter());
	}

	@Override
	public List<TreeElement> getChildren()
	{
		// Unlike the parent, this rebuilds only when no cache exists, regardless of whether the
		// project is open.
		if (children == null)
		{
			List<TreeElement> children = new ETArrayList();

			children.addAll(convertItems(getProject().getContents()));

			setChildren(children);
		}

		return children;
	}

	@Override
	public boolean testAttribute(Object target, String name, String value)
	{
		if (name.equals("project"))
		{
			// Always false for the "project" attribute, so the isOpen and isClosed filters never
			// match these nodes.
			return !name.equals("project");
		}
		return super.testAttribute(target, name, value);
	}
}
