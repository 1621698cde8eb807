/*
 * Implements the message item as an ActivityNode, keeping its state and message item type as named
 * attributes and its properties as child elements. Artifact behaviour such as lanes, pool,
 * categories and connections is forwarded to a BPArtifact helper, and assignments go to a separate
 * BPFlowObject helper. The type is read back from its stored enum name and defaults to Initiating.
 * Compliance is always reported as BPMN 2, whatever is stored.
 */
package com.lanronia.infrastructure.bp.artifact.internal;

import com.lanronia.infrastructure.bp.IBPAssignment;
import com.lanronia.infrastructure.bp.IBPProperty;
import com.lanronia.infrastructure.bp.artifact.IBPMessageItem;
import com.lanronia.infrastructure.bp.artifact.modelEvent.BPMessageItemEventDispatcher;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPConversationLink;
import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.internal.BPFlowObject;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.common.commonactivities.ActivityNode;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.TypedFactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.structure.Compliance;

import java.util.List;

public class BPMessageItem extends ActivityNode implements IBPMessageItem {

	/**
	 * Attribute keys shared by the getters and setters below; the type lives under "messageType",
	 * not under a key named after the method.
	 */
	public static final String STATE = "state";
	public static final String MESSAGE_TYPE = "messageType";
	
	/**
	 * Helper for artifact behaviour, needed because this class extends ActivityNode.
	 */
	protected BPArtifact mArtifact = new BPArtifact();
	/**
	 * Separate helper that receives assignments through addAssignment.
	 */
	protected BPFlowObject mFlowObject = new BPFlowObject();
	
	public BPMessageItem() {
		// Hands this message item to the artifact helper before any delegated call runs.
		mArtifact.setAggregateClass(this);
	}
	
	public String getState() {
		return getAttributeValue(STATE);
	}
	
	public void setState(String state) {
		setAttributeValue(STATE, state);
	}
	
	public void addProperty(IBPProperty property) {
		// Properties are plain children, found again by getProperties through a type filter on
		// IBPProperty.
		addElement(property);
	}
	
	public void removeProperty(IBPProperty property) {
		removeElement(property);
	}
	
	public List<IBPProperty> getProperties() {
		ElementCollector<IBPProperty> collector = new ElementCollector<IBPProperty>();
		// Builds a new list on each call from the current IBPProperty children.
		return collector.retrieveChildrenOfTypeAsCollection(this, IBPProperty.class);
	}

	public List<IBPLane> getLanes() {
		// The helper returns a fresh list with at most one lane, empty when no lane owner is
		// found.
		return mArtifact.getLanes();
	}

	public IBPPool getPool() {
		return mArtifact.getPool();
	}

	public void addCategory(String value) {
		mArtifact.addCategory(value);
	}

	public void addSource(IBPConnectingObject connectingObject) {
		mArtifact.addSource( connectingObject);
	}

	public void addTarget(IBPConnectingObject connectingObject) {
		mArtifact.addTarget( connectingObject);
	}

	public List<IBPConnectingObject> getAllIncomingRelationships() {
		return mArtifact.getAllIncomingRelationships();
	}

	public List<IBPConnectingObject> getAllOutgoingRelationships() {
		return mArtifact.getAllOutgoingRelationships();
	}

	public List<IBPAssociation> getBPAssociations() {
		return mArtifact.getBPAssociations();
	}

	public List<IBPConversationLink> getConversationLink() {
		return mArtifact.getConversationLink();
	}

	public List<IBPMessageFlow> getMessageFlows() {
		return mArtifact.getMessageFlows();
	}

	public List<IBPSequenceFlow> getSequenceFlows() {
		return mArtifact.getSequenceFlows();
	}

	public List<String> getCategories() {
		return mArtifact.getCategories();
	}

	public void removeCategory(String value) {
		mArtifact.removeCategory(value);
	}

	public void removeSource(IBPConnectingObject connectingObject) {
		mArtifact.removeSource(connectingObject);
	}

	public void removeTarget(IBPConnectingObject connectingObject) {
		mArtifact.removeTarget(connectingObject);
	}

	public IBPProperty createProperty(){
		TypedFactoryRetriever<IBPProperty> ret = new TypedFactoryRetriever<IBPProperty>();
		// Creates the property by the type name "BPProperty" without attaching it; call
		// addProperty to make it a child.
		return ret.createType("BPProperty");
	}
	
	public BPMessageItemType getMessageItemType(){

		// Defaults to Initiating when no type is stored
		BPMessageItemType retVal = BPMessageItemType.Initiating;
		
		String messageItemType = getAttributeValue(MESSAGE_TYPE);
		// Example: a stored "NonInitiating" gives NonInitiating, while null or "" keeps
		// Initiating; valueOf needs the exact constant name and throws IllegalArgumentException
		// otherwise.
		if(messageItemType!=null && messageItemType.length()>0)
			retVal = BPMessageItemType.valueOf(messageItemType);
		
		return retVal;
		
	}
	
	public void setMessageItemType(BPMessageItemType messageItemType){
		// Stores name() so getMessageItemType reads it back with valueOf; a null argument throws
		// NullPointerException before anything is stored.
		setAttributeValue(MESSAGE_TYPE, messageItemType.name());
		// Listeners are notified only after the attribute is written.
		BPMessageItemEventDispatcher.INSTANCE.fireMessageItemTypeSet(this, messageItemType);
		BPMessageItemEventDispatcher.INSTANCE.fireMessageItemTypeSet(this, messageItemType);
	}
	
	
	public void addAssignment(IBPAssignment assignment) {
		// Assignments are kept by the flow object helper, not as children of this item.
		mFlowObject.addAssignment(assignment);		
	}
	
	public Compliance getComplianceLevel(){
		// Constant result, unlike BPDataObject, which checks its stored type.
		return Compliance.BPMN_2;
	}

}
