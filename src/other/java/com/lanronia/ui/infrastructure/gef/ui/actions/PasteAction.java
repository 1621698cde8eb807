/*
 * Pastes diagram elements that were put on an AWT clipboard as mementos into the diagram editor
 * the action belongs to. selectionChanged decides whether the action is enabled and works out the
 * paste target; run reads the clipboard again and passes the mementos to doPaste. Subclasses
 * change what a paste does through doPaste and how the action looks through localInit. The target
 * found in selectionChanged is also used by run and by the pasteability check, so selectionChanged
 * must run before a paste can take place.
 */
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

public class PasteAction extends SelectionAction implements ISelectionListener {

	/**
	 * the ID
	 */
	static final public String ID = "org.eclipse.ui.PasteAction"; //$NON-NLS-1$

	protected Clipboard clipboard;
	/**
	 * After each paste this holds the selection at that moment, and PasteTargetSelectionTool uses
	 * it when working out the next target.
	 */
	protected List originalCopySelections = null; // if not null, use these instead of the current globalActionRegistry selection

	//the parts which we should add the parts to
	protected EditPart targetEditPart = null;
	
	/**
	 * Creates a new PasteAction on the given Workbench Part and using the given Clipboard
	 * 
	 * @param workbenchPart the workbench part which this action belongs to
	 * @param clipboard the clipboard to paste the data from
	 */
	public PasteAction(IWorkbenchPart workbenchPart, Clipboard clipboard) {
		super(workbenchPart);
		Assert.isNotNull(clipboard);
		this.clipboard = clipboard;
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "PASTE_ACTION_HELP"); //$NON-NLS-1$
		// Starts disabled until selectionChanged finds something that can be pasted.
		setEnabled(false);
	}

	/**
	 * @see org.eclipse.gef.ui.actions.SelectionAction#init()
	 */
	protected void init() {
		super.init();
		// Runs after the base init, so values set in localInit override the base class's defaults.
		localInit();
	}

	protected void localInit() {
		setText(GEFMessages.PasteAction_Label);
		setToolTipText(GEFMessages.PasteAction_Tooltip);
		setId(ActionFactory.PASTE.getId());
		setImageDescriptor(null);
	}

	public void run() {
		List<IMemento> mementos = getMementosForPaste((DiagramEditor) getWorkbenchPart(), getClipboardContents());
		// Empty results, including the case where the clipboard cannot be read, skip the paste and
		// leave originalCopySelections as it was.
		if (!Collections.EMPTY_LIST.equals(mementos)) {
			doPaste((DiagramEditor) getWorkbenchPart(), mementos);
			updateOriginalCopySelections();
		}
	}
	
	protected void doPaste(DiagramEditor diagramEditor, List<IMemento> mementos) {
		// Only a container part is passed as the target; any other kind of part is replaced by
		// null.
		diagramEditor.pasteObjects(mementos, targetEditPart instanceof AbstractContainerPart ? targetEditPart : null);
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Each check runs only if the one before it passed: writable workspace, then a
		// DiagramEditor part, then readable clipboard contents, then mementos the editor accepts.
		boolean enabled = !ProductHelper.isWorkspaceReadOnly(this);
		if( enabled )
		{
			enabled = getWorkbenchPart() instanceof DiagramEditor;
			
			if( enabled )
			{
				Transferable contents = getClipboardContents();
				enabled =  (contents != null);
				
				if( enabled )
				{
					// Try to paste the mementos from the Clipboard
					targetEditPart = getTargetEditPart();
					List<IMemento> mementos = getMementosForPaste((DiagramEditor)getWorkbenchPart(), contents);
					enabled = !Collections.EMPTY_LIST.equals(mementos);
				}
			}
		}
		
		setEnabled(enabled);
	}
	
	/**
	 * Always true here; the real enablement checks are made in selectionChanged.
	 */
	protected boolean calculateEnabled() {
		return true;
	}
	
	protected EditPart getTargetEditPart() {
		return PasteTargetSelectionTool.getTargetEditPart(getSelectedObjects(), originalCopySelections);
	}

	/**
	 * @param originalSelections
	 */
	public void setOriginalCopySelections(List originalSelections) {
		originalCopySelections = originalSelections;
	}

	private void updateOriginalCopySelections() {
		originalCopySelections = getSelectedObjects();
	}
	
	private Transferable getClipboardContents() {
		try {
			// AWT throws IllegalStateException when the clipboard is currently unavailable; the
			// failure is printed and null is returned, which callers treat as nothing to paste.
			return clipboard.getContents(null);
		}
		catch (IllegalStateException ise) {
			ise.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns Collections.EMPTY_LIST when the contents are missing or lack the mementos flavor,
	 * when reading the data throws, or when the list is null, empty or refused by canBePasted for
	 * the current target.
	 */
	private List<IMemento> getMementosForPaste(DiagramEditor diagramEditor, Transferable contents) {
		List<IMemento> mementos = Collections.EMPTY_LIST;
		if (contents != null && contents.isDataFlavorSupported(MementosTransferable.mementosFlavor)) {
			try {
				mementos = (List) contents.getTransferData(MementosTransferable.mementosFlavor);
				if (mementos == null || mementos.size() == 0 || !diagramEditor.canBePasted(mementos, targetEditPart instanceof AbstractContainerPart ? targetEditPart : null, false)) {
					mementos = Collections.EMPTY_LIST;
				}
			}
			catch (Exception e) {
				mementos = Collections.EMPTY_LIST;
			}
		}
		return mementos;
	}
}
