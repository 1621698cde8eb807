package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.core.ChangeDisplayNameCommand;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

/**
 * Executes a command to create a participant from a reference object of that
 * participant. This command does not create a new element, but changes the name
 * of the participant that was needed to be named accordingly.
 * 
 */
public class CreateFromChoreographyParticipantCommand extends CreateAsChoreographyParticipantCommand {

	BPChoreographyParticipant participant;

	public CreateFromChoreographyParticipantCommand(DiagramEditor host, BPChoreographyParticipant participant,
			IElement refObject) {
		// The participant's owner becomes the parent, and the reference object's name becomes the
		// participant name.
		super(host, (IElement) participant.getOwner(), refObject.getAttribute("name"), refObject, participant);

		this.participant = participant;
	}

	@Override
	public boolean canExecute() {
		return super.canExecute();
	}

	/**
	 * Renames the existing participant through the command manager instead of creating an element;
	 * always returns the same instance.
	 */
	@Override
	protected BPChoreographyParticipant getParticipantElement() {
		ChangeDisplayNameCommand changeName = new ChangeDisplayNameCommand(participant, getReferenceObjectName());
		ETCommandManager.getInstance().execute(changeName);

		return this.participant;
	}

}
