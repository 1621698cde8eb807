/*
 * Represents a grouping node in the project tree that has no project of its own and shows the
 * workspace's projects of one kind. NaturelessType ties each node kind to a ProjectType and a
 * display label. getChildren takes the workspace's child elements once and keeps only those whose
 * project type matches. id derives a key from the workspace's unique ID.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.WorkspaceTreeElement;

import java.util.List;

public class NaturelessTreeElement extends TreeElement
{
	private Workspace workspace;
	private NaturelessType type;

	/**
	 * Workspace and DesignCenter override both methods. Unknown falls back to ProjectType.DEFAULT
	 * and uses its constant name as its label.
	 */
	public enum NaturelessType
	{
		Unknown,
		Workspace
		{
			public ProjectType getAssociatedProjectType()
			{
				return ProjectType.Project;
			}

			public String getDisplayText()
			{
				return "Modeling Workspace";
			}
		},
		DesignCenter
		{

			public ProjectType getAssociatedProjectType()
			{
				return ProjectType.DesignCenter;
			}

			public String getDisplayText()
			{
				return "Reference Objects";
			}
		};

		public ProjectType getAssociatedProjectType()
		{
			return ProjectType.DEFAULT;
		}

		public String getDisplayText()
		{
			return toString();
		}

		/**
		 * Reverses getAssociatedProjectType for the two mapped kinds; any other ProjectType yields
		 * Unknown.
		 */
		public static NaturelessType valueOf(ProjectType type)
		{
			switch (type)
			{
			case Project: return Workspace;
			case DesignCenter: return DesignCenter;
			default: return NaturelessType.Unknown;
			}
		}

	}

	public NaturelessTreeElement(Workspace workspace, NaturelessType type)
	{
		// No data object is passed up, and getDataObject returns the element itself instead.
		super(null);
		this.workspace = workspace;
		this.type = type;
	}

	@Override
	public String getDisplayString()
	{
		return type.getDisplayText();
	}

	@Override
	public String toString()
	{
		return type.toString();
	}

	@Override
	public Object getDataObject()
	{
		return this;
	}

	@Override
	public List getChildren()
	{
		// Children are computed only on the first call and reused on later calls.
		if (children == null)
		{
			List<TreeElement> potentialChildren = WorkspaceTreeElement.calculateChildren(this, workspace);
			
			// keep only the projects whose type matches this element's type
			children = new ETArrayList(potentialChildren, new ETArrayList.TypeConverter < TreeElement, TreeElement > ()
			{
				public TreeElement convert(TreeElement obj)
				{
					// Each child's data object must be an IProject, or the cast below throws.
					// Children whose project type differs from this node's associated type are
					// mapped to null.
					ProjectType p = getProjectType(obj.getDataObject());
					return p == type.getAssociatedProjectType() ? obj : null;
				}
				
				private ProjectType getProjectType(Object o)
				{
					IProject p = (IProject) o;
					return p.getType();
				}
			});
		}
		return this.children;
	}

	public String id()
	{
		String id = workspace.getUniqueId();

		// The Workspace node uses the bare workspace ID, while other kinds append their constant
		// name, so ID ws1 with DesignCenter gives ws1_DesignCenter.
		if ( type != NaturelessType.Workspace )
		{
			id = id + "_" + type;
		}

		return id;
	}
}
