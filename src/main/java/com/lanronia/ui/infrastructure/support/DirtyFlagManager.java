package com.lanronia.ui.infrastructure.support;

import com.lanronia.infrastructure.core.eventframework.WorkspaceEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementLifeTimeEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementLifeTimeEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventsAdapter;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceAttribute;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceEventsAdapter;
import com.lanronia.ui.infrastructure.gef.ui.actions.IModelEventsActionUpdate;
import com.lanronia.ui.infrastructure.gef.ui.actions.WorkspaceEventsUpdater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;

/**
 * Provides clients with information about workspace and projects dirty flags
 */
public class DirtyFlagManager implements IModelEventsActionUpdate
{
	/**
	 * Handed to editors through getDiagramPropertyListener. Only dirty-property changes from
	 * IDiagram sources trigger a recount, and none do while the workspace is read-only.
	 */
	class DiagramPropertyListener implements IPropertyListener
	{
		/*
		 * (non-Javadoc)
		 * @see org.eclipse.ui.IPropertyListener#propertyChanged(java.lang.Object, int)
		 */
		public void propertyChanged(Object source, int propId)
		{
			if((source instanceof IDiagram) && (propId == IEditorPart.PROP_DIRTY))
			{
				if (ProductHelper.isWorkspaceReadOnly(DirtyFlagManager.this)) return;
	            update();
			}
		}		
	}

	class CommandStackListener implements CommandStackEventListener
	{
		public void stackChanged(CommandStackEvent event)
		{
			// Only undo and redo trigger a recount here; POST_REDO falls through to POST_UNDO.
			// Other changes arrive through the model event handlers.
			switch (event.getDetail())
			{
				case CommandStack.POST_REDO:
				case CommandStack.POST_UNDO:
				{
					// This will indirectly force all the actions (which listen to this dirty flag
					// manager when re-calculate their isEnabled() state
					update();
				}
			}
		}
	}

	// Singleton instance
	private static DirtyFlagManager mDirtyFlagManager = new DirtyFlagManager();

	// Cache
	private boolean mWorkspaceDirtyFlag = false;
	/**
	 * Last known values. update compares against them so listeners hear only real transitions.
	 */
	private boolean mProjectsDirtyFlag = false;
	private final List<IDirtyFlagManagerListener> mDirtyFlagManagerListeners = new ArrayList<IDirtyFlagManagerListener>();
	private DiagramPropertyListener mDiagramPropertyListener = null;

	private CommandStackListener commandStackListener = new CommandStackListener();
	
	private final ElementModifiedEventsHandler mElementModifiedEvents = 
		new ElementModifiedEventsHandler();
	
	private final ProjectEventsHandler projectEvents = new ProjectEventsHandler();
	
	private final ElementLifeTimeEventsHandler elementLifeTimeEventsSink = new ElementLifeTimeEventsHandler();
	
	private final WorkspaceEventsHandler workspaceEvents = new WorkspaceEventsHandler();

	//constant defined the indicator when a workspace or a project is dirty
	private static final String DIRTY_INDICATOR = "*";

	public boolean isWorkspaceDirty(){
		return mWorkspaceDirtyFlag;
	}
	
	public boolean isAnyProjectDirty(){
		return mProjectsDirtyFlag;
	}
	
	/**
	 * add dirty indicator to a string; if it already has dirty indicator prefixed, 
	 * the indicator will be removed
	 * @param original
	 * @param isDirty true, to add indicator, false to remove indicator
	 * @return the title with or without the dirty indicator
	 */
	public static String prefixDirtyIndicator( String original, boolean isDirty ){
		// Strips at most one leading "*", then adds one back if dirty. For example ("*Model",
		// false) gives "Model", ("Model", true) and ("*Model", true) both give "*Model". Null and
		// "" come back unchanged.
		String title = original;
		if( title != null && title.length() > 0 ){
			if( title.startsWith( DIRTY_INDICATOR ) ){
				title = title.substring( DIRTY_INDICATOR.length());
			} 
			if( isDirty ){
				title = DIRTY_INDICATOR + title;
			}
		}
		return title;
	}
	
	/**
	 * This class handles events fired by the model for changes made by the user on elements, 
	 * assoications, etc.
	 * 
	 */
	protected class ElementModifiedEventsHandler extends ElementModifiedEventsAdapter 
	{
		public void onElementModified(IVersionableElement element, String id)
		{
			update();
		}
	}
	
	/**
	 * This class handles all events for projects changes
	 *
	 */
	protected class ProjectEventsHandler extends ProjectEventsAdapter 
	{
		public void onProjectDirtyStateModified(IProject project, boolean bSetTo)
		{
			update();
		}
		
		/**
		 * Redirects the call to the update implementation.
		 * 
		 * @param proj
		 * @param oldName
		 */
		public void onProjectRenamed(IProject proj, String oldName)
		{
			update();	
		}

	}
	
	/**
	 * Attaches to the model's broadcast notifications for elements being
	 * created or deleted.
	 */
	protected class ElementLifeTimeEventsHandler extends ElementLifeTimeEventsAdapter
	{
		public void onElementCreated(IVersionableElement ele)
		{
			update();
		}

		public void onElementDeleted(IVersionableElement ele)
		{
			update();
		}
	}
	
	/**
	 * This class listens to workspace events.
	 *
	 */
	protected class WorkspaceEventsHandler extends WorkspaceEventsAdapter 
	{

		public void onWorkspaceAttributeModified( Workspace ws, WorkspaceAttribute attr )
		{
			update();
		}

		public void onProjectInserted(IProject project)
		{
			update();
		}

		public void onProjectRemoved(IProject project)
		{
			update();
		}
	}

	/**
	 * Singleton constructor
	 */
	private DirtyFlagManager()
	{
		// Retrieve the init values
		mWorkspaceDirtyFlag = getWorkspaceDirtyFlag();
		// Read while the static singleton is being built. With no workspace loaded yet, both flags
		// start false.
		mProjectsDirtyFlag = getProjectsDirtyFlag();
		
		// Attach sink for model events 
		ElementModifiedEventDispatcher.INSTANCE.register(mElementModifiedEvents);
		// These handlers are registered for the life of the singleton; nothing here unregisters
		// them.
		ProjectEventDispatcher.INSTANCE.register(projectEvents);
		// attach to model life time events
		ElementLifeTimeEventDispatcher.INSTANCE.register(elementLifeTimeEventsSink);	
		// listen to workspace events
		WorkspaceEventDispatcher.INSTANCE.register( workspaceEvents );

		mDiagramPropertyListener = new DirtyFlagManager.DiagramPropertyListener();
		ETCommandManager.getInstance().getCommandStack().addCommandStackEventListener(commandStackListener);

        //Attach Workspace events to relevant Actions
        new WorkspaceEventsUpdater(this);
	}

	/**
	 * Get instance
	 * @return the singletion instance of this class
	 */
	public static DirtyFlagManager getInstance()
	{
		// Built eagerly when the class loads, so loading it also hooks the model dispatchers and
		// the command stack.
		return mDirtyFlagManager;
	}

	/**
	 * Get the diagram property listener
	 * @return the diagram property listener
	 */
	public IPropertyListener getDiagramPropertyListener()
	{
		return mDiagramPropertyListener;
	}

	/**
	 * Add workspace dirty flag changed listener
	 * @param listener
	 */
	public void addDirtyFlagManagerListener(IDirtyFlagManagerListener listener)
	{
		// A new listener is told both current flags at once, so it needn't query them. Adding the
		// same listener twice makes it notified twice.
		mDirtyFlagManagerListeners.add(listener);
		listener.workspaceDirtyFlagChanged(mWorkspaceDirtyFlag);
		listener.projectsDirtyFlagChanged(mProjectsDirtyFlag);
	}

	/**
	 * Remove workspace dirty flag changed listener
	 * @param listener
	 */
	public void removeDirtyFlagManagerListener(IDirtyFlagManagerListener listener)
	{
		mDirtyFlagManagerListeners.remove(listener);
	}
	
	/**
	 * Return from the Model if the Workspace is dirty or not.
	 */
	public boolean getWorkspaceDirtyFlag()
	{
		// No loaded workspace counts as not dirty.
		Workspace workspace = ProductHelper.getWorkspace();
		if(workspace == null)
		{
			return false;
		}
		else
		{
			return workspace.isDirty();
		}
	}

	/**
	 * Return from the model if any Project is dirty
	 */
	public boolean getProjectsDirtyFlag()
	{
		Workspace workspace = ProductHelper.getWorkspace();
		if(workspace == null)
		{
			return false;
		}
		// Stops at the first dirty project.
		for(Iterator iterator = workspace.getAllProjects().iterator(); iterator.hasNext() ;)
		{
			IProject project = (IProject)iterator.next();
			if(project.isDirty())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * If the workspace dirty flag changed, notify all listeners
	 */
	public void update()
	{
		GuiThreadRunner.syncExec(
			new Runnable()
			{
				public void run()
				{
					boolean status = false;

					// Projects are checked and announced before the workspace. Repeated events
					// with no net change notify no one.
					status = getProjectsDirtyFlag();
					if (status != mProjectsDirtyFlag)
					{
						mProjectsDirtyFlag = status;
						onProjectsDirtyFlagChanged(status);
					}


					status = getWorkspaceDirtyFlag();
					if (status != mWorkspaceDirtyFlag)
					{
						mWorkspaceDirtyFlag = status;
						onWorkspaceDirtyFlagChanged(status);
					}

				}
			}
		);
	}

	/**
	 * Process workspace dirty flag change, notify all listeners the status of the workspace dirty
	 * flag changed
	 * @param status
	 */
	protected void onWorkspaceDirtyFlagChanged(boolean status)
	{
		// A listener that adds or removes listeners during this loop makes the ArrayList iteration
		// throw ConcurrentModificationException.
		for (IDirtyFlagManagerListener listener : mDirtyFlagManagerListeners)
		{
			// Sends the cached field, which update has just set equal to status.
			listener.workspaceDirtyFlagChanged(mWorkspaceDirtyFlag);
		}
	}

	/**
	 * Process projects dirty flag change, notify all listeners the status of the projects dirty
	 * flag changed
	 * @param status
	 */
	protected void onProjectsDirtyFlagChanged(boolean status)
	{
		for (IDirtyFlagManagerListener listener : mDirtyFlagManagerListeners)
		{
			listener.projectsDirtyFlagChanged(mProjectsDirtyFlag);
		}
	}

}
