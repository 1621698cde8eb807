/*
 * Groups a workspace's projects under a synthetic tree node for a single project kind. The nested
 * enum maps each node kind to a ProjectType and display text, and its valueOf maps a ProjectType
 * back to a kind. getChildren asks WorkspaceTreeElement for the candidate children once, keeps
 * those whose project type matches this node's kind, and caches the result in the inherited
 * children field. id derives the node key from the workspace's unique id.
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
	public static enum NaturelessType
	{
		Unknown,
		Workspace		{
			@Override
			public ProjectType getAssociatedProjectType(){return ProjectType.Project;}
			
			@Override
			public String getDisplayText(){return "Modeling Workspace";}
		},
		DesignCenter 		{
			@Override
			public ProjectType getAssociatedProjectType(){return ProjectType.DesignCenter;}
			
			@Override
			public String getDisplayText(){return "Reference Objects";}
		};

		/**
		 * Unknown keeps this default, so an Unknown node keeps only projects of type DEFAULT.
		 */
		public ProjectType getAssociatedProjectType()
		{
			return ProjectType.DEFAULT;
		}
		
		public String getDisplayText()
		{
			return toString();
		}

		/**
		 * Reverses getAssociatedProjectType for Workspace and DesignCenter; any other project type
		 * yields Unknown.
		 */
		public static NaturelessType valueOf(ProjectType type)
		{
			switch(type)
			{
			case Project:
				return Workspace;
			case DesignCenter:
				return DesignCenter;
			default:
				return Unknown;
			}
		}
	}
	
	private Workspace workspace;
	private NaturelessType type;
	
	public NaturelessTreeElement(Workspace workspace, final NaturelessType type)
	{
		// Passes null as the wrapped object; getDataObject returns this node instead.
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

	@SuppressWarnings("unchecked")
	@Override
	public List getChildren()
	{
		// The filtered list is built on the first call only and reused until children is reset.
		if (children == null)
		{
			List<TreeElement> potentialChildren = WorkspaceTreeElement.calculateChildren(this, workspace);
			//keep only the projects whose type matches this element's type
			children = new ETArrayList<TreeElement, TreeElement>(potentialChildren, new ETArrayList.TypeConverter<TreeElement, TreeElement>()
			{
				public TreeElement convert(TreeElement object)
				{
					ProjectType projectType = getProjectType(object.getDataObject());
					return (projectType == NaturelessTreeElement.this.type.getAssociatedProjectType()) ? object : null;
				}

				private ProjectType getProjectType(Object object)
				{
					// The cast is unchecked, so every candidate's data object must be an IProject.
					return ((IProject)object).getType();
				}
			});
		}

		return children;
	}
	
	@Override
	public String id()
	{
		String uniqueId = workspace.getUniqueId();
		// The Workspace node keeps the bare workspace id while other kinds append theirs, e.g. ws1
		// becomes ws1_DesignCenter, so sibling nodes get distinct ids.
		if (type != NaturelessType.Workspace)
		{
			uniqueId += "_" + type;
		}
		return uniqueId;
	}

}
