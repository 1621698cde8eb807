/*
 * Implements a workbench object action that adds or removes one event trigger type on the event
 * parts selected in a BP diagram. selectionChanged must run before run: it fills the shared events
 * list, reads the trigger type from the action id, and sets the action's checked and enabled
 * state. run then creates and executes one undoable command per event through ETCommandManager.
 * After each change it may log a validation error for associations to compensation tasks.
 * isTriggerExist and isEnable decide which trigger types each event may take, from its kind, its
 * connections and the project validation level.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPConversationLink;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventType;
import com.lanronia.infrastructure.bp.flowObject.event.BPIntermediateEventType;
import com.lanronia.infrastructure.bp.flowObject.event.BPStartEventType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEndEvent;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEndEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPIntermediateEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPStartEvent;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.DeleteElementsCommand;
import com.lanronia.ui.domain.bp.commands.AddEventTriggerCommand;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPEventPart;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.gef.tools.DiagramValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class BPEventTriggerDelegate implements IObjectActionDelegate
{
	//
	// Private members
	private List<IBPEvent> events = new ArrayList<IBPEvent>();
	/**
	 * Trigger type this action toggles, parsed from the action id; it keeps its previous value
	 * when the id does not have exactly two parts.
	 */
	private BPEventTriggerType triggerType;
	
	/**
	 * Title and body of the warning shown when removing a trigger would leave an event sub-process
	 * start event with no trigger.
	 */
	protected static final String DELETE_ERROR_1 = "Error";
	protected static final String DELETE_ERROR_2 = "None StartEvent Is Not Allowed In Event Sub-Process";

	//
	// Private enumerations
	private enum EventTypes { NoEndEvents, OnlyEndEvents , Combination };
	//
	// IObjectActionDelegate members
	
	/*
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) { }	

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action)
    {
		CompoundCommand cmd = new CompoundCommand("");
		boolean isDeleteCommand = false;
		
		// A checked action means the trigger is being added, or for None, that every existing
		// trigger is being cleared; unchecked means this one trigger type is removed.
		if (action.isChecked()) {
			if (this.triggerType == BPEventTriggerType.None) {
				//prompt the first time through, then remember user choice
				if (proceedWithDelete() == false)
					return;

				cmd.setLabel("Delete " + getTriggerResultText());
				// Each event gets its own DeleteElementsCommand that holds all of its triggers, so
				// each event's change is a separate undo step.
				for (IBPEvent event : this.events) {
					DeleteElementsCommand command = new DeleteElementsCommand();
					command.setLabel("Delete " + getTriggerResultText());
					List<IBPEventTrigger> eventTriggers = event.getEventTriggers();
					for (IBPEventTrigger trigger : eventTriggers) {
						command.addElement(trigger);
					}

					ETCommandManager.getInstance().execute(command);
					// Only an event now reported as None or Multiple is checked against
					// compensation associations, with the delete flag still false.
					if((event.getTriggerType() == BPEventTriggerType.None) || ((event.getTriggerType() == BPEventTriggerType.Multiple)))
					{
						addValidationMessageIfNonCompensationEventisConnectedToTask(event, isDeleteCommand);
					}
				}
				// each command was executed above, not added to cmd, so this block is never entered
				if (cmd.getCommands().size() > 0) {
					ETCommandManager.getInstance().execute(cmd);
				}
			} 
			else {
				cmd.setLabel("Add " + getTriggerResultText());
				for (IBPEvent event : this.events) {
					// Events that already carry the trigger are skipped, so no duplicate trigger
					// is added.
					if (hasTrigger(event, this.triggerType) == false) {
						Command command = new AddEventTriggerCommand(event, this.triggerType);
						ETCommandManager.getInstance().execute(command);
						addValidationMessageIfNonCompensationEventisConnectedToTask(event, isDeleteCommand);
					}
				}
				// no commands are added to cmd here, so this block is never entered
				if (cmd.getCommands().size() > 0) {
					ETCommandManager.getInstance().execute(cmd);
				}
			}
		} 
		else if (action.isChecked() == false) {
			cmd.setLabel("Remove " + getTriggerResultText());
			for (IBPEvent event : this.events) {
				// The loop stops at the first event that fails this check; events earlier in the
				// list have already had the trigger removed.
				if (!this.isAllowedToDeleteOnEventSubProcess(event)) {
					MessageDialog.openWarning(Display.getCurrent().getActiveShell(), DELETE_ERROR_1, DELETE_ERROR_2);
					return;
				}
				
				DeleteElementsCommand command = new DeleteElementsCommand();
				command.setLabel("Delete " + getTriggerResultText());
				if (hasTrigger(event, this.triggerType)) {
					List<IBPEventTrigger> eventTriggers = event.getEventTriggers();
					for (IBPEventTrigger trigger : eventTriggers) {
						if (trigger.getTriggerType() == this.triggerType) {
							command.addElement(trigger);
							ETCommandManager.getInstance().execute(command);
							// Validation runs when Compensation itself is removed, or when the
							// event's remaining trigger type is not Compensation; the flag then
							// stays true for the rest of the loop.
							if ((this.triggerType == BPEventTriggerType.Compensation) || (((BPEvent)event).getTriggerType() != BPEventTriggerType.Compensation)) {
								isDeleteCommand = true;
								addValidationMessageIfNonCompensationEventisConnectedToTask(event, isDeleteCommand);
							}
						}
					}
				}
			}

			// each command was executed above, not added to cmd, so this block is never entered
			if (cmd.getCommands().size() > 0) {
				ETCommandManager.getInstance().execute(cmd);
			}
		}
    }//end run

	/**
	 * Logs an error for each outgoing association from an intermediate or end event to a
	 * compensation task or sub-process. Example: adding a Compensation trigger to a plain
	 * intermediate event, with no delete, returns early and logs nothing.
	 */
	private void addValidationMessageIfNonCompensationEventisConnectedToTask(IBPEvent event,boolean isDeleteCommand) 
	{
		// Returns early for start events, or when a Compensation trigger is being added and the
		// event's type is not Multiple.
		if((((this.triggerType == BPEventTriggerType.Compensation) && (event.getTriggerType() != BPEventTriggerType.Multiple) && (!(isDeleteCommand))) || !((event instanceof BPIntermediateEvent)||(event instanceof BPEndEvent))))
		{
			return;	
		}

		List<?> relations = event.getAllOutgoingRelationships();

		for (Object relationOutOfIntermediateEVent : relations) 
		{
			//Step 1: Validate if related object is an BPAssociation
			if(relationOutOfIntermediateEVent instanceof BPAssociation)
			{
				String message;		
				BPAssociation association = (BPAssociation)relationOutOfIntermediateEVent;	
				//Step 2: Validate if BPAssociation points to Compensation Task
				if(((association.getTarget() instanceof BPTask)))
				{
					BPTask task = (BPTask)association.getTarget();
					if(task.getIsACompensation())
					{
						message = "Task";
						addValidationMessageInValidationLog(event, association, message);
					}
				}

				//We need to consider the Sub-process as well
				if(((association.getTarget() instanceof BPSubProcess)))
				{
					BPSubProcess subProcess = (BPSubProcess)association.getTarget();
					if(subProcess.getIsACompensation())
					{
						message = "Sub Process";
						addValidationMessageInValidationLog(event, association, message);
					}
				}
			}
		}
	}

	/**
	 * The error is only recorded when the project validation level is Two. The text names the
	 * trigger and target kind, e.g. "Connecting  from Signal to Compensation Task using
	 * Association Flow is invalid", prefixed with the level's label.
	 */
	private void addValidationMessageInValidationLog(IBPEvent event, BPAssociation association, String message) 
	{
		String sourceWorDocViewString = "";
		String descriptionWorDocViewString = "";
		String viewXMIID = event.getXMIID();
		// The association's source and target are identified by their toString values and passed
		// to constructMessage.
		String sourceWorDocXMIID = (association.getSource()).toString();
		String descriptionWordDocXMIID = (association.getTarget()).toString();
		message = new StringBuilder()
		.append("Connecting  from ")
		.append(this.triggerType.toString())
		.append(" to Compensation ")
		.append(message)
		.append(" using Association Flow is invalid")
		.toString();

		if(DiagramValidator.getInstance().getProjectValidation() == ProjectValidation.Two)
		{	
			String inValidMessage = DiagramValidator.getInstance().getProjectValidation().getLabel() + " - " +  message;
			// The view string is the name of the nearest enclosing process, or empty if there is
			// none.
			sourceWorDocViewString = getDiagramName((BPEvent)event);	
			descriptionWorDocViewString = DiagramValidator.getInstance().constructMessage(inValidMessage, sourceWorDocViewString, viewXMIID, descriptionWordDocXMIID, sourceWorDocXMIID);
			DiagramValidator.getInstance().logError(sourceWorDocViewString,descriptionWorDocViewString);
		}
	}
	
	/**
	 * Returns false only for a start event inside a sub-process triggered by an event when that
	 * start event has exactly one trigger, because removing it would leave a None start event,
	 * which DELETE_ERROR_2 rejects.
	 */
	private boolean isAllowedToDeleteOnEventSubProcess(IBPEvent event)
	{
		BPEventType eventType = event.getEventType();
		if (eventType.getString().equals("Start"))
		{
			// getCurrent is cast to BPStartEvent, so the event type string "Start" is taken to
			// mean a BPStartEvent.
			BPStartEvent startEvent = (BPStartEvent) event.getCurrent();
			IVersionableElement owner = startEvent.getOwner();
			if(owner instanceof BPSubProcess )
			{
				BPSubProcess subProcess = (BPSubProcess) owner;
				if(subProcess.getTriggeredByEvent() && startEvent.getEventTriggers().size() == 1)
					return false;
			}
		}
		return true;
	}

	/**
	 * Show a dialog box to prompt the user to confirm removing the selected event triggers.  A checkbox
	 * can be checked allowing the user to set a preference so that this warning is disabled for future uses
	 * of this menu.  If the warning has been disabled, then the returns true (so that the deletion proceeds.)
	 */
	protected boolean proceedWithDelete()
	{
		boolean bShould = false;
		// The DeleteTriggersWarning preference drives the choice: "prompt" shows the dialog,
		// "always" skips it, and any other value cancels the delete.
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		String proceed = store.getString("DeleteTriggersWarning");

		if ("prompt".equals(proceed))
		{
			// if it's set to prompt:  prompt the user.  if the user chooses "yes to
			// all" then set it to always so that never prompted again.
			final String message = "Selecting this menu deletes all event " + getTriggerResultText(false) + ", in addition to their associated information.\r\n\r\nAre you sure you want to continue?";
			MessageDialogWithToggle dlg = MessageDialogWithToggle.openYesNoQuestion(
							Display.getCurrent().getActiveShell(),
							"Deleting " + getTriggerResultText(true), 
							message, 
							"&Always delete " + getTriggerResultText(false) + " without prompting", 
							false, null, null);

			// open yes no question, set the preference for future occurrences when the toggle is checked
			bShould = (IDialogConstants.YES_ID == dlg.getReturnCode());
			// Answering No, or Yes without the toggle, keeps the prompt for next time.
			if (!bShould || !dlg.getToggleState())
				store.setValue("DeleteTriggersWarning", "prompt");
			else
				store.setValue("DeleteTriggersWarning", "always");

		} else if ("always".equals(proceed))
			// if it's set to always, do not prompt the user
			bShould = true;
		// if it's set to never, return false (delete should not proceed)
		return bShould;			
	}

    /*
     * @see IActionDelegate#selectionChanged(IAction, ISelection)
     */
	public void selectionChanged(IAction action, ISelection selection)
    {
		// Clearing first means a selection that is not structured leaves run with no events to
		// change.
		this.events.clear();

		if (selection instanceof IStructuredSelection)
        {
            // set the trigger type
			setValuesFromActionID(action);

			// check the selected event parts to see if they all have this trigger
			boolean curValue = true;
			boolean enable = true;
			
			IStructuredSelection structuredSelection = (IStructuredSelection)selection;
			for (Iterator iter = structuredSelection.iterator(); iter.hasNext();)
			{
				Object obj = iter.next();
				if (obj instanceof BPEventPart)
				{
					// Each event part is adapted to its model event; objects that are not
					// BPEventPart are ignored.
					IBPEvent event = (IBPEvent)((BPEventPart)obj).getAdapter(IBPEvent.class);
					if (!hasTrigger(event, this.triggerType))
					{
						curValue = false;
					}
					this.events.add(event);
					
					// The action is enabled only if every selected event allows the trigger under
					// both the connection rules and the validation-level rules.
					enable = enable && isTriggerExist(event,this.triggerType) && isEnable(event,this.triggerType);
				}
			}
			
			action.setChecked(curValue);
			action.setEnabled(enable);
        }
		
		//Disable the context menu actions if work space is read only
		if(ProductHelper.isWorkspaceReadOnly(this))
		{	
			action.setEnabled(false);
		}		
    }

	/**
	 * Validation level One hides Escalation and Signal for every event. Level Two hides Link
	 * except on intermediate events. Any other level allows every type.
	 */
	private boolean isEnable(IBPEvent event,BPEventTriggerType triggerType) {
		
		if(DiagramValidator.getInstance().getProjectValidation() == ProjectValidation.One)
		{
			if((triggerType == BPEventTriggerType.Escalation) || (triggerType == BPEventTriggerType.Signal))
				return false;
		}
		else if(DiagramValidator.getInstance().getProjectValidation() == ProjectValidation.Two)
		{
			if(!(event instanceof BPIntermediateEvent))
			{
				if(triggerType == BPEventTriggerType.Link)
					return false;
			}
		}
		return true;
	}
	

	/**
	 * Walks up the owner chain until it finds a BPProcess and returns its toString; returns "" if
	 * the chain ends without one.
	 */
	private String getDiagramName(BPEvent targetEvent)
	{
		IVersionableElement owner = targetEvent.getOwner();
		
		while(owner!= null ) 
		{		
			if( owner instanceof  BPProcess)
			{
				BPProcess process = (BPProcess) owner;
				return process.toString();
			}
			// Each owner is cast to IElement to continue the walk.
			owner = ((IElement) owner).getOwner();
		}
		return "";
	}
	
	
	/**
	 * Decides from the event kind and its connections whether triggerType is allowed. The first
	 * matching connection rule returns; otherwise the default list for the event's subtype
	 * applies. Trigger names are compared as strings from toString.
	 */
	private boolean isTriggerExist(IBPEvent event, BPEventTriggerType triggerType)
	{
		BPEventType eventType = event.getEventType();
		if (eventType.getString().equals("Start"))
		{
			BPStartEvent startEvent = (BPStartEvent) event.getCurrent();
			if(startEvent.getAllOutgoingRelationships().size() > 0 )
			{
				List<IBPConnectingObject> outgoingConnections = startEvent.getAllOutgoingRelationships();
				// A start event with a sequence flow into a choreography or sub-choreography
				// allows only None, Timer, Signal or Conditional.
				for(IBPConnectingObject connection :outgoingConnections)
				{
					//When Start Event is connecting to Choreography
					if((connection instanceof BPSequenceFlow) && ((connection.getTarget() instanceof IBPChoreography)||(connection.getTarget() instanceof IBPSubChoreography)))
					{
						String type = triggerType.toString();
				
						if(type.equals("None") || type.equals("Timer") || type.equals("Signal") || type.equals("Conditional") )
							return true;
						return false;				
					}							
				}
			}
			
			// With any incoming connection the result is true unless a message flow from a pool
			// restricts it. For such a flow Message is allowed, the listed types are not, and Link
			// is refused under level Two. Other types carry on to the next connection.
			if(startEvent.getAllIncomingRelationships().size() > 0)
			{	
				List<IBPConnectingObject> incomingConnections = startEvent.getAllIncomingRelationships() ;
				for(IBPConnectingObject connection : incomingConnections)
				{
					if((connection instanceof BPMessageFlow )&& (connection.getSource() instanceof BPPool))
					{
						
						String type = triggerType.toString();
						
						if(type.equals("Message"))
							return true;
						else if(type.equals("None")  || type.equals("Timer")  || type.equals("Error")  || type.equals("Escalation")  || type.equals("Compensation")  || type.equals("Conditional")  || type.equals("Signal"))
							return false;
						else if(DiagramValidator.getInstance().getProjectValidation() == ProjectValidation.Two && (type.equals("Link")))
						{										
							return false;
						}
					}
				}
				return true;
			}
			else if(startEvent.getStartEventTypeFromRegistry().equals(BPStartEventType.Interrupting))
			{
				// Without incoming connections, the allowed names come from the registry's start
				// type: the interrupting or non-interrupting sub-process lists, or else the plain
				// start list.
				return Arrays.asList(BPEventTriggerType.asArraySubProcessInterrupting()).contains(triggerType.toString());
			}
			else if(startEvent.getStartEventTypeFromRegistry().equals(BPStartEventType.NonInterrupting))
			{
				return Arrays.asList(BPEventTriggerType.asArraySubProcessNonInterrupting()).contains(triggerType.toString());
			}
			else
				return Arrays.asList(BPEventTriggerType.asArrayStart()).contains(triggerType.toString());
		}
		else if(eventType.getString().equals("Intermediate"))
		{
			BPIntermediateEvent intEvent = (BPIntermediateEvent) event.getCurrent();
			
			// An intermediate event docked on a choreography or sub-choreography allows only the
			// seven listed types.
			if(intEvent.isDocked() && ((intEvent.getDocked() instanceof BPChoreography) || (intEvent.getDocked() instanceof BPSubChoreography)))
			{
				String type = triggerType.toString();
				
				if(type.equals("Message") || type.equals("Timer") || type.equals("Cancel") || type.equals("Conditional")|| type.equals("Compensation")|| type.equals("Signal")|| type.equals("Multiple") )
						return true;
					return false;
			}
			
			// Incoming connections are checked in order. A conversation link from a pool allows
			// only Message. A message flow from a pool returns true for Message only and otherwise
			// keeps looking.
			for(Object incomingRelationship: intEvent.getAllIncomingRelationships())
			{
				// For Conversation
				if(incomingRelationship instanceof BPConversationLink)
				{
					if(((BPConversationLink)incomingRelationship).getSource() instanceof BPPool)
					{
						if(triggerType == BPEventTriggerType.Message)
							return true;
						else
							return false;
					}
					
				}
				if(incomingRelationship instanceof BPMessageFlow)
				{
					if(((BPMessageFlow) incomingRelationship).getSource() instanceof BPPool)
					{
						String type = triggerType.toString();
						
						if(type.equals("Message"))
							return true;
					}
							
				}
				
				if(incomingRelationship instanceof BPSequenceFlow)
				{
					BPSequenceFlow sequenceFlow = (BPSequenceFlow) incomingRelationship;
					// For a sequence flow from a gateway, the gateways are walked backwards. If
					// any non-gateway source reached is a choreography, only None, Timer, Signal
					// or Conditional are allowed.
					if(sequenceFlow.getSource() instanceof  BPGateway)
					{
						BPGateway gateway = (BPGateway)sequenceFlow.getSource();
						List<IElement> elements = new ArrayList<IElement>();
						elements = getStartingElements(gateway);
						for(IElement element: elements)
						{
							if((element instanceof  BPSubChoreography) || (element instanceof  BPChoreography))
							{
								String type = triggerType.toString();
								
								if(type.equals("None") || type.equals("Timer") || type.equals("Signal") || type.equals("Conditional") )
									return true;
								return false;
								
							}
						}
					}
					
					if(sequenceFlow.getSource() instanceof BPChoreography || sequenceFlow.getSource() instanceof BPSubChoreography)
					{
						String type = triggerType.toString();
						
						return updateTriggerWhenConnectingChoreographyOrSubChoreogrphyAndIntermediateEvent(type);
					}
				}
			}
			
			for(Object object: intEvent.getAllOutgoingRelationships())
			{
				if(object instanceof BPConversationLink)
				{
					if(((BPConversationLink)object).getTarget() instanceof BPPool)
					{
						if(triggerType == BPEventTriggerType.Message)
							return true;
						else
							return false;
					}
					
				}
				//When Intermediate Event is connecting with Choreography/Sub Choreography
				if(object instanceof BPSequenceFlow)
				{
					BPSequenceFlow sequenceFlow = (BPSequenceFlow) object;
					// The walk runs forward from the target gateway. getLastElements also returns
					// the gateways themselves, but only choreography elements decide the result
					// here.
					if(sequenceFlow.getTarget() instanceof  BPGateway)
					{
						String type = triggerType.toString();
						
						BPGateway gateway = (BPGateway)sequenceFlow.getTarget();
						List<IElement> elements = new ArrayList<IElement>();
						elements = getLastElements(gateway);
						for(IElement element: elements)
						{
							if((element instanceof  BPSubChoreography) || (element instanceof  BPChoreography))
							{
								// only Timer, Conditional and Signal are valid here
								if(!(type.equals("Timer") || type.equals("Conditional") || type.equals("Signal")))
									return false;
								else
									return true;
							}
						}
					}
					
					if(sequenceFlow.getTarget() instanceof BPChoreography ||sequenceFlow.getTarget() instanceof BPSubChoreography)
					{
						String type = triggerType.toString();
						return updateTriggerWhenConnectingChoreographyOrSubChoreogrphyAndIntermediateEvent(type);
					}
				}
			}
			
			// With no deciding connection, the allowed list follows the intermediate event
			// subtype: interrupting, non-interrupting, catch, or otherwise throw.
			if(intEvent.getIntermediateEventType().equals(BPIntermediateEventType.Interrupting))
			{
				return Arrays.asList(BPEventTriggerType.asArrayInterrupting()).contains(triggerType.toString());
			}
			else if(intEvent.getIntermediateEventType().equals(BPIntermediateEventType.NonInterrupting))
			{
				return Arrays.asList(BPEventTriggerType.asArrayNonInterrupting()).contains(triggerType.toString());
			}
			else if(intEvent.getIntermediateEventType().equals(BPIntermediateEventType.Catch))
			{
				return Arrays.asList(BPEventTriggerType.asArrayIntermediateCatch()).contains(triggerType.toString());
			}
			else
			{
				List<IBPConnectingObject> incomingConnections = intEvent.getAllIncomingRelationships() ;
				for(IBPConnectingObject connection : incomingConnections)
				{
					// A throw event connected by any kind of connection to a choreography refuses
					// Message, Compensation and Cancel and allows every other type.
					if(((connection.getSource() instanceof IBPChoreography) || (connection.getSource() instanceof IBPSubChoreography)))
					{
						String type = triggerType.toString();
						
						if(type.equals("Message") || type.equals("Compensation") || type.equals("Cancel"))
							return false;
						return true;				
					}
				}
				
				List<IBPConnectingObject> outgoingConnections = intEvent.getAllOutgoingRelationships() ;
				for(IBPConnectingObject connection : outgoingConnections)
				{
					if((connection.getTarget() instanceof IBPChoreography) || (connection.getTarget() instanceof IBPSubChoreography))
					{
						String type = triggerType.toString();
						
						if(type.equals("Message") || type.equals("Compensation") || type.equals("Cancel") )
							return false;
						return true;				
					}
				}
			
				return Arrays.asList(BPEventTriggerType.asArrayIntermediateThrow()).contains(triggerType.toString());
			
		}
	}	
	else if(eventType.getString().equals("End"))
	{
			// An end event with no incoming connections allows every trigger type.
			BPEndEvent endEvent = (BPEndEvent) event.getCurrent();

			if(endEvent.getAllIncomingRelationships().size() > 0)
			{
				List<IBPConnectingObject> incomingConnections = endEvent.getAllIncomingRelationships() ;
				
				for(IBPConnectingObject connection : incomingConnections)
				{
					if((connection instanceof BPMessageFlow)&&(connection.getSource() instanceof BPPool))
					{
						String type = triggerType.toString();
						
						// For a message flow from a pool, the listed types are allowed. Link is
						// refused under level Two and allowed under level One. Other types move on
						// to the next connection.
						if(type.equals("Message")|| type.equals("None") || type.equals("Timer")  || type.equals("Error")  || type.equals("Escalation")  || type.equals("Compensation")  || type.equals("Conditional") || type.equals("Signal"))
							return true;
						else if(DiagramValidator.getInstance().getProjectValidation() == ProjectValidation.Two && (type.equals("Link")))
						{
							return false;
						}
						else if(DiagramValidator.getInstance().getProjectValidation() == ProjectValidation.One && (type.equals("Link")))
							return true;
					}
					else if((connection instanceof BPSequenceFlow)&&((connection.getSource() instanceof IBPChoreography) || (connection.getSource() instanceof IBPSubChoreography)))
					{
						String type = triggerType.toString();
						
						// After a sequence flow from a choreography, only a switch between None
						// and Terminate is allowed. Example: a None end event may take Terminate,
						// but not Error.
						if(endEvent.getTriggerType().toString().equals("None") && type.equals("Terminate"))
							return true;
						else if(endEvent.getTriggerType().toString().equals("Terminate") && type.equals("None"))
							return true;
						return false;		
					}
					
				}
				
				// Incoming connections that match no rule allow every trigger.
				return true;
			}
		}
		return true;	
	}

	/**
	 * True only when ele is an event whose single reported trigger type is the same enum constant
	 * as eventType.
	 */
	private boolean isEventOfType(IElement ele, BPEventTriggerType eventType)
	{
		if(ele instanceof IBPEvent)
		{
			BPEventTriggerType type = ((IBPEvent)ele).getTriggerType();

			if(eventType == type)
				return true;
			return false;
		}
		return false;
	}

	/**
	 * Returns true for every type name outside the excluded list. Example: "Message" gives true,
	 * "Timer" gives false.
	 */
	private boolean updateTriggerWhenConnectingChoreographyOrSubChoreogrphyAndIntermediateEvent(String type)
	{
		if(!(type.equals("None") || type.equals("Conditional") || type.equals("Timer") || type.equals("Error")|| type.equals("Escalation")|| type.equals("Link")|| type.equals("Signal") || type.equals("Multiple")))
			return true;
		return false;
	}
	
	/**
	 * Breadth-first walk forward from source through chains of gateways. It collects every
	 * sequence-flow target, gateways included. Example: G1 → G2 → task returns [G2, task].
	 */
	private List<IElement> getLastElements(BPGateway source)
	{
		boolean gatewayAlreadyExists = false ;
		List<IElement> elements = new ArrayList<IElement>();
		List<BPGateway> gateways = new ArrayList<BPGateway>();
		
		gateways.add(source);
		// Using index and size lets gateways appended during the loop be visited too. Skipping
		// gateways already listed by XMIID keeps cycles from looping forever.
		for(int index = 0; index < gateways.size() ; index++)
		{
			BPGateway gateway = gateways.get(index);
			List<IBPConnectingObject> sequence = gateway.getAllOutgoingRelationships();
			
			for(IBPConnectingObject object : sequence)
			{
				if(object instanceof BPSequenceFlow)
				{
					IElement target = ((BPSequenceFlow) object).getTarget();
					elements.add(target);
					if(target instanceof BPGateway)
					{
						gatewayAlreadyExists =  checkIfGatewayAlreadyExists(false,
								gateways, target);
						
						if(!gatewayAlreadyExists)						
							gateways.add((BPGateway) target);
					}
				}
			}
		}
		return elements;	
	}
	
	/**
	 * Mirror of getLastElements that walks incoming sequence flows backwards. It collects only
	 * sources that are not gateways, so G0 → G1 → target returns the elements feeding G0 and G1
	 * but not the gateways.
	 */
	private List<IElement> getStartingElements(BPGateway target)
	{
		boolean gatewayAlreadyExists = false ;
		List<IElement> elements = new ArrayList<IElement>();
		List<BPGateway> gateways = new ArrayList<BPGateway>();
		
		gateways.add(target);
		for(int index = 0; index < gateways.size() ; index++)
		{
			BPGateway gateway = gateways.get(index);
			List<IBPConnectingObject> sequence = gateway.getAllIncomingRelationships();

			for(IBPConnectingObject object : sequence)
			{
				if(object instanceof BPSequenceFlow)
				{
					IElement source = ((BPSequenceFlow) object).getSource();
					if(source instanceof BPGateway)
					{
						gatewayAlreadyExists =  checkIfGatewayAlreadyExists(false,
								gateways, (BPGateway) source);
						
						if(!gatewayAlreadyExists)
							gateways.add((BPGateway) source);
					}
					else
					elements.add(source);
				}
			}
		}
		return elements;	
	}
	
	/**
	 * Returns the passed-in flag, or true if any listed gateway has the same XMIID as target;
	 * target must be a BPGateway, since it is cast.
	 */
	private boolean checkIfGatewayAlreadyExists(boolean gatewayAlreadyExists,
			List<BPGateway> gateways, IElement target) {
		for(int itr = 0; itr < gateways.size(); itr++)
		{	
			if(((BPGateway) target).getXMIID().equals(gateways.get(itr).getXMIID()))
				gatewayAlreadyExists = true;
		}
		return gatewayAlreadyExists;
	}
	

	/**
	 * An event with no triggers counts as having None. Example: an empty trigger list with None
	 * gives true, and with Timer gives false.
	 */
	private boolean hasTrigger(IBPEvent event, BPEventTriggerType triggerType)
    {
        List<IBPEventTrigger> triggers = event.getEventTriggers();
        if ((triggers.size() == 0) && (triggerType == BPEventTriggerType.None))
            return true;
        
        for (IBPEventTrigger trigger : triggers)
        {
            BPEventTriggerType curtype = trigger.getTriggerType();
            if (triggerType == curtype)
                return true;
        }
        return false;
    }

	/*
	 * Extract the trigger type from the last part of the action id
	 */
	private void setValuesFromActionID(IAction action)
    {
        // The id must split on "_" into exactly two parts, the second being an enum constant name.
        // For example "x_Timer" selects Timer, and a name that is not a constant makes valueOf
        // throw.
        String id = action.getId();
        
        String delim = "_";
        List<String> tokens = StringUtilities.splitOnDelimiter(id, delim);
        if (tokens.size() == 2)
        {
            this.triggerType = BPEventTriggerType.valueOf(tokens.get(1));
        }
    }

    private String getTriggerResultText()
    {
        return getTriggerResultText(true);
    }
    
    /**
     * Picks "trigger", "result" or "triggers/result" from the mix of selected events and
     * capitalises it if asked. It is made plural through StringUtilities.makePlural when more than
     * one event is selected.
     */
    private String getTriggerResultText(boolean caps)
    {
        // return a string which is contextual to the selection type: trigger/result/triggers/results/triggers/result/triggers/results
        String value = "";
        EventTypes type = getEventTypeMixture();
        switch (type)
        {
            case NoEndEvents:
                if (caps)
                    value = "Trigger";
                else
                    value = "trigger";
                break;
                
            case OnlyEndEvents:
                if (caps)
                    value = "Result";
                else
                    value = "result";
                break;

            case Combination:
                if (caps)
                    value = "Triggers/Result";
                else
                    value = "triggers/result";
                break;
        }
        if ((value.length() > 0) && (this.events.size() > 1))
        {
            value = StringUtilities.makePlural(value);
        }
        return value;
    }

    /**
     * Counts selected end events. All end events gives OnlyEndEvents, some gives Combination, and
     * none, including an empty list, gives NoEndEvents.
     */
    private EventTypes getEventTypeMixture()
    {
        EventTypes type = EventTypes.NoEndEvents;
        int count = 0;
        for (IBPEvent event : this.events)
        {
            if (event instanceof IBPEndEvent)
                count++;
        }
        if ((count > 0) && (count == this.events.size()))
        {
            type = EventTypes.OnlyEndEvents;
        }
        else if (count > 0)
        {
            type = EventTypes.Combination;
        }
        return type;
    }
}
