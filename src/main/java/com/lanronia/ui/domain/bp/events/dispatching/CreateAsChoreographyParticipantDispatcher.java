package com.lanronia.ui.domain.bp.events.dispatching;

import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.core.eventframework.EventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

/**
 * Single shared instance. Each fire method passes its arguments as an array, ordered like the
 * parameters of the listener method whose name is the event constant.
 */
public class CreateAsChoreographyParticipantDispatcher extends EventDispatcher<ICreateAsChoreographyParticipantListener>
{
	public static final CreateAsChoreographyParticipantDispatcher INSTANCE = new CreateAsChoreographyParticipantDispatcher();

	/**
	 * It is called before a new participant is created.
	 * In this method the client code could quit the creation (eating the event).
	 *
	 */
	public boolean firePreCreateParticipant( DiagramEditor diagram, IElement parentForParticipant, String participantName, IElement refObject )
	{
		// Keep the array in the order diagram, parent, name, reference object to match
		// onPreCreateParticipant. The pre-event's boolean result is returned to the caller.
		return dispatchPreEvent( ICreateAsChoreographyParticipantListener.ON_PRE_CREATE_PARTICIPANT_EVENT, new Object[] { diagram, parentForParticipant, participantName, refObject } );
	}

	/**
	 * It is called after a new participant was created.
	 *
	 */
	public void fireCreateParticipant( DiagramEditor diagram, IElement parentForParticipant, String participantName, IElement refObject )
	{
		dispatchEvent( ICreateAsChoreographyParticipantListener.ON_CREATE_PARTICIPANT_EVENT, new Object[] { diagram, parentForParticipant, participantName, refObject } );
	}

	/**
	 * It is called before a new participant is created from a copied one.
	 * In this method the client code could quit the creation (eating the event).
	 *
	 */
	public boolean firePreCreateFromParticipant( DiagramEditor diagram, BPChoreographyParticipant participant, IReferenceObject refObject )
	{
		// The pre-event result is returned so the caller can abandon creating the copy.
		return dispatchPreEvent( ICreateAsChoreographyParticipantListener.ON_PRE_CREATE_FROM_PARTICIPANT_EVENT, new Object[] { diagram, participant, refObject } );
	}

	/**
	 * It is called after a new participant is created from a copied one.
	 *
	 */
	public void fireCreateFromParticipant( DiagramEditor diagram, BPChoreographyParticipant participant, IElement element )
	{
		dispatchEvent( ICreateAsChoreographyParticipantListener.ON_CREATE_FROM_PARTICIPANT_EVENT, new Object[] { diagram, participant, element } );
	}

	/**
	 * This event is issued (and eaten) when the data object is detached from an distributed participant or pool
	 */
	public boolean firePreDetachPool( DiagramEditor diagram, IElement refObject, BPChoreographyParticipant associatedPool )
	{
		// Unlike the create events, the reference object comes before the pool here, matching
		// onPreDetachParticipant.
		return dispatchPreEvent( ICreateAsChoreographyParticipantListener.ON_PRE_DETACH_PARTICIPANT_EVENT, new Object[] { diagram, refObject, associatedPool } );
	}

	/**
	 * Notification after the detach. Nothing is returned, so listeners cannot stop it here.
	 */
	public void fireDetachPool( DiagramEditor diagram, IElement refObject, BPChoreographyParticipant associatedPool )
	{
		dispatchEvent( ICreateAsChoreographyParticipantListener.ON_DETACH_PARTICIPANT_EVENT, new Object[] { diagram, refObject, associatedPool } );
	}
}
