package com.lanronia.ui.domain.bp.events.dispatching;

import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

/**
 * Multi-dispatcher events regarding creation of sub-choreography participants
 */
public interface ICreateAsSubChoreographyParticipantListener
{
	/**
	 * It is called before a new sub-choreography participant is created.
	 * In this method the client code could quit the creation (eating the event).
	 *
	 */
	public static final String ON_PRE_CREATE_PARTICIPANT_EVENT = "onPreCreateParticipant"; //$NON-NLS-1$
	/**
	 * The event constants here hold the same strings as in
	 * ICreateAsChoreographyParticipantListener. The events are kept apart only by being fired
	 * through different dispatchers and listener types.
	 */
	boolean onPreCreateParticipant( DiagramEditor diagram, IElement parentForParticipant, String participantName, IElement refObject );

	/**
	 * It is called after a new sub-choreography participant was created.
	 *
	 */
	public static final String ON_CREATE_PARTICIPANT_EVENT = "onCreateParticipant"; //$NON-NLS-1$
	/**
	 * Called after creation, so it returns nothing and cannot cancel.
	 */
	void onCreateParticipant( DiagramEditor diagram, IElement parentForParticipant, String participantName, IElement refObject );

	/**
	 * It is called before a new sub-choreography participant is created from a copied one.
	 * In this method the client code could quit the creation (eating the event).
	 *
	 */
	public static final String ON_PRE_CREATE_FROM_PARTICIPANT_EVENT = "onPreCreateFromParticipant"; //$NON-NLS-1$
	/**
	 * The participant is the copied one, typed BPSubChoreographyParticipant rather than the
	 * choreography participant.
	 */
	boolean onPreCreateFromParticipant( DiagramEditor diagram, BPSubChoreographyParticipant participant, IElement refObject );

	/**
	 * It is called after a new sub-choreography participant is created from a copied one.
	 *
	 */
	public static final String ON_CREATE_FROM_PARTICIPANT_EVENT = "onCreateFromParticipant"; //$NON-NLS-1$
	void onCreateFromParticipant( DiagramEditor diagram, BPSubChoreographyParticipant participant, IElement refObject );

	/**
	 * This event is issued (and eaten) when the data object is detached from an distributed participant or pool
	 *
	 */
	public static final String ON_PRE_DETACH_PARTICIPANT_EVENT = "onPreDetachParticipant"; //$NON-NLS-1$
	/**
	 * Parameter order is reference object and then pool. The dispatcher builds its argument array
	 * to match.
	 */
	boolean onPreDetachParticipant( DiagramEditor diagram, IElement refObject, BPSubChoreographyParticipant associatedPool );

	/**
	 * This event is issued when the data object is detached from an distributed participant or pool
	 */
	public static final String ON_DETACH_PARTICIPANT_EVENT = "onDetachParticipant"; //$NON-NLS-1$
	void onDetachParticipant( DiagramEditor diagram, IElement refObject, BPSubChoreographyParticipant associatedPool );
}
