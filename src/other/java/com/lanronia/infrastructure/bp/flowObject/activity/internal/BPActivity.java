/*
 * Models a business-process activity as a metamodel node. Scalar settings such as status, start
 * quantity and the loop and multi-instance options are stored as string attributes under the
 * constant keys. Properties, inputs, outputs, I/O rules and condition expressions are stored as
 * child elements. Each mutator writes to the model first and then notifies listeners through the
 * shared ActivityEventDispatcher. Pool, lane, category, namespace and connection operations are
 * forwarded to an embedded BPFlowObject that is bound to this activity at construction. Docked
 * children are kept apart in an in-memory list, and cleanupDockedChildren deletes them.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.internal;

import com.lanronia.commons.utils.ETPairT;
import com.lanronia.infrastructure.bp.IBPAssignment;
import com.lanronia.infrastructure.bp.IBPProperty;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPInput;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPMultiInstanceLoop;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPOutput;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPStandardLoop;
import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal.ActivityEventDispatcher;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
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

import java.util.ArrayList;
import java.util.List;

public class BPActivity extends ActivityNode 
												implements IBPActivity, IBPStandardLoop, IBPMultiInstanceLoop,
												INamespace, IDockableParentElement
{
	/**
	 * Attribute keys shared by each getter and its setter, so a value written under one key is
	 * read back only under the same key.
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
	 * Helper that carries the flow-object and namespace behaviour this class forwards to.
	 */
	protected BPFlowObject mFlowObject = new BPFlowObject();
	
	/**
	 * Docked elements live only in this field, not as model children; it is a raw list, so nothing
	 * here checks entry types or duplicates.
	 */
	private List dockedChildren = new ArrayList();

	public BPActivity()
	{
		super();
		// Done in the constructor so the helper is bound to this activity before any forwarded
		// method can be called.
		mFlowObject.setAggregateClass(this);
	}

	
	public BPActivityStatus getActivityStatus()
	{
		// Returns None when the attribute is missing or empty; otherwise the stored text must
		// match a BPActivityStatus constant name exactly, or valueOf throws
		// IllegalArgumentException.
		BPActivityStatus retVal = BPActivityStatus.None;
		String activityStatus = getAttributeValue(ACTIVITY_STATUS);
		if ((activityStatus != null) && (activityStatus.length() > 0))
			retVal = BPActivityStatus.valueOf(activityStatus);

		return retVal;
	}
	
	public void setActivityStatus(BPActivityStatus activityStatus)
	{
		// name() throws NullPointerException on a null status, so in that case nothing is written
		// and no event fires; otherwise the event fires only after the attribute is stored.
		setAttributeValue(ACTIVITY_STATUS, activityStatus.name());
		ActivityEventDispatcher.INSTANCE.fireActivityStatusSet(this, activityStatus);
	}
	
	
	public void setActivityStatus(String status)
	{
		// Null or empty text is ignored silently; any other text is converted by valueOf, which
		// throws for unknown names, and then goes through the enum overload so the event still
		// fires.
		if ((status != null) && (status.length() > 0))
		{
			BPActivityStatus bpstatus = BPActivityStatus.valueOf(status);
			setActivityStatus(bpstatus);
		}
	}


	public void addProperty(IBPProperty property)
	{
		// Properties are plain child elements with no dedicated slot; getProperties finds them
		// again by type.
		addElement(property);
		ActivityEventDispatcher.INSTANCE.firePropertyAdded(this, property);
	}
	

	public void removeProperty(IBPProperty property)
	{
		removeElement(property);
		ActivityEventDispatcher.INSTANCE.firePropertyRemoved(this, property);
	}
	

	public List<IBPProperty> getProperties()
	{
		// Scans this activity's children for IBPProperty instances; inputs, outputs and I/O rules
		// are read back the same way.
		ElementCollector<IBPProperty> collector = new ElementCollector();
		return collector.retrieveChildrenOfTypeAsCollection(this, IBPProperty.class);
	}
	

	public void addInput(IBPInput input)
	{
		addElement(input);
		ActivityEventDispatcher.INSTANCE.fireInputAdded(this, input);
	}
	

	public void removeInput(IBPInput input)
	{
		removeElement(input);
		ActivityEventDispatcher.INSTANCE.fireInputRemoved(this, input);
	}
	

	public List<IBPInput> getInputs()
	{
		ElementCollector<IBPInput> collector = new ElementCollector();
		return collector.retrieveChildrenOfTypeAsCollection(this, IBPInput.class);
	}
	

	public void addOutput(IBPOutput output)
	{
		addElement(output);
		ActivityEventDispatcher.INSTANCE.fireOutputAdded(this, output);
	}
	

	public void removeOutput(IBPOutput output)
	{
		removeElement(output);
		ActivityEventDispatcher.INSTANCE.fireOutputRemoved(this, output);
	}
	

	public List<IBPOutput> getOutputs()
	{
		ElementCollector<IBPOutput> collector = new ElementCollector();
		return collector.retrieveChildrenOfTypeAsCollection(this, IBPOutput.class);
	}
	

	public void cleanupRelationships()
	{
		// All relationship cleanup is done by the flow object; this class adds nothing to it.
		mFlowObject.cleanupRelationships();
	}
	
	
	@Override
	public void cleanupDockedChildren() {
		// Base cleanup runs first, then each docked element is deleted.
		super.cleanupDockedChildren();
		
		// Iterates over a copy so the loop stays valid even if deleting an element removes it from
		// dockedChildren through removeDockedChild.
		List<IElement> docked = new ArrayList<IElement>(getDockedChildren());
		for (IElement element : docked) {
			element.delete();
		}
	}

	
	public void addIORule(IExpression expression)
	{
		addElement(expression);
		ActivityEventDispatcher.INSTANCE.fireIORuleAdded(this, expression);
	}
	

	public void removeIORule(IExpression expression)
	{
		removeElement(expression);
		ActivityEventDispatcher.INSTANCE.fireIORuleRemoved(this, expression);
	}
	

	public List<IExpression> getIORules()
	{
		ElementCollector<IExpression> collector = new ElementCollector();
		return collector.retrieveChildrenOfTypeAsCollection(this, IExpression.class);
	}
	

	public int getStartQuantity()
	{
		// Defaults to 1 when the attribute is unset or empty; a stored "3" is parsed by
		// getAttributeValueInt and returns 3.
		int retVal = 1;
		String startQuantity = getAttributeValue(START_QUANTITY);
		if ((startQuantity != null) && (startQuantity.length() > 0))
			retVal = getAttributeValueInt(START_QUANTITY);

		return retVal;
	}
	
	public void setStartQuantity(int startQuantity)
	{
		// There is no range check, so zero or negative quantities are stored as given before the
		// event fires.
		setAttributeValue(START_QUANTITY, startQuantity);
		ActivityEventDispatcher.INSTANCE.fireStartQuantitySet(this, startQuantity);
	}
	

	// Standard loop stuff
	
	public BPLoopType getLoopType()
	{
		// Defaults to None when unset or empty; an unknown stored name makes valueOf throw.
		BPLoopType retVal = BPLoopType.None;
		String loopType = getAttributeValue(LOOP_TYPE);
		if ((loopType != null) && (loopType.length() > 0))
			retVal = BPLoopType.valueOf(loopType);

		return retVal;
	}

	public void setLoopType(BPLoopType loopType)
	{
		setAttributeValue(LOOP_TYPE, loopType.name());
		ActivityEventDispatcher.INSTANCE.fireLoopTypeSet(this, loopType);
	}
	

	public IExpression getLoopCondition()
	{
		ElementCollector<IExpression> collector = new ElementCollector();

		// Looks up the single expression stored under this activity's loopCondition node; callers
		// treat a null result as no condition.
		return collector.retrieveSingleElementInOwner(this, "UML:BPStandardLoopActivity.loopCondition", IExpression.class);
	}
	
	
	public String getLoopConditionAsString()
	{
		String str = "";
		IExpression exp = getLoopCondition();
		
		// A missing condition reads as an empty string rather than null.
		if (exp != null)
			str = exp.getBody();
		
		return str;
	}

	
	public void setLoopCondition(IExpression expression)
	{
		// The cast requires the expression to be an Element, or it throws ClassCastException; the
		// owner attribute is set to this activity's XMI ID before the expression is attached under
		// the loopCondition node.
		Element e = (Element)expression;
		e.setAttributeValue("owner", getXMIID());
		addChild("UML:BPStandardLoopActivity.loopCondition", "UML:BPStandardLoopActivity.loopCondition", expression);
		
		// The event fires after attachment; when called from setLoopConditionAsString, the body
		// has not been set yet at this point.
		ActivityEventDispatcher.INSTANCE.fireLoopConditionSet(this, expression);
	}

	
	public void setLoopConditionAsString(String text)
	{
		// Three cases. With no condition yet, one is created, attached and given the text, even
		// when the text is null or empty. An existing condition given null or empty text is
		// removed. Otherwise the existing body is replaced. For example, "x > 3" on an activity
		// with no condition creates a new expression whose body becomes "x > 3".
		IExpression exist = getLoopCondition();
		if (exist == null)
		{
			IExpression item = createExpression();
			// createExpression returns null when the factory did not produce an IExpression, and
			// then nothing changes.
			if (item != null)
			{
				setLoopCondition(item);
				item.setBody(text);
			}
		}
		else
		{
			if ((text == null) || (text.length() == 0))
			{
				// delete
				removeExpression(exist, "UML:BPStandardLoopActivity.loopCondition");
			}
			else
				exist.setBody(text);
		}
	}	
	
	
	private void removeExpression(IExpression toRemove, String query)
	{
		// Detaches the expression found under the given node through ElementConnector; the
		// callback is empty, so only the child link is removed.
		ElementConnector connector = new ElementConnector();
		connector.removeElement(this, toRemove, query, new IBackPointer<IBPActivity>()
		{
			@Override
			public void execute(IBPActivity act)
			{
				// nothing to update on the activity side
			}
		});
	}


	public int getLoopCounter()
	{
		// Defaults to 0 when unset or empty.
		int retVal = 0;
		String loopCounter = getAttributeValue(LOOP_COUNTER);
		if ((loopCounter != null) && (loopCounter.length() > 0))
			retVal = getAttributeValueInt(LOOP_COUNTER);

		return retVal;
	}

	public void setLoopCounter(int loopCounter)
	{
		setAttributeValue(LOOP_COUNTER, loopCounter);
		ActivityEventDispatcher.INSTANCE.fireLoopCounterSet(this, loopCounter);
	}
	

	public int getLoopMaximum()
	{
		// Also 0 when unset, so an unset maximum reads the same as a stored 0.
		int retVal = 0;
		String loopMaximum = getAttributeValue(LOOP_MAXIMUM);
		if ((loopMaximum != null) && (loopMaximum.length() > 0))
			retVal = getAttributeValueInt(LOOP_MAXIMUM);

		return retVal;
	}

	public void setLoopMaximum(int loopMaximum)
	{
		setAttributeValue(LOOP_MAXIMUM, loopMaximum);
		ActivityEventDispatcher.INSTANCE.fireLoopMaximumSet(this, loopMaximum);
	}
	

	public BPTestTime getTestTime()
	{
		// Defaults to After when unset or empty; there is no None value here.
		BPTestTime retVal = BPTestTime.After;
		String testTime = getAttributeValue(TEST_TIME);
		if ((testTime != null) && (testTime.length() > 0))
			retVal = BPTestTime.valueOf(testTime);

		return retVal;
	}

	public void setTestTime(BPTestTime testTime)
	{
		setAttributeValue(TEST_TIME, testTime.name());
		ActivityEventDispatcher.INSTANCE.fireTestTimeSet(this, testTime);
	}
	

	// Multi-instance loop stuff
	
	
	public IExpression getMICondition()
	{
		ElementCollector<IExpression> collector = new ElementCollector();

		// Same lookup as the loop condition, under the miCondition node.
		return collector.retrieveSingleElementInOwner(this, "UML:BPMultiInstanceLoopActivity.miCondition", IExpression.class);
	}
	
	
	public String getMIConditionAsString()
	{
		String str = "";
		IExpression exp = getMICondition();
		
		if (exp != null)
			str = exp.getBody();
		
		return str;
	}


	public void setMICondition(IExpression expression)
	{
		// Same Element cast and owner stamping as setLoopCondition, attached under the miCondition
		// node.
		Element e = (Element)expression;
		e.setAttributeValue("owner", getXMIID());
		addChild("UML:BPMultiInstanceLoopActivity.miCondition", "UML:BPMultiInstanceLoopActivity.miCondition", expression);
		
		ActivityEventDispatcher.INSTANCE.fireMIConditionSet(this, expression);
	}

	
	public void setMIConditionAsString(String text)
	{
		// Follows the loop-condition pattern, except that an existing condition given null or
		// empty text is detached with removeChild instead of removeExpression.
		IExpression exist = getMICondition();
		if (exist == null)
		{
			IExpression item = createExpression();
			if (item != null)
			{
				setMICondition(item);
				item.setBody(text);
			}
		}
		else
		{
			if ((text == null) || (text.length() == 0))
			{
				// delete
				removeChild(exist, "UML:BPMultiInstanceLoopActivity.miCondition");
			}
			else
				exist.setBody(text);
		}
	}	
	

	public BPMIOrdering getMIOrdering()
	{
		// Defaults to Parallel when unset or empty.
		BPMIOrdering retVal = BPMIOrdering.Parallel;
		String miOrdering = getAttributeValue(MI_ORDERING);
		if ((miOrdering != null) && (miOrdering.length() > 0))
			retVal = BPMIOrdering.valueOf(miOrdering);

		return retVal;
	}

	public void setMIOrdering(BPMIOrdering miOrdering)
	{
		setAttributeValue(MI_ORDERING, miOrdering.name());
		ActivityEventDispatcher.INSTANCE.fireMIOrderingSet(this, miOrdering);
	}
	

	public BPMIFlowCondition getMIFlowCondition()
	{
		// Defaults to All when unset or empty; the complex flow condition expression is stored
		// separately under the flowCondition node.
		BPMIFlowCondition retVal = BPMIFlowCondition.All;
		String miFlowCondition = getAttributeValue(MI_FLOW_CONDITION);
		if ((miFlowCondition != null) && (miFlowCondition.length() > 0))
			retVal = BPMIFlowCondition.valueOf(miFlowCondition);

		return retVal;
	}

	public void setMIFlowCondition(BPMIFlowCondition miFlowCondition)
	{
		setAttributeValue(MI_FLOW_CONDITION, miFlowCondition.name());
		ActivityEventDispatcher.INSTANCE.fireMIFlowConditionSet(this, miFlowCondition);
	}
	

	public IExpression getComplexMIFlowCondition()
	{
		ElementCollector<IExpression> collector = new ElementCollector();

		return collector.retrieveSingleElementInOwner(this, "UML:BPMultiInstanceLoopActivity.flowCondition", IExpression.class);
	}
	
	
	public String getComplexMIFlowConditionAsString()
	{
		String str = "";
		IExpression exp = getComplexMIFlowCondition();
		
		if (exp != null)
			str = exp.getBody();
		
		return str;
	}
	

	public void setComplexMIFlowCondition(IExpression expression)
	{
		// Same cast and owner stamping as the other condition setters.
		Element e = (Element)expression;
		e.setAttributeValue("owner", getXMIID());
		
		addChild("UML:BPMultiInstanceLoopActivity.flowCondition", "UML:BPMultiInstanceLoopActivity.flowCondition", expression);
		ActivityEventDispatcher.INSTANCE.fireComplexMIFlowConditionSet(this, expression);
	}

	
	public void setComplexMIFlowConditionAsString(String text)
	{
		// Same create, remove or replace logic as setLoopConditionAsString, under the
		// flowCondition node, with removal through removeExpression.
		IExpression exist = getComplexMIFlowCondition();
		if (exist == null)
		{
			IExpression item = createExpression();
			if (item != null)
			{
				setComplexMIFlowCondition(item);
				item.setBody(text);
			}
		}
		else
		{
			if ((text == null) || (text.length() == 0))
			{
				// delete
				removeExpression(exist, "UML:BPMultiInstanceLoopActivity.flowCondition");
			}
			else
				exist.setBody(text);
		}
	}	
	

	public void addAssignment(IBPAssignment assignment)
	{
		// Assignments, pool, lanes, categories, namespace members and connections are all handled
		// by mFlowObject; these methods add no logic or events of their own.
		mFlowObject.addAssignment(assignment);
	}
	

	public void removeAssignment(IBPAssignment assignment)
	{
		mFlowObject.removeAssignment(assignment);
	}


	public List<IBPAssignment> getAssignments()
	{
		return mFlowObject.getAssignments();
	}


	public IBPAssignment createAssignment()
	{
		return mFlowObject.createAssignment();
	}


	public IBPPool getPool()
	{
		return mFlowObject.getPool();
	}
	
	
	public List<IBPLane> getLanes()
	{
		return mFlowObject.getLanes();
	}
	
	
	public void addCategory(String category)
	{
		mFlowObject.addCategory(category);
	}
	

	public void removeCategory(String category)
	{
		mFlowObject.removeCategory(category);		
	}
	

	public List<String> getCategories()
	{
		return mFlowObject.getCategories();
	}


	public void addVisibleMember(INamedElement elem)
	{
		mFlowObject.addVisibleMember(elem);
	}
	

	public IPackage createPackageStructure(String packageStructure, boolean bRemoveProjectNameFromStructure)
	{
		return mFlowObject.createPackageStructure(packageStructure, bRemoveProjectNameFromStructure);
	}
	

	public ETPairT<List<IElement>, IPackage> createPackageStructure2(String packageStructure, boolean bRemoveProjectNameFromStructure)
	{
		// Like createPackageStructure, but the helper returns an ETPairT that holds a list of
		// elements alongside the package.
		return mFlowObject.createPackageStructure2(packageStructure, bRemoveProjectNameFromStructure);
	}
	

	public long getOwnedElementCount()
	{
		return mFlowObject.getOwnedElementCount();
	}
	

	public List<INamedElement> getOwnedElements()
	{
		return mFlowObject.getOwnedElements();
	}


	public long getVisibleMemberCount()
	{
		return mFlowObject.getVisibleMemberCount();
	}
	

	public List<INamedElement> getVisibleMembers()
	{
		return mFlowObject.getVisibleMembers();
	}


	public void removeVisibleMember(INamedElement elem)
	{
		mFlowObject.removeVisibleMember(elem);
	}


	public List<IBPAssociation> getBPAssociations()
	{
		return mFlowObject.getBPAssociations();
	}


	public List<IBPMessageFlow> getMessageFlows()
	{
		return mFlowObject.getMessageFlows();
	}


	public List<IBPSequenceFlow> getSequenceFlows()
	{
		return mFlowObject.getSequenceFlows();
	}


	public List<IBPConnectingObject> getAllIncomingRelationships()
	{
		return mFlowObject.getAllIncomingRelationships();
	}


	public List<IBPConnectingObject> getAllOutgoingRelationships()
	{
		return mFlowObject.getAllOutgoingRelationships();
	}


	public void addSource(IBPConnectingObject connection)
	{
		mFlowObject.addSource(connection);
	}


	public void removeSource(IBPConnectingObject connection)
	{
		mFlowObject.removeSource(connection);		
	}


	public void addTarget(IBPConnectingObject connection)
	{
		mFlowObject.addTarget(connection);
	}


	public void removeTarget(IBPConnectingObject connection)
	{
		mFlowObject.removeTarget(connection);
	}
	
	
	public boolean isCompensation()
	{
		// True as soon as any association's source is an IBPEvent whose trigger is Compensation.
		// Non-event sources are skipped, and an empty list gives false. Example: sources [task,
		// timer event, compensation event] give skip, false, then true, and the loop stops.
		boolean isCompensation = false;
		
		List<IBPAssociation> associations = getBPAssociations();
		for (IBPAssociation association : associations)
		{
			IElement source = association.getSource();
			if (source instanceof IBPEvent)
			{
				BPEventTriggerType triggerType = ((IBPEvent)source).getTriggerType();
				isCompensation = BPEventTriggerType.Compensation == triggerType;
				
				if (isCompensation)
					break;
			}
		}
		
		return isCompensation;
	}
	
	
	public IExpression createExpression()
	{
		IExpression item = null;
		// Asks the global FactoryRetriever for the "Expression" type; any result that is not an
		// IExpression, null included, gives null, so callers must check.
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("Expression", null);
		if (obj instanceof IExpression)
		{
			item = (IExpression)obj;
		}
		
		return item;
	}
	

	public IExpression addIORule(String string)
	{
		// Returns null without adding anything when no expression could be created; otherwise the
		// rule is attached and its event fired before the body is set.
		IExpression item = createExpression();
		if (item != null)
		{
			addIORule(item);
			item.setBody(string);
		}
		
		return item;
	}
	

	public void renameIORule(IExpression exp, String string)
	{
		// Only the text changes: no event fires, and a null expression is ignored.
		if (exp != null)
			exp.setBody(string);
	}
	

	public IBPProperty createProperty()
	{
		// Empty name and type mean neither setter is called, so the property keeps whatever the
		// factory gave it.
		return createProperty("", "");
	}
	

	public IBPProperty createProperty(String name, String type)
	{
		TypedFactoryRetriever<IBPProperty> ret = new TypedFactoryRetriever<IBPProperty>();
		IBPProperty prop = ret.createType("BPProperty");
		// A null result from the factory is returned as is; name and type are applied only when
		// non-empty.
		if (prop != null)
		{
			if ((name != null) && (name.length() > 0))
				prop.setName(name);

			if ((type != null) && (type.length() > 0))
				prop.setType(type);
		}
			
		return prop;
	}

	
	public void addDockedChild(IElement child) {
		// Nothing checks for null or duplicates, so adding the same element twice stores it twice,
		// and each remove drops only its first occurrence.
		dockedChildren.add(child);
	}
	

	public void removeDockedChild(IElement dockedChild) {
		dockedChildren.remove(dockedChild);
	}
	

	public List<IElement> getDockedChildren() {
		// Returns the live list, so a caller that modifies it changes this activity's docked
		// children directly.
		return dockedChildren;
	}

}
