package com.lanronia.infrastructure.bp;

import com.lanronia.infrastructure.bp.artifact.IBPDataObject;
import com.lanronia.infrastructure.bp.artifact.IBPGroup;
import com.lanronia.infrastructure.bp.artifact.IBPTextAnnotation;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTaskType;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEndEvent;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.IBPIntermediateEvent;
import com.lanronia.infrastructure.bp.flowObject.event.IBPStartEvent;
import com.lanronia.infrastructure.bp.flowObject.gateway.BPGatewayType;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGateway;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ElementTypeProperty;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.businessrules.ReferenceObjectTypeHelper;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IEdoElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.OwnerRetriever;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Validates relationships based on BPMN 2.0 spec.
 */
public class BPRelationValidator implements IRelationValidator, ElementTypeProperty
{
   /**
    * Key under which each proxy stores its own validator in its extended data.
    */
   private static final String EXTENDED_DATA_KEY = "com.lanronia.ui.domain.bp.events.RelationEventsHandler.info";
   private static final String BP_SEQUENCE_FLOW = "BPSequenceFlow";
   private static final String BP_MESSAGE_FLOW = "BPMessageFlow";
   private static final String BP_ASSOCIATION = "BPAssociation";
   private IRelationProxy mProxy = null;
   private String relationType = null;
   private boolean validRelationship = true;
   /**
    * Detail messages build up across validations and are read by getInvalidMessageText until
    * clearInvalidMessageText empties the list.
    */
   private List<String> details = new ArrayList<String>();

	/**
	 * @see IRelationValidator 
	 */
	public BPRelationValidator()
	{
	}
	
	public BPRelationValidator(IRelationProxy proxy)
	{
	    setProxy(proxy);
	}
	
	/**
	 * Setter for relation proxy.
	 * @param proxy
	 */
	public void setProxy(IRelationProxy proxy)
	{
		mProxy = proxy;
		relationType = null;
	}
	
	public static BPRelationValidator getRelationValidator(IRelationProxy proxy)
	{
		BPRelationValidator validator = null;
        if (proxy != null) {
            // The validator is cached on the proxy itself under EXTENDED_DATA_KEY, so repeated
            // lookups for one proxy share its details list and cached relation type. A null proxy
            // yields null and nothing is cached.
            Object obj = proxy.getExtendedData(EXTENDED_DATA_KEY);
            if (obj instanceof BPRelationValidator) {
                validator = (BPRelationValidator) obj;
                // A cached validator is reused only if it was built for this exact proxy instance
                // (reference identity). Otherwise a new one replaces it under the same key, so a
                // proxy never reads state computed for another proxy.
                if (!validator.isSameProxy(proxy))
                    validator = null;
            }
            if (validator == null) {
                validator = new BPRelationValidator(proxy);
                proxy.setExtendedData(EXTENDED_DATA_KEY, validator);
            }
        }
        return validator;
	}

	/**
	 * @see IRelationValidator#getKey()
	 */
	public Object getKey()
	{
		// The interface class object is the lookup key, so all instances share one key.
		return IRelationValidator.class;
	}

	/**
	 * @see IRelationValidator#getValue()
	 */
	public IRelationValidator getValue()
	{
		// The returned validator has no proxy. setProxy must be called before any method that
		// reads the proxy.
		return new BPRelationValidator(null);
	}
	
	/**
	 * @see IRelationValidator#isValidRelationship()
	 */
	public boolean isValidRelationship()
	{
	    // setProxy resets relationType to null, and the rules run only while relationType is null,
	    // so binding a new proxy makes the next call evaluate that proxy's two ends. The proxy
	    // must be non-null here because its connection type and both ends are read.
        if (relationType == null) {
            validRelationship = true;
            relationType = mProxy.getConnectionElementType();
            if (BP_SEQUENCE_FLOW.equals(relationType)) {
                validRelationship = isValidSequenceFlow(mProxy.getFrom(), mProxy.getTo());
            }
            else if (BP_MESSAGE_FLOW.equals(relationType)) {
                validRelationship = isValidMessageFlow(mProxy.getFrom(), mProxy.getTo());
            }
            else if (BP_ASSOCIATION.equals(relationType)) {
                validRelationship = isValidAssociation(mProxy.getFrom(), mProxy.getTo());
            }
        }
        return validRelationship;
	}
	
	public boolean isSameProxy(IRelationProxy proxy)
	{
        // Compares by reference, not equals, so a distinct proxy object with equal contents counts
        // as different.
        if (mProxy == proxy)
            return true;
        return false;
	}
	
	private List<String> getDetails()
	{
	    return details;
	}
	
	/**
	 * Validates sequence flows between objects based on BPMN 2.0 spec.
	 * 
	 * @param from the source element
	 * @param to the target element
	 * @return true if sequence flow is valid
	 */
	protected boolean isValidSequenceFlow(IElement from, IElement to)
	{
		String fromType = from.getElementType();
		String toType = to.getElementType();
		// Any end whose element type begins with "Shape" can never carry a sequence flow, whatever
		// the other end is.
		if (fromType.startsWith("Shape") || toType.startsWith("Shape"))
			return false;
		// The proxy's "details" extended data picks the rule set. "Exception" is tested before
		// "Conditional", so a value containing both words follows the exception rules. A null
		// value or one with neither word uses the normal rules.
		String proxyDetails = (String)mProxy.getExtendedData("details");
		if ((proxyDetails != null) && proxyDetails.contains("Exception")) {
		    IVersionableElement fromOwner = getOwner(from);
		    IVersionableElement toOwner = getOwner(to);
		    // Exception and conditional flows need both ends under the same owner, or both ends
		    // with no owner. When exactly one end has an owner the flow is rejected without adding
		    // a detail message.
		    if ((fromOwner != null) && (toOwner != null)) {
		        if (fromOwner.isSame(toOwner))
		            return applyExceptionSequenceFlowRules(from, to);
		        else 
		            return false;
		    }
		    else if ((fromOwner == null) && (toOwner == null))
		        return applyExceptionSequenceFlowRules(from, to);
		    else 
		        return false;
		}
		else if ((proxyDetails != null) && proxyDetails.contains("Conditional")) {
            IVersionableElement fromOwner = getOwner(from);
            IVersionableElement toOwner = getOwner(to);
            if ((fromOwner != null) && (toOwner != null)) {
                if (fromOwner.isSame(toOwner))
                    return applyConditionalSequenceFlowRules(from, to);
                else 
                    return false;
            }
            else if ((fromOwner == null) && (toOwner == null))
                return applyConditionalSequenceFlowRules(from, to);
            else 
                return false;
        }
		else 
		    return applyNormalSequenceFlowRules(from, to);
	}
	
	/**
	 * Apply sequence flow rules 
	 * 
	 * @param from the start element
	 * @param to the end element
	 * @return true if relation is valid
	 */
	private boolean applyNormalSequenceFlowRules(IElement from, IElement to)
	{
       boolean valid = true;
       boolean docked = false;
       // A docked end is handled by the docked rules first. Once either end is docked, the generic
       // owner checks below are skipped, and any same-parent check comes only from the fallback
       // inside applyNormalSequenceFlowRulesToDocked.
       if (isDocked(from)) {
           valid = applyNormalSequenceFlowRulesFromDocked(from, to);
           docked = true;
       }
       // The target's docked rules run only if the source's docked rules passed, so a flow between
       // two docked events must satisfy both sets.
       if (isDocked(to) && valid) {
           valid = applyNormalSequenceFlowRulesToDocked(from, to);
           docked = true;
       }
       if (valid && !docked) {
           valid = false;
           IVersionableElement fromOwner = getOwner(from);
           IVersionableElement toOwner = getOwner(to);
           // A flow touching an IEdoElement at either end is accepted before any owner comparison,
           // so it may cross processes.
           if ((from instanceof IEdoElement) ||
               (to instanceof IEdoElement))    // can have free-floating annotations
           {
               valid = true;
           }
           else if ((fromOwner != null) && (toOwner != null))
           {
               if (fromOwner.isSame(toOwner))
                   valid = applyNormalSequenceFlowRulesSameParent(from, to);
               else 
                   details.add("Creation of a sequence flow between elements in different processes is not allowed.");
           }
           else if ((fromOwner == null) && (toOwner == null))
               valid = applyNormalSequenceFlowRulesSameParent(from, to);
       }
       return valid;
	}
	
	/**
	 * Apply normal sequence flow rules for elements that have same parent 
	 * 
	 * @param from the start element
	 * @param to the end element
	 * @return true if relation is valid
	 */
	private boolean applyNormalSequenceFlowRulesSameParent(IElement from, IElement to)
	{
        boolean valid = false;
        // This check runs before the source is examined: an intermediate event that already has
        // one incoming sequence flow rejects any further sequence flow, whatever the source.
        if (to instanceof IBPIntermediateEvent)
        {
            IBPIntermediateEvent event = (IBPIntermediateEvent) to;
            List<IBPConnectingObject> inRels = event.getAllIncomingRelationships();
            for (IBPConnectingObject rel : inRels)
            {
                if (rel instanceof IBPSequenceFlow)
                    return false; // shouldn't be more than one incoming sequence flow
            }
        }
        // The branches test from's type from most specific to least specific. An element matching
        // an earlier instanceof never reaches a later branch, so reordering them changes which
        // rules apply.
        if (from instanceof IBPStartEvent) {
            if (to instanceof IBPStartEvent)    // cannot have any sequence flow incoming
                valid = false;
            else if (to instanceof IBPIntermediateEvent) {
                valid = true;
                if (isEventOfType(to, BPEventTriggerType.Cancel))   // only in transaction
                    valid = false;
                else if (isEventOfType(to, BPEventTriggerType.Compensation))    // only as dest of compensation
                    valid = false;
                else if (isEventOfType(to, BPEventTriggerType.Multiple))   // only inc flow with multiple events
                    valid = false;
            }
            else if (to instanceof IBPEndEvent) {
                valid = true;
                if (isEventOfType(to, BPEventTriggerType.Compensation)) // only as dest of compensation
                    valid = false;
            }
            else if (to instanceof IBPActivity)
            {
                if (!isActivityAlreadyInCompensationRel(to))    // cannot have compensation rel
                    valid = true;
            }
            else if (!isPoolLaneDataObjectGroupAnnotation(to))  // flow objects
                valid = true;
        }
        else if (from instanceof IBPIntermediateEvent) {
            if (to instanceof IBPStartEvent)
                valid = false;
            else if (to instanceof IBPIntermediateEvent) {
                // Only None, Message, Timer, Error and Link intermediate events may start a flow
                // to another intermediate event. Any other trigger type leaves valid false.
                if (isEventOfType(from, BPEventTriggerType.None) ||
                    isEventOfType(from, BPEventTriggerType.Message)  ||
                    isEventOfType(from, BPEventTriggerType.Timer)  ||
                    isEventOfType(from, BPEventTriggerType.Error)  ||
                    isEventOfType(from, BPEventTriggerType.Link))
                {
                    if (!isEventOfType(to, BPEventTriggerType.Cancel) &&    // only in transaction
                        !isEventOfType(to, BPEventTriggerType.Compensation) &&  // only as dest of compensation
                        !isEventOfType(to, BPEventTriggerType.Multiple))    // only inc flow with multiple events
                        valid = true;
                }
            }
            else if (to instanceof IBPEndEvent) {
                if (isEventOfType(from, BPEventTriggerType.None) ||
                    isEventOfType(from, BPEventTriggerType.Message)  ||
                    isEventOfType(from, BPEventTriggerType.Timer)  ||
                    isEventOfType(from, BPEventTriggerType.Error)  ||
                    isEventOfType(from, BPEventTriggerType.Link))
                {
                    if (!isEventOfType(to, BPEventTriggerType.Compensation))    // only as dest of compensation
                        valid = true;
                }
            }
            else if (to instanceof IBPGateway) {
                // Message, Timer and Error intermediate events may feed any gateway type. None and
                // Link events may not feed an event-based gateway.
                if (isEventOfType(from, BPEventTriggerType.Message) ||
                    isEventOfType(from, BPEventTriggerType.Timer) ||
                    isEventOfType(from, BPEventTriggerType.Error)) {
                    valid = true;
                }
                else if (isEventOfType(from, BPEventTriggerType.None) ||
                    isEventOfType(from, BPEventTriggerType.Link)) {
                    BPGatewayType type = ((IBPGateway)to).getGatewayType();
                    if (type != BPGatewayType.EventBased)
                        valid = true;
                }
            }
            else if (to instanceof IBPActivity) {
                if (!isActivityAlreadyInCompensationRel(to) &&  // cannot have compensation rel
                    (isEventOfType(from, BPEventTriggerType.None) ||
                    isEventOfType(from, BPEventTriggerType.Message) ||
                    isEventOfType(from, BPEventTriggerType.Timer) ||
                    isEventOfType(from, BPEventTriggerType.Error) ||    // event sub-processes
                    isEventOfType(from, BPEventTriggerType.Link)))
                    valid = true;
            }
            else if (isOffPageConnector(to)) {  // off-page connectors
                if (isEventOfType(from, BPEventTriggerType.None) ||
                    isEventOfType(from, BPEventTriggerType.Message) ||
                    isEventOfType(from, BPEventTriggerType.Timer) ||
                    isEventOfType(from, BPEventTriggerType.Error) ||
                    isEventOfType(from, BPEventTriggerType.Link) ||
                    isEventOfType(from, BPEventTriggerType.Compensation)) {
                    valid = true;
                }
            }
            else if (!isPoolLaneDataObjectGroupAnnotation(to))
            {
                if (isEventOfType(from, BPEventTriggerType.None) ||
                    isEventOfType(from, BPEventTriggerType.Message)  ||
                    isEventOfType(from, BPEventTriggerType.Timer)  ||
                    isEventOfType(from, BPEventTriggerType.Error) || // event sub-processes
                    isEventOfType(from, BPEventTriggerType.Link))
                    valid = true;
            }
        }
        else if (from instanceof IBPEndEvent) {
            // An end event may start a sequence flow within the same parent only toward an
            // off-page connector.
            if (isOffPageConnector(to)) {    // off-page connectors
                valid = true;
            }
        }
        else if ((from instanceof IBPTask) ||
                 (from instanceof IBPSubProcess))
        {
            // If either the task or sub-process source or the target already receives an
            // association from a compensation event, the flow is rejected for every target type.
            if (!isActivityAlreadyInCompensationRel(from) &&    // cannot have comp rel
                !isActivityAlreadyInCompensationRel(to)) {
                valid = true;
                if (to instanceof IBPStartEvent)
                    valid = false;
                else if (to instanceof IBPIntermediateEvent) {
                    if (isEventOfType(to, BPEventTriggerType.Cancel) ||         // only in transaction
                        isEventOfType(to, BPEventTriggerType.Compensation) ||   // only as dest of compensation
                        isEventOfType(to, BPEventTriggerType.Multiple))         // only inc flow with multiple events
                        valid = false;
                }
                else if (to instanceof IBPEndEvent) {
                    if (isEventOfType(to, BPEventTriggerType.Compensation)) // only as dest of compensation
                        valid = false;
                }
                else if (isPoolLaneDataObjectGroupAnnotation(to))
                    valid = false;
            }// end cannot have comp rel
        }// end tasks and sub-processes
        else if (from instanceof IBPGateway) {
            BPGatewayType type = ((IBPGateway)from).getGatewayType();
            if (to instanceof IBPIntermediateEvent) {
                if (!isEventOfType(to, BPEventTriggerType.Cancel) &&        // only in transaction
                    !isEventOfType(to, BPEventTriggerType.Compensation) &&  // only as dest of compensation
                    !isEventOfType(to, BPEventTriggerType.Multiple)) {      // only inc flow with multiple events
                    valid = true;
                    // An event-based gateway may not lead to None or Error intermediate events,
                    // and it may lead to no end event at all. For tasks it may lead only to a
                    // Receive task.
                    if (type == BPGatewayType.EventBased) {
                        if (isEventOfType(to, BPEventTriggerType.None) ||
                            isEventOfType(to, BPEventTriggerType.Error))
                        valid = false;
                    }
                }
            }
            else if (to instanceof IBPEndEvent) {
                if (!isEventOfType(to, BPEventTriggerType.Compensation))// only as dest of compensation
                    valid = true;
                // This test runs after the compensation test, so an event-based gateway is
                // rejected here even when the end event is not a compensation event.
                if (type == BPGatewayType.EventBased)
                    valid = false;
            }
            else if (to instanceof IBPTask) {
                if (!isActivityAlreadyInCompensationRel(to)) {  // cannot have comp rel
                    valid = true;
                    if (type == BPGatewayType.EventBased) {
                        if (!isTaskOfType(to, BPTaskType.Receive))
                            valid = false;
                    }
                }
            }
            else if (to instanceof IBPSubProcess) {
                if (!isActivityAlreadyInCompensationRel(to) &&  // cannot have comp rel
                    type != BPGatewayType.EventBased)
                    valid = true;
            }
            else if (to instanceof IBPGateway) {
                if (type != BPGatewayType.EventBased)
                    valid = true;
            }
            else if (isOffPageConnector(to)) {    // off-page connectors
                valid = true;
            }
        }// end gateways
        else if (isOffPageConnector(from)) { // off-page connector
            if (to instanceof IBPIntermediateEvent) {
                if (!isEventOfType(to, BPEventTriggerType.Cancel) &&        // only in trans
                    !isEventOfType(to, BPEventTriggerType.Compensation) &&  // end comp
                    !isEventOfType(to, BPEventTriggerType.Multiple))
                    valid = true;   // only inc multiple
            }
            else if (to instanceof IBPEndEvent) {
                valid = true;
            }
            else if (to instanceof IBPTask) {
                if (!isActivityAlreadyInCompensationRel(to))    // no comp rel
                    valid = true;
            }
            else if (to instanceof IBPSubProcess) {
                if (!isActivityAlreadyInCompensationRel(to))    // no comp rel
                    valid = true;
            }
            else if (to instanceof IBPGateway)
                valid = true;
        }// end off page connector
        return valid;
	}
	
	/**
	 * Apply normal sequence flow rules for elements that can be docked 
	 * 
	 * @param from the start element
	 * @param to the end element
	 * @return true if relation is valid
	 */
    private boolean applyNormalSequenceFlowRulesFromDocked(IElement from, IElement to)
    {
        boolean valid = false;
        // isDocked returned true only for an IBPEvent, so this cast holds. getDocked is the
        // activity the event is attached to.
        IVersionableElement docked = ((IBPEvent)from).getDocked();
        IVersionableElement toOwner = getOwner(to);
        // When the target is owned by the activity the event is docked on, the flow stays inside
        // that activity. The else branch then applies the plain flow-object rules to the target.
        if (!docked.isSame(toOwner)) { // docked cannot be owner of element
            if (from instanceof IBPIntermediateEvent) {
                if (!isEventOfType(from, BPEventTriggerType.Compensation) &&
                    !isEventOfType(from, BPEventTriggerType.Multiple) &&
                    !isEventOfType(from, BPEventTriggerType.Link) &&
                    !isEventOfType(from, BPEventTriggerType.None)) {
                    // A docked Cancel event is valid only on a transaction sub-process, and only
                    // toward a task or sub-process that is not a compensation target.
                    if (isEventOfType(from, BPEventTriggerType.Cancel)) {
                        if ((docked instanceof IBPSubProcess) &&
                            ((IBPSubProcess)docked).getIsATransaction() &&
                            ((to instanceof IBPTask) || (to instanceof IBPSubProcess)) &&
                            !isActivityAlreadyInCompensationRel(to)) {
                             valid = true;     
                        }
                    }
                    else if ((to instanceof IBPTask) || (to instanceof IBPSubProcess)) {
                        if (!isActivityAlreadyInCompensationRel(to))
                            valid = true;
                    }
                    else if (to instanceof IBPEndEvent) {
                        // From a docked Error intermediate event, an end event target must also be
                        // an Error event. Every other end event is rejected.
                        if (isEventOfType(from, BPEventTriggerType.Error) &&
                            isEventOfType(to, BPEventTriggerType.Error)) {
                            valid = true;   // error must be dock to end error
                        }
                    }
                    else if (to instanceof IBPGateway) {
                        BPGatewayType typeTo = ((IBPGateway)to).getGatewayType();
                        if (typeTo != BPGatewayType.EventBased)
                            valid = true;
                    }
                    else if (isOffPageConnector(to))
                        valid = true;
                }
            }
            else if (from instanceof IBPEndEvent) {
                // Docked end events of type Cancel, Compensation or Link cannot be a source. The
                // other types may reach a docked start event, but not an undocked one.
                if (!isEventOfType(from, BPEventTriggerType.Cancel) &&
                    !isEventOfType(from, BPEventTriggerType.Compensation) &&
                    !isEventOfType(from, BPEventTriggerType.Link)) {
                    if ((to instanceof IBPTask) || (to instanceof IBPSubProcess)) {
                        if (!isActivityAlreadyInCompensationRel(to))
                            valid = true;
                    }
                    else if (to instanceof IBPGateway) {
                        valid = true;
                    }
                    else if (isOffPageConnector(to))
                        valid = true;
                    else if (to instanceof IBPEndEvent)
                        valid = true;
                    else if (to instanceof IBPIntermediateEvent)
                        valid = true;
                    else if ((to instanceof IBPStartEvent) && isDocked(to)) {
                        valid = true;
                    }
                }
            }
        }
        else if (!(to instanceof IBPStartEvent)) {    // cannot have any sequence flow incoming
            if (to instanceof IBPIntermediateEvent) {
                valid = true;
                if (isEventOfType(to, BPEventTriggerType.Cancel) ||         // only in transaction
                    isEventOfType(to, BPEventTriggerType.Compensation) ||   // only as dest of compensation
                    isEventOfType(to, BPEventTriggerType.Multiple))         // only inc flow with multiple events
                    valid = false;
            }
            else if (to instanceof IBPEndEvent) {
                valid = true;
                if (isEventOfType(to, BPEventTriggerType.Compensation)) // only as dest of compensation
                    valid = false;
            }
            else if (!isPoolLaneDataObjectGroupAnnotation(to))  // flow objects
                valid = true;
        }
        return valid;
    }
	
    /**
     * Apply normal sequence flow rules for elements where the target is docked
     * 
     * @param from the start element
     * @param to the end element
     * @return true if relation is valid
     */
    private boolean applyNormalSequenceFlowRulesToDocked(IElement from, IElement to)
    {
        boolean valid = false;
        IVersionableElement docked = ((IBPEvent)to).getDocked();
        IVersionableElement fromOwner = getOwner(from);
        // When the source is owned by the activity the target is docked on, the flow lies inside
        // that activity and the plain same-parent rules decide instead.
        if (!docked.isSame(fromOwner)) { // docked cannot be owner of element
            if (from instanceof IBPStartEvent) {
                if (to instanceof IBPStartEvent) {
                    // Outside that activity, a docked target is accepted only if it is a start
                    // event that is not of type Link.
                    if (!isEventOfType(to, BPEventTriggerType.Link))
                        valid = true;
                }
            }
            else if (from instanceof IBPIntermediateEvent) {
                if (!isEventOfType(from, BPEventTriggerType.Cancel) &&
                    !isEventOfType(from, BPEventTriggerType.Compensation) &&
                    !isEventOfType(from, BPEventTriggerType.Multiple)) {
                    if (to instanceof IBPStartEvent) {
                        if (!isEventOfType(to, BPEventTriggerType.Link))
                            valid = true;
                    }
                }
            }
            else if (from instanceof IBPEndEvent) {
                // A source end event must itself be docked, and its target must be a docked start
                // event.
                if (isDocked(from)) {
                    if (to instanceof IBPStartEvent) {
                        if (isDocked(to))
                            valid = true;
                    }
                }
            }
            else if (from instanceof IBPTask) {
                if (!isActivityAlreadyInCompensationRel(from)) {
                    if (to instanceof IBPStartEvent) {
                        if (!isEventOfType(to, BPEventTriggerType.Link))
                            valid = true;
                    }
                }
            }
            else if (from instanceof IBPSubProcess) {
                if (!isActivityAlreadyInCompensationRel(from)) {
                    if (to instanceof IBPStartEvent) {
                        if (!isEventOfType(to, BPEventTriggerType.Link))
                            valid = true;
                    }
                }
            }
            else if (from instanceof IBPGateway) {
                if (to instanceof IBPStartEvent) {
                    if (!isEventOfType(to, BPEventTriggerType.Link))
                        valid = true;
                }
            }
            else if (isOffPageConnector(from)) {
                if (to instanceof IBPStartEvent) {
                    if (!isEventOfType(to, BPEventTriggerType.Link))
                        valid = true;
                }
            }
        }
        else {
            valid = applyNormalSequenceFlowRulesSameParent(from, to);
        }
        return valid;
    }
    
	/**
	 * Apply exception sequence flow rules 
	 * 
	 * @param from the start element
	 * @param to the end element
	 * @return true if relation is valid
	 */
	private boolean applyExceptionSequenceFlowRules(IElement from, IElement to)
	{
		boolean valid = false;
		// Exception flows come only from docked intermediate events with Message, Timer or Error
		// triggers. All other sources, including undocked events, are rejected.
		if (isDocked(from))
		{
		    if (from instanceof IBPIntermediateEvent) {
		        if (isEventOfType(from, BPEventTriggerType.Message) ||  // non-interrupting triggers
		            isEventOfType(from, BPEventTriggerType.Timer)) {
		            valid = true;
		            if (to instanceof IBPStartEvent)  // cannot have any sequence flow incoming
		                valid = false;
		            else if (to instanceof IBPIntermediateEvent)    // only dest of a trigger
		                valid = false;
		            else if (to instanceof IBPEndEvent)             // only dest of a trigger
		                valid = false;
		            else if (to instanceof IBPActivity)
		            {
		                if (isActivityAlreadyInCompensationRel(to)) // cannot be in comp rel
		                    valid = false;
		            }
		            else if (to instanceof IBPGateway)
		            {
		                BPGatewayType type = ((IBPGateway)to).getGatewayType();
		                if (type == BPGatewayType.EventBased)
		                    valid = false;
		            }
		            else if (isPoolLaneDataObjectGroupAnnotation(to))   // flow objects
		                valid = false;    
		        }
		        else if (isEventOfType(from, BPEventTriggerType.Error)) {   // interrupting trigger
                    // The interrupting Error branch currently applies exactly the same target
                    // rules as the Message and Timer branch above. A change to one set does not
                    // carry over to the other.
                    valid = true;
                    if (to instanceof IBPStartEvent)  // cannot have any sequence flow incoming
                        valid = false;
                    else if (to instanceof IBPIntermediateEvent)    // only dest of a trigger
                        valid = false;
                    else if (to instanceof IBPEndEvent)             // only dest of a trigger
                        valid = false;
                    else if (to instanceof IBPActivity)
                    {
                        if (isActivityAlreadyInCompensationRel(to)) // cannot be in comp rel
                            valid = false;
                    }
                    else if (to instanceof IBPGateway)
                    {
                        BPGatewayType type = ((IBPGateway)to).getGatewayType();
                        if (type == BPGatewayType.EventBased)
                            valid = false;
                    }
                    else if (isPoolLaneDataObjectGroupAnnotation(to))   // flow objects
                        valid = false;    
                }		        
		    }
		}
		return valid;
	}
	
	/**
	 * Apply conditional sequence flow rules 
	 * 
	 * @param start the start element
	 * @param end the end element
	 * @return true if relation is valid
	 */
	private boolean applyConditionalSequenceFlowRules(IElement start, IElement end)
	{
		boolean valid = false;
		if ((start instanceof IBPTask) || (start instanceof IBPSubProcess))
		{
            if (!isActivityAlreadyInCompensationRel(start) && !isActivityAlreadyInCompensationRel(end)) { // cannot have comp rel
    		    valid = true;
                if (end instanceof IBPIntermediateEvent) {
                    if (isEventOfType(end, BPEventTriggerType.Compensation))    // cannot be dest of comp rel
                        valid = false;
                }
                else if (end instanceof IBPEndEvent) {
                    if (isEventOfType(end, BPEventTriggerType.Compensation)) // cannot be dest of comp rel
                        valid = false;
                }
                else if (end instanceof IBPStartEvent)  // cannot be end
                    valid = false;
                else if (isPoolLaneDataObjectGroupAnnotation(end))
                    valid = false;
            }// end cannot have comp rel
		}// end tasks and sub-processes
		else if (start instanceof IBPGateway) {
            BPGatewayType type = ((IBPGateway)start).getGatewayType();
            // check if the source type is invalid gateway type
            if ((type != BPGatewayType.EventBased) && 
                (type != BPGatewayType.Complex) &&
                (type != BPGatewayType.Parallel)) {
                valid = true;
                if (end instanceof IBPIntermediateEvent) {
                    if (isEventOfType(end, BPEventTriggerType.Compensation))
                        valid = false;
                }
                else if (end instanceof IBPEndEvent) {
                    if (isEventOfType(end, BPEventTriggerType.Compensation)) {
                        // Among the remaining gateways, only an Inclusive gateway may put a
                        // condition on a flow into a compensation end event.
                        if (type != BPGatewayType.Inclusive)
                            valid = false;
                    }
                }
                else if (end instanceof IBPStartEvent)
                    valid = false;
                else if (end instanceof IBPActivity) {
                    if (isActivityAlreadyInCompensationRel(end)) // cannot have comp rel
                        valid = false;
                }
                else if (isPoolLaneDataObjectGroupAnnotation(end))
                    valid = false;
            }
        }// end gateways
        else if (isOffPageConnector(start)) { // off-page connector
            valid = true;
            if (end instanceof IBPIntermediateEvent) {
                if (isEventOfType(end, BPEventTriggerType.Compensation))
                    valid = false;
            }
            else if (end instanceof IBPEndEvent) {
                if (isEventOfType(end, BPEventTriggerType.Compensation))    // end comp
                    valid = false;
            }
            else if (end instanceof IBPStartEvent)
                valid = false;
            else if (end instanceof IBPActivity) {
                if (isActivityAlreadyInCompensationRel(end)) // cannot have comp rel
                    valid = false;
            }
            else if (isPoolLaneDataObjectGroupAnnotation(end))
                valid = false;
            else if (isOffPageConnector(end))   // no off-page connectors
                valid = false;
        }// end off page connector
		return valid;
	}
	
	/**
	 * Verify if element is a pool, lane, data object, group, or annotation 
	 * 
	 * @param ele element to test
	 * @return true if it is a pool, lane, data object, group, or annotation
	 */
	private boolean isPoolLaneDataObjectGroupAnnotation(IElement ele)
	{
		boolean valid = false;
		if (ele instanceof IBPPool)
			valid = true;
		else if (ele instanceof IBPLane)
			valid = true;
		else if (ele instanceof IBPDataObject)
            valid = true;
		else if (ele instanceof IBPGroup)
			valid = true;
		else if (ele instanceof IBPTextAnnotation) {
			valid = true;
		}
		return valid;
	}
	
	
	/**
	 * Validates messages flows between objects based on BPMN 2.0 spec.
	 * 
	 * @param from the source element
	 * @param to the target element
	 * @return true if message flow is valid
	 */
	protected boolean isValidMessageFlow(IElement from, IElement to)
	{
	    IElement fromOwner = getProcessForMessageFlow(from);
	    IElement toOwner = getProcessForMessageFlow(to);
	    // Owners here are the processes of the enclosing pools, not the direct owners. Ends in
	    // different processes use the cross-process rules. Ends with no pool on either side only
	    // pass if a pool itself is an end, and a pool on exactly one side is rejected.
	    if ((fromOwner != null) && (toOwner != null)) {
	        if (fromOwner.isSame(toOwner))
	            return applyMessageFlowRulesForSameParent(from, to);
	        else
	            return applyMessageFlowRulesForDifferentParent(from, to);
	    }
	    else if ((fromOwner == null) && (toOwner == null))
	        return applyMessageFlowRulesForSameParent(from, to);
	    else
	        return false;
	}
	
	/**
	 * Get the process that owns the element.
	 * 
	 * @param element the element in a process
	 * @return the process that owns the element
	 */
	private IElement getProcessForMessageFlow(IElement element)
	{
	    IElement owner = null;
	    IBPPool pool = null;
	    // A pool stands for its own process. Any other element uses the nearest enclosing pool, so
	    // an element outside any pool has no process.
	    if (element instanceof IBPPool)
	        pool = (IBPPool)element;
	    else
	        pool = (IBPPool)OwnerRetriever.getOwnerByType(element, IBPPool.class);
	    if (pool != null)
	        owner = pool.getProcess();
	    return owner;
	}
	
	private String translateElementType()
	{
		String str = "";
		if (mProxy != null) {
			String eleType = mProxy.getConnectionElementType();
			Collection<ModelTypeInformation> allModels = ModelElementTypeInformation.getInstance().getAllModels();
			for (ModelTypeInformation modelInfo : allModels) {
				for (ElementTypeInformation elementInfo : modelInfo.getElementInformation()) {
					// Every model is scanned without stopping early, so if several models share
					// the simple name, the display name from the last match wins. With no proxy or
					// no match the result stays empty.
					if (elementInfo.getSimpleName().equals(eleType))
						str = elementInfo.getDisplayName();
				}
			}
		}
		return str;
	}
	
	/**
	 * Validates associations between objects based on BPMN 2.0 spec.
	 * 
	 * @param from the source element
	 * @param to the target element
	 * @return true if association is valid
	 */
	private boolean isValidAssociation(IElement from, IElement to)
	{
		// A docked compensation source has its own rule set, which is checked before any owner
		// comparison. An undocked compensation event continues to the owner checks below.
		if (isEventOfType(from, BPEventTriggerType.Compensation))
        {
            if (isDocked(from))
                return applyAssociationRulesForDockedEvent(from, to);
        }
		
		IVersionableElement fromOwner = getOwner(from);
        IVersionableElement toOwner = getOwner(to);
        // Associations require both ends under the same owner, or both with no owner, for the
        // same-parent rules. Different owners use the cross-parent rules. Exactly one owner
        // rejects the association.
        if ((fromOwner != null) && (toOwner != null)) {
            if (fromOwner.isSame(toOwner))
                return applyAssociationRulesForSameParent(from, to);
            else 
                return applyAssociationRulesForDifferentParent(from, to);
        }
        else if ((fromOwner == null) && (toOwner == null))
            return applyAssociationRulesForSameParent(from, to);
        else 
            return false;
   }
	
	/**
	 * Establish owner of element based on if it is in a lane or not
	 * @param ele IElement whose owner is needed
	 * @return IVersionableElement owner of element
	 */
	private IVersionableElement getOwner(IElement ele)
	{
        // A lane is replaced by its enclosing pool, so two elements in different lanes of the same
        // pool count as having the same parent. Every same-parent or different-parent decision in
        // this class depends on this.
        IVersionableElement owner = ele.getOwner();
        if (owner instanceof IBPLane) {
            owner = (IBPPool)OwnerRetriever.getOwnerByType(ele, IBPPool.class);
        }
        return owner;   
	}
	
	/**
     * Determines if event is docked
     * @param ele IElement to test
     * @return boolean if event is docked
     */
    private boolean isDocked(IElement ele)
    {
        if (ele instanceof IBPEvent) {
            return ((IBPEvent) ele).isDocked();
        }
        return false;
    }
	
	/**
	 * Determines if event is of the specified type
	 * @param ele IElement to test
	 * @param type BPEventTriggerType value
	 * @return boolean if event is of type
	 */
	private boolean isEventOfType(IElement ele, BPEventTriggerType type)
	{
		// Non-events never match any trigger type, so trigger tests on tasks, gateways or pools
		// are always false.
		if (ele instanceof IBPEvent)
		{
		    BPEventTriggerType triggerType = ((IBPEvent)ele).getTriggerType();
		    if (type == triggerType)
		        return true;
		    else 
		        return false;
		}
		return false;
	}
	
	/**
     * Determines if task is of the specified type
     * @param ele IElement to test
     * @param type BPTaskType value
     * @return boolean if task is of type
     */
    private boolean isTaskOfType(IElement ele, BPTaskType type)
    {
        if (ele instanceof IBPTask)
        {
            BPTaskType taskType = ((IBPTask)ele).getTaskType();
            if (type == taskType)
                return true;
            else 
                return false;
        }
        return false;
    }
	
	/**
	 * Determines if object is an off-page connector
	 * @param ele IElement to test
	 * @return boolean if object is an off-page connector
	 */
	private boolean isOffPageConnector(IElement ele)
	{
	    // Off-page connectors are recognized by event type OffPage, not by trigger type, so an
	    // off-page connector is always an IBPEvent.
	    if (ele instanceof IBPEvent) {
	        BPEventType type = ((IBPEvent)ele).getEventType();
	        if (type == BPEventType.OffPage)
	            return true;
	    }
	    return false;
	}
	
	/**
     * Determines if event is message or multiple event.
     * @param ele IElement to test
     * @return boolean if event is message or multiple
     */
    private boolean isEventMessageOrMultiple(IElement ele)
    {
        if (ele instanceof IBPEvent)
        {
            List<IBPEventTrigger> triggers = ((IBPEvent)ele).getEventTriggers();
            if ((isEventOfType(ele, BPEventTriggerType.Message)) ||
                (triggers.size() > 1)) {    // multiple
                return true;
            }
        }
        return false;
    }
	
	/**
	 * Apply rules to message flow when both source and target are in the same parent element. 
	 * 
	 * @param from the start element
     * @param to the end element
	 * @return true if valid message flow
	 */
	private boolean applyMessageFlowRulesForSameParent(IElement from, IElement to)
	{
	    boolean valid = false;
	    // Within one process, a message flow is allowed only between two pools. If exactly one end
	    // is a pool, the cross-process rules apply to the pair.
	    if ((from instanceof IBPPool) && (to instanceof IBPPool))
	        valid = true;
	    else if ((from instanceof IBPPool) || (to instanceof IBPPool))   // at least one is a pool
	        valid = applyMessageFlowRulesForDifferentParent(from, to);
	    return valid;
	}
	
    /**
     * Determines if task has loop marker.
     * @param ele IElement to test
     * @return boolean if task has loop marker
     */
    private boolean isTaskLoop(IElement ele)
    {
        if (ele instanceof IBPTask)
        {
            BPLoopType loopType = ((IBPTask)ele).getLoopType();
            // Only Standard and MultiInstance loop types count as looping. Non-tasks are never
            // looping.
            if ((loopType == BPLoopType.Standard) ||
                (loopType == BPLoopType.MultiInstance)) {
                return true;
            }
        }
        return false;
    }
	
	/**
	 * Apply rules to message flow when both source and target are in different parent elements. 
	 * Check for type of element and if it is allowed at that end of the relationship by BPMN
	 * definition.
	 * 
	 * @param from the start element
	 * @param to the end element
	 * @return true if valid message flow
	 */
	private boolean applyMessageFlowRulesForDifferentParent(IElement from, IElement to)
	{
	    boolean valid = false;
        // Only end events, tasks, sub-processes and pools can send a message flow. Every other
        // source type leaves valid false.
        if (from instanceof IBPEndEvent) {
            if (to instanceof IBPStartEvent) {
                if (isEventMessageOrMultiple(to))
                    valid = true;
            }
            else if (to instanceof IBPIntermediateEvent) {
                valid = true;
            }
            else if (to instanceof IBPTask) {
                if (!isActivityAlreadyInCompensationRel(to) && // can't be in comp rel
                    isTaskReceiveServiceUserLoop(to))   // only receive, service, user, reference or loop task
                    valid = true;
            }
            else if (to instanceof IBPSubProcess) {
                if (!isActivityAlreadyInCompensationRel(to)) // can't be in comp rel
                    valid = true;
            }
            else if (to instanceof IBPPool) {
                valid = true;
            }
        }// end end event
        else if (from instanceof IBPTask) {
            // Send, Service, User and Reference tasks are allowed senders. The loop check below
            // can only widen what a task may reach: it sets valid to true and never back to false.
            if (isTaskOfType(from, BPTaskType.Send) ||
                isTaskOfType(from, BPTaskType.Service) ||
                isTaskOfType(from, BPTaskType.User) ||
                isTaskOfType(from, BPTaskType.Reference)) {
                if (to instanceof IBPIntermediateEvent) {
                    if (isEventOfType(to, BPEventTriggerType.Message))  // catch message only
                        valid = true;
                }
                else if (to instanceof IBPStartEvent) {
                    if (isEventMessageOrMultiple(to))
                        valid = true;
                }
                else if (to instanceof IBPTask) {
                    if (!isActivityAlreadyInCompensationRel(to) &&  // can't be in comp rel
                        isTaskReceiveServiceUserLoop(to)) { // only receive, service, user, reference or loop task
                        valid = true;
                    }
                }
                else if (to instanceof IBPSubProcess) {
                    if (!isActivityAlreadyInCompensationRel(to)) // can't be in comp rel
                        valid = true;
                }
                else if (to instanceof IBPPool) {
                    valid = true;
                }
            }// end allowed components
            // A looping task of any type also qualifies as a sender. For this case a target task
            // must be Receive, Service or User, or loop itself.
            if (isTaskLoop(from)) {
                if (to instanceof IBPStartEvent) {
                    if (isEventMessageOrMultiple(to))
                        valid = true;
                }
                else if (to instanceof IBPIntermediateEvent) {
                    if (isEventOfType(to, BPEventTriggerType.Message))
                        valid = true;
                }
                else if (isTaskOfType(to, BPTaskType.Receive) ||
                        isTaskOfType(to, BPTaskType.Service) ||
                        isTaskOfType(to, BPTaskType.User)) { // only receive, service, user task
                    valid = true;
                }
                else if (to instanceof IBPTask) {
                    if (isTaskLoop(to))
                        valid = true;
                }
                else if (to instanceof IBPSubProcess) {
                    if (!isActivityAlreadyInCompensationRel(to)) // can't be in comp rel
                        valid = true;
                }
                else if (to instanceof IBPPool) {
                    valid = true;
                }
            }// end task loop
        }// end task
        else if (from instanceof IBPSubProcess) {
            if (to instanceof IBPStartEvent) {
                if (isEventMessageOrMultiple(to))
                    valid = true;
            }
            else if (to instanceof IBPIntermediateEvent) {
                if (isEventOfType(to, BPEventTriggerType.Message))
                    valid = true;
            }
            else if (to instanceof IBPTask) {
                if (!isActivityAlreadyInCompensationRel(to) &&  // can't be in comp rel
                    isTaskReceiveServiceUserLoop(to)) { // only receive, service, user, reference or loop task
                    valid = true;
                }
            }
            else if (to instanceof IBPSubProcess) {
                if (!isActivityAlreadyInCompensationRel(to)) // can't be in comp rel
                    valid = true;
            }
            else if (to instanceof IBPPool) {
                valid = true;
            }
            if (isTaskLoop(from)) {
                if (to instanceof IBPStartEvent) {
                    if (isEventMessageOrMultiple(to))
                        valid = true;
                }
                else if (to instanceof IBPIntermediateEvent) {
                    if (isEventOfType(to, BPEventTriggerType.Message))
                        valid = true;
                }
                else if (isTaskOfType(to, BPTaskType.Receive) ||
                        isTaskOfType(to, BPTaskType.Service) ||
                        isTaskOfType(to, BPTaskType.User)) { // only receive, service, user task
                    valid = true;
                }
                else if (to instanceof IBPTask) {
                    if (!isActivityAlreadyInCompensationRel(to) &&  // can't be in comp rel
                        isTaskLoop(to))
                        valid = true;
                }
                else if (to instanceof IBPSubProcess) {
                    if (!isActivityAlreadyInCompensationRel(to)) // can't be in comp rel
                        valid = true;
                }
                else if (to instanceof IBPPool) {
                    valid = true;
                }
            }// end sub-process loop
        }// end sub-process
        else if (from instanceof IBPPool) {
            if (to instanceof IBPStartEvent) {
                if (isEventMessageOrMultiple(to))
                    valid = true;
            }
            else if (to instanceof IBPIntermediateEvent) {
                if (isEventOfType(to, BPEventTriggerType.Message))
                    valid = true;
            }
            else if (to instanceof IBPTask) {
                // From a pool, a Reference task is not an allowed target, unlike from a task,
                // sub-process or end event.
                if (!isActivityAlreadyInCompensationRel(to) &&  // can't be in comp rel
                    (isTaskOfType(to, BPTaskType.Receive) ||
                    isTaskOfType(to, BPTaskType.Service) ||
                    isTaskOfType(to, BPTaskType.User) ||
                    isTaskLoop(to))) { // only receive, service, user task and loop 
                    valid = true;
                }
            }
            else if (to instanceof IBPSubProcess) {
                if (!isActivityAlreadyInCompensationRel(to)) // can't be in comp rel
                    valid = true;
            }
            else if (to instanceof IBPPool) {
                valid = true;
            }
        }// end pool
        return valid;
	}
    
    /**
     * Check if task is a receive, service, user or reference task, or has a loop marker.
     * 
     * @param ele IElement to test
     * @return boolean if task is one of these types or loops
     */
    private boolean isTaskReceiveServiceUserLoop(IElement ele)
    {
        if ((isTaskOfType(ele, BPTaskType.Receive)) ||
            (isTaskOfType(ele, BPTaskType.Service)) ||
            (isTaskOfType(ele, BPTaskType.User)) ||
            (isTaskOfType(ele, BPTaskType.Reference))||
            (isTaskLoop(ele))) {
            return true;
        }
        return false;
    }
    
    /**
     * Check if activity is already the target of an association coming from a
     * compensation event.
     * 
     * @param ele the activity
     * @return true if activity is already in comp
     */
    private boolean isActivityAlreadyInCompensationRel(IElement ele)
    {
        boolean valid = false;
        if (ele instanceof IBPActivity)
        {
            List<IBPConnectingObject> inRels = ((IBPActivity)ele).getAllIncomingRelationships();
            // Stops at the first incoming association whose source is a compensation event.
            // Non-activities and activities without incoming relationships return false.
            for (IBPConnectingObject inRel : inRels)
            {
                if (inRel instanceof IBPAssociation)
                {
                    IElement source = ((IBPAssociation)inRel).getSource();
                    if (isEventOfType(source, BPEventTriggerType.Compensation)) {
                        valid = true;
                        break;
                    }
                }
            }            
        }
        return valid;
    }
    
    /**
     * Check if event already has an outgoing association.
     * 
     * @param ele the event
     * @return true if event already has an outgoing association
     */
    private boolean isEventAlreadyInCompensationRel(IElement ele)
    {
        boolean valid = false;
        if (ele instanceof IBPEvent)
        {
            // Any outgoing association counts, not only one to a compensation handler, so a
            // compensation event that already links to an annotation cannot take a second
            // association.
            List<IBPConnectingObject> outRels = ((IBPEvent)ele).getAllOutgoingRelationships();
            for (IBPConnectingObject outRel : outRels)
            {
                if (outRel instanceof IBPAssociation) {
                    valid = true;
                    break;
                }
            }            
        }
        return valid;
    }
	
	/**
	 * Apply association relationship rules when both objects are in the same parent.
	 * 
     * @param from the start element
     * @param to the end element
	 * @return true if association is valid
	 */
	private boolean applyAssociationRulesForSameParent(IElement from, IElement to)
	{
    	boolean valid = false;
        // An IEdoElement at either end, or a reference object at either end, is accepted before
        // any BPMN type rule.
        if ((from instanceof IEdoElement) ||
            (to instanceof IEdoElement))    // can have free-floating annotations
        {
            valid = true;
        }
        else if (ReferenceObjectTypeHelper.isReferenceObject(from) ||	// BPMN 2.0 Spec does not define where
        		ReferenceObjectTypeHelper.isReferenceObject(to))		// reference object connect from or to
        {
        	valid = true;
        }
        else if (isEventOfType(from, BPEventTriggerType.Compensation)) // source
        {
            // A compensation event may have only one outgoing association, and its target must be
            // a task or sub-process not already linked from another compensation event.
            if (!isEventAlreadyInCompensationRel(from)) {   // only one association allowed
                if ((to instanceof IBPTask) ||
                    (to instanceof IBPSubProcess))
                {
                    if (!isActivityAlreadyInCompensationRel(to)) // can't be in comp rel
                        valid = true;
                }
            }
        }
        else if (from instanceof IBPDataObject) {
            // A data object may associate with anything except an off-page connector, a group or
            // another data object.
            valid = true;
            if (isOffPageConnector(to)) {
                valid = false;
            }
            else if (to instanceof IBPGroup)
                valid = false;
            else if (to instanceof IBPDataObject)
                valid = false;
        }
        else if (from instanceof IBPTextAnnotation) {
            valid = true;
            if (isOffPageConnector(to)) {
                valid = false;
            }
            else if (to instanceof IBPTextAnnotation)   // cannot connect together
                valid = false;
        }
        else 
        {
            String type = from.getElementType();
            // For sources not matched above, an element type containing "Shape" anywhere
            // qualifies, unlike the sequence-flow check, which looks only at the start of the
            // name.
            if (type.contains("Shape")) // shape elements
                valid = true;
        }
        // The target is examined separately after the source. This block assigns valid again on
        // every path where it changes it.
        if (to instanceof IBPDataObject) {
            valid = true;
            if (isEventOfType(from, BPEventTriggerType.Compensation)) {
                valid = false;
            }
            else if (isOffPageConnector(from)) {
                valid = false;
            }
            else if (from instanceof IBPGroup)
                valid = false;
            else if (from instanceof IBPDataObject)
                valid = false;
        }
        else if (to instanceof IBPTextAnnotation) {
            valid = true;
            if (isOffPageConnector(from)) {
                valid = false;
            }
            else if (from instanceof IBPTextAnnotation) // cannot connect together
                valid = false;
        }
        else 
        {
            String type = to.getElementType();
            if (type.contains("Shape")) // shape elements
                valid = true;
        }
        return valid;
	}

    /**
     * Provides the valid start types for the relationship.
     * 
     * @return the valid start types
     */
    public String[] getValidStartTypes() {
        if (mProxy != null) {
            String eleType = mProxy.getConnectionElementType();
            // Only associations report fixed start and end types. Every other connection type
            // returns an empty array. These methods require the proxy's connection type to be
            // non-null.
            if (eleType.equals(BP_ASSOCIATION)) {
                return new String[] {"BPStartEvent", "BPIntermediateEvent", "BPEndEvent", "BPDataObject", "BPTextAnnotation"};
            }
        }
        return new String[] {};
    }

    /**
     * Provides the valid end types for the relationship.
     * 
     * @return the valid end types
     */
    public String[] getValidEndTypes() {
        if (mProxy != null) {
            String eleType = mProxy.getConnectionElementType();
            if (eleType.equals(BP_ASSOCIATION)) {
                return new String[] {"BPDataObject", "BPTextAnnotation"};
            }
        }
        return new String[] {};
    }
    
    /**
     * Apply association relationship rules when both objects are in different parents.
     * 
     * @param from the start element
     * @param to the end element
     * @return true if association is valid
     */
    private boolean applyAssociationRulesForDifferentParent(IElement from, IElement to)
    {
        boolean valid = false;
        if (from instanceof IEdoElement) //Annotation in the EDO domain 
        {
            valid = true;
        }
        else if (ReferenceObjectTypeHelper.isReferenceObject(from) || //BPMN 2.0 Spec does not define where reference object connect from or to
        		ReferenceObjectTypeHelper.isReferenceObject(to))
        {
        	valid = true;
        }
        else if (from instanceof IBPDataObject) {
            valid = true;
            if (isOffPageConnector(to)) {
                valid = false;
            }
            else if (to instanceof IBPGroup)
                valid = false;
            else if (to instanceof IBPDataObject)
                valid = false;
        }
        else if (from instanceof IBPTextAnnotation) {
            valid = true;
            if (isOffPageConnector(to)) {
                valid = false;
            }
            else if (to instanceof IBPTextAnnotation)   // cannot connect together
                valid = false;
        }
        else
        {
            String type = from.getElementType();
            if (type.contains("Shape")) // shape elements
                valid = true;
        }
        // A target IEdoElement sets valid to true here, whatever the source checks above decided.
        if (to instanceof IEdoElement) //Annotation in the EDO domain 
        {
            valid = true;
        }
        else if (to instanceof IBPDataObject) {
            valid = true;
            if (isOffPageConnector(from)) {
                valid = false;
            }
            else if (from instanceof IBPGroup)
                valid = false;
            else if (from instanceof IBPDataObject)
                valid = false;
        }
        else if (to instanceof IBPTextAnnotation) {
            valid = true;
            if (isOffPageConnector(from)) {
                valid = false;
            }
            else if (from instanceof IBPTextAnnotation) // cannot connect together
                valid = false;
        }
        else
        {
            String type = to.getElementType();
            if (type.contains("Shape")) // shape elements
                valid = true;
        }
        return valid;
    }
    
	private boolean applyAssociationRulesForDockedEvent(IElement from, IElement to)
	{
		boolean valid = false;
		if (isEventOfType(from, BPEventTriggerType.Compensation)) {
            // A docked compensation event may also associate with a text annotation or a data
            // object, not only with an activity.
            if (!isEventAlreadyInCompensationRel(from)) {   // can have only one compensation
                if ((to instanceof IBPTask) || 
                    (to instanceof IBPSubProcess)) {
                    if (!isActivityAlreadyInCompensationRel(to)) // can't be in comp rel
                            valid = true;
                }
                else if (to instanceof IBPTextAnnotation) {
                    valid = true;
                }
                else if (to instanceof IBPDataObject) {
                    valid = true;
                }
            }
        }	
		return valid;
	}
	
	/**
	 * Check if the sequence flow can be a default relationship (comes from a task,
	 * sub-process, gateway or off-page connector).
	 * 
	 * @return true if default sequence flow expression is allowed on the relationship
	 */
	public boolean isValidDefaultSequenceFlow()
	{
		boolean valid = false;
		IElement from = mProxy.getFrom();
		IElement to = mProxy.getTo();
			
    	if (from instanceof IBPTask) {
    	    if (!isActivityAlreadyInCompensationRel(from)) {
    	        if (to instanceof IBPIntermediateEvent)
                    valid = true;
    	        else if (to instanceof IBPEndEvent)
    	            valid = true;
                else if ((to instanceof IBPTask) || 
                    (to instanceof IBPSubProcess)) {
                    if (!isActivityAlreadyInCompensationRel(to)) // can't be in comp rel
                        valid = true;
                }
                else if (to instanceof IBPGateway)
                    valid = true;
                else if (isOffPageConnector(to))
                    valid = true;
    	    }
    	}
    	else if (from instanceof IBPSubProcess) {
            if (!isActivityAlreadyInCompensationRel(from)) {
                if (to instanceof IBPIntermediateEvent)
                {
                    // From a sub-process, a default flow cannot reach Cancel, Compensation or
                    // Multiple intermediate events. The task branch above has no such restriction.
                    if (!isEventOfType(to, BPEventTriggerType.Cancel) && 				// transaction subprocess
                    	!isEventOfType(to, BPEventTriggerType.Compensation) && 			// compensation
                    	!isEventOfType(to, BPEventTriggerType.Multiple))
                        valid = true;
                }
                else if (to instanceof IBPEndEvent)
                {
                	if (!isEventOfType(to, BPEventTriggerType.Compensation))			// compensation
                		valid = true;
                }
                else if ((to instanceof IBPTask) 
                        || (to instanceof IBPSubProcess)) {
                    if (!isActivityAlreadyInCompensationRel(to)) // can't be in comp rel
                        valid = true;
                }
                else if (to instanceof IBPGateway)
                    valid = true;
                else if (isOffPageConnector(to))
                    valid = true;
            }
        }
    	else if (from instanceof IBPGateway) {
            BPGatewayType type = ((IBPGateway)from).getGatewayType();
            // Only data-based gateways (with or without marker) and Inclusive gateways may have a
            // default flow. Among start events, only a docked one can be its target.
            if ((type == BPGatewayType.DataBasedWithoutMarker) ||
                (type == BPGatewayType.DataBasedWithMarker) ||
                (type == BPGatewayType.Inclusive)) {
                if (to instanceof IBPIntermediateEvent)
                    valid = true;
                else if (to instanceof IBPStartEvent) {
                    if (isDocked(to))
                        valid = true;
                }
                else if (to instanceof IBPEndEvent)
                    valid = true;
                else if ((to instanceof IBPTask) || 
                    (to instanceof IBPSubProcess)) {
                    if (!isActivityAlreadyInCompensationRel(to)) // can't be in comp rel
                        valid = true;
                }
                else if (to instanceof IBPGateway)
                    valid = true;
                else if (isOffPageConnector(to))
                    valid = true;
            }
        }
        else if (isOffPageConnector(from)) {
            if (to instanceof IBPIntermediateEvent) {
                if (!isEventOfType(to, BPEventTriggerType.Cancel) &&            // only in trans
                    !isEventOfType(to, BPEventTriggerType.Compensation) &&      // end comp
                    !isEventOfType(to, BPEventTriggerType.Multiple)) {
                    valid = true;   // only inc multiple
                }
            }
            else if (to instanceof IBPEndEvent) {
                if (!isEventOfType(to, BPEventTriggerType.Compensation)) // end comp
                    valid = true;
            }
            else if (to instanceof IBPTask) {
                if (!isActivityAlreadyInCompensationRel(to)) // can't be in comp rel
                    valid = true;
            }
            else if (to instanceof IBPSubProcess) {
                if (!isActivityAlreadyInCompensationRel(to)) // can't be in comp rel
                    valid = true;
            }
            else if (to instanceof IBPGateway)
                valid = true;
        }
		return valid;
	}

	/**
	 * Check if the sequence flow can carry a condition expression.
	 * @return true if the conditional sequence flow rules allow the relationship
	 */
	public boolean isValidExpressionSequenceFlow()
	{
		boolean valid = false;
        IElement from = mProxy.getFrom();
        IElement to = mProxy.getTo();
        // Uses the same conditional rules as the "Conditional" path of isValidSequenceFlow, but
        // without the shared-owner check done there.
        valid = applyConditionalSequenceFlowRules(from, to);
		return valid;
	}
	
	/**
	 * Formats message about invalid relationship reason for display in tooltip.
	 * 
	 * @return Invalid message details
	 */
	public StringBuilder getInvalidMessageText()
	{
	    StringBuilder sb = new StringBuilder();
	    // "An" is chosen only when the display name is "Association", ignoring case. Every other
	    // name gets "A".
	    if (translateElementType().equalsIgnoreCase("Association"))
	        sb.append("An ");
	    else 
	    	sb.append("A ");
	    sb.append(translateElementType());
	    sb.append(" cannot be created between these two elements because its creation would\nviolate the BPMN specification.");
	    sb.append("\n\n");
	    // Each recorded detail is listed in the order it was added, and details from earlier
	    // validations are still present unless cleared first.
	    for (String detail : getDetails()) {
	        sb.append(detail);
	        sb.append("\n\n");
	    }
	    sb.append("In order to avoid receiving this message, you can turn off validation for the model(s) containing\nthe elements.\n\n");
	    return sb;
	}

	/**
	 * Clears invalid message details.
	 */
    public void clearInvalidMessageText() {
        details.clear();
    }

}
