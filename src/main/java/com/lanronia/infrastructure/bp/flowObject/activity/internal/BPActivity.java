package com.lanronia.infrastructure.bp.flowObject.activity.internal;

import com.lanronia.commons.utils.ETPairT;
import com.lanronia.infrastructure.bp.IBPAssignment;
import com.lanronia.infrastructure.bp.IBPProperty;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPConversationLink;
import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPInput;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPMultiInstanceLoop;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPOutput;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPStandardLoop;
import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal.ActivityEventDispatcher;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPEmbeddedSubProcess;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPIntermediateEvent;
import com.lanronia.infrastructure.bp.flowObject.internal.BPFlowObject;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.common.commonactivities.ActivityNode;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementConnector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IBackPointer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackage;
import com.lanronia.infrastructure.core.metamodel.core.foundation.TypedFactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IDockableParentElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.ExecutionState;

import java.util.ArrayList;
import java.util.List;

/**
 * This element is the implementation class for the IBPActivity element.
 * The interface documentation for this element appears with the IBPActivity element.
 */
public class BPActivity extends ActivityNode implements
                                             IBPActivity,
                                             IBPStandardLoop,
                                             IBPMultiInstanceLoop,
                                             INamespace,
                                             IDockableParentElement {
   
	/**
	 * Attribute keys under which the activity's scalar settings are stored; enum values are stored
	 * by their constant name.
	 */
	public static final String ACTIVITY_STATUS = "activityStatus";
	public static final String START_QUANTITY = "startQuantity";
	public static final String LOOP_TYPE = "loopType";
	public static final String LOOP_COUNTER = "loopCounter";
	public static final String LOOP_MAXIMUM = "loopMaximum";
	public static final String TEST_TIME = "testTime";
	public static final String MI_ORDERING = "miOrdering";
	public static final String MI_FLOW_CONDITION = "miFlowCondition";
	/**
	 * Delegate that carries the IBPFlowObject and namespace behaviour; the methods below that
	 * concern flow, pool, lanes, categories and namespace members forward to it.
	 */
	protected BPFlowObject mFlowObject = new BPFlowObject();
	
	/**
	 * Live list of elements docked on this activity. It is handed out as is by getDockedChildren,
	 * so changes made by callers show up here.
	 */
	private List dockedChildren = new ArrayList();
	
	/**
	 * Constructor
	 */
	public BPActivity() {
		super();
		// Links the delegate back to this activity before any delegated call is made.
		mFlowObject.setAggregateClass(this);
	}
	

	/**
	 * Implementation of IBP Activity-method getActivityStatus()
	 * @return  representing enum value 
	 */
	@Override
	public BPActivityStatus getActivityStatus() {
		// A missing or empty attribute reads as None. Any other stored text must match a constant
		// name exactly, or valueOf throws IllegalArgumentException.
		BPActivityStatus retVal = BPActivityStatus.None;
		String activityStatus = getAttributeValue(ACTIVITY_STATUS);
		if (activityStatus != null && activityStatus.length() > 0) {
			retVal = BPActivityStatus.valueOf(activityStatus);
		}
		return retVal;
	}

	/**
	 * Implementation of IBP Activity-method setActivityStatus()
	 * @param activityStatus as enum value
	 */
	@Override
	public void setActivityStatus(BPActivityStatus activityStatus) {
		// A null status throws NullPointerException on name() before anything is stored or fired.
		// The attribute is written before listeners are told.
		setAttributeValue(ACTIVITY_STATUS, activityStatus.name());
		ActivityEventDispatcher.INSTANCE.fireActivityStatusSet(this, activityStatus);
	}
	
	/**
	 * Helper method to set the IBP Activity-method setActivityStatus() by string
	 * @param status as string value
	 */
	public void setActivityStatus(String status) {
		// Null or empty text is ignored and the current status is kept. Text that is not an exact
		// constant name throws IllegalArgumentException.
		if (status != null && status.length() > 0) {
			BPActivityStatus bpstatus = BPActivityStatus.valueOf(status);
			setActivityStatus(bpstatus);
		}
	}
	
		
	/**
	 * Implementation of IBP Activity-method addProperty()
	 * @param property to add to the list
	 */
	@Override
	public void addProperty(IBPProperty property) {
		// The model is changed first and the event fired second. The add, remove and set methods
		// below all keep this order, so listeners can read back the new state.
		addElement(property);
		ActivityEventDispatcher.INSTANCE.firePropertyAdded(this, property);
	}

	/**
	 * Implementation of IBP Activity-method removeProperty()
	 * @param property to remove from the list
	 */
	@Override
	public void removeProperty(IBPProperty property) {
		removeElement(property);
		ActivityEventDispatcher.INSTANCE.firePropertyRemoved(this, property);
	}

	/**
	 * Implementation of IBP Activity-method getProperties()
	 * @return list of BP Properties 
	 */
	@Override
	public List<IBPProperty> getProperties() {
		ElementCollector<IBPProperty> collector = new ElementCollector<IBPProperty>();
		// Collects the children of this activity that implement IBPProperty; the list is empty
		// when there are none.
		return collector.retrieveChildrenOfTypeAsCollection(this, IBPProperty.class);
	}

	/**
	 * Implementation of IBP Activity-method addInput()
	 * @param input to add to the list
	 */
	@Override
	public void addInput(IBPInput input) {
		addElement(input);
		ActivityEventDispatcher.INSTANCE.fireInputAdded(this, input);
	}

	/**
	 * Implementation of IBP Activity-method removeInput()
	 * @param input to remove from the list
	 */
	@Override
	public void removeInput(IBPInput input) {
		removeElement(input);
		ActivityEventDispatcher.INSTANCE.fireInputRemoved(this, input);
	}

	/**
	 * Implementation of IBP Activity-method getInputs()
	 * @return list of BP Inputs 
	 */
	@Override
	public List<IBPInput> getInputs() {
		ElementCollector<IBPInput> collector = new ElementCollector<IBPInput>();
		return collector.retrieveChildrenOfTypeAsCollection(this, IBPInput.class);
	}

	/**
	 * Implementation of IBP Activity-method addOutput()
	 * @param output to add to the list
	 */
	@Override
	public void addOutput(IBPOutput output) {
		addElement(output);
		ActivityEventDispatcher.INSTANCE.fireOutputAdded(this, output);
	}

	/**
	 * Implementation of IBP Activity-method removeOutput()
	 * @param output to remove from the list
	 */
	@Override
	public void removeOutput(IBPOutput output) {
		removeElement(output);
		ActivityEventDispatcher.INSTANCE.fireOutputRemoved(this, output);
	}

	/**
	 * Implementation of IBP Activity-method getOutputs()
	 * @return list of BP Outputs 
	 */
	@Override
	public List<IBPOutput> getOutputs() {
		ElementCollector<IBPOutput> collector = new ElementCollector<IBPOutput>();
		return collector.retrieveChildrenOfTypeAsCollection(this, IBPOutput.class);
	}

	
	/**
	 * Cleans up all model relationships for element (must be done before element
	 * can safely be removed from the model).
	 */
	public void cleanupRelationships() {
		mFlowObject.cleanupRelationships();
	}
	
	/**
	 * Deletes all docked children. The list is copied first, because
	 * deleting an element changes the docked children list.
	 */
	@Override
	public void cleanupDockedChildren() {
		// The inherited cleanup runs first, and the docked list is copied afterwards.
		super.cleanupDockedChildren();
		List<IElement> docked = new ArrayList(getDockedChildren());
		for (IElement element : docked) {
			element.delete();
		}
	}

	/**
	 * Implementation of IBP Activity-method addIORule()
	 * @param expression to add to the activity
	 */
	@Override
	public void addIORule(IExpression expression) {
		addElement(expression);
		ActivityEventDispatcher.INSTANCE.fireIORuleAdded(this, expression);
	}

	/**
	 * Implementation of IBP Activity-method removeIORule()
	 * @param expression to remove from the activity
	 */
	@Override
	public void removeIORule(IExpression expression) {
		removeElement(expression);
		ActivityEventDispatcher.INSTANCE.fireIORuleRemoved(this, expression);
	}

	/**
	 * Implementation of IBP Activity-method getIORules()
	 * @return list of expressions
	 */
	@Override
	public List<IExpression> getIORules() {
		ElementCollector<IExpression> collector =  new ElementCollector<IExpression>();
		return collector.retrieveChildrenOfTypeAsCollection(this, IExpression.class);
	}

	/**
	 * Implementation of IBP Activity-method getStartQuantity()
	 * @return integer value if attribute is set, 1 by default 
	 */
	@Override
	public int getStartQuantity() {
		// A missing or empty attribute gives 1; otherwise the stored number is returned.
		int retVal = 1;
		String startQuantity = getAttributeValue(START_QUANTITY);
		if (startQuantity != null && startQuantity.length() > 0) {
			retVal = getAttributeValueInt(START_QUANTITY);	
		}
		return retVal;
	}
	
	/**
	 * Implementation of IBP Activity-method setStartQuantity()
	 * @param startQuantity as new integer value to set
	 */
	@Override
	public void setStartQuantity(int startQuantity) {
		setAttributeValue(START_QUANTITY, startQuantity);		
		ActivityEventDispatcher.INSTANCE.fireStartQuantitySet(this, startQuantity);
	}
	
	/**
	 * @return the enum value of loop type 
	 * or none as default
	 */
	@Override
	public BPLoopType getLoopType() {
		BPLoopType retVal = BPLoopType.None;
		String loopType = getAttributeValue(LOOP_TYPE);
		if (loopType != null && loopType.length() > 0) {
			retVal = BPLoopType.valueOf(loopType);	
		}
		return retVal;
	}

	/**
	 * @param loopType as enum value to set
	 */
	@Override
	public void setLoopType(BPLoopType loopType) {
		setAttributeValue(LOOP_TYPE, loopType.name());
		ActivityEventDispatcher.INSTANCE.fireLoopTypeSet(this, loopType);
	}
	
	/**
	 * @return an expression of named UML:BPStandardLoopActivity.loopCondition
	 * or null if not available
	 */
	@Override
	public IExpression getLoopCondition() {
		ElementCollector<IExpression> collector = new ElementCollector<IExpression>();
		// Null when no child is registered under this name.
		return collector.retrieveSingleElementInOwner(this, "UML:BPStandardLoopActivity.loopCondition", IExpression.class);
	}

	/**
	 * @return the body of the loop condition or an empty string if none is set
	 */
	public String getLoopConditionAsString() {
		String str = "";
		IExpression exp = getLoopCondition();
		if (exp != null) {
			str = exp.getBody();
		}
		return str;
	}
	
	/**
	 * This method sets an expression as loop condition for the UML:BPStandardLoopActivity.
	 * The expression gets an attribute 'owner' with the xmiid of this activity
	 * and is added to the activity by a 'child' relationship.
	 * @param expression 
	 */
	@Override
	public void setLoopCondition(IExpression expression) {	
		((Element) expression).setAttributeValue("owner", getXMIID());
		// The owner attribute is set first, then the expression is attached under this name as
		// both relationship and child name.
		addChild("UML:BPStandardLoopActivity.loopCondition", "UML:BPStandardLoopActivity.loopCondition", expression);
		ActivityEventDispatcher.INSTANCE.fireLoopConditionSet(this, expression);
	}

	/**
	 * Creates, modifies or removes the loop condition depending on the given text.
	 * @param text the new body of the loop condition
	 */
	public void setLoopConditionAsString(String text) {
		// Null text when no condition exists still creates an expression, and so does empty text;
		// only an existing condition is removed by empty or null text.
		IExpression exist = getLoopCondition();
		if (exist == null) {
			// create a new one and set to text
			IExpression item = createExpression();
			if (item != null) {
				// Attached before the body is set. The loop condition event therefore fires while
				// the new expression has no body yet.
				setLoopCondition(item);
				item.setBody(text);
			}
		}
		else {
			if (text != null && text.length() != 0) {
				// modify the existing one
				exist.setBody(text);
			}
			else {
				// remove the expression from the owner and the dictionary
				removeExpression(exist, "UML:BPStandardLoopActivity.loopCondition");
			}
		}
	}
	
	/**
	 * Detaches the expression through ElementConnector. The back pointer does nothing, so only the
	 * link from this activity is removed.
	 */
	private void removeExpression(final IExpression toRemove, String query) {
		ElementConnector conn = new ElementConnector();
		conn.removeElement(this, toRemove, query, new IBackPointer<IBPActivity>() {
			@Override
			public void execute(IBPActivity activity) {
				// no back pointer is needed
			}
		});
	}
	
	/**
	 * @return if attribute is set a value of type integer otherwise 0
	 */
	@Override
	public int getLoopCounter() {
		// A missing or empty attribute gives 0, and so does getLoopMaximum.
		int retVal = 0;
		String loopCounter = getAttributeValue(LOOP_COUNTER);
		if (loopCounter != null && loopCounter.length() > 0) {
			retVal = getAttributeValueInt(LOOP_COUNTER);	
		}
		return retVal;
	}
	
	/**
	 * @param loopCounter integer value to set
	 */
	@Override
	public void setLoopCounter(int loopCounter) {
		setAttributeValue(LOOP_COUNTER, loopCounter);		
		ActivityEventDispatcher.INSTANCE.fireLoopCounterSet(this, loopCounter);
	}

	/**
	 * @return if value available an integer or otherwise 0 by default
	 */
	@Override
	public int getLoopMaximum() {
		int retVal = 0;
		String loopMaximum = getAttributeValue(LOOP_MAXIMUM);
		if (loopMaximum != null && loopMaximum.length() > 0) {
			retVal = getAttributeValueInt(LOOP_MAXIMUM);	
		}
		return retVal;
	}
	
	/**
	 * @param loopMaximum  integer to set
	 */
	@Override
	public void setLoopMaximum(int loopMaximum) {
		setAttributeValue(LOOP_MAXIMUM, loopMaximum);		
		ActivityEventDispatcher.INSTANCE.fireLoopMaximumSet(this, loopMaximum);
	}

	/**
	 * @return enum value for test time 
	 */
	@Override
	public BPTestTime getTestTime() {
		// A missing or empty attribute reads as After.
		BPTestTime retVal = BPTestTime.After;
		String testTime = getAttributeValue(TEST_TIME);
		if (testTime != null && testTime.length() > 0) {
			retVal = BPTestTime.valueOf(testTime);	
		}
		return retVal;
	}

	/**
	 * @param testTime enum value to set 
	 */
	@Override
	public void setTestTime(BPTestTime testTime) {
		setAttributeValue(TEST_TIME, testTime.name());		
		ActivityEventDispatcher.INSTANCE.fireTestTimeSet(this, testTime);
	}


	/**
	 * @return an expression  named UML:BPMultiInstanceLoopActivity.miCondition
	 */
	@Override
	public IExpression getMICondition() {
		ElementCollector<IExpression> collector = new ElementCollector<IExpression>();
		return collector.retrieveSingleElementInOwner(this, "UML:BPMultiInstanceLoopActivity.miCondition", IExpression.class);
	}

	/**
	 * @return the body of the mi condition or an empty string if none is set
	 */
	public String getMIConditionAsString() {
		String str = "";
		IExpression exp = getMICondition();
		if (exp != null) {
			str = exp.getBody();
		}
		return str;
	}
	
	/**
	 * This method sets the mi condition for the BPMultiInstanceLoopActivity
	 * @param expression gets an attribute named owner with the xmiid of this activity
	 */
	@Override
	public void setMICondition(IExpression expression) {
		((Element) expression).setAttributeValue("owner", getXMIID());
		addChild("UML:BPMultiInstanceLoopActivity.miCondition", "UML:BPMultiInstanceLoopActivity.miCondition", expression);
		ActivityEventDispatcher.INSTANCE.fireMIConditionSet(this, expression);
	}
	
	/**
	 * Creates, modifies or removes the mi condition depending on the given text.
	 * @param text the new body of the mi condition
	 */
	public void setMIConditionAsString(String text) {
		// Same create, modify or remove rules as the loop condition. The one difference: an
		// existing mi condition is removed with removeChild, not with removeExpression.
		IExpression exist = getMICondition();
		if (exist == null) {
			// create a new one and set to text
			IExpression item = createExpression();
			if (item != null) {
				// Attached before the body is set, so the event sees an expression with no body
				// yet.
				setMICondition(item);
				item.setBody(text);
			}
		}
		else {
			if (text != null && text.length() != 0) {
				// modify the existing one
				exist.setBody(text);
			}
			else {
				// remove the expression from the owner and the dictionary
				removeChild(exist, "UML:BPMultiInstanceLoopActivity.miCondition");
			}
		}
	}

	/**
	 * @return the enum value of the mi ordering (parallel or sequential) 
	 */
	@Override
	public BPMIOrdering getMIOrdering() {
		// A missing or empty attribute reads as Parallel. This is unlike BPMIOrdering.safeValueOf,
		// whose fallback is Sequential.
		BPMIOrdering retVal = BPMIOrdering.Parallel;
		String miOrdering = getAttributeValue(MI_ORDERING);
		if (miOrdering != null && miOrdering.length() > 0) {
			retVal = BPMIOrdering.valueOf(miOrdering);	
		}
		return retVal;
	}

	/**
	 * @param miOrdering enum value used for mi ordering  
	 */
	@Override
	public void setMIOrdering(BPMIOrdering miOrdering) {
		setAttributeValue(MI_ORDERING, miOrdering.name());		
		ActivityEventDispatcher.INSTANCE.fireMIOrderingSet(this, miOrdering);
	}

	/**
	 * @return enum value of mi flow condition
	 */
	@Override
	public BPMIFlowCondition getMIFlowCondition() {
		// A missing or empty attribute reads as All; a name that does not match throws.
		BPMIFlowCondition retVal = BPMIFlowCondition.All;
		String miFlowCondition = getAttributeValue(MI_FLOW_CONDITION);
		if (miFlowCondition != null && miFlowCondition.length() > 0) {
			retVal = BPMIFlowCondition.valueOf(miFlowCondition);	
		}
		return retVal;
	}

	/**
	 * @param miFlowCondition enum value to set 
	 */
	@Override
	public void setMIFlowCondition(BPMIFlowCondition miFlowCondition) {
		setAttributeValue(MI_FLOW_CONDITION, miFlowCondition.name());		
		ActivityEventDispatcher.INSTANCE.fireMIFlowConditionSet(this, miFlowCondition);
	}

	
	/**
	 * @return an expression named UML:BPMultiInstanceLoopActivity.flowCondition
	 * or null if not available
	 */
	@Override
	public IExpression getComplexMIFlowCondition() {
		ElementCollector<IExpression> collector = new ElementCollector<IExpression>();
		return collector.retrieveSingleElementInOwner(this, "UML:BPMultiInstanceLoopActivity.flowCondition", IExpression.class);
	}

	/**
	 * @return the body of the complex mi flow condition or an empty string if none is set
	 */
	public String getComplexMIFlowConditionAsString() {
		String str = "";
		IExpression exp = getComplexMIFlowCondition();
		if (exp != null) {
			str = exp.getBody();
		}
		return str;
	}
	
	/**
	 * This method sets the expression for the condition if the mi flow condition has the value 'complex'.
	 * The owner of the expression has to be assigned by a 'owner' attribute
	 * the life time management of expressions is done by parent 'child' relationship
	 * @param expression
	 */
	@Override
	public void setComplexMIFlowCondition(IExpression expression) {
		((Element) expression).setAttributeValue("owner", getXMIID());
		addChild("UML:BPMultiInstanceLoopActivity.flowCondition", "UML:BPMultiInstanceLoopActivity.flowCondition", expression);
		ActivityEventDispatcher.INSTANCE.fireComplexMIFlowConditionSet(this, expression);
	}

	/**
	 * Creates, modifies or removes the complex mi flow condition depending on the given text.
	 * @param text the new body of the complex mi flow condition
	 */
	public void setComplexMIFlowConditionAsString(String text) {
		// Same create, modify or remove rules as the loop condition. The flow condition is removed
		// through removeExpression.
		IExpression exist = getComplexMIFlowCondition();
		if (exist == null) {
			// create a new one and set to text
			IExpression item = createExpression();
			if (item != null) {
				// Attached before the body is set, so the event sees an expression with no body
				// yet.
				setComplexMIFlowCondition(item);
				item.setBody(text);
			}
		}
		else {
			if (text != null && text.length() != 0) {
				// modify the existing one
				exist.setBody(text);
			}
			else {
				// remove the expression from the owner and the dictionary
				removeExpression(exist, "UML:BPMultiInstanceLoopActivity.flowCondition");
			}
		}
	}

	// IBPFlowObject implementation
	
	@Override
	public void addAssignment(IBPAssignment assignment) {
		mFlowObject.addAssignment(assignment);
	}

	@Override
	public void removeAssignment(IBPAssignment assignment) {
		mFlowObject.removeAssignment(assignment);
	}

	@Override
	public List<IBPAssignment> getAssignments() {
		return mFlowObject.getAssignments();
	}

	@Override
	public IBPAssignment createAssignment() {
		return mFlowObject.createAssignment();
	}

	@Override
	public IBPPool getPool() {
		return mFlowObject.getPool();
	}

	@Override
	public List<IBPLane> getLanes() {
		return mFlowObject.getLanes();
	}

	@Override
	public void addCategory(String category) {
		mFlowObject.addCategory(category);
	}

	@Override
	public void removeCategory(String category) {
		mFlowObject.removeCategory(category);
	}

	@Override
	public List<String> getCategories() {
		return mFlowObject.getCategories();
	}
	
	// namespace methods, delegated to the flow object
	
	public void addVisibleMember(INamedElement elem){
	    mFlowObject.addVisibleMember(elem);
	}
	/**
	 * Creates the packages for a package structure through the flow object.
	 * 
	 * @param packageStructure  A string representing the nesting structure of packages desired.
	 * @param bRemoveProjectNameFromStructure whether the project name is removed from the structure
	 * @return Returns the IPackage that was (optionally) created.
	 */
	public IPackage createPackageStructure( String packageStructure,boolean bRemoveProjectNameFromStructure )
	{
	   return mFlowObject.createPackageStructure(packageStructure, bRemoveProjectNameFromStructure);
	}
	
	public ETPairT< List< IElement >, IPackage > createPackageStructure2( String packageStructure, boolean bRemoveProjectNameFromStructure ) {
		return mFlowObject.createPackageStructure2(packageStructure, bRemoveProjectNameFromStructure);
	}
	
	public long getOwnedElementCount(){
	    return mFlowObject.getOwnedElementCount();
	}
	
	public List<INamedElement> getOwnedElements(){
	    return mFlowObject.getOwnedElements();
	}

	public long getVisibleMemberCount() {
		return mFlowObject.getVisibleMemberCount();
	}

	public List<INamedElement> getVisibleMembers() {
		return mFlowObject.getVisibleMembers();
	}
	public void removeVisibleMember(INamedElement elem) {
		mFlowObject.removeVisibleMember(elem);
	}

	@Override
	public List<IBPAssociation> getBPAssociations() {
		return mFlowObject.getBPAssociations();
	}

	@Override
	public List<IBPMessageFlow> getMessageFlows() {
		return mFlowObject.getMessageFlows();
	}

	@Override
	public List<IBPSequenceFlow> getSequenceFlows() {
		return mFlowObject.getSequenceFlows();
	}

	@Override
	public List<IBPConversationLink> getConversationLink() {
		return mFlowObject.getConversationLink();
	}

	@Override
	public List<IBPConnectingObject> getAllIncomingRelationships() {
		return mFlowObject.getAllIncomingRelationships();
	}

	@Override
	public List<IBPConnectingObject> getAllOutgoingRelationships() {
		return mFlowObject.getAllOutgoingRelationships();
	}

	@Override
	public void addSource(IBPConnectingObject connection){
		mFlowObject.addSource(connection);
	}

	@Override
	public void removeSource(IBPConnectingObject connection){
		mFlowObject.removeSource(connection);
	}

	@Override
	public void addTarget(IBPConnectingObject connection){
		mFlowObject.addTarget(connection);
	}

	@Override
	public void removeTarget(IBPConnectingObject connection){
		mFlowObject.removeTarget(connection);
	}

	/**
	 * @return true if activity is marked as compensation
	 * or associated with an event whose trigger type is compensation
	 */
	@Override
	public boolean isCompensation() {
		boolean isCompensation = false;
		// if activity have set 'isACompensation' to true, return true
		if ("true".equals( getAttribute( "isACompensation" ) )) {
			return true;
		}
		// if source of any association is an event and the trigger type is compensation return true
		List<IBPAssociation> associations = getBPAssociations();
		// Associations whose source is not an IBPEvent are skipped. The first event source with a
		// Compensation trigger ends the loop with true.
		for (IBPAssociation association : associations) {
			IElement source = association.getSource();
			if (source instanceof IBPEvent) {
				BPEventTriggerType triggerType = ((IBPEvent) source).getTriggerType();
				isCompensation = BPEventTriggerType.Compensation == triggerType;
				if (isCompensation) {
					break;
				}
			}
		}
		return isCompensation;
	}
	
	/**
	 * Create an Expression through the FactoryRetriever
	 * 
	 * @return IExpression
	 */
	public IExpression createExpression() {
		IExpression item = null;
		FactoryRetriever ret = FactoryRetriever.instance();
		// Returns null when the factory yields something that is not an IExpression; callers must
		// check for null.
		Object obj = ret.createType( "Expression", null );
		if ( obj instanceof IExpression )
			item = (IExpression) obj;
		return item;
	}
	
	/**
	 * Method to create a IO Rule (expression)
	 * 
	 * @param string
	 *            String
	 * @return the created expression or null
	 */
	@Override
	public IExpression addIORule( String string ) {
		// The rule is attached before its body is set, so the IORuleAdded event fires with an
		// expression that has no body yet. When no expression can be created, nothing is added and
		// null is returned.
		IExpression item = createExpression();
		if ( item != null ) {
			addIORule( item );
			item.setBody( string );
		}
		return item;
	}

	/**
	 * Change the name of an IO Rule
	 * 
	 * @param exp
	 *            IExpression
	 * @param string
	 *            String
	 */
	@Override
	public void renameIORule( IExpression exp, String string ) {
		// A null expression is ignored.
		if ( exp != null )
			exp.setBody( string );
	}

	/**
	 * Create a Property
	 * @return IBPProperty
	 */
	public IBPProperty createProperty(){
		// Empty strings leave both name and type unset.
		return createProperty("","");
	}
	/**
	 * Create a Property
	 * @return IBPProperty
	 */
	@Override
	public IBPProperty createProperty(String inName, String inType){
		IBPProperty prop = null;
		TypedFactoryRetriever<IBPProperty> ret = new TypedFactoryRetriever<IBPProperty>();
		IBPProperty pProbTemp = null;
		// Null from the factory makes this method return null. Name and type are only set when
		// they are non-empty.
		pProbTemp = ret.createType("BPProperty");
		if(pProbTemp != null){
			prop = pProbTemp;
			if(inName != null && inName.length() > 0){
				prop.setName(inName);
			}
			if(inType != null && inType.length() > 0){
				prop.setType(inType);
			}
		}
		return prop;
	}
	
	/**
	 * Returns false when the child is rejected. There is no duplicate check, so docking the same
	 * child twice lists it twice.
	 */
	public boolean addDockedChild( IElement child ){		
		// must add regardless during an undo operation; an event whose delete is being undone is not
		// back in the element cache yet (null) and is still listed, as its removal found nothing
		if (ExecutionState.Undo == ETCommandManager.getInstance().getExecutionState()) {
			return child == null || dockedChildren.add(child);
		}
		// Only intermediate events are filtered. None and Link events are always rejected. Cancel
		// events are accepted only on an embedded subprocess that is a transaction. Every other
		// element is accepted.
		if (child instanceof BPIntermediateEvent) {
			// 'none' event type cannot be docked to an activity, so reject it
			if (((BPIntermediateEvent) child).isEventOfType(child, BPEventTriggerType.None)) {
				return false;
			}
			// 'link' event type cannot be docked to an activity, so reject it
			if (((BPIntermediateEvent) child).isEventOfType(child, BPEventTriggerType.Link)) {
				return false;
			}
			// 'cancel' event type can only be docked to an embedded sub process that is a transaction
			if (((BPIntermediateEvent) child).isEventOfType(child, BPEventTriggerType.Cancel)) {
				if (this instanceof BPEmbeddedSubProcess && ((BPEmbeddedSubProcess)this).getIsATransaction()) {
					return dockedChildren.add(child);
				}
				return false;
			}
		}
		return dockedChildren.add(child);	
	}
	
   public void removeDockedChild(IElement dockedChild) {
		// Removes only the first occurrence; a child that is not docked is ignored.
		dockedChildren.remove(dockedChild);
   }

   public List<IElement> getDockedChildren(){
      // Returns the live list rather than a copy. Iterating it while deleting children changes it
      // underneath, which is why cleanupDockedChildren copies it first.
      return dockedChildren;
   }
	   
}
