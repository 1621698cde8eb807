/*
 * Models the project list of a workspace tree as an element type. The root node returns every
 * project in the current workspace as its children. It also offers three child type nodes, one per
 * ProjectListType. Those nodes are leaves that return empty arrays.
 */
package com.lanronia.infrastructure.businessrules;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.support.ProductHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * ProjectList describes and resolves how projects
 * are shown to exist within a workspace.
 * 
 */
public class ProjectList extends ElementTypeInformation {
   
	public static enum ProjectListType{ PROJECT, MODEL, DATASOURCE };
	private ProjectListType type;
	private List<ProjectList> children;

	public ProjectList(ProjectListType type) {
		// The display name passed here is empty, but each class overrides getDisplayName, so the
		// empty name is never returned.
		super(IProject.class, ElementTypeInformation.Category.Element, ""); //$NON-NLS-1$
		children = new ArrayList<ProjectList>();
		this.type = type;
	}

	public String getDisplayName() {
		return "Projects/Models/Data Source";
	}
	
	public ProjectListType getType() {
		return type;
	}
	
	/**
	 * Ignores parent and asks the workspace again on each call, so the array reflects projects
	 * added or removed since the last call.
	 */
	public Object[] getChildren(Object parent) {
		return ProductHelper.getWorkspace().getAllProjects().toArray();
	}

	public Object[] getChildrenTypes(Object parent) {

		// The three type nodes are created on the first call only. Later calls return the same
		// instances.
		if (children == null || children.isEmpty() == true) {
			children.add(new ProjectListProject());
			children.add(new ProjectListModel());
			children.add(new ProjectListDataSource());
		}
		return children.toArray();
	}

	/**
	 * Each inner subclass overrides both child methods to return empty arrays, which stops the
	 * tree one level below the root. Being non-static inner classes, they can be built only from
	 * an enclosing ProjectList, as getChildrenTypes does.
	 */
	public class ProjectListProject extends ProjectList {
		public ProjectListProject() { super(ProjectListType.PROJECT); }
		public String getDisplayName() { return "Project"; }
		public Object[] getChildren(Object parent) { return new Object[] {}; }
		public Object[] getChildrenTypes(Object parent) { return new Object[] {}; }
	}

	public class ProjectListModel extends ProjectList {
		public ProjectListModel() { super(ProjectListType.MODEL); }
		public String getDisplayName() { return "Model"; }
		public Object[] getChildren(Object parent) { return new Object[] {}; }
		public Object[] getChildrenTypes(Object parent) { return new Object[] {}; }
	}
	
	public class ProjectListDataSource  extends ProjectList {
		public ProjectListDataSource() { super(ProjectListType.DATASOURCE); }
		public String getDisplayName() { return "Data Source"; }
		public Object[] getChildren(Object parent) { return new Object[] {}; }
		public Object[] getChildrenTypes(Object parent) { return new Object[] {}; }
	}
}
