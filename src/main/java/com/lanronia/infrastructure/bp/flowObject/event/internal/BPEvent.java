package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.commons.utils.ETPairT;
import com.lanronia.infrastructure.bp.IBPAssignment;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPConversationLink;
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
import com.lanronia.infrastructure.core.metamodel.structure.Compliance;
import com.lanronia.infrastructure.core.utils.ElementLocator;

import java.util.List;

/**
	 * An event is something that happens during the course of a business process.
	 * These events affect the flow of the process and usually have a cause or an impact. Events can start, delay,
	 * or interrupt the flow of a process. Events carry no duration. The types of events that can act as a
	 * trigger or result differ (e.g., Message, Time, Condition, Link, or Signal). In addition, some events
	 * have the ability to throw a result as well as catch a trigger.
 *
 **/
public abstract class BPEvent extends ActivityNode implements IBPEvent, INamespace, IDockableElement {

    /**Helper to forward calls to interface.*/
    protected BPFlowObject mFlowObject = new BPFlowObject();
    
    /**
     * Attribute key read by getTriggerType. isParallelMultiple and setParallelMultiple use the
     * same literal key.
     */
    public static final String ParallelMultiple = "ParallelMultiple"; // NON-NLS-1

    
    /**
     * Constructor.
     */
    public BPEvent()
    {
        super();
        // Binds the helper to this event so that every call forwarded to mFlowObject acts on it.
        // This must happen before any forwarded call.
        mFlowObject.setAggregateClass( this );
    }
    
    public abstract BPEventType getEventType();
    
    /**
     * Null or empty text is ignored. Any other text is resolved with BPEventType.valueOf and the
     * event is then transformed.
     */
    public void setEventType(String typeStr) {
        if (typeStr != null && typeStr.length() > 0)
        {
            BPEventType type = BPEventType.valueOf( typeStr );
            setEventType(type);
        }
    }
    
    public void setEventType(BPEventType type)
    {
        // transform accepts only BPStartEvent, BPIntermediateEvent or BPEndEvent, so
        // getMetadataType must yield one of these for any change to happen. The new form returned
        // by transform is not kept here.
        transform(type.getMetadataType()); 
    }
    
    public List<IBPEventTrigger> getEventTriggers()
    {
    	// Triggers are the child elements of type IBPEventTrigger, and the list is gathered again
    	// on every call.
    	ElementCollector<IBPEventTrigger> col = new ElementCollector<IBPEventTrigger>();
        return col.retrieveChildrenOfTypeAsCollection(this, IBPEventTrigger.class);
    }
    
    /**
     * Gets the event trigger for a single trigger, otherwise returns None, Multiple or ParallelMultiple
     */
    public BPEventTriggerType getTriggerType()
    {
        // No triggers gives None. Exactly one trigger gives that trigger's own type, or None if
        // the entry is null. Two or more give ParallelMultiple when the attribute holds the text
        // true, and Multiple otherwise.
        BPEventTriggerType retVal = BPEventTriggerType.None;
        List<IBPEventTrigger> triggers = getEventTriggers();
        if (triggers != null && triggers.size() == 1)
		{
        	IBPEventTrigger trigger = triggers.get(0);
        	if(trigger != null)
        		return trigger.getTriggerType();
        }
        else if (triggers != null && triggers.size() >= 1)
        {
        	// Only reached with two or more triggers, since a size of 1 is handled above.
        	String isParallelMultipleSet = getAttributeValue(BPEvent.ParallelMultiple);
        	// The raw attribute text is compared, so only the exact lowercase text true counts.
        	if ("true".equals(isParallelMultipleSet)) //$NON-NLS-1$
        	{ 
        		retVal = BPEventTriggerType.ParallelMultiple;
        		return retVal;
        	}
        	
            retVal = BPEventTriggerType.Multiple;
        }
        
        return retVal;
    }

    /**
     * Returns the text form of the given type, not this event's type.
     */
    public String getTriggerType(BPEventTriggerType type)
    {
        return type.toString();
    }
    
    public IBPEventTrigger addEventTriggerType(BPEventTriggerType type)
    {
        IBPEventTrigger retVal = null;
        FactoryRetriever ret = FactoryRetriever.instance();
        // The factory name is built from the type, e.g. Error gives BPErrorTrigger. If the factory
        // returns anything other than a trigger, nothing is added and null is returned.
        Object obj = ret.createType("BP" + type.toString() + "Trigger", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        
        if(obj instanceof IBPEventTrigger)
        {
            IBPEventTrigger tag = (IBPEventTrigger)obj;
            // The trigger is attached before its type is set. Subclasses such as BPErrorTrigger
            // report a fixed type whatever is set here.
            addElement(tag);
            tag.setTriggerType(type);
            retVal = tag;
        }
        
        return retVal;
    }
    
    public IBPEventTrigger createEventTrigger()
    {
        IBPEventTrigger retVal = null;
        FactoryRetriever ret = FactoryRetriever.instance();
        // The trigger gets this event's nature but is not attached. Returns null if the factory
        // yields no trigger.
        Object obj = ret.createType("BPEventTrigger", null); //$NON-NLS-1$
        
        if(obj instanceof IBPEventTrigger)
        {
            retVal = (IBPEventTrigger)obj;
            retVal.setNature(getNature());
        }
        
        return retVal;
    }
    
    public void addEventTrigger(IBPEventTrigger trigger) {
        addElement(trigger);
    }
    
    public void removeEventTrigger(IBPEventTrigger trigger) {
        // Removal goes through removeElement below, which forwards to mFlowObject.
        removeElement(trigger);
    }
    
    public IBPEvent transform(String typeName)
    {
        IBPEvent newForm = null;
        
        // Fire event
        boolean proceed = ElementModifiedEventDispatcher.INSTANCE.firePreTransform( this, typeName );
        // Listeners can veto the change through firePreTransform. An unknown type name also leaves
        // the event unchanged, and in both cases null is returned.
        if(proceed && isKnownEvent(typeName))
        {
            // Listeners are told about the new form first, then get a modified notice for this
            // event.
            newForm = transformNode(typeName);
            // Notify transformation
            ElementModifiedEventDispatcher.INSTANCE.fireTransformed( newForm );
            // Add modified event
            ElementModifiedEventDispatcher.INSTANCE.fireModified( this, null );
        }
        
        return newForm;
    }

    /**
     * Sets the name of this object and fires modified events for its triggers.
     * @param str The name to set
     */
    @Override
	public void setName( String str )
    {
        super.setName(str);
        // After the name is set, each trigger gets a modified notice as well, so listeners on the
        // triggers are informed.
        List<IBPEventTrigger> triggers = getEventTriggers();
        for(IBPEventTrigger object:triggers){
        	ElementModifiedEventDispatcher.INSTANCE.fireModified( object, null );
        }
        
    }
    
    protected boolean isKnownEvent(String typeName)
    {
        boolean known = false;
        
        // Only these four class names are accepted. Null and empty names are rejected.
        if(typeName != null && typeName.length() > 0 &&
                (typeName.equals("BPStartEvent") ||  //$NON-NLS-1$
                 typeName.equals("BPIntermediateEvent") ||  //$NON-NLS-1$
                 typeName.equals("BPEndEvent") || //$NON-NLS-1$
                 typeName.equals("BPOffPageConnector") ) ) //$NON-NLS-1$
            known = true;
        
        return known;
    }
    
    protected IBPEvent transformNode(String typeName)
    {
        IBPEvent retEvent = null;
        // A null result passes through as null. Any result that is not an event makes the cast
        // throw ClassCastException.
        Object obj = transformElement(typeName); 
        if(obj != null)
            retEvent = (IBPEvent)obj;
        
        return retEvent;
    }
    
   /**
    * Cleanup the connections associated with this flow object and its related objects. 
    */
    public void cleanupRelationships() {
        mFlowObject.cleanupRelationships();        
    }
    
    /**
     * Adds an existing assignment model to this object.
     */
    public void addAssignment(IBPAssignment assignment) {
        mFlowObject.addAssignment(assignment);
    }
    
    /**
     * Gets a list of Assignment elements associated with this object.
     */
    public List<IBPAssignment> getAssignments() {
        return mFlowObject.getAssignments();
    }
    
    /**
     * Creates and returns a new Assignment element, with owner set to this object.
     */
    public IBPAssignment createAssignment() {
        return mFlowObject.createAssignment();
    }
    
    /**
     * Gets the list of lanes owning this object.
     * <returns type="List">Lane</returns>
     * <returns count="*" ordered="false"/>
     */
    public List<IBPLane> getLanes() {
        return mFlowObject.getLanes();
    }

	public IBPPool getPool() 
	{
		return mFlowObject.getPool();
	}

    /**
     * Remove an Assignment element from the list of Assignment elements associated with this object, 
     * and destroys the Assignment element.
     */
    public void removeAssignment(IBPAssignment assignment) {
        mFlowObject.removeAssignment(assignment);
    }
    
    /**
     * Add a category to this object.
     */
    public void addCategory(String category) {
        mFlowObject.addCategory(category);
    }
    
    /**
     * Get the categories associated with this object.
     */
    public List<String> getCategories() {
        return mFlowObject.getCategories();
    }
    
    /**
     * Removes the specified category from this object.
     */
    public void removeCategory(String category) {
        mFlowObject.removeCategory(category);
    }
    
    /**
     * Add element as visible member.
     */
    public void addVisibleMember(INamedElement elem) {
        mFlowObject.addVisibleMember(elem);
    }
    
    /**
     * Create the structure of packages specified by packageStructure parameter, 
     * using a protocol (delimited with ::) for specifying parent-child package structures.
     */
    public IPackage createPackageStructure(String packageStructure, boolean bRemoveProjectNameFromStructure) {
        return mFlowObject.createPackageStructure(packageStructure, bRemoveProjectNameFromStructure);
    }
    
    /**
     * Creates the package structure. Returns both the list of modified packages, and the 
     * package representing the "packageStructure" parameter.
     */
    public ETPairT<List<IElement> , IPackage> createPackageStructure2(String packageStructure, boolean bRemoveProjectNameFromStructure) {
        return mFlowObject.createPackageStructure2(packageStructure, bRemoveProjectNameFromStructure);
    }
    
    /**
     * Get the owned element count.
     */
    public long getOwnedElementCount() {
        return mFlowObject.getOwnedElementCount();
    }
    
    /**
     * Gets all of the owned elements.
     */
    public List<INamedElement> getOwnedElements() {
        return mFlowObject.getOwnedElements();
    }
    
    /**
     * Get the visible members count.
     */
    public long getVisibleMemberCount() {
        return mFlowObject.getVisibleMemberCount();
    }
    
    /**
     * Gets all of the visible members.
     */
    public List<INamedElement> getVisibleMembers() {
        return mFlowObject.getVisibleMembers();
    }
    
    /**
     * Remove element as owned element.
     */
    public void removeElement(IElement elem) {
        mFlowObject.removeElement(elem);
    }
    
    /**
     * Remove element as visible member.
     */
    public void removeVisibleMember(INamedElement elem) {
        mFlowObject.removeVisibleMember(elem);
    }
    
    /**
     * These relationships (association, conversationLink, messageFlow, and sequenceFlow) show how the flow object is associated with other flow objects in the model.
     * Getter for property bpAssociations.
     * <returns type="Association">IBPAssociation</returns>
     * <returns count="*" ordered="false"/>
     */
    public List<IBPAssociation> getBPAssociations() {
        return mFlowObject.getBPAssociations();
    }
    
    /**
     * Gets the message flows involving this object.
     * <returns type="MessageFlow">IBPMessageFlow</returns>
     * <returns count="*" ordered="false"/>
     */
    public List<IBPMessageFlow> getMessageFlows() {
        return mFlowObject.getMessageFlows();
    }
    
    /**
     * Get sequence flows to and from other objects.
     * <returns type="SequenceFlow">IBPSequenceFlow</returns>
     * <returns count="*" ordered="false"/>
     */
    public List<IBPSequenceFlow> getSequenceFlows() {
        return mFlowObject.getSequenceFlows();
    }
    
    /**
     * Get conversation links involving this object.
     * <returns type="ConversationLink">IBPConversationLink</returns>
     * <returns count="*" ordered="false"/>
     */
    public List<IBPConversationLink> getConversationLink() {
        return mFlowObject.getConversationLink();
    }
    
    
    /**
     * Get all incoming relationships.
     * <returns type="ConnectingObject">IBPConnectingObject</returns>
     * <returns count="*" ordered="false"/>
     */
    public List<IBPConnectingObject> getAllIncomingRelationships() {
        return mFlowObject.getAllIncomingRelationships();
    }
    
    /**
     * Get all outgoing relationships.
     * <returns type="ConnectingObject">IBPConnectingObject</returns>
     * <returns count="*" ordered="false"/>
     */
    public List<IBPConnectingObject> getAllOutgoingRelationships() {
        return mFlowObject.getAllOutgoingRelationships();
    }
    /**
     * Add the provided connection to the source collection.
     */
    public void addSource(IBPConnectingObject connection) {
        mFlowObject.addSource(connection);
    }
    /**
     * Remove the provided connection from the source collection.
     */
    public void removeSource(IBPConnectingObject connection) {
        mFlowObject.removeSource(connection);
    }
    /**
     * Add the provided connection to the target collection.
     */
    public void addTarget(IBPConnectingObject connection) {
        mFlowObject.addTarget(connection);
    }
    
    /**
     * Remove the provided connection from the target colletion.
     */
    public void removeTarget(IBPConnectingObject connection) {
        mFlowObject.removeTarget(connection);
    }
    
	public boolean isDocked()
	{
		// Docked means the dockedId attribute is set and non-empty.
		return !StringUtilities.isNullOrEmpty(getDockedId());
	}

	public void setDockedID(String dockedID)
	{
		setAttributeValue("dockedId", dockedID); //$NON-NLS-1$
	}

	public IVersionableElement getDocked()
	{
		String dockedId = getDockedId();
		// Without a docked id, null is returned and no lookup is made.
		if(isDocked()) {
			return ElementLocator.findByID(dockedId);
		}
		return null;
	}

	/**
	 * Gets the docked Id.
	 * @return The docked ID.
	 */
	private String getDockedId() {
		return getAttributeValue("dockedId"); //$NON-NLS-1$
	}

	/**
	 * Returns true if this is a parallel multiple event.
	 */
	public boolean isParallelMultiple() {
		// Uses the same key as the ParallelMultiple constant. A missing attribute counts as false.
		return getBooleanAttributeValue("ParallelMultiple", false); // NON-NLS-1
	}

	/**
	 * Sets parallel multiple value.
	 */
	public void setParallelMultiple(boolean parallelMultiple) {
		setBooleanAttributeValue("ParallelMultiple", parallelMultiple); // NON-NLS-1
	}

	public boolean isEventOfType(IElement element, String type)
	{
		// The text is mapped with BPEventTriggerType.getEnumFromString and compared to the
		// element's overall trigger type. So Multiple or ParallelMultiple match events that hold
		// several triggers.
		return isEventOfType(element, BPEventTriggerType.getEnumFromString(type));
	}


	
	public boolean isEventOfType(IElement ele, BPEventTriggerType type)
	{
		// Elements that are not events never match.
		if(ele instanceof IBPEvent)
		{
			BPEventTriggerType triggerType = ((IBPEvent)ele).getTriggerType();
			if(type == triggerType)
				return true;
			else
				return false;
		}
		else
			return false;
	}


	
	/**
	 * Escalation and signal events require BPMN 2; off page connectors keep the inherited level.
	 */
	public Compliance getComplianceLevel()
	{
		// Off-page connectors keep the inherited level whatever their trigger.
		if(this instanceof BPOffPageConnector)
			return super.getComplianceLevel();
		else
		{
			// Only a single Escalation or Signal trigger raises the level, since getTriggerType
			// reports Multiple or ParallelMultiple for several triggers.
			if(getTriggerType() == BPEventTriggerType.Escalation
					|| getTriggerType() == BPEventTriggerType.Signal)
				return Compliance.BPMN_2;
			else
				return super.getComplianceLevel();
		}
	}

}
