package com.lanronia.infrastructure.bp;

import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPSubChoreography;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;

/**
 * Sub-choreography counterpart of CreateParticipantCommand. It has no participant limit, and the
 * name always comes from ElementNameGenerator.
 */
public class CreateSubChoreographyParticipantCommand extends ETCommand {

	private IBPSubChoreography parent;
	private IBPParticipant existingParticipant;
	private InsertLaneLocation location = InsertLaneLocation.None;
	private String name;
	private IBPParticipant newParticipant;
	private IElement createdElement;

	/**
	 * Create a new participant on the parent sub-choreography
	 * 
	 * @param parentSwimlane
	 */
	public CreateSubChoreographyParticipantCommand(IBPSubChoreography parentSwimlane) {

		super("Create Participant");
		parent = parentSwimlane;
	}

	/**
	 * Create a new participant on the parent sub-choreography adjacent to
	 * the provided existing participant
	 * 
	 * @param parentSwimlane
	 * @param existingParticipant
	 * @param loc
	 */
	public CreateSubChoreographyParticipantCommand(IBPSubChoreography parentSwimlane, IBPParticipant existingParticipant, InsertLaneLocation loc) {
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
		// Returns null before execute runs.
		return (createdElement == null ? newParticipant : createdElement);
	}

	/**
	 * Execute this command.
	 */
	@Override
	public void execute() {
		newParticipant = parent.createParticipant();

		// An existing participant is required for any location other than None, so the location is
		// reset without one.
		if (existingParticipant == null)
			location = InsertLaneLocation.None;
		switch (location) {
		case Above:
		case Below:
			parent.addParticipant(newParticipant);
			break;
		case Within:
			parent.addParticipant(newParticipant);
			break;
		case None:
			parent.addParticipant(newParticipant);

			break;

		default:
			break;
		}

		// Naming runs whatever the location is. A name set through setName is passed to the
		// generator together with the parent.
		ElementNameGenerator generator = new ElementNameGenerator();
		generator.setParent(parent);
		generator.setUniqueName(name, newParticipant);
	}
}
