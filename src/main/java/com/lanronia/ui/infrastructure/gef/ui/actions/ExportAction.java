/*
 * Workbench Export action. It asks the active editor for its export types and file name, opens a
 * save dialog and hands the chosen path to the editor's export. It listens to part activation:
 * activating an editor makes it the target, while any other part or a deactivation clears the
 * target. refresh then recomputes enablement from calculateEnabled.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.export.ExportDialogHandler;
import com.lanronia.ui.infrastructure.export.ExportManager;
import com.lanronia.ui.infrastructure.export.IExportSource;

import org.eclipse.gef.ui.actions.EditorPartAction;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.WorkbenchImages;
import org.eclipse.ui.internal.WorkbenchMessages;

public class ExportAction extends EditorPartAction implements IPartListener, ActionFactory.IWorkbenchAction 
{   
	public ExportAction(IWorkbenchWindow window) 
	{
	    // Starts with no editor; the target arrives later through partActivated.
	    super(null);

	    this.setLazyEnablementCalculation(true);
	
	    setText(WorkbenchMessages.ExportResourcesAction_text);
	    setToolTipText(WorkbenchMessages.ExportResourcesAction_toolTip);
	    setId("export"); //$NON-NLS-1$
	    setImageDescriptor(WorkbenchImages.getImageDescriptor("IMG_ETOOL_EXPORT_WIZ")); //$NON-NLS-1$
	    setActionDefinitionId("org.eclipse.ui.file.export"); //$NON-NLS-1$
	    window.getWorkbench().getHelpSystem().setHelp(this, "org.eclipse.ui.export_action_context"); //$NON-NLS-1$
	}
 
	public void run() 
	{
		// When isCommunity reports true, the upsale dialog replaces the export and nothing is
		// written.
		if(UIProductLevelValidator.isCommunity())
		{
			UIProductLevelValidator.displayUpsaleDialog();
			
			return;
		}
		
		// The cast relies on the same test calculateEnabled uses to enable the action: the target
		// editor implements IExportSource.
		IExportSource exportSource = (IExportSource)this.getEditorPart();
		
		ExportDialogHandler dialog = new ExportDialogHandler();
		
		dialog.setExportTypes(exportSource.getExportTypes());
		
		String fullPath = dialog.openExportDialog(exportSource.getExportFileName());
		
		// A null or empty path from the dialog skips the export.
		if (!StringUtilities.isNullOrEmpty(fullPath))
		{
			exportSource.export(new ExportManager(fullPath));
		}
	}
	
	protected boolean calculateEnabled() 
	{
		// A null editor part fails instanceof, so the action is disabled whenever no editor is the
		// target.
		return (this.getEditorPart() instanceof IExportSource);
	}
    
	@Override
	public void setEditorPart(IEditorPart editor) 
	{
		super.setEditorPart(editor);
	}
   
	public void partActivated(IWorkbenchPart part) 
	{
		if(part instanceof IEditorPart)
    	{
    		this.setEditorPart((IEditorPart)part);
    	}
    	else
    	{
    		this.setEditorPart(null);
    	}
    	
    	refresh();
	}

	public void partBroughtToTop(IWorkbenchPart part) 
	{
        // ignore
    }
    
	public void partClosed(IWorkbenchPart part) 
    {
    	// ignore
    }
    
    public void partDeactivated(IWorkbenchPart part) 
    {
    	this.setEditorPart(null);
    	
    	refresh();
    }
    
    public void partOpened(IWorkbenchPart part) 
    {
        // ignore
    }
}
