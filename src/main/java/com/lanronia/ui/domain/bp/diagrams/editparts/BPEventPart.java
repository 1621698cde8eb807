/*
 * Keeps a diagram event node in step with its event model element. Each refreshVisuals pass first
 * lets initEventTriggerWithMarkerAndNotifyChangeIfApplicable rewrite the start or intermediate
 * event type and placement flags on the model. The rewrite depends on where the event sits: on the
 * canvas, in an event sub-process, or docked on a task or sub-process boundary. The pass then
 * pushes visibility, dashed or filled styling, flow and type into the inner event figure.
 * getCommand stops a docked event from issuing its own move when its dock parent is in the same
 * bounds request, and testAttribute answers action filter tests by element class name or nature.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.BPIntermediateEventType;
import com.lanronia.infrastructure.bp.flowObject.event.BPStartEventType;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEndEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPIntermediateEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPStartEvent;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.structure.Compliance;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.ExecutionState;
import com.lanronia.ui.domain.bp.diagrams.figures.BPEventFigure;
import com.lanronia.ui.domain.bp.diagrams.figures.BPEventNodeFigure;
import com.lanronia.ui.domain.bp.diagrams.model.BPEventGM;
import com.lanronia.ui.infrastructure.gef.editparts.DetachedLabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IResizablePart;
import com.lanronia.ui.infrastructure.gef.editpolicies.ProportionalEP;
import com.lanronia.ui.infrastructure.gef.model.IDockParentGM;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.ui.IActionFilter;

/**
 * A part for the BPEventGM.
 * 
 * 
 */

public class BPEventPart extends DetachedLabelPart implements IResizablePart, IActionFilter

{
	/**
	 * The node figure wraps the inner BPEventFigure that getEventFigure unwraps for styling and
	 * anchoring.
	 */
	@Override
	protected IFigure createFigure()
	{
		return new BPEventNodeFigure();
	}
		
	/**
	 * Each call returns a new ProportionalEP instance to handle resizing.
	 */
	public EditPolicy getResizeEditPolicy() {
		return new ProportionalEP();
	}
	
	@Override
	protected void refreshVisuals() 
	{
		super.refreshVisuals();
		
		// Set the visual figure to match the BPEvent type	
		BPEventFigure eventFigure = getEventFigure();
		
		BPEventGM eventGM = getEventGM();
		
		// update the visibility
		eventFigure.setVisible(eventGM.isVisible());
		
		boolean isEventTypeChanged = false;
		
		
		// The model rewrite must run before the figure is styled, because isDashedCircle,
		// isFillTrigger and the flow and type setters below read the values it may have just
		// written.
		isEventTypeChanged = initEventTriggerWithMarkerAndNotifyChangeIfApplicable(eventGM);
		
		
		eventFigure.setGraphicalProperties(isDashedCircle(eventGM), isFillTrigger(eventGM));
		// The flag is true for every start event, and for intermediate events except during an
		// undo; it is false for end events, for intermediate events during undo, and when the GM
		// has no element. The two-argument setters pass it on to the figure.
		if(isEventTypeChanged == true)
		{
		  eventFigure.setFlow(eventGM.getFlow(), isEventTypeChanged);
		  eventFigure.setType(eventGM.getType(), isEventTypeChanged);
		}
		else
		{
			 eventFigure.setFlow(eventGM.getFlow());
			  eventFigure.setType(eventGM.getType());
		}	
	}

	/**
	 * Dashed outline only for non-interrupting start or intermediate events; end events, all other
	 * types and a GM without an element give false.
	 */
	private boolean isDashedCircle(BPEventGM eventGM) 
	{
		IElement bpEvent = getEventTypeElement(eventGM);
		if(bpEvent != null)
		{
			if(bpEvent instanceof BPStartEvent)
			{
				if(((BPStartEvent)bpEvent).getStartEventType() == BPStartEventType.NonInterrupting)
				{
					return true;
				}
			}
			else if(bpEvent instanceof BPIntermediateEvent)
			{
				if(((BPIntermediateEvent)bpEvent).getIntermediateEventType() == BPIntermediateEventType.NonInterrupting)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Filled trigger marker for every end event and for intermediate events of type Throw; all
	 * others, start events included, give false.
	 */
	private boolean isFillTrigger(BPEventGM eventGM) 
	{
		IElement bpEvent = getEventTypeElement(eventGM);
		if(bpEvent != null)
		{
			if(bpEvent instanceof BPEndEvent)
			{
				return true;
			}
			else if(bpEvent instanceof BPIntermediateEvent)
			{
				if(((BPIntermediateEvent)bpEvent).getIntermediateEventType() == BPIntermediateEventType.Throw)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Dispatches by element class. Intermediate events are left untouched while the command
	 * manager is undoing, so the type an undo restores is not overwritten during the refresh, and
	 * the method then returns false.
	 */
	private boolean initEventTriggerWithMarkerAndNotifyChangeIfApplicable(BPEventGM eventGM)
	{
		boolean hasEventTriggerMarkerChanged = false;
		IElement bpEvent = getEventTypeElement(eventGM);
		if(bpEvent != null )
		{
			if(bpEvent instanceof BPStartEvent)
			{
				hasEventTriggerMarkerChanged = 	initStartEventTriggerWithMarker(bpEvent);
			}
			else if(bpEvent instanceof BPIntermediateEvent)
			{
				if(ExecutionState.Undo != ETCommandManager.getInstance().getExecutionState())
				{
					hasEventTriggerMarkerChanged = initIntermediateEventWithMarker(bpEvent);
				}
			}
		}
		
		return hasEventTriggerMarkerChanged;
	}

	
	/**
	 * Resets the start type only when it is still null or when the placement flags no longer match
	 * the owner, so a type already chosen for the current placement is kept. Returns true even
	 * when nothing was rewritten.
	 */
	private boolean initStartEventTriggerWithMarker(IElement bpEvent)
	{
		BPStartEvent startEvent = (BPStartEvent)bpEvent;
		IVersionableElement owner = startEvent.getOwner();
		BPStartEventType startEventType = ((BPStartEvent)bpEvent).getStartEventType();
		BPEventTriggerType triggerType = ((BPStartEvent)bpEvent).getTriggerType();
		BPStartEventType defaultIntermediateEventTypeOnSubProcesss;
		BPStartEventType defaultIntermediateEventTypeOnCanvas;
		List<String> applicableMarkersCanvas;
		List<String> applicableMarkersSubprocess;	
		boolean hasEventTriggerMarkerChanged = true;

		// An owner that is a sub-process with getTriggeredByEvent true makes this an event
		// sub-process start; any other owner, or none, is treated as the canvas.
		if (owner!=null && owner instanceof BPSubProcess && ((BPSubProcess)owner).getTriggeredByEvent() == true)
		{	
				// Example: an event dragged from the canvas into such a sub-process still has
				// getOnCanvas true, so its flags flip and it takes the trigger's event-subprocess
				// default, or TopLevel when the trigger lists no sub-process start markers.
				if(startEventType == null || (startEventType !=null && startEvent.getOnCanvas() == true))
				{
					startEvent.setOnCanvas(false);
					startEvent.setInsideSubProcess(true);
					applicableMarkersSubprocess = ((BPStartEvent)bpEvent).getTriggerType().getStartMarkersOnSubProcess();
					defaultIntermediateEventTypeOnSubProcesss = triggerType.getDefaultEventSubprocessStartMarker();
					defaultIntermediateEventTypeOnCanvas = BPStartEventType.TopLevel;	
					
					if(applicableMarkersSubprocess.size()!=0 )
					{
						startEvent.setStartEventType(defaultIntermediateEventTypeOnSubProcesss);
					}
					else
					{
						startEvent.setStartEventType(defaultIntermediateEventTypeOnCanvas);
					}
				}
		}
		else
		{
			// On the canvas side the reset happens when the type is null or the event was last
			// flagged as inside a sub-process.
			if(startEventType == null || (startEventType != null && startEvent.getInsideSubProcess() == true))
			{	
					startEvent.setOnCanvas(true);
					startEvent.setInsideSubProcess(false);
					
					applicableMarkersCanvas = ((BPStartEvent)bpEvent).getTriggerType().getStartMarkersOnCanvas();
					
					defaultIntermediateEventTypeOnSubProcesss = triggerType.getDefaultEventSubprocessStartMarker();
					defaultIntermediateEventTypeOnCanvas = BPStartEventType.TopLevel;	
					ProjectValidation projectValidation =  startEvent.getProject().getValidationFlag();
					
					// Only validation Two or NoValidation with a compliance other than BPMN_1 can
					// leave the sub-process default on the canvas, and only when the trigger has
					// no canvas start markers; every other case gets TopLevel.
					if((projectValidation == ProjectValidation.Two || projectValidation == ProjectValidation.NoValidation) && startEvent.getComplianceLevel()!= Compliance.BPMN_1)
					{
						if(applicableMarkersCanvas.size()!=0 )
						{
							startEvent.setStartEventType(defaultIntermediateEventTypeOnCanvas);
						}
						else
						{
							startEvent.setStartEventType(defaultIntermediateEventTypeOnSubProcesss);					
						}
					}
					else
					{
						startEvent.setStartEventType(defaultIntermediateEventTypeOnCanvas);
					}
			}	
	    }	
	return hasEventTriggerMarkerChanged ;
	}
	
	
	/**
	 * getDocked decides between boundary, for a task or sub-process owner, and canvas. The type is
	 * reset to a default when it is NA or the placement flags disagree. An existing type is
	 * replaced only when the trigger's getIntermediateMarkers does not list its string form.
	 * Returns true in every case.
	 */
	private boolean initIntermediateEventWithMarker(IElement bpEvent) 
	{
		boolean hasEventTriggerMarkerChanged = true;
		IVersionableElement owner = ((BPIntermediateEvent)bpEvent).getDocked();
		BPIntermediateEventType intermediateEventType = ((BPIntermediateEvent)bpEvent).getIntermediateEventType();
		BPEventTriggerType triggerType = ((BPIntermediateEvent)bpEvent).getTriggerType();
		List<String> applicableMarkers;
		List<String> applicableMarkersCanvas;
		List<String> applicableMarkersBoundary;
		BPIntermediateEventType notApplicableState = BPIntermediateEventType.NA;
		BPIntermediateEventType defaultIntermediateEventTypeOnBoundary;
		BPIntermediateEventType defaultIntermediateEventTypeOnCanvas;
		
		if( owner instanceof BPTask || owner instanceof BPSubProcess )
		{

			applicableMarkersBoundary = ((BPIntermediateEvent)bpEvent).getTriggerType().getIntermediateMarkersOnBoundary();
			defaultIntermediateEventTypeOnBoundary = triggerType.getDefaultIntermediateEventTypeOnBoundary();
			defaultIntermediateEventTypeOnCanvas = triggerType.getDefaultIntermediateEventTypeOnCanvas();

			// This condition reduces to "type is not NA and the event is not on canvas"; then
			// the flags stay and a type not listed in the trigger's markers gets the boundary
			// default. Otherwise the event is flagged as on the boundary and gets the boundary
			// default, or the canvas default when the trigger has no boundary markers.
			if( (notApplicableState != intermediateEventType) && ((intermediateEventType == notApplicableState) || ((BPIntermediateEvent)bpEvent).getOnCanvas() == false))
			{
				applicableMarkers = ((BPIntermediateEvent)bpEvent).getTriggerType().getIntermediateMarkers();
				if (applicableMarkers.contains(intermediateEventType.toString()) == false)
				{
					setBoundaryDefaultType((BPIntermediateEvent)bpEvent, applicableMarkersBoundary, defaultIntermediateEventTypeOnBoundary, defaultIntermediateEventTypeOnCanvas);
				}
			}
			else
			{
				((BPIntermediateEvent)bpEvent).setOnCanvas(false);
				((BPIntermediateEvent)bpEvent).setOnBoundary(true);
				setBoundaryDefaultType((BPIntermediateEvent)bpEvent, applicableMarkersBoundary, defaultIntermediateEventTypeOnBoundary, defaultIntermediateEventTypeOnCanvas);
			}	
		}
		else
		{
		  // Reached for any owner that is neither a task nor a sub-process, null included.
		  applicableMarkersCanvas = ((BPIntermediateEvent)bpEvent).getTriggerType().getIntermediateMarkersOnCanvas();
		  defaultIntermediateEventTypeOnBoundary = triggerType.getDefaultIntermediateEventTypeOnBoundary();
		  defaultIntermediateEventTypeOnCanvas = triggerType.getDefaultIntermediateEventTypeOnCanvas();
		
			// Reset when the type is NA or the event was last flagged as on a boundary, for
			// example after being undocked from a task: the flags move to the canvas and the type
			// takes a default.
			if ( ( notApplicableState == intermediateEventType ) || ((intermediateEventType != notApplicableState ) && (((BPIntermediateEvent)bpEvent).getOnBoundary() == true)) ) 
			{
				((BPIntermediateEvent)bpEvent).setOnCanvas(true);
				((BPIntermediateEvent)bpEvent).setOnBoundary(false);
				
				if(applicableMarkersCanvas.size()!=0 )
				{
					((BPIntermediateEvent)bpEvent).setIntermediateEventType(defaultIntermediateEventTypeOnCanvas);	
				}
				else
				{
					// no canvas markers apply, fall back to the boundary default
					((BPIntermediateEvent)bpEvent).setIntermediateEventType(defaultIntermediateEventTypeOnBoundary);					
				}
				
			}
			else
			{
				applicableMarkers = ((BPIntermediateEvent)bpEvent).getTriggerType().getIntermediateMarkers();
				// A type the trigger lists is kept; an unlisted one is replaced by the boundary
				// default only when the canvas default is NA, otherwise it stays unchanged.
				if (applicableMarkers.contains(intermediateEventType.toString()) == true)
				{
					//do nothing
				}
				else			
				{
					if( defaultIntermediateEventTypeOnCanvas == BPIntermediateEventType.NA)
					{
						((BPIntermediateEvent)bpEvent).setIntermediateEventType(defaultIntermediateEventTypeOnBoundary);					
					}
				}
			}
		}
		return  hasEventTriggerMarkerChanged;
	}

	/**
	 * Uses the boundary default when the trigger lists any boundary markers, else the canvas
	 * default; both reset paths of the boundary branch share it.
	 */
	private void setBoundaryDefaultType(BPIntermediateEvent event, List<String> boundaryMarkers, BPIntermediateEventType boundaryDefault, BPIntermediateEventType canvasDefault)
	{
		if (boundaryMarkers.size() != 0)
		{
			event.setIntermediateEventType(boundaryDefault);
		}
		else
		{
			event.setIntermediateEventType(canvasDefault);
		}
	}

	/**
	 * Returns null for a null GM or a GM without an element, so callers need only one null check.
	 */
	private IElement getEventTypeElement(BPEventGM eventGM)
	{
		if(eventGM == null)
		{
			return null;
		}
		if(eventGM.getElement()!=null)
		{
			return eventGM.getElement();
		}
		return null;
	}
	
	/**
	 * Null when the model is not a BPEventGM.
	 */
	protected BPEventGM getEventGM() 
	{
		return (getModel() instanceof BPEventGM) ? (BPEventGM) getModel() : null;
	}

	protected BPEventNodeFigure getEventNodeFigure() 
	{
		return (figure instanceof BPEventNodeFigure) ? (BPEventNodeFigure) figure : null;
	}

	/**
	 * Null when the figure is not a BPEventNodeFigure; otherwise the node's inner event figure.
	 */
	protected BPEventFigure getEventFigure() 
	{
		BPEventNodeFigure fig = getEventNodeFigure();
		return (fig != null) ? fig.getEventFig() : null;
	}
	
	/**
	 * Connections anchor to the inner event figure rather than the whole node figure.
	 */
	@Override
	public BPEventFigure getAnchorFigure() {
		return getEventFigure();
	}
	
	/* 
	 * this method is overrided in order to ensure that the docked element will not be allowed to move
	 * when the parent is selected
	 */
	
	@Override
	public Command getCommand(Request request) 
	{
        // Only bounds requests are screened. If this event is docked and any part in the request
        // has a dock-parent model whose docked children include this event's GM, no command is
        // returned, so the event adds no move of its own beside its parent. Every other request
        // goes to the superclass.
        if (request instanceof ChangeBoundsRequest)
        {
            ChangeBoundsRequest req =(ChangeBoundsRequest) request;
            List<EditPart> parts=req.getEditParts();
            BPEventGM eventGM = getEventGM();
            if(eventGM.isDocked() && parts!=null)
            {
                Object object;
                for (EditPart part : parts)
                {
                    object=part.getModel();
                    if (object instanceof IDockParentGM)
                    {
                    	IDockParentGM dockParent=(IDockParentGM)object;
                    	if (dockParent.getDockedChildren().contains(eventGM))
		                   return null;
                    }
                }
            }
        }
		return super.getCommand(request);
	}
	
	/**
	 * For EventType, true when the target is a BPEventPart whose GEF model adapts to an IElement
	 * with a class simple name equal to value, so value BPStartEvent matches a BPStartEvent
	 * element. For EditPartNature any NodePart qualifies and the element's nature string is
	 * compared. Any other attribute name returns true, so it filters nothing out.
	 */
	public boolean testAttribute(Object target, String name, String value)
	{
		if (name.equals("EventType"))
		{
			if (target instanceof BPEventPart)
			{
				Object modelObject = ((BPEventPart)target).getGEFModel();
				if (modelObject instanceof IAdaptable)
				{
					Object clazz = ((IAdaptable)modelObject).getAdapter(IElement.class);
					if (clazz != null && clazz.getClass().getSimpleName().equals(value))
					{
						return true;
					}
				}
			}
			return false;
		}
		else if (name.equals("EditPartNature"))
		{
			if (target instanceof NodePart)
			{
				Object modelObject = ((NodePart)target).getGEFModel();
				if (modelObject instanceof IAdaptable)
				{
					IElement ele = ((IAdaptable)modelObject).getAdapter(IElement.class);
					if (ele != null && ele.getNature().toString().equals(value))
					{
						return true;
					}
				}
			}
			return false;
		}
		return true;
	}
}
