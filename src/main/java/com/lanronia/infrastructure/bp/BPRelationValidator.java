/*
 * Decides whether a proposed business-process connection between two model elements may exist
 * under the project's validation level. The connection can be a sequence flow, message flow,
 * association or conversation link. getRelationValidator keeps one validator in each relation
 * proxy's extended data. isValidRelationship reads the connection type from the proxy, passes the
 * proxy's from and to elements to the matching family of rule methods, and caches the boolean
 * until setProxy clears it. The rule methods share the stored validation level and the
 * diagram-validation flag. One sequence-flow path records a reason in a details list that
 * getInvalidMessageText turns into a user message. Some association checks also mark their target
 * activity as a compensation activity as a side effect.
 */
package com.lanronia.infrastructure.bp;

import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.general.infrastructure.core.IBusinessRule;
import com.lanronia.general.infrastructure.core.IBusinessUnit;
import com.lanronia.general.infrastructure.core.ISteward;
import com.lanronia.infrastructure.bp.artifact.IBPDataObject;
import com.lanronia.infrastructure.bp.artifact.IBPGroup;
import com.lanronia.infrastructure.bp.artifact.IBPMessageItem;
import com.lanronia.infrastructure.bp.artifact.IBPTextAnnotation;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.conversation.IBPConversation;
import com.lanronia.infrastructure.bp.flowObject.activity.conversation.internal.BPConversation;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPEmbeddedSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPEmbeddedSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPReusableSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPReceiveTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPSendTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTaskType;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEndEvent;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.IBPIntermediateEvent;
import com.lanronia.infrastructure.bp.flowObject.event.IBPStartEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEndEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPIntermediateEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPStartEvent;
import com.lanronia.infrastructure.bp.flowObject.gateway.BPGatewayType;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGateway;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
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
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Objects of this class are attached to proxies in order to perform validation
 * on the relationship.
 */
public class BPRelationValidator implements IRelationValidator, ElementTypeProperty {

	/**
	 * Public static, so every instance shares it and its value reflects the last
	 * message-item/participant check by any validator. Both message-item/participant branches of
	 * isValidMessageFlow reset it to false on entry. They set it to true only just before refusing
	 * because the message item is already linked to a different participant, so outside code can
	 * tell that reason apart from other refusals.
	 */
	public static boolean messageItemConnectedToTwoParticipants = false;

	/**
	 * Extended data key used to store
	 * a proxy's validation information
	 * for a specific relationship.
	 */
	private static final String EXTENDED_DATA_KEY = "com.lanronia.ui.domain.bp.events.RelationEventsHandler.info"; //$NON-NLS-1$

	/**
	 * The four connection-type names are compared with mProxy.getConnectionElementType() in
	 * isValidRelationship to pick a rule family. The association name is also used by
	 * getValidStartTypes and getValidEndTypes.
	 */
	private static final String BP_SEQUENCE_FLOW = "BPSequenceFlow"; //$NON-NLS-1$

	private static final String BP_MESSAGE_FLOW = "BPMessageFlow"; //$NON-NLS-1$

	private static final String BP_ASSOCIATION = "BPAssociation"; //$NON-NLS-1$

	private static final String BP_CONVERSATION_LINK = "BPConversationLink"; //$NON-NLS-1$

	/**
	 * The proxy whose from and to elements are validated. It is null for validators built by
	 * getValue or the no-argument constructor, and isValidRelationship and
	 * isValidDefaultSequenceFlow read it without a null test, so setProxy must come first.
	 */
	private IRelationProxy mProxy;

	/**
	 * Doubles as the cache marker for isValidRelationship: null means the relation has not been
	 * evaluated since the last setProxy, and any other value means validRelationship already holds
	 * the answer.
	 */
	private String relationType = null;
	
	/**
	 * Validation level from the most recent isValidRelationship call, starting as NoValidation. At
	 * that level every BPMN 1-only and BPMN 2-only branch is skipped. isValidDefaultSequenceFlow
	 * and isValidExpressionSequenceFlow do not set it; they reuse whatever value is stored.
	 */
	private ProjectValidation projectValidation = ProjectValidation.NoValidation;
	
	/**
	 * Indicates whether the relationship was valid,
	 * between the source/target,
	 * after the last validity check.
	 */
	private boolean validRelationship = true;
	
	/**
	 * Changes how existing relationships are counted. With the flag set, one existing incoming
	 * flow is tolerated and only more than one counts. Without it, a single existing flow already
	 * counts. The compensation association rules also branch on it.
	 */
	private boolean isADiagramValidationFlow = false;
	
	/**
	 * The details of why the relationship is not allowed.
	 */
	private List<String> details = new ArrayList<String>();
	
	/**
	 * Leaves the proxy null; setProxy must be called before any validation method that reads the
	 * proxy.
	 */
	public BPRelationValidator() {
		super();
	}

	/**
	 * @param proxy The relationship proxy this class provides validation for.
	 */
	public BPRelationValidator(IRelationProxy proxy) {
		super();
		
		// Goes through setProxy so the cached connection type is cleared as well.
		setProxy(proxy);
	}
	
	/**
	 * Sets the proxy this class provides validation
	 * for.
	 * @param proxy The relationship proxy this class provides validation for.
	 */
	public void setProxy(IRelationProxy proxy) {
		this.mProxy = proxy;
		// Clearing the type forces the next isValidRelationship call to re-run the rules instead
		// of returning the result cached for the previous proxy.
		this.relationType = null;
	}
	
	/**
	 * Retrieves the relation validator class for
	 * the specific proxy.
	 * @param proxy The relation proxy which the relation validator class will be connected to.
	 */
	public static BPRelationValidator getRelationValidator(IRelationProxy proxy) {
		// Returns null when the proxy is null; otherwise it always returns a validator bound to
		// this proxy.
		BPRelationValidator info = null;
		
		if(proxy != null) {
			Object obj = proxy.getExtendedData(EXTENDED_DATA_KEY);
	
			// A stored object is reused only when it is a BPRelationValidator whose proxy is this
			// very instance (identity, not isSame). Anything else stored under the key is
			// replaced.
			if((obj instanceof BPRelationValidator)) {
				info = (BPRelationValidator)obj;
	
				// If the info is not for the same proxy,
				// we need to ignore the old data.
				if(!(info.isSameProxy(proxy))) {
					info = null;
				}	
			}
			
			if(info==null) {
				info = new BPRelationValidator(proxy);
				// Storing the validator on the proxy means later lookups for the same proxy get
				// the same instance, along with its cached result and accumulated details.
				proxy.setExtendedData(EXTENDED_DATA_KEY, info);
			}
		}
		return info;
	}

	/**
	 * getKey and getValue form a key/value pair for ElementTypeProperty. Each getValue call
	 * produces a fresh validator with no proxy, which must receive one through setProxy before it
	 * can validate.
	 */
	public Object getKey() {
		return IRelationValidator.class;
	}

	@Override
	public IRelationValidator getValue() {
		return new BPRelationValidator(null);
	}

	/**
	 * The level and flag are overwritten on every call, but the rules run only on the first call
	 * after setProxy. Later calls return the cached answer even if the level differs. Example: a
	 * first call with ProjectValidation.Two that yields false makes a second call with
	 * NoValidation also return false.
	 */
	public boolean isValidRelationship(ProjectValidation projectValidation, boolean isADiagramValidationFlow) {
		this.isADiagramValidationFlow = isADiagramValidationFlow;
		
		this.projectValidation = projectValidation;
		if (relationType == null) {
			// Starting at true means a connection type outside the four known names is reported as
			// valid.
			validRelationship = true;
			relationType = mProxy.getConnectionElementType();

			if (BP_SEQUENCE_FLOW.equals(relationType)) {
				validRelationship = isValidSequenceFlow(mProxy.getFrom(), mProxy.getTo());
			} else if (BP_MESSAGE_FLOW.equals(relationType)) {
				validRelationship = isValidMessageFlow(mProxy.getFrom(), mProxy.getTo());
			} else if (BP_ASSOCIATION.equals(relationType)) {
				validRelationship = isValidAssociation(mProxy.getFrom(), mProxy.getTo());
			} else if (BP_CONVERSATION_LINK.equals(relationType)) {
				validRelationship = isValidConversation(mProxy.getFrom(), mProxy.getTo());
			}
		}
		return validRelationship;
	}
	
	/**
	 * Indicates whether or not the proxy being passed
	 * is the one the instance is using.
	 * @param proxy The proxy to test against
	 * @return true/false based on whether or not is the same
	 * one it is using.
	 */
	public boolean isSameProxy(IRelationProxy proxy) {
		// Compares references, so a different proxy object for the same relation is treated as a
		// different proxy.
		if(mProxy == proxy) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Retrieves the details on the last relationship check that occurred.
	 * @return A list of strings containing the details on the last attempt to perform
	 * validation with the proxy this class is connected to.
	 */
	private List<String> getDetails() {
		// Private accessor used only by getInvalidMessageText; it returns the live list, not a
		// copy.
		return details;
	}

	private boolean isValidConversation(IElement from, IElement to)
	{
		// Conversation links exist only under BPMN 2 validation; at every other level the method
		// falls through to false. The allowed pairs are symmetric: a pool with a conversation, a
		// message intermediate event or a send/receive task; a conversation with a message start
		// or end event whose owner's owner is a BPPool.
		if (this.isBpmnTwoValidation(this.projectValidation)) {
			// Conversation <-> Pool || Conversation <-> Message Intermediate Event || Conversation <-> Send/Receive Task 
			if ((from instanceof IBPPool))
			{
				// Once the pool end is matched, each following test checks a different kind of
				// partner. If none applies, control continues to the reversed-direction tests and
				// finally to false.
				if ((to instanceof IBPConversation)) { return true; }

				if (to instanceof BPIntermediateEvent)
				{
					if (((BPIntermediateEvent)to).getTriggerType() == BPEventTriggerType.Message)  { return true; }
				}

				if (to instanceof BPTask)
				{
					BPTaskType taskType = ((BPTask)to).getTaskType();
					if (taskType == BPTaskType.Send || taskType == BPTaskType.Receive)  { return true; }
				}
			}

			if ((to instanceof IBPPool))
			{
				if ((from instanceof IBPConversation)) { return true; }

				if (from instanceof BPIntermediateEvent)
				{
					if (((BPIntermediateEvent)from).getTriggerType() == BPEventTriggerType.Message)
					{
						return true;
					}
				}

				if (from instanceof BPTask)
				{
					BPTaskType taskType = ((BPTask)from).getTaskType();
					if (taskType == BPTaskType.Send || taskType == BPTaskType.Receive)
					{
						return true;
					}
				}
			}

			// Conversation <-> Message Start/End Event 
			if ((from instanceof BPStartEvent) && (from.getOwner().getOwner() instanceof BPPool))
			{
				// The owner-of-owner test limits this to start events placed directly in a pool's
				// process; the event must have an owner for the test to run. Only a conversation
				// is accepted as the target.
				if (((BPStartEvent)from).getTriggerType() == BPEventTriggerType.Message && (to instanceof IBPConversation))
				{
					return true;
				}
			}

			if ((from instanceof BPEndEvent) && (from.getOwner().getOwner() instanceof BPPool))
			{
				if (((BPEndEvent)from).getTriggerType() == BPEventTriggerType.Message && (to instanceof IBPConversation))
				{
					return true;
				}
			}

			// The target is cast to BPEvent, which holds for both tested event classes, before its
			// trigger type and grandparent owner are checked.
			if ((from instanceof BPConversation) && (to instanceof BPStartEvent || to instanceof BPEndEvent))
			{
				if (((BPEvent)to).getTriggerType() == BPEventTriggerType.Message)
				{ 
					if (to.getOwner().getOwner() instanceof BPPool)
					{
						return true;	
					}				
				}
			}
		}
		// Reached for every level other than BPMN 2 and for any pair not matched above.
		return false;
	}

	/**
	 * Validate Sequence flow
	 * @param from
	 * @param to
	 * @return boolean
	 */
	protected boolean isValidSequenceFlow(IElement from, IElement to) {
		// Sequence flows are split into three rule sets by a "details" string stored on the proxy:
		// exception, conditional or normal. Shape elements are refused outright. For exception and
		// conditional flows, both ends must share an owner, lanes counting as their pool, or both
		// have no owner.
		String sourceType = from.getElementType();
		String targetType = to.getElementType();
		
		// If either is a diagram shape we can't allow it.
		if(sourceType.startsWith("Shape") || targetType.startsWith("Shape")) {//$NON-NLS-1$ //$NON-NLS-2$
			// Element types beginning with "Shape" are diagram shapes and never take part in a
			// sequence flow.
			return false;
		}
		
		// If it's not a shape, we need to check the details to determine
		// if this is an Exception flow, a Conditional flow or a normal flow.
		String details = (String) mProxy.getExtendedData("details"); //$NON-NLS-1$
		boolean validFlow = true;
		
		// Checking if its an exception sequence flow
		// for the purpose of exceptions to exception flow 
		// rules.
		if(details != null && details.contains("Exception")) { //$NON-NLS-1$
			// getOwner maps a lane to its enclosing pool. Two elements in different lanes of one
			// pool therefore count as having the same owner.
			IVersionableElement sourceOwner = getOwner(from);
			IVersionableElement targetOwner = getOwner(to);
			if(sourceOwner != null && targetOwner != null) {
				if(sourceOwner.isSame(targetOwner)) {
					validFlow = applyExceptionSequenceFlowRules(from, to);
				} 
				else {
					// Exception flows can't go across elements.
					return false;
				}
			}
			else if(sourceOwner == null && targetOwner == null) {
				// Elements with no owner at all are judged by the exception rules directly. One
				// owned and one unowned element is refused.
				return applyExceptionSequenceFlowRules(from, to);
			}
			else {
				return false;	
			}
		}
		else if(details !=null && details.contains("Conditional")){ //$NON-NLS-1$
			// Same owner handling as the exception branch, but with the conditional rule set.
			IVersionableElement sourceOwner = getOwner(from);
			IVersionableElement targetOwner = getOwner(to);
			
			if(sourceOwner != null && targetOwner != null) {
				if(sourceOwner.isSame(targetOwner)) {
					validFlow = applyConditionalSequenceFlowRules(from, to);
				} 
				else {
					return false;
				}
			}
			else if(sourceOwner == null && targetOwner == null) {
				return applyConditionalSequenceFlowRules(from, to);
			}
			else {
				return false;	
			}
		}
		else {
			// Anything without an exception or conditional marker, including a missing details
			// value, uses the normal rules.
			validFlow = applyNormalSequenceFlowRules(from, to);
		}
		
		// validFlow is only reached from the same-owner branches and the normal branch; the other
		// cases return earlier.
		return validFlow;
	}
	
	
	/**
	 * Validates Normal Sequence flow rules when both elements
	 * are valid for use in sequence flow relationships
	 * and are not of the exception type.
	 * @param from 
	 * @param to 
	 * @return A boolean indicating if the sequence flow relationship was valid or not.
	 */
	private boolean applyNormalSequenceFlowRules(IElement from, IElement to) {
		// The local validRelationship hides the field of the same name. Docked ends are handled
		// first. A docked source applies its rules, and a docked target applies its rules only
		// while the result is still true; both may run. Only when neither end is docked do the
		// owner-based checks apply. Elements linked to an IEdoElement are always accepted, and
		// same-owner pairs go to the same-parent rules. Pairs with different owners are refused
		// except for two BPMN 2 cases.
		boolean validRelationship = true;
		boolean specialRuleApplied = false;
		
		// Check from if docked and apply sequence flow rules if needed.
		if(isDocked(from)) {
			// Marking specialRuleApplied stops the owner-based checks below from overriding the
			// docked-event result.
			validRelationship = applyNormalSequenceFlowRulesFromDocked(from, to);
			specialRuleApplied = true;
		}
		
		// Check to if docked and apply sequence flow rules if needed.
		if(isDocked(to) && validRelationship) {
			validRelationship = applyNormalSequenceFlowRulesToDocked(from, to);
			specialRuleApplied = true;
		}
		
		// The result is reset to false here so that a pair matching none of the owner cases, such
		// as one owned and one unowned element, is refused without a detail message.
		if(validRelationship && !specialRuleApplied) {
			validRelationship = false;
			IVersionableElement fromOwner = getOwner(from);
			IVersionableElement toOwner = getOwner(to);
			if((from instanceof IEdoElement) || (to instanceof IEdoElement)) {
				validRelationship = true;
			}
			else if(fromOwner != null && toOwner != null) {
				if(fromOwner.isSame(toOwner)) {
					validRelationship = applyNormalSequenceFlowRulesSameParent(from, to);
				} 
				// BPMN 2.0: an embedded sub process may lead into a start event.
				else if(from instanceof IBPEmbeddedSubProcess && to instanceof IBPStartEvent && isBpmnTwoValidation(projectValidation)){
					// Under BPMN 2 an embedded subprocess may lead into a start event that has a
					// different owner.
					validRelationship = true;
				}
				// BPMN 2.0: a process may lead into the start event of an event triggered sub process.
				else if(to instanceof IBPStartEvent && fromOwner instanceof BPProcess && toOwner instanceof IBPEmbeddedSubProcess 
				    	&& ((BPEmbeddedSubProcess)toOwner).getTriggeredByEvent() && isBpmnTwoValidation(projectValidation)) {
					// Covers a start event inside an event-triggered embedded subprocess, entered
					// from an element owned directly by a process.
					validRelationship = true;
				}
				else {
					// The only place that records a reason. Each failing call adds another copy,
					// and the list keeps growing until clearInvalidMessageText empties it.
					details.add("Creation of a sequence flow between elements in different processes is not allowed.");
				}
			}
			else if(fromOwner == null && toOwner==null) {
				// Two unowned elements are judged as if they shared a parent.
				validRelationship = applyNormalSequenceFlowRulesSameParent(from, to);
			}
		}
		
		return validRelationship;
	}
	
	/**
	 * Walks forward from a gateway along outgoing sequence flows, passing through further
	 * gateways. It collects every element reached, gateways included. Example with G1→G2, G2→Task
	 * and G2→G1: the result is [G2, Task, G1], and G1 is not walked twice.
	 */
	private List<IElement> getLastElements(BPGateway gatewayTarget) {
		BPGateway srcGateway = null;
		boolean alreadyPresent = false;
		
		List<IElement> elements = new ArrayList<IElement>();
		List<BPGateway> gateways = new ArrayList<BPGateway>();
		gateways.add(gatewayTarget);
		
		
		// The list grows while it is iterated, which turns the index loop into a breadth-first
		// queue; the size is re-read each pass.
		for(int i = 0; i < gateways.size(); i++) {
			srcGateway = gateways.get(i);
			List<IBPConnectingObject> sequence = srcGateway.getAllOutgoingRelationships();
			for (IBPConnectingObject seq: sequence){
				// Only BPSequenceFlow relationships are followed; message flows and associations
				// are ignored.
				if(seq instanceof BPSequenceFlow) {
					IElement target = ((BPSequenceFlow)seq).getTarget();
					elements.add(target);
					if(target instanceof BPGateway) {
						// Visited gateways are recognised by XMI id, so a cycle of gateways ends
						// the walk instead of looping forever. Non-gateway targets are not
						// de-duplicated and may appear more than once.
						alreadyPresent = checkIfGatewayAlreadyExists(false, gateways, target);
						if(!alreadyPresent) {
							gateways.add((BPGateway)target);
						}
					}
				}
			}
		}
		
		// Callers treat this as the set of elements following the gateway.
		return elements;
	}

	private boolean checkIfGatewayAlreadyExists(boolean alreadyPresent,
			List<BPGateway> gateways, IElement target) {
		// Returns the flag passed in OR-ed with whether any listed gateway has the target's XMI
		// id; callers pass false. The target is cast to BPGateway, so only gateways may be passed.
		for(int itr = 0; itr < gateways.size(); itr++) {
			if(((BPGateway)target).getXMIID().equals(gateways.get(itr).getXMIID())) {
				alreadyPresent = true;
			}
		}
		return alreadyPresent;
	}
	
	/**
	 * Walks backward from a gateway along incoming sequence flows, passing through upstream
	 * gateways, and returns the non-gateway sources found. Example: A→G2→G1 with A a choreography
	 * gives [A] for G1, and G2 is not included.
	 */
	private List<IElement> getStartingElements(BPGateway gatewaySource) {
		BPGateway srcGateway = null;
		boolean alreadyPresent = false;
		
		List<IElement> elements = new ArrayList<IElement>();
		List<BPGateway> gateways = new ArrayList<BPGateway>();
		gateways.add(gatewaySource);
		
		
		for(int i = 0; i < gateways.size(); i++) {
			srcGateway = gateways.get(i);
			// The list of gateways grows during the loop, giving a breadth-first walk over the
			// chain of upstream gateways.
			List<IBPConnectingObject> sequence = srcGateway.getAllIncomingRelationships();
			for (IBPConnectingObject seq: sequence) {
				if(seq instanceof BPSequenceFlow) {
					IElement source = ((BPSequenceFlow)seq).getSource();
					// Upstream gateways are queued once by XMI id and never returned; only the
					// elements feeding them are collected.
					if(source instanceof BPGateway) {
						alreadyPresent = checkIfGatewayAlreadyExists(false, gateways, source);
						if(!alreadyPresent) {
							gateways.add((BPGateway)source);
						}
					}
					else {
						// Sources reachable through two paths are added once per path.
						elements.add(source);
					}
				}
			}
		}
		
		// Used by the gateway/choreography rules to inspect what feeds a gateway.
		return elements;
	}
	
	/**
	 * Validates the sequence flow rules from choreography IBPEvents
	 * @param validateEvent
	 *            
	 * @return A boolean indicating if the sequence flow relationship was valid
	 *         or not.
	 */
	private boolean isValidSequenceFlowFromChoreography(IElement validateEvent) {
		// Decides whether an event may follow a choreography. The argument is cast to BPEvent
		// before any type test. Start events are refused. End events are accepted for the trigger
		// strings None, Terminate and ParallelMultiple. Intermediate events are accepted for None,
		// Conditional, ParallelMultiple, Link, Signal, Multiple and Timer, and every other case is
		// false.
		String triggerType=((BPEvent) validateEvent).getTriggerType().toString();
		
		if (validateEvent instanceof IBPStartEvent)
			return false;
		else if (validateEvent instanceof IBPEndEvent) {
			// End events are matched on the string form of their trigger type rather than on the
			// enum constant.
			if (triggerType.equals("None") || triggerType.equals("Terminate") || triggerType.equals("ParallelMultiple"))
				return true;
		} else if (validateEvent instanceof IBPIntermediateEvent) {
			// The explicit refusal of Message, Cancel and Compensation below gives the same false
			// as the final return.
			if (isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.None)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Conditional)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.ParallelMultiple)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Link)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Signal)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Multiple)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Timer))
				return true;
			else if (isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Message)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Cancel)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Compensation))
				return false;
		}
		return false;

	}
	
	/**
	 * Validates the sequence flow rules from SubChoreography IBPEvents
	 * @param validateEvent
	 *            
	 * @return A boolean indicating if the sequence flow relationship was valid
	 *         or not.
	 */
	private boolean isValidSequenceFlowFromSubChoreography(IElement validateEvent) {
		// Same acceptance rules as the choreography variant, applied when the source is a
		// sub-choreography.
		String triggerType=((BPEvent) validateEvent).getTriggerType().toString();
		
		if (validateEvent instanceof IBPStartEvent)
			return false;
		else if (validateEvent instanceof IBPEndEvent) {
			if (triggerType.equals("None") || triggerType.equals("Terminate") || triggerType.equals("ParallelMultiple"))
				return true;
		} else if (validateEvent instanceof IBPIntermediateEvent) {
			if (isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.None)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Conditional)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.ParallelMultiple)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Link)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Signal)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Multiple)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Timer))
				return true;
			else if (isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Message)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Cancel)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Compensation))
				return false;
		}
		return false;

	}
	
	
	/**
	 * Validates the sequence flow rules to choreography IBPEvents
	 * @param validateEvent
	 * @return A boolean indicating if the sequence flow relationship was valid
	 *         or not.
	 */

	private boolean isValidSequenceFlowToChoreography(IElement validateEvent) {

		// Decides whether an event may lead into a choreography. Start events are accepted for
		// None, Timer, Conditional, Signal, Multiple and ParallelMultiple, and end events are
		// refused. Intermediate events are accepted for None, Conditional, Link, Signal, Multiple,
		// Timer and ParallelMultiple.
		String triggerType=((BPEvent) validateEvent).getTriggerType().toString();
		if (validateEvent instanceof IBPStartEvent) {

			// Compared by the trigger's string form, as in the from-choreography checks.
			if (triggerType.equals("None")  || triggerType.equals("Timer")|| triggerType.equals("Conditional")||triggerType.equals("Signal")||triggerType.equals("Multiple")||triggerType.equals("ParallelMultiple"))
				return true;
		} else if (validateEvent instanceof IBPEndEvent)
			return false;

		else if (validateEvent instanceof IBPIntermediateEvent) {
			// Message, Cancel and Compensation intermediate events end up false, both through the
			// explicit branch and through the final return.
			if (isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.None)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Conditional)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Link)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Signal)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Multiple)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Timer)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.ParallelMultiple))
				return true;
			else if (isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Message)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Cancel)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Compensation))
				return false;
		}
		return false;
	}
	
	/**
	 * Validates the sequence flow rules to SubChoreography IBPEvents
	 * @param validateEvent
	 * @return A boolean indicating if the sequence flow relationship was valid
	 *         or not.
	 */

	private boolean isValidSequenceFlowToSubChoreography(IElement validateEvent) {

		// Same as the choreography variant except for intermediate events: ParallelMultiple is not
		// listed there, so a ParallelMultiple intermediate event may not lead into a
		// sub-choreography.
		String triggerType=((BPEvent) validateEvent).getTriggerType().toString();
		if (validateEvent instanceof IBPStartEvent) {

			if (triggerType.equals("None")  || triggerType.equals("Timer")|| triggerType.equals("Conditional")||triggerType.equals("Signal")||triggerType.equals("Multiple")||triggerType.equals("ParallelMultiple"))
				return true;
		} else if (validateEvent instanceof IBPEndEvent)
			return false;

		else if (validateEvent instanceof IBPIntermediateEvent) {
			// Six trigger types qualify here, one fewer than in isValidSequenceFlowToChoreography.
			if (isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.None)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Conditional)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Link)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Signal)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Multiple)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Timer))
				return true;
			else if (isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Message)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Cancel)
					|| isEventOfType(((BPIntermediateEvent) validateEvent), BPEventTriggerType.Compensation))
				return false;
		}
		return false;
	}
	/**
	 * Validates Normal Sequence flow rules when source and target has same
	 * parent
	 * 
	 * @param from
	 * @param to
	 * @return A boolean indicating if the sequence flow relationship was valid
	 *         or not.
	 */
	private boolean applyNormalSequenceFlowRulesSameParent(IElement from,
			IElement to) {
		// Rules for a normal sequence flow whose ends share a parent. Under BPMN 2 a run of early
		// checks may return at once: compensation targets, event-based gateway fan-in,
		// event-triggered subprocesses, choreography/event pairs, choreography/gateway participant
		// checks, choreography pairs, and gateway/intermediate-event pairs. Then, at every level,
		// a link-event check runs, followed by a dispatch on the source type that assigns
		// validRelation only where its conditions match. So a true left by the BPMN 2
		// gateway/choreography blocks can survive into the result.
		boolean validRelation = false;
		// Counts incoming sequence flows of an intermediate target; it is used only in the BPMN 1
		// link check further down.
		int bpmnTwoFlagNo = 0;
		
		if(this.isBpmnTwoValidation(this.projectValidation)) {
			// A sequence flow into a compensation intermediate event is only refused
			// when it comes from an event based gateway.
			if((to instanceof IBPIntermediateEvent)
					&& (((IBPIntermediateEvent)to).getTriggerType() == BPEventTriggerType.Compensation)) {
				// A compensation intermediate target is decided here: refused after an event-based
				// gateway, accepted after anything else.
				if((from instanceof IBPGateway) 
						&& (((IBPGateway)from).getGatewayType().equals(BPGatewayType.EventBased))) {
					return false;
				} else {
					return true;
				}
			}
			
			// Sequence flow is not valid if any incoming from event based gateway or
			// any incoming message flow to a task (receive).
			{
				// Applies to intermediate events and receive tasks. From an event-based gateway,
				// the flow is refused if the target already has incoming relationships, as counted
				// by hasAnyIncomingSequenceFlows. From any other source, it is refused if any
				// existing incoming relationship comes from an event-based gateway. Example: a
				// receive task already fed by an event-based gateway cannot also be fed by a plain
				// task.
				if((to instanceof IBPIntermediateEvent) ||
						(to instanceof IBPTask && ((IBPTask)to).getTaskType().equals(BPTaskType.Receive))) {
					if (isEventBasedGateway(from)) {
						if (hasAnyIncomingSequenceFlows(to)) {
							return false;
						}
					} else {
						// Null for targets that are neither intermediate events nor tasks, hence
						// the null test.
						List<IBPConnectingObject>  inRels = getAllIncomingReleationships(to);
						if(inRels != null) {
							for(IBPConnectingObject inRel : inRels) {
								if(isEventBasedGateway(inRel.getSource())) {
									return false;
								}
							}
						}
					}
				}  
			}
			
			// Sub processes triggered by an event may not have any sequence flow
			// going into or out of them.
			if((to instanceof IBPSubProcess)
					&& ((IBPSubProcess)to).getTriggeredByEvent()) {
				// An event-triggered subprocess may have no incoming sequence flow.
				return false;
			}

			if((from instanceof IBPSubProcess)
					&& ((IBPSubProcess)from).getTriggeredByEvent()) {
				// Nor any outgoing sequence flow.
				return false;
			}

			// Choreography and sub-choreography pairs with events are decided entirely by the four
			// helpers. The checks run in order, so the first matching pair wins.
			if (from instanceof IBPChoreography && to instanceof IBPEvent && isBpmnTwoValidation(this.projectValidation)) 
			{
				validRelation = this.isValidSequenceFlowFromChoreography(to);
				return validRelation;
			} else if (to instanceof IBPChoreography && from instanceof IBPEvent && isBpmnTwoValidation(this.projectValidation))
			{
				validRelation = this.isValidSequenceFlowToChoreography(from);
				return validRelation;
			}else if (to instanceof IBPSubChoreography&& from instanceof IBPEvent &&isBpmnTwoValidation(this.projectValidation)) 
			{
				validRelation = this.isValidSequenceFlowToSubChoreography(from);
				return validRelation;
			}else if (from instanceof IBPSubChoreography&& to instanceof IBPEvent&&isBpmnTwoValidation(this.projectValidation)) 
			{
				
				validRelation = this.isValidSequenceFlowFromSubChoreography(to);
				return validRelation;
			}
			//if rule validation is BPMN 2.0, allow following sequence flow rules
			if (this.isBpmnTwoValidation(this.projectValidation)) {
				
				//from a gateway to a choreography
				if(to instanceof IBPChoreography && from instanceof IBPGateway) 
				{
					// Gateway to choreography. Every choreography that feeds the gateway, through
					// any chain of gateways, must contain a participant named like the target's
					// initiating participant. Any message intermediate event feeding the gateway
					// makes the flow invalid. Example: upstream choreographies A with participants
					// Buyer and Seller and B with Shipper, and a target initiated by Buyer: A
					// passes, B fails, so the result is false. The result then continues into the
					// later checks.
					validRelation =true;
					List<IElement> startingElements=getStartingElements((BPGateway)from);
					
					boolean isValidationSatisfied = false;
					BPChoreography currentChoreography=(BPChoreography) to;
					BPChoreographyParticipant participant=currentChoreography.getInitatingParticipant();
					String initiatingParticiantnameforCurrentParticipant = participant.getName();
					
					//starting element
					for(IElement element : startingElements)
					{
						//if starting element is choreography

						if(element instanceof BPChoreography) 
						{

							BPChoreography choregraphyParticipantStartElement =( (BPChoreography)element);
							BPChoreographyParticipant initiatingParticipanStartElemt = choregraphyParticipantStartElement.getInitatingParticipant();
							initiatingParticipanStartElemt.getName();
							//For cascading same name in nested levels
							isValidationSatisfied=false;
							// isValidationSatisfied is reset for each upstream choreography so
							// that each one must contain the name on its own; the results are
							// AND-ed into validRelation.
							for(Object prti:choregraphyParticipantStartElement.getChildren())
							{
								if (prti instanceof BPChoreographyParticipant)
{
if (((BPChoreographyParticipant) prti).getName().equals(
      initiatingParticiantnameforCurrentParticipant))
{
	isValidationSatisfied = true;
}
}
							}
							//End For cascading same name in nested levels
							validRelation &= isValidationSatisfied;
						}
						// A message intermediate event among the upstream elements forces false
						// regardless of the participant result.
						if(element instanceof BPIntermediateEvent && (isEventOfType(((BPIntermediateEvent) element), BPEventTriggerType.Message)))
						{
							validRelation=false;
						}
					}
				}
				
				
				//from a gateway to a sub choreography
				if(to instanceof IBPSubChoreography && from instanceof IBPGateway) 
				{
					// The same participant-name rule for a gateway leading into a
					// sub-choreography. Only upstream BPSubChoreography elements are compared
					// here, using sub-choreography participants.
					validRelation =true;
					List<IElement> startingElements=getStartingElements((BPGateway)from);
					
					boolean isValidationSatisfied = false;
					BPSubChoreography currentChoreography=(BPSubChoreography) to;
					BPSubChoreographyParticipant participant=currentChoreography.getInitatingParticipant();
					String initiatingParticiantnameforCurrentParticipant = participant.getName();
					
					//starting element
					for(IElement element : startingElements)
					{
						//if starting element is sub choreography

						if(element instanceof BPSubChoreography) 
						{

							BPSubChoreography choregraphyParticipantStartElement =( (BPSubChoreography)element);
							BPSubChoreographyParticipant initiatingParticipanStartElemt = choregraphyParticipantStartElement.getInitatingParticipant();
							initiatingParticipanStartElemt.getName();
							isValidationSatisfied=false;
							for(Object prti:choregraphyParticipantStartElement.getChildren())
						{
							if (prti instanceof BPSubChoreographyParticipant)
{
if (((BPSubChoreographyParticipant) prti).getName().equals(
      initiatingParticiantnameforCurrentParticipant))
{
	isValidationSatisfied = true;
}
}
						}
							validRelation &= isValidationSatisfied;
						}
						if(element instanceof BPIntermediateEvent && (isEventOfType(((BPIntermediateEvent) element), BPEventTriggerType.Message)))
						{
							validRelation=false;
						}
					}
				}
				
				//from a choreography to a gateway
		if (to instanceof IBPGateway && from instanceof IBPChoreography) {
			// Choreography to gateway. The elements after the gateway come from getLastElements,
			// which also includes gateways. Each downstream choreography's initiating participant
			// must be among the source's participants.
			List<IElement> startingElements = getLastElements((BPGateway) to);

			validRelation = true;
			BPChoreography currentChoreography = (BPChoreography) from;
			BPChoreographyParticipant participant = currentChoreography
					.getInitatingParticipant();
			participant.getName();

			// Validation for nested sub choreogrpahy
			for (IElement element : startingElements) {
				// if element is choreography
				if (element instanceof BPChoreography) {
					BPChoreography choregraphyParticipantStartElement = ((BPChoreography) element);
					BPChoreographyParticipant initiatingParticipanStartElemt = choregraphyParticipantStartElement
							.getInitatingParticipant();
					String initiatingParticipantNameStartElement = initiatingParticipanStartElemt
							.getName();
					boolean isValidationSatisfied2 = false;

					// Participants are searched among the source choreography's own children.
					for (Object prti : from.getChildren()) {
						if (prti instanceof BPChoreographyParticipant) {
							if (((BPChoreographyParticipant) prti).getName()
									.equals(initiatingParticipantNameStartElement)) {
								isValidationSatisfied2 = true;
							}
						}
					}
					// //End Validation for Nested sub choreogrpahy
					validRelation &= isValidationSatisfied2;
				}
			}
			// For event-based gateways, downstream intermediate events then overwrite the result
			// element by element, so the last matching event in list order decides. Example:
			// downstream [Message event, Timer event] gives false, then true, so the result is
			// true, even after a failed participant check.
			BPGatewayType gatewayType = ((BPGateway) to).getGatewayType();
			for (IElement element : startingElements) {
				if (gatewayType == BPGatewayType.EventBased) {
					// if element is intermediate event with trigger type ==
					// message
					if (element instanceof BPIntermediateEvent
							&& (isEventOfType(
									((BPIntermediateEvent) element),
									BPEventTriggerType.Message))) {
						// A message event after the gateway makes the flow invalid unless a later
						// signal, conditional, escalation or timer event sets it back to true.
						validRelation = false;
					}

					// Validation for event based gateway
					if (element instanceof BPIntermediateEvent
							&& (isEventOfType(
									((BPIntermediateEvent) element),
									BPEventTriggerType.Signal)
									|| isEventOfType(
											((BPIntermediateEvent) element),
											BPEventTriggerType.Conditional)
									|| isEventOfType(
											((BPIntermediateEvent) element),
											BPEventTriggerType.Escalation) || isEventOfType(
									((BPIntermediateEvent) element),
									BPEventTriggerType.Timer))) {
						validRelation = true;
					}
				}
			}
		}
		if (to instanceof IBPGateway && from instanceof IBPSubChoreography) {
			// The same downstream participant and event-based gateway checks, for a
			// sub-choreography leading into a gateway.
			List<IElement> startingElements = getLastElements((BPGateway) to);

			validRelation = true;
			BPSubChoreography currentChoreography = (BPSubChoreography) from;
			BPSubChoreographyParticipant participant = currentChoreography
					.getInitatingParticipant();
			participant.getName();

			// Validation for nested sub choreogrpahy
			for (IElement element : startingElements) {
				// if element is sub choreography
				if (element instanceof BPSubChoreography) {
					BPSubChoreography choregraphyParticipantStartElement = ((BPSubChoreography) element);
					BPSubChoreographyParticipant initiatingParticipanStartElemt = choregraphyParticipantStartElement
							.getInitatingParticipant();
					String initiatingParticipantNameStartElement = initiatingParticipanStartElemt
							.getName();
					boolean isValidationSatisfied2 = false;

					for (Object prti : from.getChildren()) {
						if (prti instanceof BPSubChoreographyParticipant) {
							if (((BPSubChoreographyParticipant) prti).getName()
									.equals(initiatingParticipantNameStartElement)) {
								isValidationSatisfied2 = true;
							}
						}
					}
					// //End Validation for Nested sub choreogrpahy
					validRelation &= isValidationSatisfied2;
				}
			}
			BPGatewayType gatewayType = ((BPGateway) to).getGatewayType();
			for (IElement element : startingElements) {
				if (gatewayType == BPGatewayType.EventBased) {
					// if element is intermediate event with trigger type ==
					// message
					if (element instanceof BPIntermediateEvent
							&& (isEventOfType(
									((BPIntermediateEvent) element),
									BPEventTriggerType.Message))) {
						validRelation = false;
					}

					// Validation for event based gateway
					if (element instanceof BPIntermediateEvent
							&& (isEventOfType(
									((BPIntermediateEvent) element),
									BPEventTriggerType.Signal)
									|| isEventOfType(
											((BPIntermediateEvent) element),
											BPEventTriggerType.Conditional)
									|| isEventOfType(
											((BPIntermediateEvent) element),
											BPEventTriggerType.Escalation) || isEventOfType(
									((BPIntermediateEvent) element),
									BPEventTriggerType.Timer))) {
						validRelation = true;
					}
				}
			}
		}
			}
			
			
			// A choreography and a sub-choreography may always be connected in either direction
			// under BPMN 2.
			if((from instanceof BPChoreography) && (to instanceof BPSubChoreography)
					|| (to instanceof BPChoreography) && (from instanceof BPSubChoreography))
			{
				return true;
			}
				
				
				
			//Choreographies may be connected when the initiating participant of the target takes part in the source
			if(from instanceof IBPChoreography && to instanceof IBPChoreography)
			{
				// Two choreographies may be connected when a participant of the source has the
				// same name as the target's initiating participant. If none matches, the pair
				// falls through to the general rules below.
				BPChoreographyParticipant participant = ((BPChoreography)to).getInitatingParticipant();				
				for (Object prti : ((BPChoreography)from).getChildren()) {
					if (prti instanceof BPChoreographyParticipant) {
						BPChoreographyParticipant choregraphyParticipant1=((IAdaptable)prti).getAdapter(BPChoreographyParticipant.class);
						if(participant.getName().equals(choregraphyParticipant1.getName())){
							return true;
						}
					}
				}			
			}
			

			// Gateway to intermediate event under BPMN 2 always returns from this block. For an
			// event-based gateway, the upstream scans can only return early: choreography input
			// with a message target returns false, and choreography input with a signal,
			// conditional, escalation or timer target returns true. Any other value they leave is
			// replaced by the recomputation below.
			if (from instanceof BPGateway && to instanceof BPIntermediateEvent) {
				BPGatewayType gatewayType = ((BPGateway) from)
						.getGatewayType();
				validRelation = true;
				
				// For event based gateways the events reached before the gateway decide the outcome.
				if(gatewayType == BPGatewayType.EventBased) {
					//From gatewayType = EventBased  seq flow to is message
					if(isEventOfType((BPIntermediateEvent)to,(BPEventTriggerType.Message))) 
					{	
						// For a message target, an upstream choreography or sub-choreography makes
						// the flow invalid immediately.
						List<IElement> startingElements = new ArrayList<IElement>();
						startingElements = getStartingElements((BPGateway) from);					
						for (IElement element : startingElements) {
							if (element instanceof BPChoreography || element instanceof BPSubChoreography)
							{
							validRelation = false;
							return validRelation;
							}
							if(element instanceof BPIntermediateEvent&& (isEventOfType(((BPIntermediateEvent) element),(BPEventTriggerType.Message))))								
								validRelation = true;
						}
					}
					
					
					//From gatewayType = EventBased  seq flow to is Signal, Escalation, Conditional, Timer
					if(to instanceof BPIntermediateEvent && (isEventOfType((BPIntermediateEvent)to,(BPEventTriggerType.Signal))
							||isEventOfType((BPIntermediateEvent)to,(BPEventTriggerType.Conditional))
							||isEventOfType((BPIntermediateEvent)to,(BPEventTriggerType.Escalation))
							||isEventOfType((BPIntermediateEvent)to,(BPEventTriggerType.Timer)))) 
					{	
						// For signal, conditional, escalation or timer targets, an upstream
						// choreography or sub-choreography accepts the flow immediately.
						List<IElement> startingElements = new ArrayList<IElement>();
						startingElements = getStartingElements((BPGateway) from);					
						for (IElement element : startingElements) {
							if (element instanceof BPChoreography || element instanceof BPSubChoreography)
								{
									validRelation = true;
									return validRelation;
								}
							if(element instanceof BPIntermediateEvent&& (isEventOfType(((BPIntermediateEvent) element),(BPEventTriggerType.Signal))
									|| isEventOfType(((BPIntermediateEvent) element),(BPEventTriggerType.Conditional)) 
									|| isEventOfType(((BPIntermediateEvent) element),(BPEventTriggerType.Escalation)) 
									|| isEventOfType(((BPIntermediateEvent) element),(BPEventTriggerType.Timer))))									
								validRelation = true;
						}
					}
				}
				
		
				// Cancel and Multiple targets end here as false; compensation targets were already
				// decided at the start of the method.
				if ((isEventOfType(to, BPEventTriggerType.Cancel))
						|| (isEventOfType(to, BPEventTriggerType.Compensation))
						|| (isEventOfType(to, BPEventTriggerType.Multiple)))
					validRelation = false;

				if ((!isEventOfType(to, BPEventTriggerType.Cancel))
						&& (!isEventOfType(to, BPEventTriggerType.Compensation))
						&& (!isEventOfType(to, BPEventTriggerType.Multiple))) {
					// Every other target is reset to true. After any of the three event-based
					// gateway types, only Message or Timer targets stay valid. Example: an
					// event-based gateway to a Signal event with no upstream choreography ends
					// false.
					validRelation = true;
					if ((gatewayType == BPGatewayType.EventBased)
							|| (gatewayType == BPGatewayType.ExclusiveEventBased)
							|| (gatewayType == BPGatewayType.ParallelEventBased)) {
						if ((isEventOfType(to, BPEventTriggerType.Message))
								|| (isEventOfType(to, BPEventTriggerType.Timer))) {
							validRelation = true;
						} else {
							validRelation = false;
						}
					}
				}
				// Gateway to intermediate-event pairs under BPMN 2 never reach the general rules
				// below.
				return validRelation;
			} 
			
			else if (to instanceof BPGateway
					&& from instanceof BPIntermediateEvent) {
				// Only event-based gateways are decided here; other gateway types fall through to
				// the general rules.
				BPGatewayType gatewayType = ((BPGateway) to)
						.getGatewayType();

				if (gatewayType == BPGatewayType.EventBased) {
					validRelation =true;
					// A message intermediate source is refused immediately when any element after
					// the gateway is a choreography or sub-choreography.
					if(isEventOfType(((BPIntermediateEvent) from), BPEventTriggerType.Message))
					{
						List<IElement> startingElements = new ArrayList<IElement>();
						startingElements=getLastElements((BPGateway)to);	
						for (IElement element : startingElements) {
							if (element instanceof BPChoreography || element instanceof BPSubChoreography)
							{
								validRelation = false;
								return validRelation;
							}
							if(element instanceof BPIntermediateEvent&& (isEventOfType(((BPIntermediateEvent) element),(BPEventTriggerType.Message)))) 
							validRelation = true;
						}
					}
					
					
					
					// Signal, conditional, escalation and timer sources are accepted when
					// something after the gateway is a choreography, a sub-choreography or an
					// event of one of those four kinds.
					if(from instanceof BPIntermediateEvent && (isEventOfType( (BPIntermediateEvent) from,(BPEventTriggerType.Signal))
							|| isEventOfType(((BPIntermediateEvent) from),(BPEventTriggerType.Conditional)) 
							|| isEventOfType(((BPIntermediateEvent) from),(BPEventTriggerType.Escalation)) 
							|| isEventOfType(((BPIntermediateEvent) from),(BPEventTriggerType.Timer)))) 
					{
						List<IElement> startingElements1 = new ArrayList<IElement>();
						startingElements1=getLastElements((BPGateway)to);	
						for (IElement element1 : startingElements1) {
							if (element1 instanceof BPChoreography || element1 instanceof BPSubChoreography)
							{
								return true;
							}
							if(element1 instanceof BPIntermediateEvent&& (isEventOfType(((BPIntermediateEvent) element1),(BPEventTriggerType.Signal))
									|| isEventOfType(((BPIntermediateEvent) element1),(BPEventTriggerType.Conditional)) 
									|| isEventOfType(((BPIntermediateEvent) element1),(BPEventTriggerType.Escalation)) 
									|| isEventOfType(((BPIntermediateEvent) element1),(BPEventTriggerType.Timer))))
								return true;
						}
					}
					
				//	From BPIntermediateEvent with Error trigger type	
					if(from instanceof BPIntermediateEvent && isEventOfType( (BPIntermediateEvent) from,(BPEventTriggerType.Error)))
						return true;	
					
				
					// validRelation is still true when control reaches this line, so this returns
					// false for every event-based gateway case not accepted above. Example: a
					// message source whose gateway leads only to message events ends here as
					// false.
					return !validRelation;
				}
			}
		}
		
				// Under BPMN 2 a link intermediate target is decided outright: only a Throw link
				// event may receive a sequence flow. Under BPMN 1 the incoming sequence flows of
				// any intermediate target are counted instead.
				if (to instanceof IBPIntermediateEvent) {
					if (((IBPIntermediateEvent) to).getTriggerType() == BPEventTriggerType.Link
							&& this.isBpmnTwoValidation(this.projectValidation)) {					
						String intermediateEvent = ((BPIntermediateEvent)to).getIntermediateEventType().toString();
						// Compares the string form of the intermediate event type.
						if("Throw".equals(intermediateEvent)){
							return true;
						}else{
							return false;
						}						
					}else if(this.isBpmnOneValidation(this.projectValidation)){
						// Starts from 0, so the count is exactly the number of existing incoming
						// sequence flows.
						bpmnTwoFlagNo = noIntermediateIncomingSeqRelations(to,
								bpmnTwoFlagNo);
						// With diagram validation, one existing flow is tolerated and two or more
						// are refused. Without it, a single existing flow is refused. Example: a
						// count of 1 is refused interactively and passes in diagram validation.
						if (bpmnTwoFlagNo > 1) { // If there is an already incoming
													// sequence flow, no more are
													// allowed
							if (this.isADiagramValidationFlow)
								return false;
						}
						if (bpmnTwoFlagNo >= 1) { // If there is an already incoming
													// sequence flow, no more are
													// allowed
							if (!this.isADiagramValidationFlow)
								return false;
						}					
					}
				}
				
				// From here the rules apply at every validation level, dispatching on the source
				// type. A start event may lead to anything except another start event.
				// Intermediate targets exclude Cancel, Compensation and Multiple, end targets
				// exclude Compensation, activities must not be compensation targets, and pools,
				// lanes, data objects, groups and annotations are refused.
				if (from instanceof IBPStartEvent) {
					if ((to instanceof IBPStartEvent)) { // Do nothing as validRelation
														// is false.
					} else if (to instanceof IBPIntermediateEvent) {
						// isEventOfType is false for non-events, so these refusals apply only to
						// the listed triggers.
						validRelation = true;
						if ((isEventOfType(to, BPEventTriggerType.Cancel))
								|| (isEventOfType(to, BPEventTriggerType.Compensation))
								|| (isEventOfType(to, BPEventTriggerType.Multiple)))
							validRelation = false;
					} else if (to instanceof IBPEndEvent) {
						validRelation = true;
						if ((isEventOfType(to, BPEventTriggerType.Compensation)))
							validRelation = false;
					} else if (to instanceof IBPActivity) {
						// An activity already reached by a compensation association cannot be part
						// of normal flow.
						if (!isActivityAlreadyInCompensationRel(to)) {
							validRelation = true;
						}
					} else if (!isPoolLaneDataObjectGroupAnnotation(to)) {
						// The catch-all accepts every remaining element that is not a pool, lane,
						// data object, group or annotation.
						validRelation = true;
					}
				} else if (from instanceof IBPIntermediateEvent) {
					// Intermediate sources: accepted only for specific trigger types, depending on
					// the target kind. A Link source is finally decided by its Catch/Throw type
					// further down, regardless of the target.
					if (to instanceof IBPStartEvent) { // Do nothing as validRelation
														// is false.
					} else if (to instanceof IBPIntermediateEvent) {
						// Only None, Message, Timer, Error and Link sources may lead to another
						// intermediate event, and then not into Cancel, Compensation or Multiple
						// events.
						if ((isEventOfType(from, BPEventTriggerType.None))
								|| (isEventOfType(from, BPEventTriggerType.Message))
								|| (isEventOfType(from, BPEventTriggerType.Timer))
								|| (isEventOfType(from, BPEventTriggerType.Error))
								|| (isEventOfType(from, BPEventTriggerType.Link))) {
							if (((isEventOfType(to, BPEventTriggerType.Cancel))
									|| (isEventOfType(to, BPEventTriggerType.Compensation)) 
									|| (isEventOfType(to, BPEventTriggerType.Multiple)))) {
								validRelation = false;
							} else
								validRelation = true;
						}
					} else if (to instanceof IBPEndEvent) {
						// The same five source triggers may lead to any end event except a
						// compensation end event.
						if ((isEventOfType(from, BPEventTriggerType.None))
								|| (isEventOfType(from, BPEventTriggerType.Message))
								|| (isEventOfType(from, BPEventTriggerType.Timer))
								|| (isEventOfType(from, BPEventTriggerType.Error))
								|| (isEventOfType(from, BPEventTriggerType.Link))) {
							if (((!isEventOfType(to, BPEventTriggerType.Compensation)))) 
								validRelation = true;
						}
					} else if (to instanceof IBPGateway) {
						// Message, Timer, Error, Signal and Escalation events may feed any
						// gateway. None and Link events may feed only gateways that are not
						// event-based.
						if ((isEventOfType(from, BPEventTriggerType.Message))
								|| (isEventOfType(from, BPEventTriggerType.Timer))
								|| (isEventOfType(from, BPEventTriggerType.Error)) 
								|| (isEventOfType(from, BPEventTriggerType.Signal))
								|| (isEventOfType(from, BPEventTriggerType.Escalation))) {
							validRelation = true;
						}
						else if((isEventOfType(from, BPEventTriggerType.None)) 
								|| (isEventOfType(from, BPEventTriggerType.Link))) {
							BPGatewayType gatewayType = ((IBPGateway) to).getGatewayType();
							if ((gatewayType != BPGatewayType.EventBased)
									&& (gatewayType != BPGatewayType.ExclusiveEventBased)
									&& (gatewayType != BPGatewayType.ParallelEventBased)) {
								validRelation = true;
							}
						}
					} else if (to instanceof IBPActivity) {
						// For activities not already in a compensation relationship, the five
						// basic triggers plus Signal and Escalation qualify.
						if (!isActivityAlreadyInCompensationRel(to)) {
						if ((isEventOfType(from, BPEventTriggerType.None))
								|| (isEventOfType(from, BPEventTriggerType.Message))
								|| (isEventOfType(from, BPEventTriggerType.Timer))
								|| (isEventOfType(from, BPEventTriggerType.Error))
								|| (isEventOfType(from, BPEventTriggerType.Link)) 
								|| (isEventOfType(from, BPEventTriggerType.Signal))
								|| (isEventOfType(from, BPEventTriggerType.Escalation))) 
						{
							validRelation = true;
							}
						}
						
						//adding gaurd condition 
						if((to instanceof IBPTask)&&isBpmnTwoValidation(this.projectValidation) ){
							if((isEventOfType(from, BPEventTriggerType.Conditional)) 
									|| (isEventOfType(from, BPEventTriggerType.Signal))
									|| (isEventOfType(from, BPEventTriggerType.Escalation)))
									validRelation = true;
								}
						} else if (isOffPageConnector(to)) {
							// Off-page targets accept the five basic triggers and also
							// Compensation.
							if ((isEventOfType(from, BPEventTriggerType.None))
									|| (isEventOfType(from, BPEventTriggerType.Message))
									|| (isEventOfType(from, BPEventTriggerType.Timer))
									|| (isEventOfType(from, BPEventTriggerType.Error))
									|| (isEventOfType(from, BPEventTriggerType.Link)) 
									|| (isEventOfType(from, BPEventTriggerType.Compensation))) {
								validRelation = true;
							}
					} else if (!isPoolLaneDataObjectGroupAnnotation(to)) {
						// Remaining targets that are not pools, lanes, data objects, groups or
						// annotations accept the five basic triggers.
						if ((isEventOfType(from, BPEventTriggerType.None))
								|| (isEventOfType(from, BPEventTriggerType.Message))
								|| (isEventOfType(from, BPEventTriggerType.Timer))
								|| (isEventOfType(from, BPEventTriggerType.Error))
								|| (isEventOfType(from, BPEventTriggerType.Link))) {
							validRelation = true;
						}
					}

					// Overrides whatever this branch computed: a Link intermediate source may have
					// an outgoing flow only when it is a Catch event.
					if ((isEventOfType(from, BPEventTriggerType.Link))) {						
						String intermediateEvent = ((BPIntermediateEvent)from).getIntermediateEventType().toString();
						if("Catch".equals(intermediateEvent)){
							return true;
						}else{
							return false;
						}						
					}

				} else if (from instanceof IBPEndEvent) {
					// An end event may lead only to an off-page connector.
					if (isOffPageConnector(to)) {
						validRelation = true;
					}
				} else if ((from instanceof IBPTask)
						|| (from instanceof IBPSubProcess)) {
					// Tasks and subprocesses may not feed start events, and neither end may
					// already be in a compensation relationship. Otherwise the flow is accepted
					// except into Cancel, Compensation or Multiple intermediate events,
					// compensation end events, or pools, lanes, data objects, groups and
					// annotations.
					if ((to instanceof IBPStartEvent)) { 
					} // Do nothing as validRelation is false.
					else if (isActivityAlreadyInCompensationRel(from) || isActivityAlreadyInCompensationRel(to)) {
					}// Do nothing as validRelation is false.
					else {
						// Start from true and switch off only the excluded target kinds.
						validRelation = true;
						if (to instanceof IBPStartEvent)
							validRelation = false;
						else if (to instanceof IBPIntermediateEvent) {
							if ((isEventOfType(to, BPEventTriggerType.Cancel))
									|| (isEventOfType(to, BPEventTriggerType.Compensation))
									|| (isEventOfType(to, BPEventTriggerType.Multiple))) {
								validRelation = false;
							}
						} else if (to instanceof IBPEndEvent) {
							if ((isEventOfType(to, BPEventTriggerType.Compensation))) {
								validRelation = false;
							}
						} else if (isPoolLaneDataObjectGroupAnnotation(to)) {
							validRelation = false;
						}
					}
				} else if (from instanceof IBPGateway) {
					// Gateway sources. The three event-based gateway types (plain, exclusive and
					// parallel) restrict what may follow them.
					BPGatewayType gatewayType = ((IBPGateway) from)
							.getGatewayType();
					if (to instanceof IBPIntermediateEvent) {
						if ((isEventOfType(to, BPEventTriggerType.Cancel))
								|| (isEventOfType(to, BPEventTriggerType.Compensation))
								|| (isEventOfType(to, BPEventTriggerType.Multiple))) {
							validRelation = false;
						} else {
							validRelation = true;
							// After an event-based gateway, None and Error intermediate events are
							// also refused.
							if (((gatewayType == BPGatewayType.EventBased)
									|| (gatewayType == BPGatewayType.ExclusiveEventBased)
									|| (gatewayType == BPGatewayType.ParallelEventBased))&& ((isEventOfType(to,BPEventTriggerType.None))|| (isEventOfType(to, BPEventTriggerType.Error)))) {
								validRelation = false;
							}
						}
					} else if (to instanceof IBPEndEvent) {
						if ((isEventOfType(to, BPEventTriggerType.Compensation))) {
						} else
							validRelation = true;
						// An end event can never follow an event-based gateway. A compensation end
						// event is not accepted after any gateway.
						if ((gatewayType == BPGatewayType.EventBased)
								|| (gatewayType == BPGatewayType.ExclusiveEventBased)
								|| (gatewayType == BPGatewayType.ParallelEventBased)) {
							validRelation = false;
						}
					} else if (to instanceof IBPTask) {
						if (!isActivityAlreadyInCompensationRel(to)) {
							validRelation = true;
							// After an event-based gateway only receive tasks are allowed; other
							// gateways accept any task not already in a compensation relationship.
							if (((gatewayType == BPGatewayType.EventBased)
									|| (gatewayType == BPGatewayType.ExclusiveEventBased)
									|| (gatewayType == BPGatewayType.ParallelEventBased))
									&& (!isTaskOfType(to, BPTaskType.Receive))) {
								validRelation = false;
							}
						}
					} else if (to instanceof IBPSubProcess) {
						// A subprocess cannot follow an event-based gateway.
						if (!isActivityAlreadyInCompensationRel(to)
								&& (gatewayType != BPGatewayType.EventBased)
								&& (gatewayType != BPGatewayType.ExclusiveEventBased)
								&& (gatewayType != BPGatewayType.ParallelEventBased)) {
							validRelation = true;
						}
					} else if (to instanceof IBPGateway) {

						// Gateway-to-gateway flows are allowed unless the source is event-based.
						if ((gatewayType == BPGatewayType.EventBased)
								|| (gatewayType == BPGatewayType.ExclusiveEventBased)
								|| (gatewayType == BPGatewayType.ParallelEventBased)) {
							validRelation = false;
						} else
							validRelation = true;
					}
					else if (isOffPageConnector(to)) {
						validRelation = true;
					}
				} else if (isOffPageConnector(from)) {
					// An off-page source may lead to intermediate events (except Cancel,
					// Compensation and Multiple), end events, tasks and subprocesses not in
					// compensation relationships, and gateways.
					if (to instanceof IBPIntermediateEvent) {
						if ((isEventOfType(to, BPEventTriggerType.Cancel))
								|| (isEventOfType(to, BPEventTriggerType.Compensation))
								|| (isEventOfType(to, BPEventTriggerType.Multiple))) {
							// Do nothing as validRelation is false.
						} else
							validRelation = true;
					} else if (to instanceof IBPEndEvent) {
						validRelation = true;
					} else if (to instanceof IBPTask) {
						if (!(isActivityAlreadyInCompensationRel(to))) {
							validRelation = true;
						}
					} else if (to instanceof IBPSubProcess) {
						if (!(isActivityAlreadyInCompensationRel(to))) {
							validRelation = true;
						}
					} else if (to instanceof IBPGateway) {
						validRelation = true;
					}
				}
			
		// Pairs matched by no branch keep the initial false, unless a BPMN 2 block above left the
		// value at true.
		return validRelation;
	}
	
	/**
	 * Checks whether the element is an event based gateway.
	 * @return true if the element is an event-based gateway
	 */
	private boolean isEventBasedGateway(IElement fromObj) {
		
		// Matches only the plain EventBased type, not the exclusive or parallel event-based
		// variants.
		if(fromObj instanceof IBPGateway && 
				((IBPGateway)fromObj).getGatewayType().equals(BPGatewayType.EventBased)) {
			return true;
		}
		
		return false;
	}

	private List<IBPConnectingObject> getAllIncomingReleationships(IElement to) {
		// Only intermediate events and tasks report their incoming relationships here; every other
		// element gives null.
		List<IBPConnectingObject> inRels = null;
		if (to instanceof IBPIntermediateEvent) {
			IBPIntermediateEvent event = (IBPIntermediateEvent)to;
			inRels = event.getAllIncomingRelationships();
		}else if (to instanceof IBPTask) {
			IBPTask task = (IBPTask)to;
			inRels = task.getAllIncomingRelationships();
		}
		return inRels;
	}
	
	/**
	 * Checks whether the element already has incoming relationships that forbid
	 * another incoming sequence flow.
	 * 
	 * @return true if there is at least one incoming relationship and this is not a diagram validation,
	 * true if there is more than one incoming relationship and this is a diagram validation,
	 * false otherwise.
	 */
	private boolean hasAnyIncomingSequenceFlows(IElement to) {
		// Counts all incoming relationships, of every kind, via getCountOfAllIncomingRelations.
		// Returns true when there is at least one and diagram validation is off, or more than one
		// and it is on. Examples: one incoming flow gives true interactively and false in diagram
		// validation; two give true in both.
		boolean allowed = true;
	
		// get no of incoming relationships
		int bpmnTwoFlagNo = getCountOfAllIncomingRelations(to);
		
		// The initial value is overwritten in every branch.
		if ((bpmnTwoFlagNo >= 1) && (!this.isADiagramValidationFlow)) {
			allowed = true;
		} else if ((bpmnTwoFlagNo > 1) && this.isADiagramValidationFlow) {
			allowed = true;
		} else {
			allowed = false;
		}
		
		return allowed;
	}
	
	private int getCountOfAllIncomingRelations(IElement to) {
		// Elements that are not IBPRootType report zero relationships.
		int result = 0;
		if (to instanceof IBPRootType) {
			result = ((IBPRootType)to).getAllIncomingRelationships().size();
		}
		return result;
	}
	/**
	 * Counts the incoming sequence flows of an intermediate event and adds them
	 * to the count passed.
	 * @param to 
	 * @return the updated number of sequence flows
	 */
	private int noIntermediateIncomingSeqRelations(IElement to, int noOfSequenceFlows) {
	
		// The cast requires an intermediate event; the only caller checks for one first. Only
		// sequence flows are added to the running count.
		IBPIntermediateEvent event = (IBPIntermediateEvent)to;
		List<IBPConnectingObject>  inRels = event.getAllIncomingRelationships();
		// Message flows and associations into the event are not counted.
		for(IBPConnectingObject inRel : inRels) {
			if (inRel instanceof IBPSequenceFlow) {
				noOfSequenceFlows++;
			}
		}
		return noOfSequenceFlows;
	}
	
	/**
	 * Applies the sequence flow specific rules to determine
	 * if this sequence flow can be allowed or not from a docked object.
	 * @param from The source object of the sequence flow.
	 * @param to The target object of the sequence flow.
	 */
	private boolean applyNormalSequenceFlowRulesFromDocked(IElement from, IElement to) {
		// A docked source is judged by whether the target lies inside the element it is docked on.
		// When leaving the host, intermediate events need a trigger other than Compensation,
		// Multiple, Link or None, and end events need one other than Cancel, Compensation or Link.
		// Inside the host, most targets except start events are accepted.
		boolean validFlow = false;
		
		// The source is cast to IBPEvent; callers reach here only after isDocked confirmed it is
		// an event.
		IVersionableElement docked = ((IBPEvent)from).getDocked();
		IVersionableElement toOwner = getOwner(to);
		// The host is compared with the target's owner, lanes counting as their pool.
		if(!docked.isSame(toOwner)) {
			// The transition of the event leaves the element it is docked on.
			if(from instanceof IBPIntermediateEvent) {
				if(!isEventOfType(from, BPEventTriggerType.Compensation)
						&& !isEventOfType(from, BPEventTriggerType.Multiple)
						&& !isEventOfType(from, BPEventTriggerType.Link)
						&& !isEventOfType(from, BPEventTriggerType.None)) {
						
					// A Cancel event may leave its host only when the host is a transaction
					// subprocess, and only toward a task or subprocess without a compensation
					// relationship.
					if(isEventOfType(from, BPEventTriggerType.Cancel)) {
						if(docked instanceof IBPSubProcess) {
									if(((IBPSubProcess)docked).getIsATransaction()) {
										if((to instanceof IBPTask) || (to instanceof IBPSubProcess)) {
											if(!isActivityAlreadyInCompensationRel(to)) {
												validFlow = true;
											}
										}
										
									}
						}
					}
					else if(to instanceof IBPTask || to instanceof IBPSubProcess) {
						if(!isActivityAlreadyInCompensationRel(to)) {
							validFlow = true;
						}
					}
					else if(to instanceof IBPEndEvent) {
						// Toward an end event, only an Error source to an Error end event is
						// accepted.
						if(isEventOfType(from, BPEventTriggerType.Error)
								&& isEventOfType(to, BPEventTriggerType.Error)) {
							validFlow = true;
						}
					}
					else if(to instanceof IBPGateway) {
						BPGatewayType typeTo = ((IBPGateway)to).getGatewayType();
						if( (typeTo!= BPGatewayType.EventBased) && (typeTo!= BPGatewayType.ExclusiveEventBased) && (typeTo!= BPGatewayType.ParallelEventBased)){
							validFlow = true;
						}
					}
					else if(isOffPageConnector(to)) {
						validFlow = true;
					}
				}
			}
			else if(from instanceof IBPEndEvent) {
				// A docked end event leaving its host may reach activities not in compensation
				// relationships, gateways, off-page connectors, end and intermediate events, and
				// start events that are themselves docked.
				if(!isEventOfType(from, BPEventTriggerType.Cancel)
						&& !isEventOfType(from, BPEventTriggerType.Compensation)
						&& !isEventOfType(from, BPEventTriggerType.Link)) {
						
					if(to instanceof IBPTask || to instanceof IBPSubProcess) {
						if(!isActivityAlreadyInCompensationRel(to)) {
							validFlow = true;
						}
					}
					else if(to instanceof IBPGateway) {
						validFlow = true;
					}
					else if(isOffPageConnector(to)) {
						validFlow = true;
					}
					else if(to instanceof IBPEndEvent) {
						validFlow = true;
					}
					else if(to instanceof IBPIntermediateEvent) {
						validFlow = true;
					}
					else if(to instanceof IBPStartEvent && isDocked(to)) {
						// Start events qualify only when docked as well.
						validFlow = true;
					}
				}
			}
		}
		else {
			// The transition stays within the element the event is docked on.
			if(!(to instanceof IBPStartEvent)) {
				// Inside the host, intermediate targets exclude Cancel, Compensation and Multiple,
				// end targets exclude Compensation, and anything else is accepted unless it is a
				// pool, lane, data object, group or annotation.
				if(to instanceof IBPIntermediateEvent) {
					validFlow = true;
					if(isEventOfType(to, BPEventTriggerType.Cancel)
							|| isEventOfType(to, BPEventTriggerType.Compensation)
							|| isEventOfType(to, BPEventTriggerType.Multiple)) {
							validFlow = false;
					}
				}
				else if(to instanceof IBPEndEvent) {
					validFlow = true;
					if(isEventOfType(to, BPEventTriggerType.Compensation)) {
						validFlow = false;
					}
				}
				else if(!isPoolLaneDataObjectGroupAnnotation(to)) {
					validFlow = true;
				}
			}	
		}
		
		return validFlow;
	}
	
	/**
	 * Applies rules, to a sequence flow, for a docked target.
	 * @param from The source of the sequence flow.
	 * @param to The target of the sequence flow.
	 * @return true if the sequence flow is valid based on the rules from docked.
	 */
	private boolean applyNormalSequenceFlowRulesToDocked(IElement from, IElement to) {
		// A docked target whose host owns the source is judged by the same-parent rules. From
		// outside its host, the target can be accepted only as a start event, and for most sources
		// only when that start event is not a Link event.
		boolean validFlow = false;
		
		// The target is cast to IBPEvent; the caller confirmed with isDocked that it is an event.
		IVersionableElement docked = ((IBPEvent)to).getDocked();
		IVersionableElement fromOwner = getOwner(from);
		// The host is compared with the source's owner, lanes counting as their pool.
		if(docked.isSame(fromOwner)) {
			validFlow = applyNormalSequenceFlowRulesSameParent(from, to);
		}
		else {
			// The transition of the event is out of it's own process.
			// We would need to apply the normal rules.
			if(from instanceof IBPStartEvent) {
				// For each source kind, acceptance requires the target to be a start event.
				if(to instanceof IBPStartEvent && !isEventOfType(to,BPEventTriggerType.Link)) {
					validFlow = true;
				}
			}
			else if(from instanceof IBPIntermediateEvent) {
				if(!isEventOfType(from, BPEventTriggerType.Cancel)
						&& !isEventOfType(from, BPEventTriggerType.Compensation)
						&& !isEventOfType(from, BPEventTriggerType.Multiple)) {
					
					if(to instanceof IBPStartEvent && !isEventOfType(to,BPEventTriggerType.Link)) { // Else it's already false.
						validFlow = true;
					}
				}
			}
			else if(from instanceof IBPEndEvent) {
				// A docked end event can reach another docked start event only; the Link
				// restriction is not applied here.
				if(isDocked(from)) {
					if( (to instanceof IBPStartEvent) && isDocked(to))
					validFlow = true;
				}
			}
			else if(from instanceof IBPTask) {
				if(!isActivityAlreadyInCompensationRel(from)) {
					if(to instanceof IBPStartEvent && !isEventOfType(to,BPEventTriggerType.Link)) {
						validFlow = true;
					}
				}
			}
			else if(from instanceof IBPSubProcess) {
				if(!isActivityAlreadyInCompensationRel(from)) {
					if(to instanceof IBPStartEvent && !isEventOfType(to,BPEventTriggerType.Link)) {
						validFlow = true;
					}
				}
			}
			else if(from instanceof IBPGateway) {
				if(to instanceof IBPStartEvent && !isEventOfType(to,BPEventTriggerType.Link)) {
					validFlow = true;
				}
			}
			else if(isOffPageConnector(from)) {
					if(to instanceof IBPStartEvent && !isEventOfType(to,BPEventTriggerType.Link)) {
						validFlow = true;
					
				}
			}
		}
		
		return validFlow;
	}
	
	/**
	 * Applies the rules for sequence flows along an exception flow path.
	 * This will check the rules to determine if the sequence flow 
	 * exception flow between the source and target can legally exist.
	 * @param start The source of the sequence flow.
	 * @param end The target of the sequence flow.
	 * @return A boolean indicating if the sequence flow relationship was valid or not.
	 */
	private boolean applyExceptionSequenceFlowRules(IElement start, IElement end) {
		// Exception flows may start only from a docked intermediate event with a Message, Timer or
		// Error trigger. The target may not be any start, intermediate or end event, an activity
		// already in a compensation relationship, an event-based gateway, or a pool, lane, data
		// object, group or annotation. Every other target is accepted, and a source that is not
		// docked always gives false.
		boolean valid = false;
		
		// Non-event sources are never docked, so they are refused here.
		if(isDocked(start)) {
			if(start instanceof IBPIntermediateEvent) {
				// Message and Timer sources follow exactly the same target rules as Error sources
				// below.
				if(isEventOfType(start, BPEventTriggerType.Message)
						|| isEventOfType(start, BPEventTriggerType.Timer)) {
					valid = true;
					if(end instanceof IBPStartEvent) {
						valid = false;
					}
					else if(end instanceof IBPIntermediateEvent) {
						valid = false;
					}
					else if(end instanceof IBPEndEvent) {
						valid = false;
					}
					else if(end instanceof IBPActivity) {
						if(isActivityAlreadyInCompensationRel(end)) {
							valid = false;
						}
					}
					else if(end instanceof IBPGateway) {
						BPGatewayType type = ((IBPGateway)end).getGatewayType();
						if(type == BPGatewayType.EventBased
								|| type == BPGatewayType.ExclusiveEventBased
								|| type == BPGatewayType.ParallelEventBased) {
							valid = false;
						}
					}
					else if(isPoolLaneDataObjectGroupAnnotation(end)) {
						valid = false;
					}
				}
				else if(isEventOfType(start, BPEventTriggerType.Error)) {
					// Same target restrictions as for Message and Timer sources.
					valid = true;
					if(end instanceof IBPStartEvent) {
						valid = false;
					}
					else if(end instanceof IBPIntermediateEvent) {
						valid = false;
					}
					else if(end instanceof IBPEndEvent) {
						valid = false;
					}
					else if(end instanceof IBPActivity) {
						if(isActivityAlreadyInCompensationRel(end)) {
							valid = false;
						}
					}
					else if(end instanceof IBPGateway) {
						BPGatewayType type = ((IBPGateway)end).getGatewayType();
						if(type == BPGatewayType.EventBased
								|| type == BPGatewayType.ExclusiveEventBased
								|| type == BPGatewayType.ParallelEventBased) {
							valid = false;
						}
					}
					else if(isPoolLaneDataObjectGroupAnnotation(end)) {
						valid = false;
					}
				}
			}
		}
		
		return valid;
	}
	
	/**
	 * Applies the rules for sequence flows along a conditional flow path.
	 * This will check the rules to determine if the sequence flow 
	 * conditional flow between the source and target can legally exist.
	 * @param start The source of the sequence flow.
	 * @param end The target of the sequence flow.
	 * @return A boolean indicating if the sequence flow relationship was valid or not.
	 */
	private boolean applyConditionalSequenceFlowRules(IElement start, IElement end) {
		// Conditional flows may start from a task or subprocess, a gateway other than event-based,
		// complex or parallel, or an off-page connector. Compensation intermediate or end targets,
		// start events, compensation-linked activities and pools, lanes, data objects, groups or
		// annotations are refused. Example: an inclusive gateway may still lead to a compensation
		// end event, but an exclusive gateway may not.
		boolean valid = false;
		
		// Check the from part of the sequence flow (the start).
		if((start instanceof IBPTask) || (start instanceof IBPSubProcess)) {
			// For activity sources both ends are checked for compensation relationships before
			// anything else, so the target activity check below is not repeated.
			if(!isActivityAlreadyInCompensationRel(start) && !isActivityAlreadyInCompensationRel(end)) {
				valid = true;
				if(end instanceof IBPIntermediateEvent) {
					if(isEventOfType(end, BPEventTriggerType.Compensation)) {
						valid = false;
					}
				}
				else if(end instanceof IBPEndEvent) {
					if(isEventOfType(end, BPEventTriggerType.Compensation)) {
						valid = false;
					}
				}
				else if(end instanceof IBPStartEvent) {
					valid = false;
				}
				else if(isPoolLaneDataObjectGroupAnnotation(end)) {
					valid = false;
				}
			}
		}
		else if(start instanceof IBPGateway) {
			BPGatewayType type = ((IBPGateway)start).getGatewayType();
			// Five gateway types are excluded, so only the remaining kinds, such as inclusive, may
			// start a conditional flow.
			if(type != BPGatewayType.EventBased 
					&& type != BPGatewayType.ExclusiveEventBased
					&& type != BPGatewayType.ParallelEventBased
					&& type != BPGatewayType.Complex
					&& type != BPGatewayType.Parallel) {
				valid = true;
				if(end instanceof IBPIntermediateEvent) {
					if(isEventOfType(end, BPEventTriggerType.Compensation)) {
						valid = false;
					}
				}
				else if(end instanceof IBPEndEvent) {
					// The inclusive gateway is the one gateway allowed to lead to a compensation
					// end event.
					if(isEventOfType(end, BPEventTriggerType.Compensation)
							&& (type != BPGatewayType.Inclusive)) {
						valid = false;
					}
				}
				else if(end instanceof IBPStartEvent) {
					valid = false;
				}
				else if(end instanceof IBPActivity) {
					if(isActivityAlreadyInCompensationRel(end)) {
						valid = false;
					}
				}
				else if(isPoolLaneDataObjectGroupAnnotation(end)) {
					valid = false;
				}
			}
		}
		else if(isOffPageConnector(start)) {
			// Off-page sources follow the same rules, except that one off-page connector may not
			// lead to another.
			valid = true;
			if(end instanceof IBPIntermediateEvent) {
				if(isEventOfType(end, BPEventTriggerType.Compensation)) {
					valid = false;
				}
			}
			else if(end instanceof IBPEndEvent) {
				if(isEventOfType(end, BPEventTriggerType.Compensation)) {
					valid = false;
				}
			}
			else if(end instanceof IBPStartEvent) {
				valid = false;
			}
			else if(end instanceof IBPActivity) {
				if(isActivityAlreadyInCompensationRel(end)) {
					valid = false;
				}
			}
			else if(isPoolLaneDataObjectGroupAnnotation(end)) {
				valid = false;
			}
			else if(isOffPageConnector(end)) {
				// Another off-page connector is the last case considered.
				valid = false;
			}
		}
		
		return valid;
	}
	
	/**
	 * Checks the object passed to determine if it is a pool,
	 * lane, data object, group or text annotation.
	 * @param ele The object to check against.
	 * @return A boolean indicating if the object is one of these items.
	 */
	private boolean isPoolLaneDataObjectGroupAnnotation(IElement ele) {
		// Collects the element kinds that can never be the end of a sequence flow; callers use it
		// to refuse them.
		boolean valid = false;
		
		if(ele instanceof IBPPool) {
			valid = true;
		}
		else if(ele instanceof IBPLane) {
			valid = true;
		}
		else if(ele instanceof IBPDataObject) {
			valid = true;
		}
		else if(ele instanceof IBPGroup) {
			valid = true;
		}
		else if(ele instanceof IBPTextAnnotation) {
			valid = true;
		}
		
		return valid;
	}
	
	/**
	 * Validates Message flow, between pools, pool and flow objects, and flow objects in different pools.
	 * @param source
	 * @param target
	 * @return boolean
	 */
	protected boolean isValidMessageFlow(IElement source, IElement target) {
		// Processes are resolved first for the final same/different comparison. For BPMN 1 and 2,
		// message start, intermediate and end events paired with pools are decided immediately.
		// Under BPMN 2 a chain of special cases follows in which the first match returns: business
		// elements, message items, choreographies and choreography participants. Remaining pairs
		// are split by process: the same process, or both outside any pool, use the same-parent
		// rules, different processes use the different-parent rules, and one unresolved side is
		// refused.
		IElement sourcePool = null;
		IElement targetPool = null;
		
		// getProcessForMessageFlow returns a pool's process, or the element itself for a
		// choreography.
		sourcePool = getProcessForMessageFlow(source);
		targetPool = getProcessForMessageFlow(target);
		
		// A concrete BPPool may send to a message start or intermediate event, and a message end
		// event may send to a pool. The reverse directions are refused.
		if(isBpmnOneValidation(this.projectValidation) || isBpmnTwoValidation(this.projectValidation)){
			if (((target instanceof IBPStartEvent) || (target instanceof IBPIntermediateEvent))
				&& (isEventOfType(target, BPEventTriggerType.Message))
				&& (source instanceof BPPool))
				return true;
			if (((source instanceof IBPStartEvent) || (source instanceof IBPIntermediateEvent))
				&& (isEventOfType(source, BPEventTriggerType.Message))
				&& (target instanceof IBPPool))
				return false;
			if ((source instanceof IBPEndEvent) && (isEventOfType(source, BPEventTriggerType.Message))
				&& (target instanceof IBPPool))
				return true;
			if ((target instanceof IBPEndEvent) && (isEventOfType(target, BPEventTriggerType.Message))
				&& (source instanceof IBPPool))
				return false;
		}
		// Under BPMN 2 the special cases below are tried in order, and the first match returns.
		if(this.isBpmnTwoValidation(this.projectValidation)) {			
				
			// A None start event accepts a message flow from any source.
			if ((target instanceof IBPStartEvent) && (isEventOfType(target, BPEventTriggerType.None))){
				return true;
			}else if (target instanceof IBPMessageItem
					  && (source instanceof ISteward || source instanceof IBusinessElement ||
							 source instanceof IBusinessRule || source instanceof IBusinessUnit))
			{
				// Message items, message start events and message intermediate events may exchange
				// message flows with stewards, business elements, business rules and business
				// units.
				return true;
			}else if (((target instanceof IBPStartEvent) || (target instanceof IBPIntermediateEvent))
					&& (isEventOfType(target, BPEventTriggerType.Message))
					&& (source instanceof ISteward || source instanceof IBusinessElement ||
							 source instanceof IBusinessRule || source instanceof IBusinessUnit))
				return true;
			else if ((target instanceof IBPStartEvent) && (isEventOfType(target, BPEventTriggerType.None))){
				if((source instanceof IBPEndEvent) && (isEventOfType(source, BPEventTriggerType.Message) || isEventOfType(source, BPEventTriggerType.Multiple))) 
					{
										return true;
					}else{
					return false;
				}
			}else if (((source instanceof IBPStartEvent) || (source instanceof IBPIntermediateEvent))
					&& (isEventOfType(source, BPEventTriggerType.Message))
					&& (target instanceof ISteward || target instanceof IBusinessElement ||
						target instanceof IBusinessRule || target instanceof IBusinessUnit)){
				return true;
			}else if (source instanceof IBPMessageItem
					&& (target instanceof IBPPool || target instanceof ISteward || target instanceof IBusinessElement ||
					target instanceof IBusinessRule || target instanceof IBusinessUnit))
			{
				return true;
			}
			else if((source instanceof IBPSubChoreography || target instanceof IBPSubChoreography)
					&& (target instanceof IBPMessageItem || source instanceof IBPMessageItem))
			{
				// A sub-choreography never exchanges message flows with a message item.
				return false;
			}else if(source instanceof IBPChoreography && target instanceof IBPMessageItem && ((BPChoreography)source).getChoreographyCategory() ==BPChoreography.ChoreographyCategory.Call){
				return true;
			} 
			else if ((target instanceof IBPEndEvent) && (isEventOfType(target, BPEventTriggerType.Message))
					&& (source instanceof IBPPool))
					return false;
			else if(source instanceof IBPMessageItem && target instanceof IBPChoreography && ((BPChoreography)target).getChoreographyCategory() ==BPChoreography.ChoreographyCategory.Call){
							
				return true;
			}else if((source instanceof IBPMessageItem && target instanceof BPChoreographyParticipant))
			{
				// A message item may reach only one participant, and may not go from a participant
				// to another participant of the same choreography.
				IElement source1 = null;
				IElement target1 = null;
				// Reset before the checks, so the flag is true afterwards only when this call
				// refused because of a second participant.
				messageItemConnectedToTwoParticipants = false;
				// The message item may not already lead to another participant.
				List<IBPConnectingObject> outRels = ((IBPMessageItem)source).getAllOutgoingRelationships();					
				// target1 keeps the last message-flow target across iterations, so a relationship
				// of another kind re-tests the previous target. Example: the item already flows to
				// participant P1; a new flow to P2 is refused and sets the flag, while a second
				// flow to P1 passes this loop.
				for(Object outRel : outRels) {
					if(outRel instanceof BPMessageFlow) {
						target1 = ((BPMessageFlow)outRel).getTarget();
						
					}
					if ((target1 instanceof BPChoreographyParticipant)) {
						if(!((BPChoreographyParticipant) target1).getXMIID().equals(((BPChoreographyParticipant)target).getXMIID())) {
							messageItemConnectedToTwoParticipants = true;
							return false;
						}						
					}
				}
				// The message item may not come from a participant of the same choreography.
				List<IBPConnectingObject> inRels = ((IBPMessageItem)source).getAllIncomingRelationships();					
				// Parent choreographies are compared by XMI id; a source participant from the same
				// choreography as the target is refused.
				for(Object inRel : inRels) {
					if(inRel instanceof BPMessageFlow) {
						source1 = ((BPMessageFlow)inRel).getSource();
					}											
					if(source1 instanceof BPChoreographyParticipant) {
						if(((BPChoreographyParticipant)source1).getParentChoreography().getXMIID().equals(((BPChoreographyParticipant)target).getParentChoreography().getXMIID())){
							return false;
						}
					}
				}	
				return true;
				
			}
			else if ((target instanceof IBPMessageItem) && (source instanceof BPChoreographyParticipant))				
			{
				// The mirror case: a message item may receive from only one participant, and may
				// not lead to a participant of the sending participant's own choreography.
				messageItemConnectedToTwoParticipants = false;
					IElement source2 = null;
					
					// source2 carries the last message-flow source across iterations, as in the
					// loop above.
					List<IBPConnectingObject> inRels = ((IBPMessageItem)target).getAllIncomingRelationships();					
					for(Object inRel : inRels) {
						if(inRel instanceof BPMessageFlow) {
							source2 = ((BPMessageFlow)inRel).getSource();
						}
						// The message item may not already come from another participant.
						if(source2 instanceof BPChoreographyParticipant) {
							if(!((BPChoreographyParticipant)source2).getXMIID().equals(((BPChoreographyParticipant)source).getXMIID())) {
								messageItemConnectedToTwoParticipants = true;
								return false;
							}
						}
					}
					// The message item may not lead to a participant of the same choreography.
					IElement target2 = null;
						// Parent choreographies are compared by XMI id, as in the forward case.
						List<IBPConnectingObject> outRels1 = ((IBPMessageItem)target).getAllOutgoingRelationships();					
						for(Object outRel : outRels1) {
							if(outRel instanceof BPMessageFlow) {
								target2 = ((BPMessageFlow)outRel).getTarget();
							}												
							if(target2 instanceof BPChoreographyParticipant) {
								if(((BPChoreographyParticipant)target2).getParentChoreography().getXMIID().equals(((BPChoreographyParticipant)source).getParentChoreography().getXMIID())){
									return false;
								}
							}
						}
					return true;	
			}

		}		
		
		// isSame decides whether both ends belong to one process. Example: elements in two pools
		// of the same process count as the same parent.
		if (sourcePool != null && targetPool != null) {
			// Same parent
			if (sourcePool.isSame(targetPool)) {
				return applyMessageFlowRulesForSameParent(source, target);
			} else {
				// Different parent
				return applyMessageFlowRulesForDifferentParent(source, target);
			}
		} else {
			// Both the process are null (outside process, in that case we can check for same parent)
			if (sourcePool == null && targetPool == null) {
				// Elements outside any pool, or choreographies compared against non-pool elements,
				// fall here when neither side resolves to a process.
				return applyMessageFlowRulesForSameParent(source, target);
			} else {
				// Only one side resolved to a process, so the flow is refused.
				return false;
			}
		}
	}
	
	/**
	 * @return true if both elements lie in pools and the pools differ
	 */
	private boolean isDifferentParentPools(IElement mStart, IElement mEnd) {
		// True only when both elements sit in pools and the pools' XMI ids differ, ignoring case.
		// It is used by the BPMN 2 cascading rule in applyMessageFlowRulesForDifferentParent.
		IBPPool sourcePool = null;
		IBPPool targetPool = null;
		sourcePool = ((IBPPool)getPoolForMessageFlow(mStart));
		targetPool = ((IBPPool)getPoolForMessageFlow(mEnd));
		if (sourcePool != null && targetPool != null) {
			// If either pool is missing, the method falls through to false.
			if (!(sourcePool.getXMIID().equalsIgnoreCase(targetPool.getXMIID()))) {
				return true;
			}
		}
		return false;
	}

	private IElement getPoolForMessageFlow(IElement mStart) {
		IBPPool pool = null;
		// Looks up the closest enclosing pool through the ownership chain; null when there is
		// none.
		pool = OwnerRetriever.getOwnerByType(mStart, IBPPool.class);
		return pool;
	}

	private IElement getProcessForMessageFlow(IElement ele) {
		IElement ownerProcess = null;
		IBPPool pool = null;
		// A pool stands for itself; any other element is resolved to its enclosing pool.
		if(ele instanceof IBPPool) {
			pool = (IBPPool)ele;
		}
		else {
			pool = OwnerRetriever.getOwnerByType(ele, IBPPool.class);	
		}
		
		if(pool != null) {
			ownerProcess = pool.getProcess();
		}
		
		/*for Choregraphy*/
		if(ele instanceof IBPChoreography) {
			
			// A choreography is treated as its own process. Two different choreographies therefore
			// never count as the same parent.
			ownerProcess = ele;
		}
		
		return ownerProcess;
	}
	
	/**
	 * Translates the connection element type to it's extension display name.
	 * @return the display name, or an empty string if none was found
	 */
	private String translateElementType() {
		// Looks up the display name for the proxy's connection type across all registered models.
		// Because the scan does not stop early, the last matching entry wins. It returns an empty
		// string when there is no proxy or no match.
		String returnValue = ""; //$NON-NLS-1$
		if(mProxy != null) {
			String eleType = mProxy.getConnectionElementType();
			Collection<ModelTypeInformation> allModels = ModelElementTypeInformation.getInstance().getAllModels();
			// Matching uses each element type's simple name against the proxy's connection element
			// type.
			for (ModelTypeInformation mtiInf : allModels) {
				for (ElementTypeInformation etiInf : mtiInf.getElementInformation()) {
					if (etiInf.getSimpleName().equals(
							eleType)) {
						returnValue = etiInf.getDisplayName();
					}
				}
					
			}
			return returnValue;
		}
		else {
			return returnValue;
		}
	}
	
	/**
	 * @param mStart the source of the association
	 * @param mEnd the target of the association
	 */
	private boolean isValidAssociation(IElement mStart, IElement mEnd) {
		//Some docked object can have associations with other external elements
		if (isDocked(mStart)) {
			// A docked source has its own association rules, whatever the target's owner.
			return applyAssociationRulesForDockedEvent(mStart, mEnd);
		}
		// Owners are resolved with lanes mapped to their pool, as for sequence flows.
		IVersionableElement sourceParent = getOwner(mStart);
		IVersionableElement targetParent = getOwner(mEnd);
		// Same owner, or both unowned, selects the same-parent rules; different owners select the
		// different-parent rules.
		if ((sourceParent != null) && (targetParent != null)) {
			if (sourceParent.isSame(targetParent))
				return applyAssociationRulesForSameParent(mStart, mEnd);
			else
				return applyAssociationRulesForDifferentParent(mStart, mEnd);
		} else if ((sourceParent == null) && (targetParent == null)) {
				return applyAssociationRulesForSameParent(mStart, mEnd);
		}
		
		// One end owned and the other unowned is refused.
		return false;
	}

	private IVersionableElement getOwner(IElement ele) {
		IVersionableElement owner = ele.getOwner();
		// Lanes are replaced by the enclosing pool, so elements in sibling lanes share an owner.
		// Example: tasks in lanes L1 and L2 of pool P both resolve to P.
		if(owner instanceof IBPLane) {
			owner = OwnerRetriever.getOwnerByType(ele, IBPPool.class);
		}
		return owner;
	}
	
	private boolean isDocked(IElement ele) {
		// Only events can be docked; every other element reports false.
		if(ele instanceof IBPEvent) {
			return ((IBPEvent)ele).isDocked();
		}
		return false;
	}

	private boolean isEventOfType(IElement ele, BPEventTriggerType type) {
		// Compares the single trigger type reported by the event; non-events always give false.
		if(ele instanceof IBPEvent) {
			BPEventTriggerType trigType = ((IBPEvent)ele).getTriggerType();
			if(type == trigType) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	private boolean isTaskOfType(IElement ele, BPTaskType type) {
		if(ele instanceof IBPTask) {
			BPTaskType trigType = ((IBPTask)ele).getTaskType();
			if(type == trigType) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	private boolean isOffPageConnector(IElement ele) {
		// An off-page connector is an event whose event type is OffPage.
		if(ele instanceof IBPEvent) {
			BPEventType type = ((IBPEvent)ele).getEventType();
			if(type == BPEventType.OffPage ) {
				return true;
			}
		}
		return false;
	}

	private boolean isEventMessageOrMultiple(IElement ele) {
		if(ele instanceof IBPEvent) {
			List<IBPEventTrigger> triggers = ((IBPEvent)ele).getEventTriggers();
			// Counts as message-or-multiple when the trigger type is Message or the event has more
			// than one trigger. Example: an event with Timer and Signal triggers qualifies.
			if(isEventOfType(ele, BPEventTriggerType.Message) || triggers.size()>1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Message flow rules when both ends resolve to the same process, or both to none. BPMN 2 adds
	 * lane rules, message end events and send-to-receive tasks. A pool on exactly one side re-runs
	 * the different-parent rules, replacing any value computed before.
	 */
	private boolean applyMessageFlowRulesForSameParent(IElement sourceEvent, IElement targetEvent) {
		boolean validSource = false;
		IElement sourcePool = null;
		IElement targetPool = null;
		sourcePool = getProcessForMessageFlow(sourceEvent);
		targetPool = getProcessForMessageFlow(targetEvent);
		
		// Lane cases apply only under BPMN 2.
		if(this.isBpmnTwoValidation(this.projectValidation))
		{
			// Message item or message start/intermediate event -> Lane
			if (targetEvent instanceof IBPLane && (sourceEvent instanceof IBPMessageItem
					|| ((sourceEvent instanceof IBPStartEvent || sourceEvent instanceof IBPIntermediateEvent)
							&& isEventOfType(sourceEvent, BPEventTriggerType.Message))))
			{
				// Accepted only when the source is among the direct children of the target lane's
				// resolved process.
				for (Object ele : targetPool.getChildren())
				{
					if (((IElement) ele).getXMIID() == sourceEvent.getXMIID())
						return true;
				}
				return false;
			}
			// Lane -> Message item or message start/intermediate event
			if (sourceEvent instanceof IBPLane && (targetEvent instanceof IBPMessageItem
					|| ((targetEvent instanceof IBPStartEvent || targetEvent instanceof IBPIntermediateEvent)
							&& isEventOfType(targetEvent, BPEventTriggerType.Message))))
			{
				// The reverse lane case, looking for the target among the children of the source
				// lane's process.
				for (Object ele : sourcePool.getChildren())
				{
					if (((IElement) ele).getXMIID() == targetEvent.getXMIID())
						return true;
				}
				// If no child matches, the lane case does not return; later checks may still
				// accept the pair.
				validSource = false;
			}
			// A message or multiple end event may send within its own process.
			if (sourceEvent instanceof IBPEndEvent)
				if (isEventOfType(sourceEvent, BPEventTriggerType.Message)	|| isEventOfType(sourceEvent, BPEventTriggerType.Multiple))
					validSource = true;
			// A send task may message a receive task in the same process.
			if (targetEvent instanceof BPReceiveTask && sourceEvent instanceof BPSendTask) {
				validSource = true;
			}
		}
		// Accepts a None start event sending to a target that is both an intermediate event and a
		// steward.
		if ((sourceEvent instanceof IBPStartEvent) && (targetEvent instanceof IBPIntermediateEvent)
				&& (isEventOfType(sourceEvent, BPEventTriggerType.None)) && (targetEvent instanceof ISteward)) {
			return true;
		}
		
		// Two pools are always allowed here.
		if ((sourceEvent instanceof IBPPool) && (targetEvent instanceof IBPPool)) {
			validSource = true;
		} else if ((sourceEvent instanceof IBPPool) || (targetEvent instanceof IBPPool)) {
			// This assignment replaces any value set by the BPMN 2 checks above.
			validSource = applyMessageFlowRulesForDifferentParent(sourceEvent, targetEvent);
		}
		return validSource;
	}
	
	/**
	 * Standard and MultiInstance loops count as looping tasks; other elements never do.
	 */
	private boolean isTaskLoop(IElement ele) {
		if(ele instanceof IBPTask) {
			BPLoopType loopType = ((IBPTask)ele).getLoopType();
			if (loopType == BPLoopType.Standard || loopType == BPLoopType.MultiInstance) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Message flow rules across processes. Under BPMN 2, two pools, or elements in two different
	 * pools, are accepted at once. Otherwise the source kind decides. End events, tasks of certain
	 * types, looping tasks, subprocesses and pools each accept message-type events and suitable
	 * activities, and a choreography may send to a pool. Any other source gives false.
	 */
	private boolean applyMessageFlowRulesForDifferentParent(IElement sourceEvent, IElement targetEvent) {
		boolean validSource = false;
		if(this.isBpmnTwoValidation(this.projectValidation))
		{
			// Pool-to-pool is accepted without further checks under BPMN 2.
			if((targetEvent instanceof IBPPool) && (sourceEvent instanceof IBPPool)){
				return true;
			}
			//For cascading
			if(isDifferentParentPools(sourceEvent, targetEvent)){
							// Cascading rule: elements inside two different pools may always
							// exchange messages under BPMN 2.
							return true;
								}
		}
		// End event sources: start targets need a message or multiple trigger, and any
		// intermediate event is accepted. Tasks must be receive, service, user, reference or
		// looping tasks without compensation relationships. Subprocesses must be free of
		// compensation relationships, and pools are accepted.
		if (sourceEvent instanceof IBPEndEvent) {
			if (targetEvent instanceof IBPStartEvent) {
				if (isEventMessageOrMultiple(targetEvent)) {
					validSource = true;
				} else {
					validSource = false;
				}
			} else if (targetEvent instanceof IBPIntermediateEvent) {
				validSource = true;
			} else if (targetEvent instanceof IBPTask) {
				if (isActivityAlreadyInCompensationRel(targetEvent)) {
					validSource = false;
				} else {
					if (isTaskReceiveServiceUserLoop(targetEvent)) 
						validSource = true;		
				}
			} else if (targetEvent instanceof IBPSubProcess) {
				if (isActivityAlreadyInCompensationRel(targetEvent)) {
					validSource = false;
				} else { 
					validSource = true;
				}
			} else if (targetEvent instanceof IBPPool) {
				validSource = true;
			}
		} else if (sourceEvent instanceof IBPTask) {
			// Only send, service, user and reference tasks may send by type. Looping tasks get a
			// second chance in the block below.
			if (isTaskOfType(sourceEvent, BPTaskType.Send)
					|| isTaskOfType(sourceEvent, BPTaskType.Service)
					|| isTaskOfType(sourceEvent, BPTaskType.User)
					|| isTaskOfType(sourceEvent, BPTaskType.Reference)) {
				if (targetEvent instanceof IBPIntermediateEvent) {
					if (isEventOfType(targetEvent,BPEventTriggerType.Message)){
						validSource = true;
					}
				} else if (targetEvent instanceof IBPStartEvent) {
					if (isEventMessageOrMultiple(targetEvent)) {
						validSource = true;					
						
					}
				} else if (targetEvent instanceof IBPTask) {
					if (isActivityAlreadyInCompensationRel(targetEvent)) {
						validSource = false;
					} else {
						if (isTaskReceiveServiceUserLoop(targetEvent)) {
							validSource = true;
						}
					}
				} else if (targetEvent instanceof IBPSubProcess) {
					if (isActivityAlreadyInCompensationRel(targetEvent)) { 
						validSource = false;
					} else {
						validSource = true;
					}
				} else if (targetEvent instanceof IBPPool) {
					validSource = true;
				}

			}

			// A looping source task may still be accepted for targets that the typed check above
			// rejected or did not cover.
			if (isTaskLoop(sourceEvent)) {
				if (targetEvent instanceof IBPStartEvent) {
					if (isEventMessageOrMultiple(targetEvent)) {
						validSource = true;
					}
				} else if (targetEvent instanceof IBPIntermediateEvent) {
					if (isEventOfType(targetEvent,
							BPEventTriggerType.Message)) {
						validSource = true;
					}
				} else if (isTaskOfType(targetEvent, BPTaskType.Receive)
						|| isTaskOfType(targetEvent, BPTaskType.Service)
						|| isTaskOfType(targetEvent, BPTaskType.User)) {
					validSource = true;
				} else if (targetEvent instanceof IBPTask) {
					if (isTaskLoop(targetEvent)) {
						validSource = true;
					}
				} else if (targetEvent instanceof IBPSubProcess) {
					if (isActivityAlreadyInCompensationRel(targetEvent)) {
						validSource = false;
					} else {
						validSource = true;
					}
				} else if (targetEvent instanceof IBPPool) {
					validSource = true;
				}
			}
		
		} else if (sourceEvent instanceof IBPSubProcess) {
			// Subprocess sources follow the end-event rules, except that intermediate targets need
			// a message trigger.
			if (targetEvent instanceof IBPStartEvent) {
				if (isEventMessageOrMultiple(targetEvent))  
					validSource = true;
			} else if (targetEvent instanceof IBPIntermediateEvent) {
				if (isEventOfType(targetEvent,BPEventTriggerType.Message))
					validSource = true;
			} else if (targetEvent instanceof IBPTask) {

				if (isActivityAlreadyInCompensationRel(targetEvent)) {
					validSource = false;
				} else {
					if (isTaskReceiveServiceUserLoop(targetEvent)) {
						validSource = true;
					}
				}
			} else if (targetEvent instanceof IBPSubProcess) {
					if (isActivityAlreadyInCompensationRel(targetEvent)) {
						validSource = false;
					} else {
						validSource = true;
					}
			} else if (targetEvent instanceof IBPPool) {
				validSource = true;
			}
			// Looping-task rules are applied to subprocess sources too; isTaskLoop is true only
			// for IBPTask elements.
			if (isTaskLoop(sourceEvent)) {
				if (targetEvent instanceof IBPStartEvent) {
					if (isEventMessageOrMultiple(targetEvent))
						validSource = true;
				} else if (targetEvent instanceof IBPIntermediateEvent) {
					if (isEventOfType(targetEvent,
							BPEventTriggerType.Message))
						validSource = true;
				} else if (isTaskOfType(targetEvent, BPTaskType.Receive)
						|| isTaskOfType(targetEvent, BPTaskType.Service)
						|| isTaskOfType(targetEvent, BPTaskType.User)) {
					validSource = true;
				} else if (targetEvent instanceof IBPTask) {
					if (isActivityAlreadyInCompensationRel(targetEvent)) {
						validSource = false;
					} else {
						if (isTaskLoop(targetEvent))
							validSource = true;
					}
				} else if (targetEvent instanceof IBPSubProcess) {
					if (isActivityAlreadyInCompensationRel(targetEvent)) {
						validSource = false;
					} else { 
						validSource = true;
					}
				} else if (targetEvent instanceof IBPPool) {
					validSource = true;
				}
			}
		} else if (sourceEvent instanceof IBPPool) {
			// Pool sources: start targets need a message or multiple trigger, and intermediate
			// targets need a message trigger. Tasks must be receive, service, user or looping
			// tasks, and activities must be free of compensation relationships.
			if (targetEvent instanceof IBPStartEvent) {
				if (isEventMessageOrMultiple(targetEvent))
					validSource = true;
				else
					validSource = false;
			} else if(targetEvent instanceof BPChoreography){
							// A pool may always send to a choreography.
							return true;
						} 
			else if (targetEvent instanceof IBPIntermediateEvent) {
				if (isEventOfType(targetEvent, BPEventTriggerType.Message))
					validSource = true;
			} else if (targetEvent instanceof IBPTask) {
				if (isActivityAlreadyInCompensationRel(targetEvent)) {
					validSource = false;
				} else {
					if (isTaskOfType(targetEvent, BPTaskType.Receive)
							|| isTaskOfType(targetEvent, BPTaskType.Service)
							|| isTaskOfType(targetEvent, BPTaskType.User) || isTaskLoop(targetEvent)) {
						validSource = true;
					}
				}
			} else if (targetEvent instanceof IBPSubProcess) {
				if (isActivityAlreadyInCompensationRel(targetEvent)) {
					validSource = false;
				} else
					validSource = true;
			} else if (targetEvent instanceof IBPPool) {
				validSource = true;
			}
		}else if((targetEvent instanceof IBPPool) && (sourceEvent instanceof BPChoreography)){
			// A choreography may send to a pool.
			validSource = true;
		}
		return validSource;
	}
		
		/**
		 * This method is used to check if the activity is a receive, service, user or reference task or a loop 
		 * @param ele
		 * @return
		 */
		private boolean isTaskReceiveServiceUserLoop(IElement ele) {
					if(isTaskOfType(ele, BPTaskType.Receive) ||
					isTaskOfType(ele, BPTaskType.Service) ||
					isTaskOfType(ele, BPTaskType.User) ||
					isTaskOfType(ele, BPTaskType.Reference) || isTaskLoop(ele))
					{
						return true;
					}
					return false; 
		}
		
		/**
		 * This method is used to check if the activity already has an association from a compensation event
		 * @param ele
		 * @return
		 */
		private boolean isActivityAlreadyInCompensationRel(IElement ele) {
				// noActivityCompensationRel returns only 0 or 1, so this is a plain yes/no test.
				if(noActivityCompensationRel(ele) == 1)
				{
					return true;
				}				
				return false; 
		}
		
		/**
		 * This method is used to check whether an activity has an incoming association from a compensation event
		 * @param ele
		 * @return 1 if there is, 0 if there is not
		 */
		private int noActivityCompensationRel(IElement ele) {
			// Stops at the first incoming association whose source is a compensation event, so the
			// result is 0 or 1.
			int noOfRelations = 0;
			if(ele instanceof IBPActivity)
			{
				List<IBPConnectingObject>  inRels = ((IBPActivity)ele).getAllIncomingRelationships();
				for(IBPConnectingObject inRel : inRels) {
					if (inRel instanceof IBPAssociation) {
						IElement sourceEvent  = ((IBPAssociation)inRel).getSource();						
						// Associations from events of other types are not counted.
						if(isEventOfType(sourceEvent, BPEventTriggerType.Compensation)) {
						noOfRelations++;
						break;
						}
					}					
				}
				
			}			
			return noOfRelations; 
		}
		
		/**
		 * This method is used to count the outgoing associations of an event
		 * @param ele
		 * @return the number of outgoing associations
		 */
		private int isEventAlreadyInCompensationRel(IElement ele) {
			// Counts every outgoing association of an event, whatever its target; non-events give
			// 0. Callers treat 0 as meaning that the compensation event is still free.
			int noOfRelation = 0;
			if(ele instanceof IBPEvent)
			{
				List<IBPConnectingObject> outRels = ((IBPEvent)ele).getAllOutgoingRelationships();
				for(IBPConnectingObject outRel : outRels) {					
					if (outRel instanceof IBPAssociation) {
						// Other kinds of outgoing relationships are ignored.
						noOfRelation++;
					}
				}
			}
			return noOfRelation;
		}
		
		/**
		 * Association rules when both ends share an owner, in two phases. The source phase accepts
		 * EDO or reference-object pairs and compensation events linked to activities. It also
		 * accepts data objects and annotations with suitable targets, and shape sources. The
		 * target phase then overwrites the result for data-object, annotation and shape targets.
		 * Example: a compensation event to a data object fails the source phase, is set true by
		 * the data-object target, then false because the source is a compensation event.
		 */
		private boolean applyAssociationRulesForSameParent(IElement sourceEvent, IElement targetEvent) {
			
			boolean validSource = false;
			
			// If either end is an IEdoElement, the source phase accepts the pair.
			if (!(sourceEvent instanceof IEdoElement) && !(targetEvent instanceof IEdoElement))
        {
      // If either end is a reference object, the source phase accepts the pair as well.
      if (!ReferenceObjectTypeHelper.isReferenceObject(sourceEvent) && !ReferenceObjectTypeHelper.isReferenceObject(targetEvent))
      {
			// A compensation event may hold one association. Interactively it must have none yet;
			// in diagram validation the target activity must already have exactly one compensation
			// association.
			if (isEventOfType(sourceEvent,BPEventTriggerType.Compensation)){
				int noOfRelations = isEventAlreadyInCompensationRel(sourceEvent);
				// The interactive check marks the target as a compensation activity when it
				// succeeds, so validation changes the model.
				if(noOfRelations ==0 && !this.isADiagramValidationFlow){

					if ((targetEvent instanceof IBPTask) || (targetEvent instanceof IBPSubProcess) || (targetEvent instanceof BPReusableSubProcess)) {
						if (isActivityAlreadyInCompensationRel(targetEvent)) {
							validSource = false;
						} else {
							if (targetEvent instanceof BPTask) {
								((BPTask)targetEvent).getCurrent().getAttributeMap().put("isACompensation", "true");  //$NON-NLS-1$  //$NON-NLS-2$
        	            		// Tasks are marked through their current attribute map;
        	            		// subprocesses and reusable subprocesses through
        	            		// setIsACompensation.
        	            		validSource = true;
        	            	}	
							if (targetEvent instanceof BPSubProcess) {
								((BPSubProcess) targetEvent).setIsACompensation(true);
        		    			validSource = true;
		        		    }
							if (targetEvent instanceof BPReusableSubProcess) {
				    			((BPReusableSubProcess) targetEvent).setIsACompensation(true);
				    			validSource = true;
    	        			}
						}
					}
					
				}else if (this.isADiagramValidationFlow){
				// In diagram validation the existing association is re-checked rather than a new
				// one marked.
				if ((targetEvent instanceof IBPTask)
							|| (targetEvent instanceof IBPSubProcess) ) {
							int noOfActivityRelations = noActivityCompensationRel(targetEvent);
							if (noOfActivityRelations == 1) {
								validSource = true;
					} } 
				
			}	
			} else if (sourceEvent instanceof IBPDataObject) {
				// A data object may associate with anything except off-page connectors, groups and
				// other data objects.
				validSource = true;
				if (isOffPageConnector(targetEvent)) {
					validSource = false;
				}
				else if((targetEvent instanceof IBPGroup) || (targetEvent instanceof IBPDataObject)) {
					validSource = false;
				}
			}
			else if (sourceEvent instanceof IBPTextAnnotation) {
				validSource = true;
				if (isOffPageConnector(targetEvent)) {
					validSource = false;
				}
				else if((targetEvent instanceof IBPTextAnnotation)) {
					validSource = false;
				}
			}
			else {
				String sourceEventType = sourceEvent.getElementType();
				// Source element types containing "Shape" are accepted.
				if(sourceEventType.contains("Shape")) {  //$NON-NLS-1$ 	
					validSource = true;
				}
			}
      }
      else
      {
          // Reached when either end is a reference object.
          validSource = true;
      }
        }
			else
        {
          validSource = true;
        }
			
			// The target phase overwrites the source result. A data-object target is refused from
			// compensation events, off-page connectors, groups and other data objects.
			if (targetEvent instanceof IBPDataObject) {
				validSource = true;
				// Compensation and off-page sources go to the else branch and are refused.
				if (!isEventOfType(sourceEvent,BPEventTriggerType.Compensation) && !isOffPageConnector(sourceEvent)) {
				if((sourceEvent instanceof IBPGroup) || (sourceEvent instanceof IBPDataObject)) {
					validSource = false;
				}
				} else {
					validSource = false;
				}
			}
			else if (targetEvent instanceof IBPTextAnnotation) {
				validSource = true;
				if (isOffPageConnector(sourceEvent)) {
					validSource = false;
				}
				else if((sourceEvent instanceof IBPTextAnnotation)) {
					validSource = false;
				}
			}
			else {
				// Other targets keep the source result, unless their type contains "Shape", which
				// makes the result true.
				String targetEventType = targetEvent.getElementType();
				if(targetEventType.contains("Shape")) {  //$NON-NLS-1$ 	
					validSource = true;
				}
			}
			
			
			
			return validSource;
		}
		
	
		/**
		 * Only association connections report start types: the three event kinds, data objects and
		 * text annotations. Every other connection gets an empty array.
		 */
		public String[] getValidStartTypes() {
			if(this.mProxy != null) {
				String eleType = this.mProxy.getConnectionElementType();
				if(eleType.equals(BP_ASSOCIATION)) {
					return new String[] {"BPStartEvent",   //$NON-NLS-1$
										 "BPIntermediateEvent",   //$NON-NLS-1$
										 "BPEndEvent",   //$NON-NLS-1$
										 "BPDataObject",  //$NON-NLS-1$
										 "BPTextAnnotation"};  //$NON-NLS-1$
				}
			}
			// Also returned when there is no proxy.
			return new String[]{};
		}
		
		/**
		 * Association connections may end only on data objects or text annotations; other
		 * connection types report none.
		 */
		public String[] getValidEndTypes() {
			if(this.mProxy != null) {
				String eleType = this.mProxy.getConnectionElementType();
				if(eleType.equals(BP_ASSOCIATION)) {
					return new String[] {
										 "BPDataObject",   //$NON-NLS-1$
										 "BPTextAnnotation"};   //$NON-NLS-1$
				}
			}
			return new String[]{};
		}
		
		/**
		 * Association rules across owners, in the same two phases as the same-parent rules. An
		 * IEdoElement source or any reference object makes the source phase true. The target phase
		 * accepts IEdoElement targets and message items paired with choreography or
		 * sub-choreography participants. It applies the data-object and annotation restrictions,
		 * and shape targets are accepted. Otherwise the source result stands.
		 */
		private boolean applyAssociationRulesForDifferentParent(IElement mStart, IElement mEnd) {
			boolean validSource = false;

			// Unlike the same-parent rules, only an IEdoElement at the source end is tested here;
			// the target end is tested at the start of the target phase.
			if (mStart instanceof IEdoElement)
        {
          validSource = true;
        }
      else if (!ReferenceObjectTypeHelper.isReferenceObject(mStart) && !ReferenceObjectTypeHelper.isReferenceObject(mEnd))
      {
			// Data objects may not associate with off-page connectors, groups or other data
			// objects.
			if (mStart instanceof IBPDataObject) {
				validSource = true;
				if (isOffPageConnector(mEnd)) {
					validSource = false;
				}
				else if(mEnd instanceof IBPGroup) {
					validSource = false;
				}
				else if(mEnd instanceof IBPDataObject) {
					validSource = false;
				}
				
			}
			else if (mStart instanceof IBPTextAnnotation) {
				validSource = true;
				if (isOffPageConnector(mEnd)) {
					validSource = false;
				}
				else if((mEnd instanceof IBPTextAnnotation)) {
					validSource = false;
				}
			}
			else {
				String sourceEventType = mStart.getElementType();
				if(sourceEventType.contains("Shape")) {  //$NON-NLS-1$ 	
					validSource = true;
				}
			}
      }
      else
      {
              validSource = true;
      }
			
			// An IEdoElement target makes the result true, whatever the source phase decided.
			if (mEnd instanceof IEdoElement)
        {
          validSource = true;
        } 
      else if (mEnd instanceof IBPDataObject) {
				validSource = true;
				if (isOffPageConnector(mStart)) {
					validSource = false;
				}
				else if((mStart instanceof IBPGroup)) {
					validSource = false;
				}
				else if((mStart instanceof IBPDataObject)) {
					validSource = false;
				}
			}
			else if (mEnd instanceof IBPTextAnnotation) {
				validSource = true;
				if (isOffPageConnector(mStart)) {
					validSource = false;
				}
				else if((mStart instanceof IBPTextAnnotation)) {
					validSource = false;
				}
			} else if ((mStart instanceof IBPMessageItem && mEnd instanceof com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant)
					|| (mEnd instanceof IBPMessageItem && mStart instanceof com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant)) {
				// Message items and participants of choreographies or sub-choreographies may be
				// associated in either direction across owners.
				validSource= true;
			} else if ((mStart instanceof IBPMessageItem && mEnd instanceof com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant)
					|| (mEnd instanceof IBPMessageItem && mStart instanceof com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant)) {
				validSource= true;
			}
			else {
				String targetEventType = mEnd.getElementType();
				if(targetEventType.contains("Shape")) {  //$NON-NLS-1$ 	
					validSource = true;
				}
			}
			
			return validSource;
	}  
		
		private boolean isInstanceOfChoreographyOrChoreographyParticipant(IElement ele) {
			
			boolean instanceOf = false;
			
			if((ele instanceof com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant) || (ele instanceof IBPChoreography)) {
				instanceOf = true;
			}
			
			return instanceOf;
			
		}
		
		private boolean isInstanceOfSubChoreographyOrSubChoreographyParticipant(IElement ele) {
			
			boolean instanceOf = false;
			
			if(ele instanceof com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant) {
				instanceOf = true;
			}
			
			return instanceOf;
			
		}
		
		/**
		 * This method is used to check the relations from a docked event
		 * @param mStart
		 * @param mEnd
		 */
		
		private boolean applyAssociationRulesForDockedEvent(IElement mStart,
				IElement mEnd) {
			
			// Docked events may carry an association only when they are compensation events; every
			// other docked source gives false. Interactively the event must have no outgoing
			// association yet. A task or subprocess target without a compensation relationship is
			// marked as a compensation activity; text annotations and data objects are also
			// accepted. Example: a second association from the same compensation event is refused.
			boolean validSource = false;
			
			// Any non-compensation trigger leaves the result false.
			if (isEventOfType(mStart,
					BPEventTriggerType.Compensation)) {
				int noOfRelations = isEventAlreadyInCompensationRel(mStart);
				// With an outgoing association already present, the interactive check refuses
				// every target.
				if(noOfRelations ==0 && !this.isADiagramValidationFlow){
					if ((mEnd instanceof IBPTask)
							|| (mEnd instanceof IBPSubProcess)) {
						if (isActivityAlreadyInCompensationRel(mEnd)) {
							validSource = false;
						} else {
							// The target is cast to the concrete BPSubProcess or BPTask to set the
							// marker, so validation changes the model.
							if (mEnd instanceof IBPSubProcess)
								((BPSubProcess) mEnd).setIsACompensation(true);
							if (mEnd instanceof IBPTask)
								((BPTask) mEnd).setIsACompensation(true);
							validSource = true;
						}
					} else if (mEnd instanceof IBPTextAnnotation) {
						validSource = true;
					} else if (mEnd instanceof IBPDataObject) {
						validSource = true;
					}
				
				}else if (this.isADiagramValidationFlow){
					// Diagram validation accepts the existing link only when the event has exactly
					// one association and the activity exactly one compensation association.
					if ((mEnd instanceof IBPTask)
							|| (mEnd instanceof IBPSubProcess)) {
							int noOfActivityRelations = noActivityCompensationRel(mEnd);
							// Both counts must be exactly 1, so an event with two associations
							// fails even toward its own activity.
							if (noOfActivityRelations == 1 && noOfRelations == 1) {
								validSource = true;
					} 
					} else if(noOfRelations == 1 && (mEnd instanceof IBPTextAnnotation)) {
						validSource = true;
					}
				   else if(noOfRelations == 1 && (mEnd instanceof IBPDataObject)) {
					validSource = true; 
				}
			}
		} 
			
			return validSource;
		}
		

/**
 * This method is used to validate a default sequence flow from its source
 * @return boolean
 */
		public boolean isValidDefaultSequenceFlow() {

			// Decides whether a default sequence flow may leave its source, using the proxy's ends
			// directly without caching. Tasks, subprocesses, data-based or inclusive gateways and
			// off-page connectors may be sources, as long as the source is not a compensation
			// activity. Allowed targets depend on the source kind. Any other source gives false.
			boolean validSource = false;
			IElement sourceEvent = mProxy.getFrom();
			IElement targetEvent = mProxy.getTo();

			// Task sources accept intermediate and end events of any trigger, activities without
			// compensation relationships, gateways and off-page connectors.
			if ((sourceEvent instanceof IBPTask)) {
				if (isActivityAlreadyInCompensationRel(sourceEvent)) {
					validSource = false;
				} else {
					if (targetEvent instanceof IBPIntermediateEvent) {

						validSource = true;

					} else if (targetEvent instanceof IBPEndEvent) {

						validSource = true;
					} else if ((targetEvent instanceof IBPTask)
							|| (targetEvent instanceof IBPSubProcess)) {
						if (isActivityAlreadyInCompensationRel(targetEvent)) {
							validSource = false;
						} else {
							validSource = true;
						}
					}
					else if (targetEvent instanceof IBPGateway) {
						validSource = true;
					} else if (isOffPageConnector(targetEvent)) {
						validSource = true;
					}
				}
			} else if (sourceEvent instanceof IBPSubProcess) {
				// Subprocess sources exclude Cancel, Compensation and Multiple intermediate
				// targets and compensation end targets.
				if (isActivityAlreadyInCompensationRel(sourceEvent)) {
					validSource = false;
				} else {
					if (targetEvent instanceof IBPIntermediateEvent) {

						if ((isEventOfType(targetEvent,
								BPEventTriggerType.Cancel))
								|| (isEventOfType(targetEvent,
										BPEventTriggerType.Compensation))
								|| (isEventOfType(targetEvent,
										BPEventTriggerType.Multiple))) {
							validSource = false;
						} else
							validSource = true;
					} else if (targetEvent instanceof IBPEndEvent) {

						if ((isEventOfType(targetEvent,
								BPEventTriggerType.Compensation))) {
							validSource = false;
						} else {
							validSource = true;
						}
					} else if ((targetEvent instanceof IBPTask)
							|| (targetEvent instanceof IBPSubProcess)) {
						if (isActivityAlreadyInCompensationRel(targetEvent)) {
							validSource = false;
						} else {
							validSource = true;
						}
					}
					else if (targetEvent instanceof IBPGateway) {
						validSource = true;
					} else if (isOffPageConnector(targetEvent)) {
						validSource = true;
					}
				}
			} else if (sourceEvent instanceof IBPGateway) {
				// Only DataBasedWithoutMarker, DataBasedWithMarker and Inclusive gateways may have
				// a default flow.
				BPGatewayType sourceEventType = ((IBPGateway) sourceEvent)
						.getGatewayType();
				// From those gateways, start events are accepted only when docked.
				if ((sourceEventType == BPGatewayType.DataBasedWithoutMarker)
						|| (sourceEventType == BPGatewayType.DataBasedWithMarker)
						|| (sourceEventType == BPGatewayType.Inclusive)) {
					if (targetEvent instanceof IBPIntermediateEvent) {
						validSource = true;
					} else if (targetEvent instanceof IBPStartEvent) {
						if(isDocked(targetEvent)){
							validSource = true;
						}
					} else if ((targetEvent instanceof IBPEndEvent)) {
						validSource = true;
					} else if ((targetEvent instanceof IBPTask)
							|| (targetEvent instanceof IBPSubProcess)) {
						if (isActivityAlreadyInCompensationRel(targetEvent)) {
							validSource = false;
						} else {
							validSource = true;
						}
					} else if (targetEvent instanceof IBPGateway) {
						validSource = true;
					} else if (isOffPageConnector(targetEvent)) {
						validSource = true;
					}
				}

			} else if (isOffPageConnector(sourceEvent)) {
				// Off-page sources use the subprocess target rules, without the off-page target
				// case.
				if (targetEvent instanceof IBPIntermediateEvent) {

					if ((isEventOfType(targetEvent,
							BPEventTriggerType.Cancel))
							|| (isEventOfType(targetEvent,
									BPEventTriggerType.Compensation))
							|| (isEventOfType(targetEvent,
									BPEventTriggerType.Multiple))) {
						validSource = false;
					} else
						validSource = true;
				} else if (targetEvent instanceof IBPEndEvent) {

					if ((isEventOfType(targetEvent,
							BPEventTriggerType.Compensation))) {
						validSource = false;
					} else {
						validSource = true;
					}
				}else if ((targetEvent instanceof IBPTask)) {
						if (isActivityAlreadyInCompensationRel(targetEvent)) {
							validSource = false;
						} else {
							validSource = true;
						}
					}
					else if ((targetEvent instanceof IBPSubProcess)) { 
						if (isActivityAlreadyInCompensationRel(targetEvent)) {
							validSource = false;
						} else {
							validSource = true;
						}
					} else if (targetEvent instanceof IBPGateway) {
						validSource = true;
					} 
				
			}
			return validSource;
		}

		/**
		 * This method is used to validate an expression sequence flow from its source
		 * @return
		 */
		public boolean isValidExpressionSequenceFlow () {
			
			// Expression flows use the conditional rules, applied to the proxy's current ends
			// without caching.
			boolean validSource = false;
			IElement sourceEvent = mProxy.getFrom();
			IElement targetEvent = mProxy.getTo();
			// Requires a proxy, since its ends are read directly.
			validSource = applyConditionalSequenceFlowRules(sourceEvent, targetEvent);
						
			return validSource;
		}
	
		/**
		 * Builds the refusal message from the connection's display name and every recorded detail.
		 * Details accumulate across checks until clearInvalidMessageText is called.
		 */
		public StringBuilder getInvalidMessageText() {
			StringBuilder sb = new StringBuilder();
			
			// The article depends on the display name: "An" only for "Association", ignoring case.
			// An empty display name gives "A ".
			if(this.translateElementType().equalsIgnoreCase("Association")) {
				sb.append("An ");
			}
			else {
				sb.append("A ");
			}
			sb.append(this.translateElementType());
			sb.append(" cannot be created between these two elements because its creation would violate the BPMN specification.");
			sb.append("\n\n");
			
			// Each detail gets its own paragraph, in the order it was recorded.
			for(String details : this.getDetails()) {
				sb.append(details);
				sb.append("\n\n");
			}
			
			sb.append("In order to avoid receiving this message, you can turn off validation for the model(s) containing\nthe elements.\n\n");
			return sb;
		}
		
		public void clearInvalidMessageText() {
			// Empties the shared list so the next message lists only reasons recorded afterwards.
			details.clear();
		}
		
		private boolean isBpmnTwoValidation(ProjectValidation projectValidation) {
			// NoValidation and One both give false here.
			if(ProjectValidation.Two == projectValidation) {
				return true;
			} else {
				return false;
			}
		}
		
		private boolean isBpmnOneValidation(ProjectValidation projectValidation) {
			// NoValidation and Two both give false here.
			if(ProjectValidation.One == projectValidation) {
				return true;
			} else {
				return false;
			}
		}




}
