/*
 * Serves as the abstract base for process events. It keeps a BPFlowObject delegate that handles
 * lanes, pools, assignments, categories, connections and namespace membership. Triggers are stored
 * as child elements of the event and are found again by type through an ElementCollector; the
 * trigger type is derived from how many there are. Changing the event type means transforming into
 * another event class, with listeners notified before and after. Docking is kept as a "dockedId"
 * attribute that is resolved to an element on demand.
 */
package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.commons.utils.ETPairT;
import com.lanronia.infrastructure.bp.IBPAssignment;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.infrastructure.bp.flowObject.internal.BPFlowObject;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.common.commonactivities.ActivityNode;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackage;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IDockableElement;
import com.lanronia.infrastructure.core.utils.ElementLocator;

import java.util.List;

public abstract class BPEvent extends ActivityNode implements IBPEvent, INamespace, IDockableElement
{

	/**
	 * Delegate set in the constructor; every flow-object and namespace method below forwards to
	 * it, so it must not be null.
	 */
	protected BPFlowObject mFlowObject;

	public BPEvent()
	{

		mFlowObject = new BPFlowObject();

		// Passes this event to the delegate as its aggregate straight after creation, before any
		// delegated call can run.
		mFlowObject.setAggregateClass(this);
	}

	@Override
	public abstract BPEventType getEventType();

	/**
	 * Ignores null or empty input; otherwise valueOf needs an exact constant name, so "start"
	 * throws IllegalArgumentException where "Start" works.
	 */
	public void setEventType(String typeStr)
	{
		if (typeStr != null && typeStr.length() > 0)
		{
			BPEventType type = BPEventType.valueOf(typeStr);

			setEventType(type);
		}
	}

	/**
	 * Does not change this object; it requests a transform to the type's metadata class and
	 * discards the new instance. OffPage gives BPOffPageConnector, which isKnownEvent rejects, so
	 * nothing happens for it.
	 */
	public void setEventType(BPEventType type)
	{
		transform(type.getMetadataType());
	}

	@Override
	public List<IBPEventTrigger> getEventTriggers()
	{
		// Collects the child elements of this event that implement IBPEventTrigger.
		ElementCollector<IBPEventTrigger> col = new ElementCollector<IBPEventTrigger>();

		return col.retrieveChildrenOfTypeAsCollection(this, IBPEventTrigger.class);
	}

	/**
	 * returns the BPEventTriggerType for an event 
	 */
	@Override
	public BPEventTriggerType getTriggerType()
	{
		// Zero triggers leave None, exactly one gives that trigger's type (None if the entry is
		// null), and two or more give Multiple, since the else branch is only reached when the
		// size is not 1.
		BPEventTriggerType retVal = BPEventTriggerType.None;

		List<IBPEventTrigger> triggers = getEventTriggers();

		if (triggers != null && triggers.size() == 1)
		{
			IBPEventTrigger trigger = triggers.get(0);

			if (trigger != null)
				retVal = trigger.getTriggerType();
		}
		else if (triggers != null && triggers.size() >= 1)
		{
			retVal = BPEventTriggerType.Multiple;
		}

		return retVal;
	}

	@Override
	public IBPEventTrigger addEventTriggerType(BPEventTriggerType type)
	{
		IBPEventTrigger retVal = null;

		FactoryRetriever ret = FactoryRetriever.instance();
		// Builds the factory type name from the constant, e.g. Timer gives "BPTimerTrigger"; if
		// the result is not an IBPEventTrigger, including null, nothing is added and null is
		// returned.
		Object obj = ret.createType(new StringBuilder("BP").append(type.toString()).append("Trigger").toString(), null);

		if (obj instanceof IBPEventTrigger)
		{
			IBPEventTrigger tag = (IBPEventTrigger) obj;

			// The trigger becomes a child before its type is set, so both later lookups by
			// collector and getTriggerType see it.
			this.addElement(tag);
			tag.setTriggerType(type);

			retVal = tag;
		}

		return retVal;
	}

	@Override
	public IBPEventTrigger createEventTrigger()
	{
		IBPEventTrigger retVal = null;
		FactoryRetriever ret = FactoryRetriever.instance();

		// Creates a generic trigger and copies this event's nature, but does not attach it;
		// callers must pass it to addEventTrigger for it to count in getEventTriggers.
		Object obj = ret.createType("BPEventTrigger", null);

		if (obj instanceof IBPEventTrigger)
		{
			retVal = (IBPEventTrigger) obj;

			retVal.setNature(this.getNature());
		}

		return retVal;
	}

	@Override
	public void addEventTrigger(IBPEventTrigger trigger)
	{
		this.addElement(trigger);
	}

	@Override
	public void removeEventTrigger(IBPEventTrigger trigger)
	{
		this.removeElement(trigger);
	}

	@Override
	public IBPEvent transform(String typeName)
	{
		IBPEvent newForm = null;

		// A false result from the pre-transform listeners, or an unknown type name, leaves this
		// event untouched and returns null.
		boolean proceed = ElementModifiedEventDispatcher.INSTANCE.firePreTransform(this, typeName);
		if (proceed && isKnownEvent(typeName))
		{
			newForm = transformNode(typeName);

			ElementModifiedEventDispatcher.INSTANCE.fireTransformed(newForm);
			// The transformed notice goes to the new instance, then a modified notice to this
			// original event.
			ElementModifiedEventDispatcher.INSTANCE.fireModified(this, null);
		}
		return newForm;
	}
	
	@Override
	public void setName(String name)
	{
		super.setName(name);
		
		// Each trigger gets its own modified notification after the rename, since triggers are
		// child elements of this event.
		List<IBPEventTrigger> triggers = this.getEventTriggers();
		
		for(IBPEventTrigger object : triggers)
		{
			ElementModifiedEventDispatcher.INSTANCE.fireModified(object, null);
		}
		
	}

	/**
	 * Only the three start, intermediate and end class names pass; null, empty and any other name
	 * return false.
	 */
	protected boolean isKnownEvent(String typeName)
	{
		boolean known = false;

		if (typeName != null && typeName.length() > 0)
		{
			if (typeName.equals("BPStartEvent") || typeName.equals("BPIntermediateEvent") || typeName.equals("BPEndEvent"))
			{
				known = true;
			}
		}

		return known;
	}

	protected IBPEvent transformNode(String typeName)
	{
		IBPEvent retEvent = null;

		// The type name is the exact class to transform to; a non-null result that is not an
		// IBPEvent would fail the cast below with ClassCastException.
		Object obj = transformElement(typeName);

		// the new string typeName is the exact name of the class we want to transform to
		if (obj != null)
		{
			retEvent = (IBPEvent) obj;
		}

		return retEvent;
	}

	@Override
	public void cleanupRelationships()
	{
		mFlowObject.cleanupRelationships();
	}

	@Override
	public void addAssignment(IBPAssignment assignment)
	{
		mFlowObject.addAssignment(assignment);
	}

	@Override
	public List<IBPAssignment> getAssignments()
	{
		return mFlowObject.getAssignments();
	}

	@Override
	public IBPAssignment createAssignment()
	{
		return mFlowObject.createAssignment();
	}

	@Override
	public List<IBPLane> getLanes()
	{
		return mFlowObject.getLanes();
	}

	@Override
	public IBPPool getPool()
	{
		return mFlowObject.getPool();
	}

	@Override
	public void removeAssignment(IBPAssignment assignment)
	{
		mFlowObject.removeAssignment(assignment);
	}

	@Override
	public void addCategory(String category)
	{
		mFlowObject.addCategory(category);
	}

	@Override
	public List<String> getCategories()
	{
		return mFlowObject.getCategories();
	}

	@Override
	public void removeCategory(String category)
	{
		mFlowObject.removeCategory(category);
	}

	@Override
	public void addVisibleMember(INamedElement elem)
	{
		mFlowObject.addVisibleMember(elem);
	}

	@Override
	public IPackage createPackageStructure(String packageStructure, boolean bRemoveProjectNameFromStructure)
	{
		return mFlowObject.createPackageStructure(packageStructure, bRemoveProjectNameFromStructure);
	}

	@Override
	public ETPairT<List<IElement>, IPackage> createPackageStructure2(String packageStructure, boolean bRemoveProjectNameFromStructure)
	{
		return mFlowObject.createPackageStructure2(packageStructure, bRemoveProjectNameFromStructure);
	}

	@Override
	public long getOwnedElementCount()
	{
		return mFlowObject.getOwnedElementCount();
	}

	@Override
	public List<INamedElement> getOwnedElements()
	{
		return mFlowObject.getOwnedElements();
	}

	@Override
	public long getVisibleMemberCount()
	{
		return mFlowObject.getVisibleMemberCount();
	}

	@Override
	public List<INamedElement> getVisibleMembers()
	{
		return mFlowObject.getVisibleMembers();
	}

	/**
	 * Because this override forwards to the delegate, removeEventTrigger also removes through
	 * mFlowObject, while addEventTrigger uses the inherited addElement.
	 */
	@Override
	public void removeElement(IElement elem)
	{
		mFlowObject.removeElement(elem);
	}

	@Override
	public void removeVisibleMember(INamedElement elem)
	{
		mFlowObject.removeVisibleMember(elem);
	}

	@Override
	public List<IBPAssociation> getBPAssociations()
	{
		return mFlowObject.getBPAssociations();
	}

	@Override
	public List<IBPMessageFlow> getMessageFlows()
	{
		return mFlowObject.getMessageFlows();
	}

	@Override
	public List<IBPSequenceFlow> getSequenceFlows()
	{
		return mFlowObject.getSequenceFlows();
	}

	@Override
	public List<IBPConnectingObject> getAllIncomingRelationships()
	{
		return mFlowObject.getAllIncomingRelationships();
	}

	@Override
	public List<IBPConnectingObject> getAllOutgoingRelationships()
	{
		return mFlowObject.getAllOutgoingRelationships();
	}

	@Override
	public void addSource(IBPConnectingObject connection)
	{
		mFlowObject.addSource(connection);
	}

	@Override
	public void removeSource(IBPConnectingObject connection)
	{
		mFlowObject.removeSource(connection);
	}

	@Override
	public void addTarget(IBPConnectingObject connection)
	{
		mFlowObject.addTarget(connection);
	}

	@Override
	public void removeTarget(IBPConnectingObject connection)
	{
		mFlowObject.removeTarget(connection);
	}

	/**
	 * Returns true if an element is docked
	 * 
	 * @return
	 */
	public boolean isDocked()
	{
		// Docked means the "dockedId" attribute holds a non-null, non-empty string; setting it to
		// null or "" undocks the event.
		return !StringUtilities.isNullOrEmpty(getDockedId());
	}

	/**
	 * Sets the dockedID for an element
	 * 
	 * @param dockedID
	 *            - the Id of the element
	 */
	public void setDockedID(String dockedID)
	{
		setAttributeValue("dockedId", dockedID);
	}
	
	/**
	 * Gets the dockedID elements object
	 * 
	 * @return
	 */
	public IVersionableElement getDocked()
	{
		// Resolves the stored id through ElementLocator only when docked; an undocked event
		// returns null without a lookup.
		String dockedId = getDockedId();
		if (isDocked())
		{
			return ElementLocator.findByID(dockedId);
		}

		return null;
	}

	private String getDockedId()
	{
		// Reads the raw attribute with no lookup, so a stale id still makes isDocked true.
		String dockedId = getAttributeValue("dockedId");
		return dockedId;

	}


}
