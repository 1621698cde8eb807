/*
 * Implements a business process data object as a structure Artifact, keeping its state, flags and
 * input/output type as named string attributes and its properties as child elements. Lane, pool,
 * category and connection calls are forwarded unchanged to the BPArtifact helper in mArtifact.
 * Setting the data object type stores the enum name and then notifies BPDataObjectEventDispatcher.
 * Any stored type other than None raises the reported compliance to BPMN 2.
 */
package com.lanronia.infrastructure.bp.artifact.internal;

import com.lanronia.infrastructure.bp.IBPProperty;
import com.lanronia.infrastructure.bp.artifact.IBPDataObject;
import com.lanronia.infrastructure.bp.artifact.modelEvent.BPDataObjectEventDispatcher;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPConversationLink;
import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.TypedFactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.structure.Artifact;
import com.lanronia.infrastructure.core.metamodel.structure.Compliance;

import java.util.List;

public class BPDataObject extends Artifact implements IBPDataObject {

	/**
	 * Attribute keys for the stored values; getters and setters must use the same key, or a value
	 * written by one is never read by the other.
	 */
	public static final String STATE = "state";
	public static final String REQUIRED_FOR_START = "requiredForStart";
	public static final String PRODUCED_AT_COMPLETION = "producedAtCompletion";
	public static final String DATA_OBJECT_TYPE = "dataObjectType";
	public static final String IS_COLLECTION_DATAOBJECT = "isCollectionDataObject";
	
	/**
	 * Helper that supplies the shared artifact behaviour, since this class already extends
	 * Artifact and cannot also extend BPArtifact.
	 */
	protected BPArtifact mArtifact = new BPArtifact();
	
	public BPDataObject() {
		// Hands this data object to the helper before any delegated call can run.
		mArtifact.setAggregateClass(this);
	}
	
	public String getState() {
		return getAttributeValue(STATE);
	}
	
	public void setState(String state) {
		setAttributeValue(STATE, state);
	}
	
	public void addProperty(IBPProperty property) {
		// Properties are ordinary children added through the generic addElement, so getProperties
		// finds them by filtering children on IBPProperty.
		addElement(property);
	}
	
	public void removeProperty(IBPProperty property) {
		removeElement(property);
	}
	
	public List<IBPProperty> getProperties() {
		ElementCollector<IBPProperty> collector = new ElementCollector<IBPProperty>();
		// Builds a new list on each call from the current children that are IBPProperty instances,
		// so properties added later appear on the next call.
		return collector.retrieveChildrenOfTypeAsCollection(this, IBPProperty.class);
	}

	public boolean getRequiredForStart() {
		// Passes true as the fallback here and for producedAtCompletion, while the collection flag
		// passes false.
		return getBooleanAttributeValue(REQUIRED_FOR_START, true);
	}

	public void setRequiredForStart(boolean required) {
		setBooleanAttributeValue(REQUIRED_FOR_START, required);
	}

	public boolean getProducedAtCompletion() {
		return getBooleanAttributeValue(PRODUCED_AT_COMPLETION, true);
	}

	public void setProducedAtCompletion(boolean produced) {
		 setBooleanAttributeValue(PRODUCED_AT_COMPLETION, produced);
	}

	public List<IBPLane> getLanes() {
		// The helper's getLanes builds a fresh list holding at most one lane, and it is empty when
		// no lane owner is found; getPool may return null.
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
		// Creates the property by the type name "BPProperty" but does not attach it; pass the
		// result to addProperty to make it a child.
		return ret.createType("BPProperty");
	}
	
	/** Returns the input or output type of this data object, None when not set */
	public BPDataObjectType getDataObjectType(){
		BPDataObjectType retVal = BPDataObjectType.None;
		String dataObjectType = getAttributeValue(DATA_OBJECT_TYPE);
		// Example: a stored "Input" yields Input, while null or "" keeps None; valueOf is
		// case-sensitive and throws IllegalArgumentException for text that is not an exact
		// constant name, unlike BPDataObjectType.safeValueOf.
		if(dataObjectType!=null && dataObjectType.length()>0){
			retVal = BPDataObjectType.valueOf(dataObjectType);
		}
		
		return retVal;
	}
	
	public void setDataObjectType(BPDataObjectType type){
		// Stores name() so the exact-name valueOf in getDataObjectType reads it back; a null type
		// throws NullPointerException here before anything is stored.
		setAttributeValue(DATA_OBJECT_TYPE, type.name());
		// Fired after the attribute is written, so listeners that call getDataObjectType see the
		// new value.
		BPDataObjectEventDispatcher.INSTANCE.fireDataObjectTypeSet(this, type);
	}

	public boolean getIsCollectionDataObject() {
		return getBooleanAttributeValue(IS_COLLECTION_DATAOBJECT, false);
	}

	public void setIsCollectionDataObject(boolean isCollectionDataObjType) {
		setBooleanAttributeValue(IS_COLLECTION_DATAOBJECT, isCollectionDataObjType);
	}
	
	public Compliance getComplianceLevel(){
		// Example: Input, Output or any collection type gives BPMN_2, while None defers to the
		// Artifact superclass.
		if(getDataObjectType()!=BPDataObjectType.None)
			return Compliance.BPMN_2;
		
		return super.getComplianceLevel();
	}
}
