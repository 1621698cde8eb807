/*
 * Makes one participant of a choreography the initiating one as an undoable command, then brings
 * the message items linked to each participant in line with that role. redo sets the participant
 * and walks every participant's incoming and outgoing connections. It treats the source of an
 * incoming connection and the target of an outgoing one as a message item, and retypes it
 * Initiating or NonInitiating to match the participant's isInitatingParticipant flag. The first
 * prior type of each rewritten item is kept, so undo can restore it together with the previous
 * participant.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.artifact.internal.BPMessageItem;
import com.lanronia.infrastructure.bp.artifact.internal.BPMessageItemType;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPConnectingObject;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class UpdateInitatingParticipantCommand extends ETCommand
{
	public static final String INITATING_PARTICIPANT = "initatingParticipant";

	/** The participant that becomes the initiating participant */
	private final BPChoreographyParticipant newIniParticipant;
	private final BPChoreography choreography;
	
	/**
	 * Shared by all instances: every execute overwrites it with the participant that was
	 * initiating before that command ran, so it holds the value from the latest execution of any
	 * instance.
	 */
	public static BPChoreographyParticipant oldIniParticipant;
	/**
	 * Per-instance copy of the prior initiating participant that undo restores; no other command
	 * instance writes it.
	 */
	private BPChoreographyParticipant previousIniParticipant;
	
	/** Message items written by redo, with the type each had before it was first written */
	private final Map<BPMessageItem, BPMessageItemType> oldMessageTypes = new IdentityHashMap<BPMessageItem, BPMessageItemType>();

	/**
	 * Constructor
	 * 
	 * @param newIniParticipant
	 *            participant that becomes the initiating participant
	 * @param choreography
	 *            choreography whose initiating participant is changed
	 */
	public UpdateInitatingParticipantCommand(BPChoreographyParticipant newIniParticipant, BPChoreography choreography)
	{
		super("Change Initating Participant");
		this.newIniParticipant = newIniParticipant;
		this.choreography = choreography;
	}

	/*
	 * @see ETCommand.execute()
	 */
	public void execute()
	{
		super.execute();
		previousIniParticipant = choreography.getInitatingParticipant();
		oldIniParticipant = previousIniParticipant;
		redo();
	}

	/*
	 * @see ETCommand.redo()
	 */
	public void redo()
	{
		super.redo();
		
		choreography.setInitatingParticipant(newIniParticipant);
		// Cleared so the map reflects only the latest redo. An item that already matches its
		// participant's role is never added, so undo leaves it alone.
		oldMessageTypes.clear();
		
		List<IBPParticipant> participants = choreography.getParticipants();
		
		for(int i=0;i<participants.size();i++)
		{
			BPChoreographyParticipant participant = (BPChoreographyParticipant)participants.get(i);
			
			List<IBPConnectingObject> connectionsToParticipant = participant.getAllIncomingRelationships();
			
			for(int j=0;j<connectionsToParticipant.size();j++)
			{
				BPConnectingObject connection = (BPConnectingObject)connectionsToParticipant.get(j);
				BPMessageItem message = (BPMessageItem)connection.getSource();
				String messageType = message.getMessageItemType().toString();
				
				// The flag is read only after the choreography's initiating participant was set
				// above, so each item is compared against the role that redo has just assigned.
				String participantType = participant.isInitatingParticipant? BPMessageItemType.Initiating.toString(): BPMessageItemType.NonInitiating.toString();
				
				// Types are compared by their toString form. For example, a NonInitiating item
				// linked to a participant whose flag is true mismatches and is switched to
				// Initiating.
				if(participantType.equals(messageType) == false)
				{
					// Only the first recorded type is kept, so an item reached through several
					// connections or participants still goes back to its type from before this
					// redo.
					if(!oldMessageTypes.containsKey(message)) oldMessageTypes.put(message, message.getMessageItemType());
					message.setMessageItemType( participant.isInitatingParticipant ?BPMessageItemType.Initiating : BPMessageItemType.NonInitiating);
				}
			}
			
			
			List<IBPConnectingObject> connectionsToParticipantHavingOutgoing = participant.getAllOutgoingRelationships();
			
			for(int j=0;j<connectionsToParticipantHavingOutgoing.size();j++)
			{
				BPConnectingObject connection = (BPConnectingObject)connectionsToParticipantHavingOutgoing.get(j);
				// An outgoing connection leads from the participant to the message item, so the
				// item is the target here. The cast expects every such target to be a
				// BPMessageItem.
				BPMessageItem message = (BPMessageItem)connection.getTarget();
				String messageType = message.getMessageItemType().toString();
				
				String participantType = participant.isInitatingParticipant? BPMessageItemType.Initiating.toString(): BPMessageItemType.NonInitiating.toString();
				
				if(participantType.equals(messageType) == false)
				{
					if(!oldMessageTypes.containsKey(message)) oldMessageTypes.put(message, message.getMessageItemType());
					message.setMessageItemType(participant.isInitatingParticipant ? BPMessageItemType.Initiating : BPMessageItemType.NonInitiating);
				}
			}
		 
		}
		
		
		
		
		
	}

	/*
	 * @see ETCommand.undo()
	 */
	public void undo()
	{
		super.undo();
		choreography.setInitatingParticipant(previousIniParticipant);
		// Runs after the participant is restored. The map is keyed by identity, so two distinct
		// items that compare equal each get their own saved type back.
		for(Map.Entry<BPMessageItem, BPMessageItemType> entry : oldMessageTypes.entrySet())
		{
			entry.getKey().setMessageItemType(entry.getValue());
		}
	}

}
