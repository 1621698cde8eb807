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
 * A class to handle the dirty flag of the Workspace and its child Projects. A
 * listener can be attached to receive dirty flag event notifications.
 */
public class DirtyFlagManager implements IModelEventsActionUpdate
{
    /**
     * A listener that updates the workspace and child Projects dirty flags
     * when a diagram becomes dirty.
     */
    class DiagramPropertyListener implements IPropertyListener
    {
        
        /*
         * If event source was a diagram object and event is that its dirty
         * property has been changed then update the dirty flags.
         */
        public void propertyChanged(Object source, int propId)
        {
            // Only the dirty property of diagram sources matters; all other notifications are
            // dropped.
            if (source instanceof IDiagram)
            {
                if (propId == IEditorPart.PROP_DIRTY)
                {
                    /*
                     * Can't set dirty flags in a read-only Workspace so ignore
                     * event
                     */
                    if (ProductHelper.isWorkspaceReadOnly(DirtyFlagManager.this))
                    {
                        return;
                    }

                    // The flags are recomputed from the model rather than taken from the event.
                    update();
                }
            }
        }

    }
    
    /**
     * Undo and redo change model state, so the flags are recomputed only after either completes;
     * all other stack events are ignored.
     */
    class CommandStackListener implements CommandStackEventListener
	{
		public void stackChanged(CommandStackEvent event)
		{
			switch(event.getDetail())
			{
				case CommandStack.POST_REDO : 
				case CommandStack.POST_UNDO : 
					update();
					break;
				default:
					break;
			}
		}
	}
    
    /**
     * Eager singleton: loading this class runs the constructor, which reads the workspace and
     * registers with the dispatchers and the command stack.
     */
    private static DirtyFlagManager mDirtyFlagManager = new DirtyFlagManager();
    /**
     * Cached values; update() notifies only when a freshly computed value differs from these.
     */
    private boolean mWorkspaceDirtyFlag = false;
    private boolean mProjectsDirtyFlag  = false;
    /**
     * Notification follows registration order. Adding a listener twice makes it notified twice,
     * and a listener must not add or remove listeners from inside a callback, because the list is
     * iterated during notification.
     */
    private final List<IDirtyFlagManagerListener> mDirtyFlagManagerListeners = new ArrayList<IDirtyFlagManagerListener>(); //TODO: *** List vs. WeakList ***
    private DiagramPropertyListener mDiagramPropertyListener = null;
    private CommandStackListener commandStackListener = new CommandStackListener();

    private final ElementModifiedEventsHandler mElementModifiedEvents  = new ElementModifiedEventsHandler();
	private final ProjectEventsHandler         projectEvents           = new ProjectEventsHandler();
	private final ElementLifeTimeEventsHandler elementLifeTimeEventsSink = new ElementLifeTimeEventsHandler();
    private final WorkspaceEventsHandler       workspaceEvents         = new WorkspaceEventsHandler();
    /*-------------------------------------------------------------------------------------------------*/
    /* Nested Private Classes for Events Subscribed by the DirtyFlagManager --------------------------*/
    /*-------------------------------------------------------------------------------------------------*/
    /**
     * Receive events when the value of any element version property changes.
     */
    protected class ElementModifiedEventsHandler extends ElementModifiedEventsAdapter
    {
        /**
         * This refreshes the status of the save menus.
         */
        public void onElementModified(IVersionableElement element, String propertyName)
        {
            /* Update the Save menus */
            update();
        }
        
    }/* End protected class ElementModifiedEventsHandler extends ElementModifiedEventsAdapter */

    /**
     * Receive events when a Project's dirty state changes or it is renamed.
     */
    protected class ProjectEventsHandler extends ProjectEventsAdapter
    {
        /**
         * This refreshes the status of the save menus.
         */
        public void onProjectDirtyStateModified(IProject project, boolean bSetTo)
        {
            /* Update the Save menus */
            update();
        }
        
        /**
         * This refreshes the status of the save menus.
         */
        public void onProjectRenamed(IProject project, String oldName)
        {
            /* Update the Save menus */
            update();
        }
        
    }/* End protected class ProjectEventsHandler extends ProjectEventsAdapter */
    
    /**
     * Receive events when an Element is created or deleted.
     */
    protected class ElementLifeTimeEventsHandler extends ElementLifeTimeEventsAdapter
    {
    	/**
         * This refreshes the status of the save menus.
         */
        public void onElementCreated(IVersionableElement element)
        {
            update();
        }
        
        /**
         * This refreshes the status of the save menus.
         */
        public void onElementDeleted(IVersionableElement element)
        {
            update();
        }
    } //end protected class ElementLifeTimeEventsHandler extends ElementLifeTimeEventsAdapter

    
    /**
     * Receive events when a Workspace property changes.
     */
    protected class WorkspaceEventsHandler extends WorkspaceEventsAdapter
    {
        /**
         * This updates the status of the save menus.
         */
        public void onWorkspaceAttributeModified(Workspace ws, WorkspaceAttribute attribute)
        {
            /* Update the Save menus */
            update();
        }
        
        /**
         * This updates the status of the save menus.
         */
        public void onProjectInserted(IProject p)
        {
            /* Update the Save menus */
            update();
        }

        /**
         * This updates the status of the save menus.
         */
        public void onProjectRemoved(IProject p)
        {
            /* Update the Save menus */
            update();
        }

    }//end protected class WorkspaceEventsHandler extends WorkspaceEventsAdapter
    
    /**
     * The flags are read before any handler is registered, so the first update() reports only real
     * changes.
     */
    private DirtyFlagManager()
    {
        mWorkspaceDirtyFlag = getWorkspaceDirtyFlag();
        mProjectsDirtyFlag = getProjectsDirtyFlag();

        //register the handlers to receive model events.
        ElementModifiedEventDispatcher.INSTANCE.register(mElementModifiedEvents);
        ProjectEventDispatcher.INSTANCE.register(projectEvents);
        ElementLifeTimeEventDispatcher.INSTANCE.register(elementLifeTimeEventsSink);
        WorkspaceEventDispatcher.INSTANCE.register(workspaceEvents);

        // One shared instance, handed out by getDiagramPropertyListener for diagrams to register.
        mDiagramPropertyListener = new DiagramPropertyListener();
    
        //register the CommandStack Listener to refresh the dirty flags after undo and redo
		ETCommandManager.getInstance().getCommandStack().addCommandStackEventListener(commandStackListener);
    
        //bridge between model and Save and Save As actions
        new WorkspaceEventsUpdater(this);

    }//end private DirtyFlagManager()
    
        public boolean isWorkspaceDirty()
        {
            return mWorkspaceDirtyFlag;
        }
        /**
         * Returns <code>true</code> if the dirty flag of any child Project is
         * true.
         */
        public boolean isAnyProjectDirty()
        {
            return mProjectsDirtyFlag;
        }
    
        /**
         * This prevents having two dirty indicators ("**") at the beginning
         * of the string.
         */
        private static final String DIRTY_INDICATOR = "*";
        /**
         * Null or empty titles are returned unchanged, even when dirty. At most one leading "*" is
         * stripped before re-adding, so "*Model" stays "*Model" when dirty, and "**Model" becomes
         * "*Model" when clean.
         */
        public static String prefixDirtyIndicator(String original, boolean isDirty)
        {

            String title = original;
            if (title != null && title.length() > 0)
            {
                if (title.startsWith(DIRTY_INDICATOR))
                {
                    /* Get rid of the old indicator */
                    title = title.substring(DIRTY_INDICATOR.length());
                }
                if (isDirty)
                {
                    /* Add the indicator if this item is dirty */
                    title = DIRTY_INDICATOR + title;
                }
            }  
            return title;
        
    }//end public static String prefixDirtyIndicator(String original, boolean isDirty)

    public static DirtyFlagManager getInstance()
    {
        return mDirtyFlagManager;
    }
    
    public IPropertyListener getDiagramPropertyListener()
    {
        return mDiagramPropertyListener;
    }
    
    /**
     * Adds a listener.
     * @param listener The listener to add.
     */
    public void addDirtyFlagManagerListener(IDirtyFlagManagerListener listener)
    {
        // The listener is called straight away with the current values, so it must be non-null and
        // ready to handle them at this point.
        mDirtyFlagManagerListeners.add(listener);
        
        // Provide the initial values
        listener.workspaceDirtyFlagChanged(mWorkspaceDirtyFlag);
        listener.projectsDirtyFlagChanged(mProjectsDirtyFlag);
    }

    /**
     * Removes a listener.
     * @param listener The listener to remove.
     */
    public void removeDirtyFlagManagerListener(IDirtyFlagManagerListener listener)
    {
        // Removing a listener that was never added does nothing.
        mDirtyFlagManagerListeners.remove(listener);
    }
    
    /**
     * Returns true if the current Workspace is dirty.
     */
    public boolean getWorkspaceDirtyFlag()
    {
        Workspace workspace = ProductHelper.getWorkspace();
        if (workspace == null)
        {
            // Without a workspace nothing is dirty
            return false;
        }

        return workspace.isDirty();
    }

    /**
     * Loops through the child Projects of the Workspace and returns true if
     * the first found dirty flag of any Project is true.
     */
    public boolean getProjectsDirtyFlag()
    {
        Workspace workspace = ProductHelper.getWorkspace();
        if (workspace == null)
        {
            // Without a workspace nothing is dirty
            return false;
        }
        // Stops at the first dirty project; a workspace with no projects counts as clean.
        Iterator iterator = workspace.getAllProjects().iterator();
        while (iterator.hasNext()) 
        {
            IProject project = (IProject) iterator.next();
            if (project.isDirty())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Refreshes the cached dirty flags on the GUI thread and notifies the
     * listeners of any change.
     */
    public void update()
    {
		// Runs synchronously on the GUI thread.
		GuiThreadRunner.syncExec(new Runnable()
		{			
			@Override
			public void run()
			{		        
		        /* Since we received the notification that an indicator may have
                   changed, we need to update the indicators. */
                boolean status = false;
                
                /* Update the Projects menu item(s) */
                status = getProjectsDirtyFlag();
                if (status != mProjectsDirtyFlag)
                {
                    // The cached state changed
                    mProjectsDirtyFlag = status;
                    onProjectsDirtyFlagChanged(status);
                }
                
                /* Update the Workspace menu item(s) */
                status = getWorkspaceDirtyFlag();
                if (status != mWorkspaceDirtyFlag)
                {
                    // The cached state changed
                    mWorkspaceDirtyFlag = status;
                    onWorkspaceDirtyFlagChanged(status);
                }
			}//end public void run()
		});//end GuiThreadRunner.syncExec(new Runnable()
    }
    
    /**
     * Notifies the listeners that the workspace dirty flag changed.
     */
    protected void onWorkspaceDirtyFlagChanged(boolean status)
    {
        for (IDirtyFlagManagerListener listener : mDirtyFlagManagerListeners)
        {
            // The cached field is passed; when called from update() it already holds the new
            // status.
            listener.workspaceDirtyFlagChanged(mWorkspaceDirtyFlag);
        }
    }

    /**
     * Notifies the listeners that the projects dirty flag changed.
     */
    protected void onProjectsDirtyFlagChanged(boolean status)
    {
        for (IDirtyFlagManagerListener listener : mDirtyFlagManagerListeners)
        {
            listener.projectsDirtyFlagChanged(mProjectsDirtyFlag);
        }
    }
}
