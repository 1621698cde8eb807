package com.lanronia.ui.infrastructure.cutpaste;

import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.model.ContainerGM;
import com.lanronia.ui.infrastructure.gef.model.ExpandableGM;
import com.lanronia.ui.infrastructure.gef.model.ExpansionState;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;

public class PasteTargetSelectionTool {
	
	/*
	 * Has a Proposed Target for the Item to be Pasted
	 * Check if the Proposed Target is valid target for the Paste Operation
	 * If Yes, Return Proposed Target
	 * Else get and Return the Alternative Target
	 */
	
	public static EditPart getTargetEditPart(List targetSelection, List originalCopySelections){
		EditPart targetEditPart = null;
		
		Object target = null;
		if (targetSelection.size() == 1) {				
			// Get the Target Selection
			target = targetSelection.get(0);
			
			if ( target instanceof EditPart ) {
				targetEditPart = (EditPart)target;
				
				// Check if this target is valid target to allow paste operation
				boolean validTarget = isValidTarget(targetEditPart);
				// An invalid target, or a paste back onto the copied selection that is not
				// allowed, moves to the parent. The parent is used only if it is valid itself,
				// otherwise the result is null.
				if (!validTarget || 
						!isPastingWithOriginalSelectionAsTargetAllowed(targetSelection, originalCopySelections) ) {
					// Invalid Target, Select its parent as Alternate Paste Target
					targetEditPart = getAlternativeTargetEditPart(targetEditPart);
				}				
			}							

		} else if (targetSelection.size() > 1) {
			/*
			 * Handle Paste for multiple targets:
			 * the first selected node is taken as reference. When all selected nodes
			 * share its parent and that parent is not the diagram, the alternative
			 * target of the reference node is returned; otherwise no target is returned.
			 */
			
			boolean underSameParentContainer = true;
			Object referenceTarget = null;
			EditPart referenceTargetEditPart = null;
			EditPart referenceParentEditPart = null;
			for (Object item : targetSelection) {
				if (!(item instanceof EditPart))
					continue;
				
				EditPart part = (EditPart)item;
				Object model = part.getModel();
				
				if (model instanceof NodeGM) {
					referenceTarget = item;
					break;
				}
			}
						
			// With no NodeGM in the selection, the reference parent stays null and no target is
			// returned.
			if (referenceTarget instanceof EditPart) {
				referenceTargetEditPart = (EditPart)referenceTarget;
				referenceParentEditPart = referenceTargetEditPart.getParent();
			}
			
			for (Object item : targetSelection) {
				if (!(item instanceof EditPart))
					continue;
				
				EditPart part = (EditPart)item;
				Object model = part.getModel();
				if (model instanceof NodeGM) {
					EditPart currentParentEditPart = part.getParent();
					// Parents are compared by identity. Non-node items in the selection are
					// ignored for this check.
					if (currentParentEditPart != referenceParentEditPart) {
						underSameParentContainer = false;
						break;
					}								
				}
			}
			
			if (underSameParentContainer 
					&& referenceParentEditPart != null
					&& !(referenceParentEditPart instanceof DiagramPart)) {				
				// The result is the reference node's parent, and only when that parent is an
				// expanded container.
				targetEditPart = getAlternativeTargetEditPart(referenceTargetEditPart);
			}
			
		}
		
		return targetEditPart;
	}
	
	private static EditPart getAlternativeTargetEditPart(EditPart currentTarget) {

		EditPart alternateTarget = null;
		
		if (currentTarget != null) {
			EditPart parentOfTarget = currentTarget.getParent();
			if (parentOfTarget != null) {
				if (isValidTarget(parentOfTarget)) {
					alternateTarget = parentOfTarget;
				}
			}
		} 
		
		return alternateTarget;
	}
	/*
	 * Check if the given Target Selection is valid or not?
	 */
	private static boolean isValidTarget(EditPart targetEditPart) {
		boolean validTarget = true;
		if (!(targetEditPart instanceof DiagramPart)) {
			// A valid target is a container model that is not collapsed.
			Object gm = targetEditPart.getModel();
			if (!(gm instanceof ContainerGM)) {				
				validTarget = false;
			} else if ( gm instanceof ExpandableGM ) {
				ExpandableGM expandableGM = (ExpandableGM)gm;
				
				if ( expandableGM.getExpansionState().equals(ExpansionState.COLLAPSED) ) {
					validTarget = false;
				}
			}
		} else {
			validTarget = false;
		}
		return validTarget;
	}
	
	private static boolean isPastingWithOriginalSelectionAsTargetAllowed(List targetSelections, List originalCopySelections) {
		boolean exactMatch = true;

		// An exact match needs equal sizes and every copied item present in the target selection,
		// in any order.
		if (originalCopySelections == null || originalCopySelections.size() != targetSelections.size())
			exactMatch = false;
		else {
			for (Object item : originalCopySelections) {
				if (!targetSelections.contains(item)) {
					exactMatch = false;
					break;
				}
			}
		}
		
		// Pasting onto the original single selection is only allowed when that
		// selection is not itself a valid target.
		boolean allowed = false;
		// The caller checks this only when the target is valid, so pasting onto a copied container
		// redirects to that container's parent.
		if (exactMatch && targetSelections.size() == 1) {
			Object target = targetSelections.get(0);				
			if ( target instanceof EditPart ) {				
				EditPart targetEditPart = (EditPart)target;
							
				// Check if this target is valid target to allow paste operation
				boolean validTarget = PasteTargetSelectionTool.isValidTarget(targetEditPart);
				
				if (!validTarget) {
					allowed = true;
				}
			}
		} else {
			allowed = true;
		}
		
		return allowed;
	}
}
