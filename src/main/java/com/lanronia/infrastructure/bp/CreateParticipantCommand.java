package com.lanronia.infrastructure.bp;

import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Undoable command that creates a participant on a choreography. If the choreography is owned by a
 * sub-choreography, the number of participants is capped and the new name is taken from the
 * sub-choreography's participant names.
 */
public class CreateParticipantCommand extends ETCommand {

	private IBPChoreography parent;
	private IBPParticipant existingParticipant;
	private InsertLaneLocation location = InsertLaneLocation.None;
	private String name;
	private IBPParticipant newParticipant;
	private IElement createdElement;

	/**
	 * Create a new participant on the parent choreography
	 * 
	 * @param parentSwimlane
	 */
	public CreateParticipantCommand(IBPChoreography parentSwimlane) {

		super("Create Participant");
		parent = parentSwimlane;
	}

	/**
	 * Create a new participant on the parent choreography adjacent to
	 * the provided existing participant
	 * 
	 * @param parentSwimlane
	 * @param existingParticipant
	 * @param loc
	 */
	public CreateParticipantCommand(IBPChoreography parentSwimlane, IBPParticipant existingParticipant, InsertLaneLocation loc) {
		this(parentSwimlane);
		this.existingParticipant = existingParticipant;
		this.location = loc;
	}

	/**
	 * Set which participant this new participant is to be positioned adjacent to
	 * 
	 * @param lane
	 */
	public void setExistingLane(IBPParticipant lane) {
		this.existingParticipant = lane;
	}

	/**
	 * Set location where this participant is to be added, if there is no existing
	 * participant this value will be ignored
	 * 
	 * @param location
	 */
	public void setLocation(InsertLaneLocation location) {
		this.location = location;
	}

	/**
	 * Set the name of the participant if a specific value is required
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * If using the execute method this will return the new participant
	 */
	public IElement getCreatedElement() {
		// Returns null before execute runs, because newParticipant is only assigned there.
		return (createdElement == null ? newParticipant : createdElement);
	}

	/**
	 * Execute this command.
	 */
	@Override
	public void execute() {
		// The participant is created before the limit check, so on a rejected add it exists but is
		// neither added nor named.
		newParticipant = parent.createParticipant();
		boolean addValid = true;

		// Without an existing participant there is nothing to sit beside, so any location set
		// earlier is dropped.
		if (existingParticipant == null)
			location = InsertLaneLocation.None;
		switch (location) {
		case Above:
		case Below:
		case Within:
		case None:
			// The assignment inside the condition stores the result so that naming further down is
			// skipped on a rejected add. The cast fails if the parent is not a BPChoreography.
			if(addValid = allowParticipantToChoreographyValid((BPChoreography)parent))
				parent.addParticipant(newParticipant);
			else
				MessageDialog.openWarning(Display.getCurrent().getActiveShell(), "Delete Dialog","Choreography cannot have the number of " +
						"participants greater than the parent SubChoreography ");

			break;

		default:
			break;
		}
        
		// Every location runs the limit check, so a rejected add leaves addValid false and skips
		// the naming.
		if (addValid) {
			if (parent.getOwner() instanceof BPSubChoreography) {
				
				// getting all Participant Names for previous sub-choreography
				List<String> subChoreographyParticipantNames = getSubChoreographyParticipantNames((BPSubChoreography) parent.getOwner());
	
				// creating a participant for a choreography, there will be remove the name that have been used
				List<String> choreographyParticipantNames = getChoreographyParticipantNames(parent);
				// removeAll drops every occurrence of a used name, so only names still free
				// remain.
				subChoreographyParticipantNames.removeAll(choreographyParticipantNames);
				// Sorting makes the pick deterministic, using case-sensitive String order. For
				// example, [Seller, Buyer] minus [Buyer] leaves Seller.
				Collections.sort(subChoreographyParticipantNames);
	
				// Throws IndexOutOfBoundsException when every sub-choreography name is already
				// used. In this branch the setName value is ignored.
				newParticipant.setName(subChoreographyParticipantNames.get(0));
			} else {
			
				ElementNameGenerator generator = new ElementNameGenerator();
				generator.setParent(parent);
				generator.setUniqueName(name, newParticipant);
			}
		}
	}
		
	private List<String> getChoreographyParticipantNames(IBPChoreography owner) {
		
		List<String> names = new ArrayList<>();
		for (IBPParticipant participant : owner.getParticipants()) {
			names.add(participant.getName());
		}
		
		return names;
	}
	

	private List<String> getSubChoreographyParticipantNames(IBPSubChoreography owner) {
		
		List<String> names = new ArrayList<>();
		// Fully qualified because the sub-choreography package has its own IBPParticipant,
		// distinct from the imported choreography one.
		for (com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant participant : owner.getParticipants()) {
			names.add(participant.getName());
		}
		
		return names;
	}
	

	/*
	 * 'Create Participant' can be added if the Choreography and SubChoreography participant count are not the same
	 * and if the Choreography participant count is < SubChoreography participant count, then the Participant can be added. 
	 */
	public boolean allowParticipantToChoreographyValid(BPChoreography currentChoreography){
		boolean canAdd = true;
		if(currentChoreography.getOwner() instanceof BPSubChoreography){
			BPSubChoreography parentOfCurrentChoreography = (BPSubChoreography)currentChoreography.getOwner();
			return parentOfCurrentChoreography.getParticipants()
						.size() != currentChoreography.getParticipants()
						.size() 	&&
					parentOfCurrentChoreography.getParticipants()
						.size() >= currentChoreography.getParticipants()
						.size();
		}
		
		// Reached only when the owner is not a BPSubChoreography, so there is no limit in that
		// case.
		return canAdd;
	}
	

}
