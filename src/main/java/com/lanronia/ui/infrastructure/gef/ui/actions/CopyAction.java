package com.lanronia.ui.infrastructure.gef.ui.actions;

import java.awt.datatransfer.Clipboard;

import org.eclipse.gef.internal.GEFMessages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * This action copies the selected parts in the editor to a clipboard.
 */
public class CopyAction extends CutAction
{
	// ===================================================================
	// Construction
		
	/**
	 * Constructor for CopyAction.
	 * @param part The part this action pertains to
	 */
	public CopyAction(
		final IWorkbenchPart part, 
		final Clipboard clipboard)
	{
		super(part, clipboard);
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "SomeHelp");
	}
	
	/**
	 * Constructor for CopyAction.
	 * @param part The part this action pertains to
	 */
	public CopyAction(
		final IWorkbenchPart part, 
		final Clipboard clipboard,
		final PasteAction pasteAction,
		final PasteDiagramObjectAction pasteDiagramObjectAction)
	{
		// Chaining sets the help context before the paste actions are stored.
		this(part, clipboard);
		
		// These fields are inherited from CutAction.
		this.pasteAction = pasteAction;
		this.pasteDiagramObjectAction = pasteDiagramObjectAction;
	}

	/**
	 * Uses the enablement of the inherited action.
	 * @see org.eclipse.gef.ui.actions.SelectionAction#calculateEnabled()
	 */
	@Override
	protected boolean calculateEnabled()
	{
		return super.calculateEnabled();
	}
	
	/**
	 * @see org.eclipse.gef.ui.actions.SelectionAction#init()
	 */
	@Override
	protected void init()
	{
		super.init();
		
		setText(GEFMessages.CopyAction_Label);
		setToolTipText(GEFMessages.CopyAction_Tooltip);

		// The standard copy id lets this action serve as the workbench's global Copy handler.
		setId(ActionFactory.COPY.getId());
	}
	
	/**
	 * @see org.eclipse.ui.actions.ActionFactory.IWorkbenchAction#run()
	 */
	@Override
	public void run()
	{
		// Replaces the inherited run with copying alone.
		copySelectionToClipboard();
	}	
}
