package com.lanronia.infrastructure.businessrules;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.resources.Workspace;

import org.eclipse.core.runtime.IAdaptable;

/**
 * ProjectInsertRules provides business logic for how model types can be inserted into projects.
 * 
 * 
 */
public class ProjectInsertRules extends ProjectRules
{
	/**
	 * InsertActionText provides a simple data object that contains text
	 * used as part of an insert action user interface. The three types
	 * of text provided with this object are:
	 * <il>
	 *   <li>actionLabel</li>
	 *   <li>dialogTitle</li>
	 *   <li>dialogFilter</li>
	 * </il>
	 */
	public class InsertActionText
	{
		/**
		 * This label should be connected with the user interface element that
		 * controls the action of running an insert dialog. An example value
		 * is: "&Insert Project/Model..."
		 */
		public String actionLabel;

		/**
		 * The dialog title used with file selection dialogs. An example value
		 * is: "Insert Project or Model"
		 */
		public String dialogTitle;

		/**
		 * The file filter used with file selection dialogs. An example value
		 * is: "Project/Model (*.exp)"
		 */
		public String dialogFilter;
	}

	/**
	 * InsertActionStatus provides a simple data object that contains
	 * text that indicates whether or not project insert is allowed, 
	 * and if it is not, provides the reason why not. 
	 */
	public class InsertActionStatus
	{
		private final String typeString;

		String errorStatus;
		
		/**
		 * Contructs the object and calculates the project type name.
		 */
		public InsertActionStatus()
		{
			super();
			// The type name is computed once at construction, so the title and message reflect the
			// project as it was then. This inner class is bound to its enclosing rules object.
			this.typeString = calculateProjectTypeName();
		}

		/**
		 * Returns true if the project insert is allowed and false if
		 * not allowed.
		 *
		 * @return true if the project insert is allowed and false if not allowed.
		 */
		public boolean isInsertAllowed()
		{
			// A null or empty status both mean the insert is allowed.
			return StringUtilities.isNullOrEmpty(errorStatus);
		}

		/**
		 * If the project insert is not allowed, the error status value
		 * will be non-null. This method bundles up text that can be used
		 * to provide a title for a dialog that is displayed to indicate
		 * that an insert operation is not allowed. An example value is:
		 * "Unable to Insert Model".
		 *
		 * @return text that can be used to show that an insert action is not allowed.
		 */
		public String getErrorTitle()
		{
			return "Unable to Insert " + typeString; //$NON-NLS-1$
		}
		
		/**
		 * If the project insert is not allowed, the error status value
		 * will be non-null. This method bundles up text that can be used
		 * to provide message for a dialog that is displayed when an 
		 * insert operation is not allowed.
		 *
		 * @return text that can be shown inside of a message dialog that indicates
		 * 	       that an insert operation is not allowed.
		 */
		public String getErrorMessage()
		{
			// Only meaningful when errorStatus is set; otherwise the reason text reads "null".
			return "Unable to insert the " + typeString.toLowerCase() + " for the following reason:\n\n" + errorStatus; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Initializes the object without an input project.
	 */
	public ProjectInsertRules()
	{
		super();
	}

	/**
	 * Initializes the object with the given project as the input.
	 */
	public ProjectInsertRules(IProject project)
	{
		super(project);
	}

	/**
	 * Initializes the object with the given adaptable as the input.
	 */
	public ProjectInsertRules(IAdaptable adapter)
	{
		super(adapter);
	}
	
	/**
	 * Returns true if an insert project action is allowed, false if not.
	 */
	public boolean isInsertProjectAllowed()
	{
		return !isReferenceObjectProject();
	}

	/**
	 * Returns true if a new project action is allowed, false if not.
	 */
	public boolean isNewProjectAllowed()
	{
		// New projects are refused under a model, and wherever new models are refused.
		return !isModel() && isNewModelAllowed();
	}

	/**
	 * Returns true if a new model action is allowed, false if not.
	 */
	public boolean isNewModelAllowed()
	{
		return type != ProjectType.DesignCenter;
	}
	
	/**
	 * Returns true if an edo data source can be inserted, false if not.
	 * 
	 * @return Returns whether an edo data source can be inserted.
	 */
	public boolean isNewEdoDataSourceAllowed()
	{
		return isEdoProject() || isEdoDataSource();
	}

	/**
	 * Used to determine the appropriate text to use as the actionLabel, 
	 * dialogTitle, and dialogFilter for an action that allows for project
	 * to be inserted into a workspace.
	 * 
	 * The actionLabel should be connected with the user interface element
	 * that controls the action of running an insert dialog. An example
	 * value is: "&Insert Project/Model..."
	 * 
	 * The dialogTitle value is used with file selection dialogs. An example
	 * value is: "Insert Project or Model"
	 * 
	 * The dialogFilter value is used with file selection dialogs. An example
	 * value is: "Project/Model (*.exp)"
	 *
	 * @return the appropriate insert project action text.
	 */
	public InsertActionText getInsertActionText()
	{
		// If insert is not allowed, the object is returned with all three fields null.
		InsertActionText actionText = new InsertActionText();
		
		if (!isInsertProjectAllowed())
			return actionText;
		
		// The narrower labels apply only when the input is an IProject that refuses new projects.
		// A data source check wins over the model check.
		if (getProject() instanceof IProject && !isNewProjectAllowed())
		{
			if (isNewEdoDataSourceAllowed())
			{
				actionText.actionLabel =  "&Insert Data Source..."; //$NON-NLS-1$
				actionText.dialogTitle =  "Insert Data Source"; //$NON-NLS-1$
				actionText.dialogFilter = "Data Source (*.exp)"; //$NON-NLS-1$
				return actionText; // No need to look any further
			}
			else if (isNewModelAllowed())
			{
				actionText.actionLabel =  "&Insert Model..."; //$NON-NLS-1$
				actionText.dialogTitle =  "Insert Model"; //$NON-NLS-1$
				actionText.dialogFilter = "Model (*.exp)"; //$NON-NLS-1$				
				return actionText; // No need to look any further
			}
		}
		
		actionText.actionLabel =  "&Insert Project/Model..."; //$NON-NLS-1$
		actionText.dialogTitle =  "Insert Project or Model"; //$NON-NLS-1$
		actionText.dialogFilter = "Project/Model (*.exp)"; //$NON-NLS-1$
		return actionText;
	}

	/**
	 * The active workspace and the inputted parent project are used to determine whether or
	 * not the project being inserted is valid for the specified locaton within the workspace.
	 * 
	 * The error status of the returned object is:
	 * <ul>
	 * <li>null if the project to insert is valid for the specified workspace and owner</li> 
	 * <li>otherwise, text explaining the reason that the current project cannot be
	 * inserted into the evaluated workspace</li>
	 * </ul>
	 * 
	 * This method should be called prior to inserting the project into the workspace.
	 * 
	 * @param workspace
	 * @param owner
	 * 
	 * @return whether or not the project to insert is valid
	 */
	public InsertActionStatus getStatusForProjectInsert(Workspace workspace, IProject owner)
	{
		InsertActionStatus status = new InsertActionStatus();
		
		// Type rules run first. The name clash check runs only when they pass, and its null result
		// means allowed.
		status.errorStatus = getStatusBasedOnTypes(workspace, owner);
		if (status.errorStatus != null)
			return status; // the types do not work together
	
		status.errorStatus = getStatusForValidNameInParent(owner);
		return status;
	}

	private String getStatusBasedOnTypes(Workspace workspace, IProject owner)
	{
		// The first failing rule decides the message, so reordering these checks changes which
		// reason the user sees.
		if (!isSameWorkspace(workspace))
			return "A " + calculateProjectTypeName().toLowerCase() + " can only be inserted into the workspace in which it was created."; //$NON-NLS-1$ //$NON-NLS-2$
		
		if (isSameProject(owner))
			return "A " + calculateProjectTypeName().toLowerCase() + " cannot be inserted underneath itself."; //$NON-NLS-1$ //$NON-NLS-2$
	
		if (isReferenceObjectProject())
			return "The Reference Objects project cannot be inserted into another location within the workspace."; //$NON-NLS-1$
		
		if (isEdoProject())
			return "The External Data Objects project cannot be inserted into another location within the workspace."; //$NON-NLS-1$
				
		if (isProjectInWorkspace(workspace))
			return "The selected " + calculateProjectTypeName().toLowerCase() + " is already in the workspace."; //$NON-NLS-1$ //$NON-NLS-2$
		
		if (isAnySubProjectInWorkspace(workspace))
			return "The selected " + calculateProjectTypeName().toLowerCase() + " or one of its child projects is already in the workspace."; //$NON-NLS-1$ //$NON-NLS-2$
		
		// Directly under the workspace, anything except a data source may be inserted.
		if (owner == null)
			if (isEdoDataSource())
				return "Data sources cannot be inserted directly underneath the workspace. They can only be inserted underneath the External Data Objects project or other data sources."; //$NON-NLS-1$
			else
				return null;
				
		// From here on, "rules" describes the owner, while the unqualified calls still describe
		// the project being inserted.
		ProjectRules rules = new ProjectRules(owner);
		
		// A basic project owner accepts everything except data sources.
		if (rules.isBasicProject())
		{
			if (isEdoDataSource())
				return "Data sources cannot be inserted underneath projects. They can only be inserted underneath the External Data Objects project or other data sources."; //$NON-NLS-1$
			else
				return null;
		}
		
		
		if (rules.isReferenceObjectProject())
			return "Only the External Data Objects project can be inserted underneath the Reference Objects project."; //$NON-NLS-1$
	
		if (rules.isEdoProject())
			if (!isEdoDataSource())
				return "Only data sources can be inserted underneath the External Data Objects project."; //$NON-NLS-1$
			else
				return null;
		
		if (rules.isEdoDataSource())
			if (!isEdoDataSource())
				return "Only data sources can be inserted underneath other data sources."; //$NON-NLS-1$
			else
				return null;
	
		if (rules.isModel())
		{
			if (isBasicProject())
				return "Projects cannot be inserted underneath models."; //$NON-NLS-1$
	
			if (isEdoDataSource())
				return "Data sources cannot be inserted underneath models."; //$NON-NLS-1$

			// A nested model must match the owner's nature.
			if (!rules.enforceProjectNature(getNature()))
				return "Models of different types cannot be nested within each other."; //$NON-NLS-1$
			else
				return null;
		}
		
		// Owner types not covered above accept any insert.
		return null;
	}
	
	private boolean isSameWorkspace(Workspace workspace)
	{
		String workId = workspace.getUniqueId();
		// Precondition: the input must be an IProject, or this cast throws.
		String projWorkId = ((IProject)getProject()).getWorkspaceId();

		// if we do not have a workspace ID (it is blank), then we cannot do right/wrong workspace validation
		if (projWorkId.length() == 0)
			return true;
		
		if (workId.equals(projWorkId))
			return true;
		
		return false;
	}
	
	private String getStatusForValidNameInParent(IProject owner)
	{
		ProjectRules rules = new ProjectRules(owner);
		StringBuilder sb;
		
		// Names are checked only against items directly under the owner. An input that is not
		// INamed always passes.
		if (getProject() instanceof INamed && rules.getOwnedProjectNames().contains(((INamed)getProject()).getName()))
		{
			sb = new StringBuilder("The " + calculateProjectTypeName().toLowerCase()); //$NON-NLS-1$
			sb.append(" cannot be inserted into this location because the name is the same as an existing ");	 //$NON-NLS-1$
			sb.append(" item directly underneath the " + rules.calculateProjectTypeName().toLowerCase() + ".");	 //$NON-NLS-1$ //$NON-NLS-2$
			return sb.toString();
		}
		
		return null;
	}
}
