package com.lanronia.ui.domain.bp.events.dispatching;

import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.core.eventframework.EventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

/**
 * Dispatcher for creation of a sub-choreography participant
 */
public class CreateAsSubChoreographyParticipantDispatcher extends EventDispatcher<ICreateAsSubChoreographyParticipantListener>
{
	/**
	 * Single shared instance. Argument arrays must follow the parameter order of the
	 * ICreateAsSubChoreographyParticipantListener method named by each event constant.
	 */
	public static final CreateAsSubChoreographyParticipantDispatcher INSTANCE = new CreateAsSubChoreographyParticipantDispatcher();

	/**
	 * It is called before a new participant is created.
	 * In this method the client code could quit the creation (eating the event).
	 *
	 */
	public boolean firePreCreateParticipant( DiagramEditor diagram, IElement parentForParticipant, String participantName, IElement refObject )
	{
		// Returns the pre-event result so the caller can cancel creation. The order diagram,
		// parent, name, reference object matches onPreCreateParticipant.
		return dispatchPreEvent( ICreateAsSubChoreographyParticipantListener.ON_PRE_CREATE_PARTICIPANT_EVENT,
			new Object[] { diagram, parentForParticipant, participantName, refObject } );
	}

	/**
	 * It is called after a new participant was created.
	 *
	 */
	public void fireCreateParticipant( DiagramEditor diagram, IElement parentForParticipant, String participantName, IElement refObject )
	{
		dispatchEvent( ICreateAsSubChoreographyParticipantListener.ON_CREATE_PARTICIPANT_EVENT, new Object[] { diagram, parentForParticipant, participantName, refObject } );
	}

	/**
	 * It is called before a new participant is created from a copied one.
	 * In this method the client code could quit the creation (eating the event).
	 *
	 */
	public boolean firePreCreateFromParticipant( DiagramEditor diagram, BPSubChoreographyParticipant participant, IReferenceObject refObject )
	{
		// Returns the pre-event result so the caller can skip creating the copy from this
		// participant.
		return dispatchPreEvent( ICreateAsSubChoreographyParticipantListener.ON_PRE_CREATE_FROM_PARTICIPANT_EVENT, new Object[] { diagram, participant, refObject } );
	}

	/**
	 * It is called after a new participant is created from a copied one.
	 *
	 */
	public void fireCreateFromParticipant( DiagramEditor diagram, BPSubChoreographyParticipant participant, IElement refObject )
	{
		dispatchEvent( ICreateAsSubChoreographyParticipantListener.ON_CREATE_FROM_PARTICIPANT_EVENT, new Object[] { diagram, participant, refObject } );
	}

	/**
	 * This event is issued (and eaten) when the data object is detached from an distributed participant or pool
	 */
	public boolean firePreDetachPool( DiagramEditor diagram, IElement refObject, BPSubChoreographyParticipant associatedPool )
	{
		// The reference object precedes the participant, the reverse of the create-from events.
		// This mirrors onPreDetachParticipant.
		return dispatchPreEvent( ICreateAsSubChoreographyParticipantListener.ON_PRE_DETACH_PARTICIPANT_EVENT, new Object[] { diagram, refObject, associatedPool } );
	}

	public void fireDetachPool( DiagramEditor diagram, IElement refObject, BPSubChoreographyParticipant associatedPool )
	{
		// Post-detach notification. The result is void, so it cannot be vetoed at this point.
		dispatchEvent( ICreateAsSubChoreographyParticipantListener.ON_DETACH_PARTICIPANT_EVENT, new Object[] { diagram, refObject, associatedPool } );
	}
}
