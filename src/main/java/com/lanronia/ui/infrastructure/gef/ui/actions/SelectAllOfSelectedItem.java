package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.businessrules.CommonElementTypeGatherer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.editparts.EAGroupPart;
import com.lanronia.ui.infrastructure.gef.editparts.LabelPart;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.SelectionListenerAction;

/**
 * Manages the selection of all of a specific model element type using a specific modeling technology.	 
 */
public class SelectAllOfSelectedItem extends SelectionListenerAction implements ActionFactory.IWorkbenchAction, ISelectionListener {
	
	/**
	 * Last structured selection from a diagram editor; a later selection change can disable the
	 * action without clearing it.
	 */
	private IStructuredSelection selectedObjects;
	
	/**
	 * Creates a <code>SelectAllOfSelectedItem</code> action bound to Ctrl+Shift+A.
	 */
	protected SelectAllOfSelectedItem() {
		// The ampersand marks the mnemonic letter.
		super("Select All of Se&lected Type");
		setAccelerator(SWT.CTRL | SWT.SHIFT | 'A');
	}

	/**
	 * Nothing to release.
	 */
	public void dispose() {

	}
	/**
	 * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		
		// Disabled first so that every early return leaves the action disabled.
		setEnabled(false);
		
		if(part instanceof DiagramEditor)
		{
			if(!(selection instanceof IStructuredSelection))
			{
				return;
			}
			
			IStructuredSelection aStructuredSelection = (IStructuredSelection)selection;
			// Diagrams are responsible for the global action handlers
			if(aStructuredSelection.getFirstElement() instanceof DiagramPart)
			{
				// A selected diagram keeps this action disabled.
				return;
			}
			
			selectedObjects = aStructuredSelection;
			
			setEnabled(true);
		}
	}
	/**
	 * select all of the specific model element types per a specific technology
	 */
	public void run() {
		if(selectedObjects != null)
		{
			DiagramEditor activeD = (DiagramEditor)DiagramHelper.getActiveDiagram();
			
			if (activeD == null) {
				return;
			}
			
			GraphicalViewer viewer = (GraphicalViewer) activeD.getAdapter(GraphicalViewer.class);
			
			if (viewer == null) {
				return;
			} 	
	  
			List<NodeEditPart> qualParts = new ArrayList<NodeEditPart>();
			List<NodeEditPart> parts = ((DiagramPart)viewer.getContents()).getAllChildren();
			for(NodeEditPart aPart : parts)
			{
				// Labels are never included.
				if(!(aPart instanceof LabelPart))
				{
					if(areItemsOfSameElementType(selectedObjects, aPart)) {
						// Hidden parts, or parts without a figure, are skipped even when the type
						// matches.
						if (aPart.getFigure() == null || (!aPart.getFigure().isShowing())) {
							continue;
						}
						
						qualParts.add(aPart);
					}
				}
			}
			
			viewer.setSelection(new StructuredSelection(qualParts));
		}
	}
	/**
	 * Compare the fully qualified model element types for equality
	 *
	 */
	private boolean areItemsOfSameElementType(IStructuredSelection aSelection, Object aPart)
	{
		// Compare the fully qualified model element types for equality
		if(aPart instanceof IAdaptable)
		{
			// True if the element type equals, or is like, that of any selected element; parts not
			// adaptable give false.
			IElement objectElement = ((IAdaptable)aPart).getAdapter(IElement.class);
			if(objectElement != null)
			{
				String objectType = objectElement.getElementType();
				Iterator iter = aSelection.iterator();
				while(iter.hasNext())
				{
					Object obj = iter.next();
					if(obj instanceof IAdaptable)
					{
						IElement selectedElement = ((IAdaptable)obj).getAdapter(IElement.class);
						if (selectedElement != null) 
						{
							String selectedType = selectedElement.getElementType();
							if(selectedType.equals(objectType)) {
								return true;
							} else {
								//  If the elements are not an exact type match, determine if the elements
								//  can be considered the same type.
								if (CommonElementTypeGatherer.areOfLikeTypes(selectedType, objectType)){
									return true;
								}
							}
						}
					}
				}	
			}
			else if(aPart instanceof EAGroupPart)
			{
				// Reached only when the part has no IElement; a group matches if any group is
				// selected.
				Iterator iter = aSelection.iterator();
				while(iter.hasNext())
				{
					Object obj = iter.next();
					if(obj instanceof EAGroupPart)
					{
						return true;
					}
				}
			}
		}
		return false;
	}
}
