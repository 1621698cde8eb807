package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.TemporaryCommandStackEnable;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.SaveWorkspaceCommand;
import com.lanronia.ui.infrastructure.support.DirtyFlagManager;
import com.lanronia.ui.infrastructure.support.DirtyFlagManagerListenerAdapter;
import com.lanronia.ui.infrastructure.support.IDirtyFlagManagerListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.PageEventAction;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchImages;
import org.eclipse.ui.internal.WorkbenchMessages;
import org.eclipse.ui.internal.WorkbenchPage;

/**
 * Save action that saves all open editors and the workspace
 */
public class SaveAction extends PageEventAction implements IPropertyListener {
	/**
	 * Follows the workspace dirty flag; a read-only workspace keeps save disabled and leaves the
	 * title unchanged.
	 */
	IDirtyFlagManagerListener dirtyFlagListener = new DirtyFlagManagerListenerAdapter()
	{
		public void workspaceDirtyFlagChanged(boolean aFlag)
		{
			if (ProductHelper.isWorkspaceReadOnly(SaveAction.this))
			{
				SaveAction.this.setEnabled(false);
				return;
			}
			
			// Set the enabled state for the save button
			SaveAction.this.setEnabled(aFlag);
			
			// Update the title with the dirty flag
			SaveAction.this.updateShellTitle(aFlag);
		}
	};
	/**
	 * Parts this action listens to, so dispose can remove every listener it added.
	 */
	private List partsWithListeners = new ArrayList(1);
	/**
	 * Non-null only while updateState runs inside partOpened.
	 */
	private IWorkbenchPart openPart;
	
	/**
	 * Create a new instance of the receiver.
	 * 
	 * @param window the window containing the action
	 */
	public SaveAction(IWorkbenchWindow window) {

		super(WorkbenchMessages.SaveAll_text, window);
		setText(WorkbenchMessages.SaveAction_text);
		setToolTipText(WorkbenchMessages.SaveAction_toolTip);
		setId("save"); //$NON-NLS-1$
		setEnabled(false);
		window.getWorkbench().getHelpSystem().setHelp(
				this,
				"org.eclipse.ui.save_action_context"); //$NON-NLS-1$
		setImageDescriptor(WorkbenchImages.
				getImageDescriptor("IMG_ETOOL_SAVE_EDIT")); //$NON-NLS-1$
		setDisabledImageDescriptor(WorkbenchImages.getImageDescriptor(
				"IMG_ETOOL_SAVE_EDIT_DISABLED")); //$NON-NLS-1$
		setActionDefinitionId("org.eclipse.ui.file.save"); //$NON-NLS-1$
		
		// Registered here and removed in dispose; the manager holds this listener until then.
		DirtyFlagManager.getInstance().addDirtyFlagManagerListener(dirtyFlagListener);
	}
	
	/**
	 * Method dispose.
	 * @see org.eclipse.ui.actions.ActionFactory.IWorkbenchAction#dispose()
	 */
	public void dispose() {		
		super.dispose();
		for (Iterator iter = partsWithListeners.iterator(); iter.hasNext();) {
			IWorkbenchPart part = (IWorkbenchPart)iter.next();
			part.removePropertyListener(this);
		}
		partsWithListeners.clear();
		
		DirtyFlagManager.getInstance().removeDirtyFlagManagerListener(dirtyFlagListener);
	}
    
    public static boolean isDirty()
    {
        return DirtyFlagManager.getInstance().isWorkspaceDirty();
    }    
	
	/**
	 * Saves all open editors and then the workspace.
	 */
	public void run() {		
		// Command stack disabled for the whole save and restored in finally, including the early
		// returns.
		TemporaryCommandStackEnable tempEnable = new TemporaryCommandStackEnable(false);
		
		try
		{
			if (getWorkbenchWindow() == null) {
				// action has been disposed
				return;
			}
			WorkbenchPage page = (WorkbenchPage) getActivePage();
			if (page == null) {
				// page has been disposed
				return;
			}
			
			// Save the diagrams
			page.saveAllEditors(false, false, true);
			
			// Update the state
			updateState();
			
			// Save the workspace
			SaveWorkspaceCommand saveWSCommand = new SaveWorkspaceCommand(ProductHelper.getWorkspace());
			ETCommandManager commandManager = ETCommandManager.getInstance();
	        // Runs after the editors are saved, through the command manager, while the command
	        // stack is still disabled.
	        commandManager.execute(saveWSCommand);
		}
		finally
		{
			// Runs after every call, even when nothing was saved.
			System.gc();
			tempEnable.restore();
		}
	}
	
	/*
	 * Update the title to show the dirty indicator
	 * @param isDirty
	 */
	protected void updateShellTitle(boolean isDirty)
	{
		if(Workbench.getInstance() != null)
		{
			IWorkbenchWindow window = Workbench.getInstance().getActiveWorkbenchWindow();		
			if(window != null)
			{
				Shell shell = window.getShell();
				String text = shell.getText();
				
				// The dirty indicator is added to or taken from the current title.
				text = DirtyFlagManager.prefixDirtyIndicator(text, isDirty);
				
				shell.setText(text);
			}
		}
	}
	/**
	 * Does nothing here; called on part open, part close and dirty changes.
	 */
	protected void updateState() {}
	/**
	 * Method partClosed.
	 * @param p
	 */
	public void partClosed(IWorkbenchPart p) {
		super.partClosed(p);
		// Only saveable parts were registered in partOpened, so only they need removing.
		if (p instanceof ISaveablePart) {
			p.removePropertyListener(this);
			partsWithListeners.remove(p);
			updateState();
		}
	}
	/**
	 * Method partOpened.
	 * @param p
	 */
	public void partOpened(IWorkbenchPart p) {
		super.partOpened(p);
		if (p instanceof ISaveablePart) {
			p.addPropertyListener(this);
			partsWithListeners.add(p);
			openPart = p;
			updateState();
			openPart = null;
		}
		
	}
	
	/**
	 * Method propertyChanged.
	 * @param source
	 * @param propID
	 * @see org.eclipse.ui.IPropertyListener#propertyChanged(Object, int)
	 */
	public void propertyChanged(Object source, int propID) {
		// Only dirty-flag changes from saveable parts lead to updateState.
		if (!(source instanceof ISaveablePart) || propID != ISaveablePart.PROP_DIRTY) {
			return;
		}
		updateState();
	}

}
