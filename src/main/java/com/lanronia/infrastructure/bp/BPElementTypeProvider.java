/*
 * Registers the Business Process element and relationship types with a ModelTypeInformation
 * registry in a single update pass. Most standalone types go through addElementInformation. Groups
 * of related subtypes (events, tasks, triggers) are built with FolderDetails, each rooted at a
 * common class. Connecting types go through addRelationshipInformation. Containment is recorded by
 * calling addChild on the MetamodelTypeInformation returned for a container (choreography,
 * sub-choreography, pool). The local info variable is reassigned for several types, so each
 * addChild call must stay directly after the registration it links.
 */
package com.lanronia.infrastructure.bp;

import com.lanronia.infrastructure.bp.artifact.internal.BPDataObject;
import com.lanronia.infrastructure.bp.artifact.internal.BPGroup;
import com.lanronia.infrastructure.bp.artifact.internal.BPMessageItem;
import com.lanronia.infrastructure.bp.artifact.internal.BPTextAnnotation;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPConversationLink;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.conversation.internal.BPConversation;
import com.lanronia.infrastructure.bp.flowObject.activity.globalTask.internal.BPGlobalProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.globalTask.internal.BPGlobalSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPInput;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPOutput;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPEmbeddedSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPReusableSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPBusinessRuleTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPGlobalTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPManualTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPReceiveTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPReferenceTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPScriptTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPSendTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPServiceTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPUserTask;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPCancelTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPCompensationTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPConditionalTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEndEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPErrorTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEscalationTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEventTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPIntermediateEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPLinkTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPMessageTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPMultipleTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPOffPageConnector;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPParallelMultipleTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPSignalTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPStartEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPTerminateTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPTimerTrigger;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGate;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;
import com.lanronia.infrastructure.bp.internal.BPAssignment;
import com.lanronia.infrastructure.bp.internal.BPEntity;
import com.lanronia.infrastructure.bp.internal.BPMessage;
import com.lanronia.infrastructure.bp.internal.BPParticipant;
import com.lanronia.infrastructure.bp.internal.BPProperty;
import com.lanronia.infrastructure.bp.internal.BPRole;
import com.lanronia.infrastructure.bp.internal.BPRule;
import com.lanronia.infrastructure.bp.internal.BPTransaction;
import com.lanronia.infrastructure.bp.internal.BPWebService;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.bp.swimlane.internal.BPLane;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.businessrules.ElementTypeProvider;
import com.lanronia.infrastructure.businessrules.FolderDetails;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;

/**
 * Provides the BP model and diagram type information.
 */
public class BPElementTypeProvider implements ElementTypeProvider {

	/**
	 * The registry is changed in place and nothing is returned. Display labels are not unique:
	 * "Participant" is used for three different classes and "Task" for both the folder and its
	 * base class. Entries are therefore told apart by class object, not by label. The Process
	 * result first stored in info is overwritten by the choreography participant before it is ever
	 * read.
	 */
	public void update(ModelTypeInformation information) {
		// Process
		MetamodelTypeInformation info = information.addElementInformation(BPProcess.class, "Process"); //$NON-NLS-1$
		
		// Event
		FolderDetails eventsFolder = new FolderDetails(information, BPEvent.class, "Event", false); //$NON-NLS-1$
		// The event folder is rooted at BPEvent but, unlike the task and trigger folders, does not
		// add its root class as an entry. Only start, intermediate and end events are listed with
		// the two-argument add. BPOffPageConnector, though imported from the event package, is
		// registered on its own at the end of update.
		eventsFolder.add(BPStartEvent.class, "Start Event"); //$NON-NLS-1$
		eventsFolder.add(BPIntermediateEvent.class, "Intermediate Event"); //$NON-NLS-1$
		// End event is the last of the three event kinds; any new event subtype needs its own add
		// call here to join the folder.
		eventsFolder.add(BPEndEvent.class, "End Event"); //$NON-NLS-1$
		
		// Task
		FolderDetails tasksFolder = new FolderDetails(information, BPTask.class, "Task", false); //$NON-NLS-1$
		// Task entries use the four-argument add, with the same third and fourth strings, "Task"
		// and "BPTask", for every entry. In the trigger folder, by contrast, the third string
		// changes per class. BPTask, the folder root, is also added as the first entry, so the
		// base task is registered alongside its subtypes.
		tasksFolder.add(BPTask.class, "Task", "Task", "BPTask"); //$NON-NLS-1$
		tasksFolder.add(BPServiceTask.class, "Service Task", "Task", "BPTask"); //$NON-NLS-1$
		tasksFolder.add(BPManualTask.class, "Manual Task", "Task", "BPTask"); //$NON-NLS-1$
		tasksFolder.add(BPReceiveTask.class, "Receive Task", "Task", "BPTask"); //$NON-NLS-1$
		tasksFolder.add(BPReferenceTask.class, "Reference Task", "Task", "BPTask"); //$NON-NLS-1$
		// Script, send and user tasks follow the same pattern as the rest of the folder; only the
		// class and label differ from entry to entry.
		tasksFolder.add(BPScriptTask.class, "Script Task", "Task", "BPTask"); //$NON-NLS-1$
		tasksFolder.add(BPSendTask.class, "Send Task", "Task", "BPTask"); //$NON-NLS-1$
		tasksFolder.add(BPUserTask.class, "User Task", "Task", "BPTask"); //$NON-NLS-1$
		// The label here is written without a space between "BusinessRule" and "Task", unlike the
		// two-word labels around it; it is stored exactly as written.
		tasksFolder.add(BPBusinessRuleTask.class, "BusinessRule Task", "Task", "BPTask"); //$NON-NLS-1$
		// BPGlobalTask is filed in the task folder, while BPGlobalSubProcess and BPGlobalProcess
		// from the same globalTask package are registered below as standalone elements.
		tasksFolder.add(BPGlobalTask.class, "Global Task", "Task", "BPTask"); //$NON-NLS-1$
		
		// SubProcess
		information.addElementInformation(BPEmbeddedSubProcess.class, "Embedded Sub-Process"); //$NON-NLS-1$
		// Sub-process variants are not grouped in a folder and share no registered root class, so
		// each is a separate top-level element type.
		information.addElementInformation(BPReusableSubProcess.class, "Reusable Sub-Process"); //$NON-NLS-1$
		// Global sub-process and global process come from the globalTask package but, unlike
		// BPGlobalTask, are registered directly rather than through the task folder.
		information.addElementInformation(BPGlobalSubProcess.class, "Global Sub-Process"); //$NON-NLS-1$
		// Global Process ends the group of standalone activity registrations that follow the task
		// folder.
		information.addElementInformation(BPGlobalProcess.class, "Global Process"); //$NON-NLS-1$

		// Gateway
		information.addElementInformation(BPGateway.class, "Gateway"); //$NON-NLS-1$

		// Conversation
		information.addElementInformation(BPConversation.class, "Conversation"); //$NON-NLS-1$
		
		// Choreography
		MetamodelTypeInformation ChoreographyparentInfo = information.addElementInformation(BPChoreography.class, "Choreography"); //$NON-NLS-1$
		
		//Participant 
		info = information.addElementInformation(BPChoreographyParticipant.class, "Participant", false); //$NON-NLS-1$
		// Makes the choreography participant a child of the choreography info returned just above.
		// The participant is registered with false as a third argument, unlike its parent. info
		// was reassigned on the line before, so moving either call breaks the link.
		ChoreographyparentInfo.addChild(info);
		
		//subChoreography
		MetamodelTypeInformation SubChoreographyparentInfo = information.addElementInformation(BPSubChoreography.class, "SubChoreography"); //$NON-NLS-1$
		
		// Participant 
		info = information.addElementInformation(BPSubChoreographyParticipant.class, "Participant", false); //$NON-NLS-1$
		// Same parent-child pattern as for choreography, but with a distinct participant class.
		// Each parent therefore owns its own child entry, even though both children carry the
		// label "Participant".
		SubChoreographyparentInfo.addChild(info);

		// Pool
		MetamodelTypeInformation parentInfo = information.addElementInformation(BPPool.class, "Pool"); //$NON-NLS-1$

		// Lane
		info = information.addElementInformation(BPLane.class, "Lane", false); //$NON-NLS-1$
		// parentInfo holds the pool registration; the lane, registered with false, is attached as
		// its only child here.
		parentInfo.addChild(info);

		// Data Object
		information.addElementInformation(BPDataObject.class, "Data Object"); //$NON-NLS-1$

		// Message
		information.addElementInformation(BPMessageItem.class, "Message Item");//$NON-NLS-1$

		// Annotation
		information.addElementInformation(BPTextAnnotation.class, "Annotation"); //$NON-NLS-1$

		// Group Element
		information.addElementInformation(BPGroup.class, "Group"); //$NON-NLS-1$

		// Sequence Flow - Relationship information
		information.addRelationshipInformation(BPSequenceFlow.class, "Sequence Flow"); //$NON-NLS-1$
		
		// Message Flow - Relationship information
		information.addRelationshipInformation(BPMessageFlow.class, "Message Flow"); //$NON-NLS-1$
		
		// Conversation Link
		information.addRelationshipInformation(BPConversationLink.class, "Conversation Link"); //$NON-NLS-1$
		
		// Association - Relationship information
		information.addRelationshipInformation(BPAssociation.class, "Association"); //$NON-NLS-1$

		// Assignment
		information.addElementInformation(BPAssignment.class, "Assignment", false); //$NON-NLS-1$
				
		// Entity
		information.addElementInformation(BPEntity.class, "Entity", false); //$NON-NLS-1$
		
		// Trigger
		FolderDetails triggersFolder = new FolderDetails(information, BPEventTrigger.class, "Trigger", false); //$NON-NLS-1$
		// Trigger entries pass a per-class identifier as the third string and the shared root
		// "BPEventTrigger" as the fourth. For the root entry itself, the two strings are equal.
		// The root class is added first, mirroring the task folder.
		triggersFolder.add(BPEventTrigger.class, "Trigger", "BPEventTrigger", "BPEventTrigger"); //$NON-NLS-1$
		triggersFolder.add(BPCancelTrigger.class, "Cancel Trigger", "BPCancelTrigger", "BPEventTrigger"); //$NON-NLS-1$
		triggersFolder.add(BPCompensationTrigger.class, "Compensation Trigger", "BPCompensationTrigger", "BPEventTrigger"); //$NON-NLS-1$
		// Error, link, signal and escalation triggers follow; each third string matches its
		// class's simple name.
		triggersFolder.add(BPErrorTrigger.class, "Error Trigger", "BPErrorTrigger", "BPEventTrigger"); //$NON-NLS-1$
		triggersFolder.add(BPLinkTrigger.class, "Link Trigger", "BPLinkTrigger", "BPEventTrigger"); //$NON-NLS-1$
		triggersFolder.add(BPSignalTrigger.class, "Signal Trigger", "BPSignalTrigger", "BPEventTrigger"); //$NON-NLS-1$
		triggersFolder.add(BPEscalationTrigger.class, "Escalation Trigger", "BPEscalationTrigger", "BPEventTrigger"); //$NON-NLS-1$
		// Message Trigger pairs "BPMessageTrigger" with the shared root, the same as its
		// neighbours.
		triggersFolder.add(BPMessageTrigger.class, "Message Trigger", "BPMessageTrigger", "BPEventTrigger"); //$NON-NLS-1$
		triggersFolder.add(BPConditionalTrigger.class, "Conditional Trigger", "BPCondtionalTrigger", "BPEventTrigger"); //$NON-NLS-1$
		triggersFolder.add(BPTerminateTrigger.class, "Terminate Trigger", "BPTerminateTrigger", "BPEventTrigger"); //$NON-NLS-1$
		// Timer Trigger keeps the same four-argument shape; only the class, label and third string
		// change.
		triggersFolder.add(BPTimerTrigger.class, "Timer Trigger", "BPTimerTrigger", "BPEventTrigger"); //$NON-NLS-1$
		triggersFolder.add(BPMultipleTrigger.class, "Multiple Trigger", "BPMultipleTrigger", "BPEventTrigger"); //$NON-NLS-1$
		// Thirteen trigger entries end here, all sharing "BPEventTrigger" as the fourth argument;
		// a new trigger class needs a matching line in this block.
		triggersFolder.add(BPParallelMultipleTrigger.class, "Parallel Multiple Trigger", "BPParallelMultipleTrigger", "BPEventTrigger"); //$NON-NLS-1$

		//gate.
		information.addElementInformation(BPGate.class, "Gate", false); //$NON-NLS-1$

		//input.
		information.addElementInformation(BPInput.class, "Input", false); //$NON-NLS-1$

		//Message.
		information.addElementInformation(BPMessage.class, "Message", false); //$NON-NLS-1$

		//Output.
		information.addElementInformation(BPOutput.class, "Output", false); //$NON-NLS-1$

		//Participant.
		information.addElementInformation(BPParticipant.class, "Participant", false); //$NON-NLS-1$

		//Property.
		information.addElementInformation(BPProperty.class, "Property", false); //$NON-NLS-1$
		
		//Role.
		information.addElementInformation(BPRole.class, "Role", false); //$NON-NLS-1$

		//Rule.
		information.addElementInformation(BPRule.class, "Rule", false); //$NON-NLS-1$

		//Transaction.
		information.addElementInformation(BPTransaction.class, "Transaction", false); //$NON-NLS-1$

		//WebService.
		information.addElementInformation(BPWebService.class, "Web Service", false); //$NON-NLS-1$
		
		// Off Page Connector
		information.addElementInformation(BPOffPageConnector.class, "Off-Page Connector"); //$NON-NLS-1$
	}
}
