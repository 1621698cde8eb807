package com.lanronia.infrastructure.bp;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.BPIntermediateEventType;
import com.lanronia.infrastructure.bp.flowObject.event.BPStartEventType;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPIntermediateEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPStartEvent;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.businessrules.ElementTypeProperty;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IElementValidator;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;

import java.util.List;

/**
 * This class validates the Business Process diagram elements.
 */
public class BPElementValidator implements IElementValidator,ElementTypeProperty {

	/**
	 * This is set on every isValidErrorCode call and read by the helper methods, so it only
	 * reflects the most recent call.
	 */
	private ProjectValidation projectValidation;
	/**
	 * this method validates diagram elements on their types for Business Process Diagram and
	 * returns the corresponding error code.
	 * @param element
	 * The diagram element which is to be checked whether is valid or not
	 * @param projectValidation
	 * The validation level for this element
	 * @return ValidationCode
	 * The error code for the respective elements, or 0 if valid
	 */
	public int isValidErrorCode(IElement element, ProjectValidation projectValidation) {
		this.projectValidation=projectValidation;
		// Only events are checked; any other element is reported as valid (0).
		if(element instanceof BPEvent)
			return isValidEvent(element);
		else
			return 0;
	}
	/**
	 * This method validates diagram element of type "Event"
	 * @param element
	 * The diagram element which is to be checked whether is valid or not
	 * @return
	 * returns the error code if element is invalid
	 */

	private int isValidEvent(IElement element) {
		// Checks run only at ProjectValidation.Two. Any other level reports every event as valid.
		if(projectValidation == ProjectValidation.Two){
			if(element.getOwner() instanceof BPProcess)
			{
				// Code 1000 takes precedence: it returns before the intermediate and start checks.
				// A docked event is exempt from it.
				if(!isValidTopLevelEvents(element)){
					if (!((BPEvent) element).isDocked()) {
						return 1000;
					}
				}
			}
			if(element instanceof BPIntermediateEvent)
			{
				// Code 1001 applies when a process-owned event has a disallowed type, or when its
				// type is missing from the marker list for its placement, whatever its owner.
				if((element.getOwner() instanceof BPProcess && isInValidIntermediateEventType(element)) || 
						!isValidIntermediateEvent((BPIntermediateEvent)element))
					return 1001;
			}
			if(element instanceof BPStartEvent)
			{
				// Code 1002 follows the same pattern for start events.
				if((element.getOwner() instanceof BPProcess && isInValidStartEventType(element)) || 
						!isValidStartEvent((BPStartEvent)element))
					return 1002;
			}
		}
		return 0;
	}
	
	/**
	 * Method to check to intermediate event type based on its docking ( on boundary of activities or on canvas/subprocess) 
	 * whether that event type is valid for its trigger type.
	 * @param intermediateEvent Intermediate event element
	 * @return boolean true or false 
	 */
	private boolean isValidIntermediateEvent(BPIntermediateEvent intermediateEvent){
		boolean isIntermediateEventValid = true;
		IVersionableElement dockedElement = intermediateEvent.getDocked();
		BPIntermediateEventType intermediateEventType = intermediateEvent.getIntermediateEventType();
		// The boundary marker list applies only when the event is docked on a task or sub-process.
		// Anything else, including no docking, uses the canvas list. Types are matched by their
		// toString() text.
		if(dockedElement != null && (dockedElement instanceof BPTask || dockedElement instanceof BPSubProcess))
		{
			List<String> applicableMarkersBoundary = intermediateEvent.getTriggerType().getIntermediateMarkersOnBoundary();
			if(!applicableMarkersBoundary.contains(intermediateEventType.toString()))
				isIntermediateEventValid = false;
		}
		else
		{
			List<String> applicableMarkersConvas = intermediateEvent.getTriggerType().getIntermediateMarkersOnCanvas();
			if(!applicableMarkersConvas.contains(intermediateEventType.toString()))
				isIntermediateEventValid = false;
		}
		return isIntermediateEventValid;
	}
	
	/**
	 * Method to check to start event type based on its docking (inside subprocess/on canvas) 
	 * whether that event type is valid for its trigger type.
	 * @param startEvent start event element
	 * @return boolean true or false 
	 */
	private boolean isValidStartEvent(BPStartEvent startEvent){
		boolean isStartEventValid = true;
		IVersionableElement owner = startEvent.getOwner();
		// A start event in an event-triggered sub-process always passes here. Any other start
		// event is checked against the canvas markers.
		if(owner != null && owner instanceof BPSubProcess) {
			if(((BPSubProcess) owner).getTriggeredByEvent()) {
				isStartEventValid = true;
			}else {

				List<String> applicableMarkersConvas = startEvent.getTriggerType().getStartMarkersOnCanvas();
				BPStartEventType startEventType = startEvent.getStartEventType();
				if(!applicableMarkersConvas.contains(startEventType.toString())) {
					isStartEventValid = false;
				}
			}
		}
		else {
			List<String> applicableMarkersConvas = startEvent.getTriggerType().getStartMarkersOnCanvas();
			BPStartEventType startEventType = startEvent.getStartEventType();
			if(!applicableMarkersConvas.contains(startEventType.toString()))
				isStartEventValid = false;
		}

		return isStartEventValid;
	}

	/**
	 * Method to check the top level events on  the Canvas
	 * @param event
	 * @return
	 */
	private boolean isValidTopLevelEvents(IElement event){
		if(BPEventTriggerType.isValidTriggerOnCanvas(event,((BPEvent)event).getTriggerType(),projectValidation ))
			return true;
		else
			return false;
	}
	
	/**
	 * Method to check the intermediate events on the Canvas
	 * @param intermediateEvent
	 * @return
	 */
	private boolean isInValidIntermediateEventType(IElement intermediateEvent){
		if(intermediateEvent instanceof BPIntermediateEvent){
			BPIntermediateEventType intermediateEventType=((BPIntermediateEvent)intermediateEvent).getIntermediateEventType();
			boolean isEventDocked = ((BPIntermediateEvent) intermediateEvent).isDocked();
			// A boundary event typed Catch or Throw is flagged before its docking state is looked
			// at.
			if(((BPIntermediateEvent)intermediateEvent).getOnBoundary()){
				if(intermediateEventType == BPIntermediateEventType.Catch ||
						intermediateEventType == BPIntermediateEventType.Throw)
					return true;
			}
			if (!isEventDocked) {
				if(((BPIntermediateEvent)intermediateEvent).getOnCanvas()){
					// Multiple and ParallelMultiple triggers on the canvas are never flagged here,
					// even when Interrupting.
					if(((BPIntermediateEvent)intermediateEvent).getTriggerType().toString().equals("Multiple") || //$NON-NLS-1$
							((BPIntermediateEvent)intermediateEvent).getTriggerType().toString().equals("ParallelMultiple")) //$NON-NLS-1$
					{
						return false;
					}
					if(intermediateEventType == BPIntermediateEventType.Interrupting ||
							intermediateEventType == BPIntermediateEventType.NonInterrupting){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Method to check the start events on the Canvas or inside sub-process
	 * @param startEvent
	 * @return
	 */
	private boolean isInValidStartEventType(IElement startEvent){
		if(startEvent instanceof BPStartEvent){
			// This reads the registry type, whereas isValidStartEvent uses getStartEventType().
			BPStartEventType startEventType = ((BPStartEvent)startEvent).getStartEventTypeFromRegistry();
			if(((BPStartEvent)startEvent).getOnCanvas()){
				if(((BPStartEvent)startEvent).getTriggerType().toString().equals("Multiple") || //$NON-NLS-1$
						((BPStartEvent)startEvent).getTriggerType().toString().equals("ParallelMultiple")) //$NON-NLS-1$
				{
					return false;
				}else if(startEventType == BPStartEventType.Interrupting ||
						startEventType == BPStartEventType.NonInterrupting){
					return true;
				}
			}else if(((BPStartEvent)startEvent).getInsideSubProcess()){
					if(startEventType == BPStartEventType.TopLevel)
						return true;
			}
		} 
		return false;
	}

	public Object getKey() {
		return IElementValidator.class;
	}

	/**
	 * Each call returns a fresh validator, so instances obtained this way do not share
	 * projectValidation.
	 */
	public Object getValue() {
		return new BPElementValidator();
	}		
}
