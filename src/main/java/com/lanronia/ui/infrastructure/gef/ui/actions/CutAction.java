/*
 * Copies the diagram selection to a clipboard and removes it from the diagram, reusing the removal
 * logic inherited from DeleteAction. run hands the action to a CutObjectCommand executed by
 * ETCommandManager, while runCutAction and copySelectionToClipboard are the two public halves of a
 * cut. copySelectionToClipboard turns the valid selection's NodeGM models into mementos, adds a
 * JPG snapshot of the selection, places both on the clipboard and hands the original selection to
 * both paste actions. getSelectionImage records a temporary file path in imageTempFilePath, and
 * cleanupTempCache deletes that file and ends the memento collection that
 * preCopiedDataMementosCollection started.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.commands.CutObjectCommand;
import com.lanronia.ui.infrastructure.cutpaste.MementosConverter;
import com.lanronia.ui.infrastructure.cutpaste.MementosDataCollector;
import com.lanronia.ui.infrastructure.cutpaste.MementosTransferable;
import com.lanronia.ui.infrastructure.gef.editparts.EAGroupPart;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

public class CutAction extends DeleteAction implements ISelectionListener
{
	/**
	 * Both paste actions are set only by the four-argument constructor and receive the original
	 * selection after each copy attempt.
	 */
	protected PasteAction pasteAction;
	protected PasteDiagramObjectAction pasteDiagramObjectAction;
	protected Clipboard clipboard = null;

	/**
	 * Set by getSelectionImage and reset to null by cleanupTempCache once the file is deleted.
	 */
	private String imageTempFilePath = null;

	/**
	 * Creates a new CutAction
	 * 
	 * @param workbenchPart
	 *            - of type IWorkbenchPart.
	 * @param clipboard
	 *            - the clipboard that receives the cut data.
	 */
	public CutAction(IWorkbenchPart workbenchPart, Clipboard clipboard)
	{
		super(workbenchPart);
		// setClipboard writes to this clipboard without checking it, so a null one is rejected
		// here.
		Assert.isNotNull(clipboard);

		this.clipboard = clipboard;
	}

	public CutAction(IWorkbenchPart workbenchPart, Clipboard clipboard, PasteAction pasteAction, PasteDiagramObjectAction pasteDOAction)
	{
		this(workbenchPart, clipboard);

		this.pasteAction = pasteAction;
		this.pasteDiagramObjectAction = pasteDOAction;
	}


	protected void init()
	{
		super.init();
		setText("Cu&t");
		setToolTipText("Cut to the clipboard");
		setId(ActionFactory.CUT.getId());
		// Drops any image descriptor that the inherited init assigned.
		setImageDescriptor(null);
	}

	protected boolean calculateEnabled()
	{
		DiagramEditor diagram = null;
		
		// A read-only workspace disables the action before the selection is even examined.
		if (ProductHelper.isWorkspaceReadOnly( this ) )
		{
			return false;
		}
		
		if (getWorkbenchPart() instanceof DiagramEditor)
		{
			diagram = (DiagramEditor) getWorkbenchPart();
		}

		if (diagram == null)
		{
			return false;
		}

		List partList = getSelectedObjects();
		// The editor decides using the group-expanded list from getSelectedObjects, not the raw
		// selection.
		if (diagram.canBeCopied(partList))
		{
			return true;
		}

		return false;
	}

	public void run()
	{
		// Deletion is not done here; the command receives this action and runs through the command
		// manager.
		CutObjectCommand cmd = new CutObjectCommand(this);
		ETCommandManager.getInstance().execute(cmd);
	}

	public void runCutAction()
	{
		// With no dialog and deleteByDefault false, parts backed by a model element take the
		// REMOVE_ID branch, so they leave the diagram but stay in the model.
		super.run(false, false);
	}

	public void copySelectionToClipboard()
	{
		DiagramEditor diagram = null;
		if (getWorkbenchPart() instanceof DiagramEditor)
		{
			diagram = (DiagramEditor) getWorkbenchPart();
		}

		if (diagram == null)
		{
			// Without a diagram editor nothing is copied, and both paste actions lose any stored
			// selection.
			pasteAction.setOriginalCopySelections(null);
			pasteDiagramObjectAction.setOriginalCopySelections(null);
			return;
		}

		List selections = getSelectedObjects();
		// The editor narrows the selection to copyable parts; a null result is treated as nothing
		// to copy.
		List partList = diagram.getValidCopySelectionList(selections);
		if (partList == null)
		{
			pasteAction.setOriginalCopySelections(null);
			pasteDiagramObjectAction.setOriginalCopySelections(null);
			return;
		}
		List<NodeGM> nodeGMList = new ArrayList<NodeGM>();
		//Convert the selection (which is a list of EditPart to a list of NodeGM)
		for (Iterator i=partList.iterator(); i.hasNext();)
		{
			Object obj = i.next();
			if (obj instanceof EditPart)
			{
				EditPart part = (EditPart)obj;
				Object model = part.getModel();
				if(model instanceof NodeGM)
				{
					nodeGMList.add((NodeGM) model);
				}
			}
		}

		// The pre call must come before collecting; its matching post call runs in
		// cleanupTempCache.
		MementosDataCollector.preCopiedDataMementosCollection();
		List<IMemento> mementosToCopy = MementosDataCollector.collectCopiedDataMementos(nodeGMList, false);
		//Save an image of the selection
		Image image = getSelectionImage(diagram);
		// Place the mementos in the clipboard
		setClipboard(mementosToCopy, image);
		//Refresh the paste actions
		pasteAction.setOriginalCopySelections(selections);
		pasteDiagramObjectAction.setOriginalCopySelections(selections);
		if (pasteAction != null)
		{
			// Both paste actions are re-notified with the current selection so they can react to
			// the new clipboard contents.
			pasteAction.selectionChanged(getWorkbenchPart(), getSelection());
			pasteDiagramObjectAction.selectionChanged(getWorkbenchPart(), getSelection());
		}

		cleanupTempCache();
	}

	private void setClipboard(List<IMemento> lstMementos, Image aImage)
	{
		try
		{
			MementosTransferable transferData = new MementosTransferable(aImage, lstMementos);
			// A null owner means no callback when another copy replaces these contents.
			clipboard.setContents(transferData, null);
		}
		catch (Exception e)
		{
			// Failures are printed and swallowed, so the paste actions are still updated
			// afterwards.
			e.printStackTrace();
		}
	}

	/**
	 * A selection listener callback.
	 * 
	 * @param part
	 *            - IWorkbenchPart
	 * @param selection
	 *            - ISelection
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection)
	{
		setEnabled(calculateEnabled());
	}

	/**
	 * Saves the editor's selection as a temporary JPG file and loads it as an image.
	 */
	private Image getSelectionImage(DiagramEditor editor)
	{
		String tmpFileName = MementosConverter.getTempFilePath("jpg");
		editor.saveSelectionImageAsJPG(tmpFileName);
		Image img = null;
		img = Toolkit.getDefaultToolkit().createImage(tmpFileName);

		// Keeping the path lets cleanupTempCache delete the JPG after the clipboard has been set.
		imageTempFilePath = tmpFileName;

		return img;
	}

	private void cleanupTempCache()
	{
		MementosDataCollector.postCopiedDataMementosCollection();
		if (imageTempFilePath != null)
		{
			File file = new File(imageTempFilePath);
			file.delete();
			imageTempFilePath = null;
		}
	}

	/*
	 * Gets the selected objects. Overridden because we need to handle
	 * EAGroupPart differently
	 */
	protected List getSelectedObjects()
	{
		List toReturn = new ArrayList();
		List children = super.getSelectedObjects();
		Object part;
		// Example: selecting group G with child nodes A and B gives [A, B, G], since a group's
		// children are added before the group itself.
		for (int i = 0; i < children.size(); i++)
		{
			part = children.get(i);
			// This is specially checked so that whenever an EAGroupPart is
			// selected it's children will appear selected also.
			if (part instanceof EAGroupPart)
			{
				getSelectedEAGroupChildren((EAGroupPart) part, toReturn);
			}
			// The contains check keeps each part only once when it was selected directly and also
			// reached through a group.
			if (!toReturn.contains(part)) 
			{
				toReturn.add(part);
			}
		}
		return toReturn;
	}

	/*
	 * Add all EAGroupPart's children to the list
	 */
	protected void getSelectedEAGroupChildren(EAGroupPart group, List toReturn)
	{
		List<EditPart> children = group.getGroupChildParts();
		EditPart child;
		Iterator<EditPart> itChildren = children.iterator();
		while (itChildren.hasNext()) 
		{
			child = itChildren.next();
			// Handle nested EAGroupPart empty or otherwise.
			if (child instanceof EAGroupPart) 
			{
				// Recursion adds a nested group's children before the nested group, at any depth.
				getSelectedEAGroupChildren((EAGroupPart) child, toReturn);
			}
			if (!toReturn.contains(child)) 
			{
				toReturn.add(child);
			}
		}

	}
}
