package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.cutpaste.MementosTransferable;
import com.lanronia.ui.infrastructure.cutpaste.PasteTargetSelectionTool;
import com.lanronia.ui.infrastructure.gef.editparts.AbstractContainerPart;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.internal.GEFMessages;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Copy item paste action
 */
public class PasteAction extends SelectionAction implements ISelectionListener
{
	/** Registry ID of Eclipse's standard paste action. */
	public static final String ID = "org.eclipse.ui.PasteAction"; //$NON-NLS-1$

	protected Clipboard clipboard;

	/**
	 * Selection at copy time, replaced by the current selection after each paste; used with the
	 * current selection to choose the paste target.
	 */
	protected List originalCopySelections = null;
	/**
	 * Set in selectionChanged, not in run, so a paste uses the target from the last selection
	 * change.
	 */
	protected EditPart targetEditPart = null;
	
	/**
	 * Constructs the PasteAction using the specified part.
	 * @param part The part for this action
	 * @param aClipboard The clipboard object to retrieve the paste data from	 
	 */
	public PasteAction(IWorkbenchPart part, Clipboard aClipboard)
	{
		super(part);
		Assert.isNotNull(aClipboard);
		clipboard = aClipboard;
		PlatformUI.getWorkbench().getHelpSystem().setHelp(
			this,
			"PASTE_ACTION_HELP"); //$NON-NLS-1$
		// isEnabled answers the state selectionChanged sets, not calculateEnabled
		setLazyEnablementCalculation(false);
		setEnabled(false);
	}
	/**
	 * Initializes this action's text and images.
	 */
	protected void init()
	{
		super.init();
		localInit();
	}
	protected void localInit()
	{
		setText(GEFMessages.PasteAction_Label);
		setToolTipText(GEFMessages.PasteAction_Tooltip);
		setId(ActionFactory.PASTE.getId());
		setImageDescriptor(null);
	}
	/**
	 * Returns <code>true</code> if the command should be enabled.
	 * @return <code>true</code> if the command should be enabled
	 */
	protected boolean calculateEnabled()
	{
		// Always true; the real enabled state is set by selectionChanged through setEnabled.
		return true;
	}
	/**
	 * Performs the paste action.
	 */
	public void run()
	{
		// Clipboard is read again and canBePasted is checked again against the target from the
		// last selectionChanged.
		List<IMemento> mementos = getMementosForPaste((DiagramEditor)getWorkbenchPart(), getClipboardContents());
	
		// equals on a List compares contents, so any empty list counts as nothing to paste.
		if (!Collections.EMPTY_LIST.equals(mementos))
		{
			doPaste((DiagramEditor)getWorkbenchPart(), mementos);
			// The selection after this paste becomes the reference for choosing the next paste
			// target.
			updateOriginalCopySelections();
		}
	}
	/*
	 * Subclasses will override this method as necessary
	 */
	protected void doPaste(DiagramEditor containingEditor, List<IMemento> mementos)
	{
		// Only container parts are passed as the target; any other part becomes null.
		containingEditor.pasteObjects(mementos, targetEditPart instanceof AbstractContainerPart ? targetEditPart : null);
	}
	/**
	 * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection)
	{
		boolean enabled = !ProductHelper.isWorkspaceReadOnly(this);
		
		// Make sure the selected part is correct type
		if(enabled) enabled = getWorkbenchPart() instanceof DiagramEditor;
		
		if(enabled)
		{
			/*
			 * Retrieve the clipboard contents (which are stored as an IMemento)
			 * and make sure the contents can be pasted into the active part (i.e., Diagram)
			 */
			Transferable aTransferable = getClipboardContents();
			enabled = aTransferable != null;
			if(enabled)
			{
				// Must be set before getMementosForPaste, because canBePasted is passed this
				// target.
				targetEditPart = getTargetEditPart();
				List<IMemento> mementos = getMementosForPaste((DiagramEditor)getWorkbenchPart(), aTransferable);
				
				enabled = !Collections.EMPTY_LIST.equals(mementos);
			}
		}
		setEnabled(enabled);
	}
	protected EditPart getTargetEditPart()
	{
		return PasteTargetSelectionTool.getTargetEditPart(getSelectedObjects(), originalCopySelections);
	}
	/*************************************************************
	 * CONTEXTUAL PASTING INFORMATION
	 *************************************************************/
	
	/**
	 * Method setOriginalCopySelections.
	 * @param copySelections the list that was copied
	 */
	public void setOriginalCopySelections(List copySelections)
	{
		originalCopySelections = copySelections;
	}
	/*
	 * Updates the contextual paste information
	 */
	private void updateOriginalCopySelections()
	{
		originalCopySelections = getSelectedObjects();
	}
	/*
	 * Returns an object representing the paste data requested
	 *
	 */
	private Transferable getClipboardContents()
	{
		try
		{
			// getContents throws IllegalStateException when the clipboard is unavailable; that
			// case returns null, which disables paste.
			return clipboard.getContents(null);
		}
		catch(IllegalStateException ise)
		{
			ise.printStackTrace();
		}
			
		return null;
	}
	
	/*
	 * Compose mementos for paste by retrieving them from the clipboard and editor
	 */
	private List<IMemento> getMementosForPaste(DiagramEditor editor, Transferable aTransferable)
	{
		List<IMemento> mementos = Collections.EMPTY_LIST;
		
		if(aTransferable != null && aTransferable.isDataFlavorSupported(MementosTransferable.mementosFlavor))
		{
			try
			{
				mementos = (List)aTransferable.getTransferData(MementosTransferable.mementosFlavor);
				
				// Null, empty, or rejected by the editor all become EMPTY_LIST, which callers
				// treat as nothing to paste.
				if(mementos == null || mementos.size() == 0 || !editor.canBePasted(mementos, targetEditPart instanceof AbstractContainerPart ? targetEditPart : null, false))
					mementos = Collections.EMPTY_LIST;
			}
			catch(Exception e)
			{
				mementos = Collections.EMPTY_LIST;
			}
		}
		return mementos;
	}
}
