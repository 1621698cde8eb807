/*
 * Declares a choreography participant: a named reference object that lists its fellow participants
 * and exposes initiating, association and multi-instance flags.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.choreography;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;

import java.util.List;

public interface IBPParticipant extends IReferenceObject, INamedElement {

	public List<IBPParticipant> getParticipants(); // holds the other participants of choreography

	public void setInitiatingParticipant(boolean isInitiatingParticipant);

	public boolean isAssocationSet();

	public void setisAssocation(boolean isAssociation);

	public boolean getmultiInstance();

}
