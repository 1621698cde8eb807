package com.lanronia.infrastructure.bp.flowObject.activity.subChoreography;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;

import java.util.List;

/**
 * A participant in a sub-choreography. It is both a reference object and a named element. The
 * sub-choreography records its initiating participant by this name, so renaming a participant
 * changes which one is found as the initiator.
 */
public interface IBPParticipant
   extends IReferenceObject, INamedElement
{
   /**
    * @return The participants that are associated with this subchoreography
    *         participant element.
    */
   public java.util.List<IBPParticipant> getParticipants();

   /**
    * Sets the initiating flag on this participant.
    * 
    * @param bFlag
    */
   public void setInitiatingParticipant(boolean bFlag);
   
   /**
    * 
    * @return true if this Participant is being used as an Association in a subChoreography
    */
   public boolean isAssocationSet();
   
   /**
    * 
    * @param isAssociation sets this Participant to be used as an Association
    */
   public void setisAssocation(boolean isAssociation );

   /**
	 * Determines whether or not the activity should be marked as a
	 * multi-instance.
	 * 
	 * @return <code>true</code> if the activity should be marked as multi
	 *         instance, <code>false</code> otherwise.
	 */
   public boolean getmultiInstance();
}
