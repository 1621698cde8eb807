/*
 * Declares the callbacks for choreography participant creation, creation from a copied
 * participant, and detachment, each as a pre and post pair. Each string constant equals the name
 * of the method that follows it, and the dispatcher fires it with an argument array in that
 * method's parameter order. The pre methods return a boolean, which the dispatcher's fire methods
 * pass back to their callers.
 */
package com.lanronia.ui.domain.bp.events.dispatching;

import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

/**
 * Multi-dispatcher for creation of participants for choreographies
 */
public interface ICreateAsChoreographyParticipantListener
{
	public static final String ON_PRE_CREATE_PARTICIPANT_EVENT = "onPreCreateParticipant"; //$NON-NLS-1$
	boolean onPreCreateParticipant( DiagramEditor diagram, IElement parentForParticipant, String participantName, IElement refObject );

	public static final String ON_CREATE_PARTICIPANT_EVENT = "onCreateParticipant"; //$NON-NLS-1$
	void onCreateParticipant( DiagramEditor diagram, IElement parentForParticipant, String participantName, IElement refObject );

	public static final String ON_PRE_CREATE_FROM_PARTICIPANT_EVENT = "onPreCreateFromParticipant"; //$NON-NLS-1$
	boolean onPreCreateFromParticipant( DiagramEditor diagram, BPChoreographyParticipant participant, IElement refObject );

	public static final String ON_CREATE_FROM_PARTICIPANT_EVENT = "onCreateFromParticipant"; //$NON-NLS-1$
	void onCreateFromParticipant( DiagramEditor diagram, BPChoreographyParticipant participant, IElement refObject );

	/**
	 * Detach arguments arrive as diagram, referenced element, then participant, an order that
	 * differs from the two creation pairs.
	 */
	public static final String ON_PRE_DETACH_PARTICIPANT_EVENT = "onPreDetachParticipant"; //$NON-NLS-1$
	boolean onPreDetachParticipant( DiagramEditor diagram, IElement refObject, BPChoreographyParticipant associatedPool );

	public static final String ON_DETACH_PARTICIPANT_EVENT = "onDetachParticipant"; //$NON-NLS-1$
	void onDetachParticipant( DiagramEditor diagram, IElement refObject, BPChoreographyParticipant associatedPool );
}
