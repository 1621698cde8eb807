/*
 * Shows a workspace project as a node in the project tree, building its children from the projects
 * it owns followed by its own converted elements. testAttribute answers named filter queries from
 * the project's open state, nature and type; isRenamable reuses it. close, delete and
 * removeProject share deleteContentsFlag: once deleteContents sets it, close skips the save prompt
 * and delete also removes the project's base directory from disk. removeProject closes the project
 * first and runs the remove command only if the project is no longer open afterwards.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.commons.utils.Util;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.commands.RemoveProjectCommand;
import com.lanronia.ui.infrastructure.support.WorkspaceCommandHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.TreeFolder;
import com.lanronia.ui.infrastructure.views.model.Deletable;
import com.lanronia.ui.infrastructure.views.model.Renamable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProjectProxyTreeElement extends TreeElement implements Deletable, Renamable
{
	private final IProject itsProject;
	/**
	 * Created lazily by getFolders. addFolders appends without checking for duplicates, and
	 * getFolderThatContains returns the first folder in insertion order whose handles accepts the
	 * element, or null when none does.
	 */
	private List<TreeFolder> projectFolders;

	/**
	 * Constructor for ProjectProxyTreeElement.
	 * 
	 * @param parent
	 * @param project
	 */
	public ProjectProxyTreeElement(TreeElement parent, IProject project)
	{
		super(parent);
		itsProject = project;
	}

	public IProject getProject()
	{
		return itsProject;
	}

	@Override
	public boolean hasChildren()
	{
		// A closed project always reports children, so the tree offers to expand it; expanding
		// calls getChildren, which opens the project.
		if (getProject().isOpen())
			return getProject().hasElements();

		return true;
	}

	@Override
	public List getChildren()
	{
		// The cached list is reused only while the project stays open; a closed project is
		// reopened and its children rebuilt. Owned projects come first, then the project's
		// converted elements, which are read after open has run.
		if (children == null || !getProject().isOpen())
		{
			getProject().open();

			List<TreeElement> newChildren = new ETArrayList();
			for (IProject project : ProductHelper.getWorkspace().getProjectsOwnedBy(getProject()))
			{
				newChildren.add(new ProjectProxyTreeElement(this, project));
			}

			newChildren.addAll(convertItems(getProject().getElements()));

			setChildren(newChildren);
		}

		return children;
	}

	public List<TreeFolder> getFolders()
	{
		if (projectFolders == null)
			projectFolders = new ArrayList<TreeFolder>();
		return projectFolders;
	}

	public void addFolders(List<TreeFolder> folders)
	{
		getFolders().addAll(folders);
	}

	/**
	 * @param element
	 * @return TreeFolder
	 */
	public TreeFolder getFolderThatContains(IElement element)
	{
		Iterator iterator = getFolders().iterator();
		while (iterator.hasNext())
		{
			TreeFolder folder = (TreeFolder) iterator.next();
			if (folder.handles(element))
				return folder;
		}
		return null;
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof IProject)
		{
			// Comparing to an IProject uses isSame rather than identity.
			return ((IProject) obj).isSame(getProject());
		}
		else if (obj instanceof ProjectProxyTreeElement)
		{
			// Recurses with the other proxy's IProject, so two proxies are equal when their
			// projects satisfy isSame.
			return this.equals(((ProjectProxyTreeElement) obj).getDataObject());
		}
		else if (obj instanceof String)
		{
			// A String is treated as an XMI ID and matched against the project's ID.
			return ((String) obj).equals(getProject().getXMIID());
		}
		return super.equals(obj);
	}

	@Override
	public IProject getDataObject()
	{
		return getProject();
	}

	@Override
	public String getDataObjectId()
	{
		return getProject().getXMIID();
	}

	@Override
	public String id()
	{
		return getDataObjectId();
	}

	@Override
	public String getDisplayString()
	{
		return getProject().getName();
	}

	public void setDisplayString(String value)
	{
		getProject().setName(value);
	}

	@Override
	public void close()
	{
		// choice stays 1 when no prompt is needed, so closeProject receives false. A prompt answer
		// of 0 passes true. An answer of 2 or ESCAPE returns before closing, which leaves the
		// project open; removeProject relies on that.
		int choice = 1;
		if (ProductHelper.isProjectOrOwnedProjectDirty(getProject()) && !deleteContentsFlag)
		{
			choice = promptForSave(getProject().getName());
			if (choice == 2 || choice == ESCAPE)
				return;
		}

		WorkspaceCommandHelper.closeProject(ProductHelper.getWorkspace(), getProject(), choice == 0);

	}

	@Override
	public boolean testAttribute(Object target, String name, String value)
	{
		// The name selects a filter and the value is its argument. Branches that do not return
		// fall through to the final true, so unknown names, a "project" value other than isOpen or
		// isClosed, and filters whose checks pass all answer true.
		if (name.equals("repository"))
		{
			return true;
		}
		else if (name.equals("project"))
		{
			if (value.equals("isOpen"))
				return getProject().isOpen();
			if (value.equals("isClosed"))
				return !getProject().isOpen();
		}
		else if (name.equals("MappingFilter"))
		{
			return false;
		}
		else
		{
			// Read only for names past the first three checks; it is used by the model and project
			// filters below.
			boolean isNatureless = getProject().getNature() == Nature.NATURELESS;

			if (name.equals("ProjectNotModel"))
			{
				if (isNatureless && getProject().getType() == ProjectType.Project)
				{
					return true;
				}
				return false;
			}
			else if (name.equals("ProjectNotModelInsertMenu"))
			{
				if (isNatureless)
				{
					if (getProject().getType() == ProjectType.Project)
					{
						return true;
					}
				}
				else
				{
					if ((getProject().getNature() == Nature.EDO) && (getProject().getType() == ProjectType.ExternalDataObjects))
					{
						return true;
					}
				}
				return false;
			}
			else if (name.equals("ModelNotProject"))
			{
				// Falls through to true unless the project is natureless or of type
				// ExternalDataObjects.
				if (isNatureless)
				{
					return false;
				}
				else
				{
					if (getProject().getType() == ProjectType.ExternalDataObjects)
						return false;

				}
			}
			else if (name.equals("ModelNotProjectDiagramMenu"))
			{
				return true;
			}
			else if (name.equals("EDODatasourceOnly"))
			{
				// Example: the value names EDO and the project is EDO of type Project, so the
				// filter falls through to true; the same project with any other type returns
				// false.
				Nature projNature = getProject().getNature();
				Nature valueNature = Nature.safeValueOf(value);
				if (projNature != valueNature)
				{
					return false;
				}
				else if ((projNature == valueNature) && (valueNature == Nature.EDO))
				{
					if (getProject().getType() != ProjectType.Project)
					{
						return false;
					}
				}
			}
			else if (name.equals("NewFilter"))
			{
				if (StringUtilities.isNullOrEmpty(value))
				{
					return false;
				}

				Nature projNature = getProject().getNature();
				Nature valueNature = Nature.safeValueOf(value);
				// A natureless project passes this check for any requested nature; DesignCenter
				// projects are then rejected, and an EDO request rejects Project-type projects.
				if (projNature != valueNature && projNature != Nature.NATURELESS)
				{
					return false;
				}

				if (getProject().getType() == ProjectType.DesignCenter)
					return false;

				if (valueNature == Nature.EDO)
				{
					if (getProject().getType() == ProjectType.Project)
					{
						return false;
					}
				}
			}
			else if (name.equals("ExportFilter"))
			{
				Nature projNature = getProject().getNature();
				// A substring test, so the value can list several natures and any that contains
				// the project's nature string passes.
				if (!value.contains(projNature.toString()))
				{
					return false;
				}
			}
			else if (name.equals("VisioImportFilter"))
			{
				Nature projNature = getProject().getNature();
				Nature valueNature = Nature.safeValueOf(value);
				// A matching nature passes. Otherwise only a natureless project of type Project
				// passes.
				if (projNature == valueNature)
				{
					return true;
				}
				else if (projNature != Nature.NATURELESS)
				{
					return false;
				}
				else if (ProjectType.Project != getProject().getType())
					return false;
			}
			else if (name.equals("CMUpdateFilter"))
			{
				Nature projNature = getProject().getNature();
				Nature valueNature = Nature.safeValueOf(value);
				if (projNature == valueNature)
					return true;
				return false;
			}
			else if (name.equals("CSVImportNature"))
			{
				Nature projNature = getProject().getNature();
				Nature valueNature = Nature.safeValueOf(value);
				if (projNature != valueNature)
				{
					return false;
				}
			}
		}
		return true;
	}

	// Deletable implementation 

	// When set, delete() removes the project and then deletes its base directory from disk.
	private boolean deleteContentsFlag = false;

	public boolean isDeletable()
	{
		return true;
	}

	public boolean delete()
	{
		if (deleteContentsFlag)
		{
			// Read before removeProject runs, so the directory deleted is the one the project had
			// before removal.
			final String baseDir = getProject().getBaseDirectory();
			boolean remove = removeProject();
			if (remove)
			{
				// Local task whose deleted field records whether recursiveDelete finished without
				// an IOException. forceGCWait runs in finally, whether or not the delete failed.
				class Delete implements Runnable
				{
					boolean deleted = true;

					public void run()
					{
						try
						{
							File f = new File(baseDir);
							FileSysManip.recursiveDelete(f);
						}
						catch (IOException e)
						{
							deleted = false;
							e.printStackTrace();
						}
						finally
						{
							Util.forceGCWait();
						}
					}
				}
				Delete deleteTask = new Delete();
				GuiThreadRunner.syncExec(deleteTask);
				// Read right after syncExec returns, so the result depends on the task having run
				// by then. The method returns true only when both the removal and the directory
				// delete succeeded.
				return deleteTask.deleted;
			}
			return remove;
		}

		return removeProject();
	}

	private boolean removeProject()
	{
		boolean success = false;
		boolean bContinue = true;

		IProject project = getProject();
		if (project != null)
		{
			// close may leave the project open if the save prompt is cancelled. The isOpen check
			// below then stops the removal and the method returns false.
			close();
			if (getProject().isOpen())
			{
				bContinue = false;
			}
		}

		if (bContinue)
		{
			// The removal goes through the command manager, and success is reported as soon as
			// execute returns.
			RemoveProjectCommand command = new RemoveProjectCommand(ProductHelper.getWorkspace(), project);
			ETCommandManager.getInstance().execute(command);
			success = true;
		}
		return success;
	}

	public void deleteContents()
	{
		deleteContentsFlag = true;
	}

	//Renamable implementation
	public boolean isRenamable()
	{
		// ProjectNotModel is true only for a natureless project of type Project. ModelNotProject
		// is true unless the project is natureless or of type ExternalDataObjects. The empty value
		// is ignored by both filters.
		String str = "ProjectNotModel";
		ProjectRules rules = new ProjectRules(getProject());
		if (rules.isModel())
			str = "ModelNotProject";
		return testAttribute(itsProject, str, "");
	}

}
