/*
 * Vetoes delete requests on process models and warns the user through SWT dialogs, so it needs the
 * UI thread where Display.getCurrent() is non-null. Loading the class registers one instance with
 * DeleteSupportHandler. isAllowed runs isDeleteProhibited on every requested element. That check
 * covers protected start events, the participant counts of choreographies and subchoreographies,
 * child choreographies that would lose participants, and pools that would lose all their lanes.
 * The isErrorMessageShown flag is shared across one isAllowed call and keeps the rule warnings to
 * at most one.
 */
package com.lanronia.infrastructure.bp.businessrules;

import com.lanronia.commons.Messages;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPStartEvent;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.businessrules.DeleteSupport;
import com.lanronia.infrastructure.businessrules.DeleteSupportHandler;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.VersionableElement;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class BPDeleteSupport implements DeleteSupport {
	/**
	 * A pool must keep at least this many lanes after the delete.
	 */
	private int MINIMUM_ALLOWED_LANES_IN_POOL = 1;
	/**
	 * Reset at the start of each isAllowed call. The choreography and lane warnings set it, which
	 * both suppresses further dialogs and stops the loop early.
	 */
	private boolean isErrorMessageShown = false;
	static {
        // Runs once when the class is loaded, so the rule is active only after something loads
        // this class.
        DeleteSupportHandler.instance().add(new BPDeleteSupport());
	}

	/**
	 * Every element is checked, so several problems can be found, but the first prohibited element
	 * that has shown a warning ends the loop at once.
	 */
	public boolean isAllowed(List<IElement> listToDelete) {
		boolean allowed = true;
		isErrorMessageShown = false;
        for (IElement elementToDelete : listToDelete) {	 
        	if(isDeleteProhibited(elementToDelete, listToDelete)) {
        		if(isErrorMessageShown) {
        			return false;
        		}
        		allowed = false;
        	}     	        	       	
        }
		return allowed;
	}
	
	private boolean isDeleteProhibited (IElement elementToDelete, List<IElement> listToDelete) {
		// This check runs before the owner shortcut, so a protected start event is refused even
		// when its owner is also deleted. It shows a dialog every time and does not set the flag.
		if(elementToDelete instanceof BPStartEvent && ((BPStartEvent)elementToDelete).isDeleteProhibit(elementToDelete)) {
			String titleString = Messages.getString("DeleteAction.5");
	    	String messageString = Messages.getString("DeleteAction.6");
	    	MessageDialog.openWarning(Display.getCurrent().getActiveShell(), titleString, messageString);
	    	return true;
		}
		
		// A child whose owner is also in the list is removed together with the owner, so none of
		// its own count rules apply.
		if (listToDelete.contains(elementToDelete.getOwner())) {
		    return false;
		}
		if (elementToDelete instanceof BPSubChoreographyParticipant) {
			if(!isSubChoreographyHasAtleastTwoParticipant(elementToDelete, listToDelete)){
				String titleString = "DeleteAction.7";
		    	String messageString = "DeleteAction.7";
		    	
		    	displayMessageForChoreographys(elementToDelete, titleString, messageString);
		    	
		    	return true;
			}
		}
		if (elementToDelete instanceof BPChoreographyParticipant && !isChoreographyHasAtleastTwoParticipant(elementToDelete, listToDelete)) {
	    	String titleString = "DeleteAction.8";
	    	String messageString = "DeleteAction.8";
	    	displayMessageForChoreographys(elementToDelete, titleString, messageString);
	        return true;
		}
		
        if (isDeletingParticipantsProhibited(listToDelete, elementToDelete)) {			
			return true;
		}	
        
		// Only elements typed "BPLane" reach the lane rule, and the lane's owner is handed over as
		// the pool to check.
		if (!elementToDelete.getElementType().equals("BPLane")) {
		    return false;
		} else if (areAllLanesDeleted(listToDelete, (IElement) elementToDelete.getOwner())) { 
		    if (!isErrorMessageShown) {
		    	// An owner whose class is named FakePool is refused silently, and the flag stays
		    	// false.
		    	if(elementToDelete.getOwner().getClass().getSimpleName().equals("FakePool"))
		    		return true;
		    	
		    	String titleString = Messages.getString("DeleteAction.3");
		    	String messageString = Messages.getString("DeleteAction.4");
		        MessageDialog.openWarning(Display.getCurrent().getActiveShell(), titleString, messageString);
		        isErrorMessageShown = true;		        
		    }		   
		    return true;
		}
		return false;

	}

	/**
	 * The two strings are message keys that are resolved here. No dialog appears for elements
	 * whose "fake" attribute is "true", and in that case the flag stays unset too.
	 */
	private void displayMessageForChoreographys(IElement elementToDelete,
			String titleString, String messageString) {
		if(!isErrorMessageShown) {
			if (elementToDelete.getAttribute("fake").equals("true") == false) {
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.getString(titleString), Messages.getString(messageString));
			isErrorMessageShown = true;
			}
		}
	}

	private boolean isDeletingParticipantsProhibited(
			List<IElement> listToDelete, IElement elementToDelete) {
		// This only applies when the owner has more than three children, at least one of which is
		// a choreography, and one of those choreographies would drop below two participants.
		if(elementToDelete instanceof IBPParticipant && 
        		(((IBPParticipant)elementToDelete).getOwner()).getChildren().size() > 3 && 
        		doesSubChoreographyHasChoreographyAsItsChildren(elementToDelete.getOwner()) && 
        		isDeleteProhibitedBecauseofChildChoreography((IBPParticipant)elementToDelete,listToDelete)) {
				return true;
		}
		return false;
	}

	private boolean isDeleteProhibitedBecauseofChildChoreography(
			IBPParticipant subChoreographyParticipant,
			List<IElement> listToDelete) {
		
		// Participants of the owning subchoreography that are also being deleted
		List<IBPParticipant> toBeDeletedSubChoreographyParticipantList = ((BPSubChoreography)subChoreographyParticipant.getOwner()).getParticipants();
		
		// This narrows the owner's participants to those also in the delete list.
		toBeDeletedSubChoreographyParticipantList.retainAll(listToDelete);
		// fetch children choreographies from subChoreographyParticipant's owner
		List<IBPChoreography> choreographyList = getChildrenChoreographiesFromsubChoreographyParticipant((IBPSubChoreography)subChoreographyParticipant.getOwner());
		
		// Stops at the first child choreography that would be left short, and its name goes into
		// the warning.
		for(IBPChoreography choreography : choreographyList) {
			//compare participants to be deleted and choreography participants. if choreography participants are less than 2 post deletion
			// then prohibit the deletion
			if(doesChildChoreographyHaveLessThanTwoChildrenPostDeletion(choreography,toBeDeletedSubChoreographyParticipantList, listToDelete)) {							
				if(!isErrorMessageShown) {
					if (subChoreographyParticipant.getAttribute("fake").equals("true") == false) {
						String titleString = Messages.getString("DeleteAction.10");
						String messageString = MessageFormat.format(Messages.getString("DeleteAction.9"), new Object[] {subChoreographyParticipant.getName(), choreography.getName()});
						MessageDialog.openWarning(Display.getCurrent().getActiveShell(), titleString, messageString);
		                isErrorMessageShown = true;
					}
	            }			
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Participants are matched by name, not identity. Example: a choreography has A, B and C, and
	 * subchoreography participants A and B are being deleted; A and B are removed, 1 is left, 1 <
	 * 2, so it returns true. Choreography participants that are themselves listed are removed as
	 * well.
	 */
	private boolean doesChildChoreographyHaveLessThanTwoChildrenPostDeletion(
			IBPChoreography ibpChoreography,
			List<IBPParticipant> toBeDeletedSubChoreographyParticipantList,List<IElement> listToDelete) {
		List<com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant> participantToBeDeleted = new ArrayList<com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant>();
		List<com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant> participantList = ibpChoreography.getParticipants();
		for(IBPParticipant subChoreographyParticipant : toBeDeletedSubChoreographyParticipantList) {
			for(com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant choreographyParticipant : participantList) {
				if(subChoreographyParticipant.getName().equals(choreographyParticipant.getName())) {
					participantToBeDeleted.add(choreographyParticipant);
					
				}
			}
		}
		participantList.removeAll(participantToBeDeleted);
		participantList.removeAll(listToDelete);
		if(participantList.size() < 2)
			return true;
		
		return false;
	}

	/**
	 * Keeps only the direct children that are choreographies, in child order.
	 */
	private List<IBPChoreography> getChildrenChoreographiesFromsubChoreographyParticipant(
			IBPSubChoreography subChoreography) {
		List<IBPChoreography> childChoreographies = new ArrayList<IBPChoreography>();
		List<IVersionableElement> children = subChoreography.getChildren();
		for(IVersionableElement element:children){
			if(element instanceof IBPChoreography)
				childChoreographies.add((IBPChoreography)element);
		}
		return childChoreographies;
	}

	/**
	 * Casts the owner to BPSubChoreography, so the caller must pass a subchoreography owner.
	 */
	private boolean doesSubChoreographyHasChoreographyAsItsChildren(
			IVersionableElement owner) {
		List<VersionableElement> children = ((BPSubChoreography)owner).getChildren();
		for(int i = 0;i<children.size();i++) {
			if(children.get(i) instanceof BPChoreography)
				return true;
		}
		return false;
	}

	/*
	 * Checks whether the parent choreography of the given participant keeps
	 * at least two participants once the participants of the same owner in
	 * the delete list are removed.
	 * if failed return false, if passed return true.
	 * @return boolean - true or false.
	 */
	private boolean isChoreographyHasAtleastTwoParticipant(IElement elementToDelete, List<IElement> listToDelete) {		
		List<IElement> ParticipantsFromOwnerToDelete = getParticipantsBeingDeleted(elementToDelete, listToDelete);
		BPChoreography choreography = (BPChoreography)((BPChoreographyParticipant) elementToDelete).getParentChoreography();		
		// Example: the choreography has 3 participants, and this participant plus one sibling are
		// listed; 3 - 2 = 1 < 2, so it returns false and the delete is refused.
		if((choreography.getParticipants().size() - ParticipantsFromOwnerToDelete.size()) < 2){
			return false;
		}
		return true;
	}
	
	/**
	 * Same count rule as for choreographies, applied to the owning subchoreography: fewer than two
	 * participants left means refuse.
	 */
	private boolean isSubChoreographyHasAtleastTwoParticipant(IElement elementToDelete, List<IElement> listToDelete) {
		List<IElement> ParticipantsFromOwnerToDelete = getParticipantsBeingDeleted(elementToDelete, listToDelete);
		BPSubChoreography subchoreography = (BPSubChoreography)((BPSubChoreographyParticipant) elementToDelete).getSubParentChoreography();
		
		if((subchoreography.getParticipants().size() - ParticipantsFromOwnerToDelete.size()) < 2){
			return false;
		}
		return true;
	}

	/**
	 * Collects every listed element whose owner is the same object as this element's owner, and
	 * the result includes the element itself.
	 */
	private List<IElement> getParticipantsBeingDeleted(IElement elementToDelete,
			List<IElement> listToDelete) {
		List<IElement> results = new ArrayList<IElement>();
		for(IElement element : listToDelete) {
			if(element.getOwner() == elementToDelete.getOwner()) {
				results.add(element);
			}
		}
		return results;
	}
	
	/**
	 * Checks  if all the lanes of a pool are to be deleted.
	 * 
	 * @param toDelete
	 * @param laneOwner
	 * @return boolean - true or false.
	 */
	@SuppressWarnings("unchecked")
	private boolean areAllLanesDeleted(List<IElement> toDelete, IElement laneOwner) {
	    // Example: a pool has 2 lanes and both are listed; 2 - 2 = 0 < 1, so it returns true.
	    // Owners that are not IBPPool always return false.
	    List<IElement> lanesFromOwnerToDelete = getLanesBeingDeleted(laneOwner,
		    toDelete);

	    if (laneOwner instanceof IBPPool) {
		IBPPool bPPool = (IBPPool) laneOwner;
		// If the lanes remaining after delete operation are fewer than the
		// minimum allowed then return true.
		if (bPPool.getLanes().size() - lanesFromOwnerToDelete.size() < MINIMUM_ALLOWED_LANES_IN_POOL) {
		    return true;
		}
	    } else {
		return false;
	    }
	    return false;
	}
	
	/**
	 * Counts the owner's child elements that appear in the delete list, in the owner's own order.
	 */
	private List<IElement> getLanesBeingDeleted(IElement owner,
			List<IElement> toDelete) {
		List<IElement> results = new ArrayList<IElement>();
		for(IElement lane : owner.getElements()) {
			if(toDelete.contains(lane)) {
				results.add(lane);
			}
		}
		return results;
	}
}
