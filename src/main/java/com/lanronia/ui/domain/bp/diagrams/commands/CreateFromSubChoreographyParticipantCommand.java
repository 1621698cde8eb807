/*
 * Runs the sub-choreography participant flow on an existing participant rather than a new one: the
 * participant's owner is passed as parent and the reference object's name attribute as participant
 * name. canExecute lets an already matching name through, and getParticipantElement renames
 * instead of creating.
 */
package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.core.ChangeDisplayNameCommand;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

public class CreateFromSubChoreographyParticipantCommand extends CreateAsSubChoreographyParticipantCommand {

	BPSubChoreographyParticipant participant;

	public CreateFromSubChoreographyParticipantCommand(DiagramEditor host, BPSubChoreographyParticipant participant,
			IElement refObject) {
		super(host, (IElement) participant.getOwner(), refObject.getAttribute("name"), refObject);
		this.participant = participant;
	}

	@Override
	public boolean canExecute() {
		// the participant already has the proper name and should be able to
		// call execute to create the reference object (if needed)/add
		// participant/synch elements
		if (participant.getName().equals(getReferenceObjectName())) {
			return true;
		}

		// Otherwise the base uniqueness check decides and may show its error dialog.
		return super.canExecute();
	}

	@Override
	protected BPSubChoreographyParticipant getParticipantElement() {
		// Renaming goes through the command manager like the base creation; execute then links,
		// places and synchronizes this same participant.
		ChangeDisplayNameCommand changeName = new ChangeDisplayNameCommand(participant, getReferenceObjectName());
		ETCommandManager.getInstance().execute(changeName);

		return this.participant;
	}
}
