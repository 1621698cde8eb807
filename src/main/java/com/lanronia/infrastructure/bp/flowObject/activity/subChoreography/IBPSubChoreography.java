package com.lanronia.infrastructure.bp.flowObject.activity.subChoreography;

import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.flowObject.activity.BPSubChoreographyLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

import java.util.List;

/**
 * The contract for a sub-choreography activity. The participant is held in two ways: one
 * participant is linked by its XMI id, and the others are child participants. The initiating
 * participant is tracked by name and falls back to the first child participant. getLoopType
 * returns None when no loop type is stored. In the implementation shown, isBoundaryVisible and
 * isDefaultHorizontalOrientation default to true when unset. getSubChoreographyCategory returns
 * Local unless the stored value is "Call". Several signatures name classes from the internal
 * package directly, so anyone who implements this interface depends on those classes.
 * setParticipant(IBPParticipant) adds the participant as a child and also records it.
 * setParticipant(INamedElement) only records the id. Calls on a reference typed as IBPParticipant
 * resolve to the first overload, so a caller who wants only the id must cast.
 */
public interface IBPSubChoreography extends IBPRootType, INamedElement {
           
   /**
    * @return The owning BP process in which this subchoreography resides. Null
    *         if none.
    */
   public IBPProcess getProcess();
   
   /**
    * Sets the BP process in which this subchoreography resides.
    * 
    * @param process
    *           The BP process into which this subchoreography is to be placed.
    */
   public void setProcess(IBPProcess process);

   /**
    * @return The participant associated with the subchoreography. Null if none.
    */
   public INamedElement getParticipant();

   /**
    * Adds the participant to this subchoreography and associates it with
    * this subchoreography.
    * 
    * @param participant
    *           The participant type to associate with this subchoreography.
    * 
    */
   public void setParticipant(IBPParticipant participant);

   /**
    * Sets the participant associated with this subchoreography.
    * 
    * @param participant
    *           The participant type to associate with this subchoreography.
    */
   public void setParticipant(INamedElement participant);

   /**
    * Sever any relationship with a participant object.
    */
   public void removeParticipant();

   /**
    * @return The participants that are associated with this subchoreography.
    */
   public java.util.List<IBPParticipant> getParticipants();

   /**
    * Determines whether or not the ChorographyPool boundary should be displayed
    * on the DTE.
    * 
    * @return <code>true</code> if the ChorographyPool boundary should be
    *         displayed, <code>false</code> otherwise.
    */
   public boolean isBoundaryVisible();

   /**
    * Specifies whether or not the subprocess boundary should be shown on the
    * diagram.
    * 
    * @param boundaryVisible
    *           <code>true</code> if the subprocess boundary should be shown,
    *           <code>false</code> otherwise.
    */
   public void setBoundaryVisible(boolean boundaryVisible);

   /**
    * Determines whether or not the ChorographyPool should be displayed
    * Horizontally. The default case is always true
    * 
    * @return <code>true</code> if the ChorographyPool should be displayed
    *         horizontally <code>false</code> otherwise.
    */
   public boolean isDefaultHorizontalOrientation();

   /**
    * Specifies whether or not the ChorographyPool should be Horizontal
    * 
    * @param isHorizontal
    *           <code>true</code> if the swimlane is to be horizontal
    *           <code>false</code> otherwise.
    */
   public void setDefaultHorizontalOrientation(boolean isHorizontal);

   /**
    * Creates a partner participant for this subChoreography.
    * 
    * @return A newly created partner participant or null.
    */
   public IBPParticipant createParticipant();

   /**
    * Adds a BPSubChoreographyParticipant to the pool.
    * 
    * @param participant
    *           The participant to be added
    * 
    * @undoable
    */
   public void addParticipant(IBPParticipant participant);

   /**
    * Removes all references to this participant within the swimlane. 
    * 
    * @param participant
    *           The participant to be removed.
    * 
    * @undoable
    */
   public void removeParticipant(IBPParticipant participant);
   
   /**
    * Function returns the Initiating participant for this object
    * 
    * @return participant
    *           participant returns the parent participant.
    */
   public BPSubChoreographyParticipant getInitatingParticipant();
   
   
   /**
    * Function set the Initiating participant for this object
    * 
    * @param participant
    *           participant is the parent participant.
    */
   public void setInitatingParticipant(BPSubChoreographyParticipant participant);
   /**
	 * Determines the LoopCharacteristics type associated with this activity.
	 * 
	 * @return Loop Characteristics type of the activity, BPSubChoreographyLoopType.None
	 *         if not defined.
	 */
	public BPSubChoreographyLoopType getLoopType();
	
	/**
	* Sets Loop Characteristic type for the activity.
	* 
	* @param loopType
	*            Loop Characteristics type
	*/
	public void setLoopType(BPSubChoreographyLoopType loopType);
	
   /**
    * Getter for SubChoreoggraphy category.
    * 
    * @return The Sub-choreography category.
    */
   public BPSubChoreography.SubChoreographyCategory getSubChoreographyCategory();

}
