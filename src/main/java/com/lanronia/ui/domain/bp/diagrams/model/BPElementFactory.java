/*
 * Creates BP model elements from a model name plus a comma-separated details string, then
 * customizes each new element from that string. createModelElement splits the string into a
 * leading detail and the remaining extended details, lets the base factory create the element,
 * then hands the leading detail to processDetails and the rest to processExtendedDetails.
 * Depending on the element's type, the extended details set a gateway, message item or data object
 * type, a category, loop markers and multi-instance ordering, or, for events, a trigger created
 * through a command.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.IBPTransaction;
import com.lanronia.infrastructure.bp.artifact.internal.BPDataObject;
import com.lanronia.infrastructure.bp.artifact.internal.BPDataObjectType;
import com.lanronia.infrastructure.bp.artifact.internal.BPMessageItem;
import com.lanronia.infrastructure.bp.artifact.internal.BPMessageItemType;
import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.conversation.internal.BPConversation;
import com.lanronia.infrastructure.bp.flowObject.activity.globalTask.internal.BPGlobal;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPMIOrdering;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEventTrigger;
import com.lanronia.infrastructure.bp.flowObject.gateway.BPGatewayType;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.domain.bp.BPPlugin;
import com.lanronia.ui.infrastructure.gef.model.ElementFactoryImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * BPElementFactory creates elements for BPDiagramModel
 */
public class BPElementFactory extends ElementFactoryImpl
{

	public String getDescription()
	{
		return "Creates a Business Processing Modeling model element in the specified namespace.";
	}
    
    /**
	 * Returns the root containing the surface definition to realize.
	 *
	 * @return The root containing the surface definition in the plug-in.
	 */
	protected InputStream getElementsDefinition()
	{
	 	return BPPlugin.getElementsDefinition();
	}
    
    public IElement createModelElement(INamespace namespace, String gefModelName, String details)
    {
    	// details must be non-null. For example, "Horizontal" gives details "Horizontal" and no
    	// extended details, and "X,Transaction,Sequential" gives "X" and "Transaction,Sequential";
    	// split drops trailing empty strings, so "X," yields a single value.
    	String[] values = details.split(",");
    	String extendedDetails = "";
    	details = values[0];
    	if(values.length == 2)
    		extendedDetails = values[1];
    	else if(values.length > 2)
    	{
    		// With three or more values the tail is joined again with commas, so the extended
    		// details keep their own comma-separated structure.
    		List l = new ArrayList();
    		for(int x= 1;x<values.length;x++)
    		{
    			l.add(values[x]);
    		}
    		extendedDetails = StringUtilities.join(l, ",");
    	}
    		
    	

    	// Only the leading value reaches the base factory; the element is customized after it
    	// exists, first by the leading detail and then by the type-specific extended details.
    	IElement element = super.createModelElement(namespace, gefModelName, details);
    	processDetails(element, details);
    	processExtendedDetails(namespace,extendedDetails,element);
    	return element;    
    }

	private void processDetails(IElement element, String details)
	{
		if(StringUtilities.isNullOrEmpty(details))
			return;
		
		// Only pools use the leading detail: exactly "Horizontal" sets horizontal default
		// orientation to true, and any other non-empty value sets it to false.
		if(element instanceof BPPool)
			((BPPool)element).setDefaultHorizontalOrientation(details.equals("Horizontal"));
	}

	private void processExtendedDetails(INamespace namespace, String extendedDetails, IElement element)
	{
		if(StringUtilities.isNullOrEmpty(extendedDetails))
			return;
		
		// Only the first matching instanceof branch in this order configures the element.
		if(element instanceof BPEvent)
		{
			// Events use only the first extended value, as a trigger type name.
			String triggerValue = extendedDetails.split(",")[0];
			addTriggers(namespace, element, triggerValue);
		}
		else if(element instanceof BPGateway)
		{
			String triggerValue = extendedDetails.split(",")[0];
			((BPGateway)element).setGatewayType(BPGatewayType.safeValueOf(triggerValue));
		}
		else if(element instanceof BPMessageItem)
		{
			String[] values = extendedDetails.split(",");
			((BPMessageItem)element).setMessageItemType(BPMessageItemType.safeValueOf(values[0]));
		}
		else if(element instanceof BPDataObject)
		{
			String[] values = extendedDetails.split(",");
			// Data objects take their type from the first value; a second value equal to
			// "Collection" also marks them as a collection, as in "T,Collection".
			if(values.length == 1)
			{
				((BPDataObject)element).setDataObjectType(BPDataObjectType.safeValueOf(values[0]));
			}
			else if(values.length > 1)
			{
				((BPDataObject)element).setDataObjectType(BPDataObjectType.safeValueOf(values[0]));
				if(values[1].equals("Collection"))
				((BPDataObject)element).setIsCollectionDataObject(true);
			}
		}
		else if(element instanceof BPSubProcess)
		{
			// Sub-processes read a category or marker from the first entry and, when there is a
			// second entry, a multi-instance ordering from it.
			List<String> list = StringUtilities.splitOnDelimiter(extendedDetails, ",");
			if(list.get(0).equals("Call"))
				((BPSubProcess)element).setSubProcessCategory(BPSubProcess.SubProcessCategory.Call);
			if(list.get(0).equals("Reusable_Call"))
				((BPSubProcess)element).setSubProcessCategory(BPSubProcess.SubProcessCategory.Reusable_Call);
			else
			{
				setMarker(((BPSubProcess)element),list.get(0));
				if(list.size() > 1)
					((BPSubProcess)element).setMIOrdering(BPMIOrdering.safeValueOf(list.get(1)));
			}
		}
		else if(element instanceof BPGlobal)
		{
			// Global activities have no category: the first entry is always a marker, and an
			// optional second entry is the ordering.
			List<String> list = StringUtilities.splitOnDelimiter(extendedDetails, ",");
			setMarker(((BPGlobal)element),list.get(0));
			if(list.size() > 1)
				((BPGlobal)element).setMIOrdering(BPMIOrdering.safeValueOf(list.get(1)));
		}
		else if(element instanceof BPTask)
		{
			// For tasks, Call sets the call category and forces loop type None, and Compensation
			// sets only the compensation flag. Any other first entry is a loop type name,
			// optionally followed by an ordering.
			List<String> list = StringUtilities.splitOnDelimiter(extendedDetails, ",");
			if(list.get(0).equals("Call"))
			{
				((BPTask)element).setTaskCategory(BPTask.TaskCategory.Call);
				((BPTask)element).setLoopType(BPLoopType.None);
			}
			else if(list.get(0).equals("Compensation"))
			{
				((BPTask)element).setIsACompensation(true);
			}
			else
			{
				((BPTask)element).setLoopType(BPLoopType.safeValueOf(list.get(0)));
				if(list.size() > 1)
					((BPTask)element).setMIOrdering(BPMIOrdering.safeValueOf(list.get(1)));
			}
		}
		else if(element instanceof BPConversation)
		{
			// Only Call, Sub and CallSub change the conversation category; other values leave it
			// as created.
			List<String> list = StringUtilities.splitOnDelimiter(extendedDetails, ",");
			if(list.get(0).equals("Call"))
			{
				((BPConversation)element).setConversationCategory(BPConversation.ConversationCategory.Call);
			}
			else if(list.get(0).equals("Sub"))
			{
				((BPConversation)element).setConversationCategory(BPConversation.ConversationCategory.Sub);
			}
			else if(list.get(0).equals("CallSub"))
			{
				((BPConversation)element).setConversationCategory(BPConversation.ConversationCategory.CallSub);
			}
		}
		else if(element instanceof BPChoreography)
		{
			List<String> list = StringUtilities.splitOnDelimiter(extendedDetails, ",");
			if(list.get(0).equals("Call"))
			{
				((BPChoreography)element).setChoreographyCategory(BPChoreography.ChoreographyCategory.Call);
			}
		}
		else if(element instanceof BPSubChoreography)
		{
			List<String> list = StringUtilities.splitOnDelimiter(extendedDetails, ",");
			if(list.get(0).equals("Call"))
			{
				((BPSubChoreography)element).setSubChoreographyCategory(BPSubChoreography.SubChoreographyCategory.Call);
			}
		}
	}
	
	/**
	 * The checks are separate ifs, not an else chain. Transaction sets the flag and attaches a
	 * newly created transaction. Every value except AdHoc also goes through BPLoopType.safeValueOf
	 * as the loop type, and Event and Compensation additionally set their own flags.
	 */
	private void setMarker(BPSubProcess element, String extendedDetails)
	{
		if(extendedDetails.equalsIgnoreCase("Transaction"))
		{
			element.setIsATransaction(true);
			IBPTransaction transaction = element.createTransaction();
			element.setTransaction(transaction);
		}
		
		if(extendedDetails.equalsIgnoreCase("AdHoc"))
			element.setAdHoc(true);
		else
			element.setLoopType(BPLoopType.safeValueOf(extendedDetails));
		
		if(extendedDetails.equalsIgnoreCase("Event"))
			element.setTriggeredByEvent(true);
		
		if(extendedDetails.equalsIgnoreCase("Compensation"))
			element.setIsACompensation(true);
	}
	
	/**
	 * The same marker handling as the sub-process version, without the Event and Compensation
	 * flags.
	 */
	private void setMarker(BPGlobal element, String extendedDetails)
	{
		if(extendedDetails.equalsIgnoreCase("Transaction"))
		{
			element.setIsATransaction(true);
			IBPTransaction transaction = element.createTransaction();
			element.setTransaction(transaction);
		}
		
		if(extendedDetails.equalsIgnoreCase("AdHoc"))
			element.setAdHoc(true);
		else
			element.setLoopType(BPLoopType.safeValueOf(extendedDetails));
	}
	
	/**
	 * Adds a trigger only when the name matches a trigger type other than None. The trigger is
	 * created by a CreateElementCommand run through ETCommandManager in the namespace's project,
	 * using the type name "BP" + type + "Trigger". It is then typed, attached to the event and
	 * named.
	 */
	private void addTriggers(INamespace namespace, IElement element, String triggerType)
	{
		BPEventTriggerType type = getTriggerType(triggerType);
		
		if(type != BPEventTriggerType.None)
		{
			CreateElementCommand command = new CreateElementCommand(namespace.getProject(),"BP"+type.toString()+"Trigger");
			ETCommandManager.getInstance().execute(command);
			BPEventTrigger trigger = (BPEventTrigger)command.getCreatedElement();
			trigger.setTriggerType(type);
			BPEvent event = ((BPEvent)element);
			event.addEventTrigger(trigger);
			ElementNameGenerator generator = new ElementNameGenerator();
			// The parent is set before setUniqueName, so the name is generated with the trigger
			// already under the event.
			generator.setParent(trigger,event);
			generator.setUniqueName(trigger);
		}
	}
	
	/**
	 * Scans the constants in order and compares each toString case-insensitively; the first match
	 * wins. An unmatched name yields None, which makes addTriggers do nothing.
	 */
	private BPEventTriggerType getTriggerType(String triggerType)
	{
		BPEventTriggerType type = BPEventTriggerType.None;
		for(BPEventTriggerType compare :BPEventTriggerType.values())
		{
			if(compare.toString().equalsIgnoreCase(triggerType))
			{
				type = compare;
				break;
			}
		}
		return type;
	}
}
