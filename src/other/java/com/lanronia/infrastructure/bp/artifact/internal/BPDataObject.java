/*
 * Implements a business-process data object on top of the structural Artifact element. State and
 * the two start/completion flags are stored as named attributes, and properties are stored as
 * owned child elements. Every IBPArtifact operation (lanes, pool, categories, source and target
 * connections) is forwarded to an internal BPArtifact delegate, which the constructor hands this
 * object. createProperty only builds a property through a typed factory; it becomes a child only
 * through addProperty.
 */
package com.lanronia.infrastructure.bp.artifact.internal;

import com.lanronia.infrastructure.bp.IBPProperty;
import com.lanronia.infrastructure.bp.artifact.IBPDataObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.TypedFactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.structure.Artifact;

import java.util.List;

public class BPDataObject extends Artifact implements IBPDataObject {
    /**
     * Attribute keys under which the values are stored. Renaming one changes which stored
     * attribute is read and written.
     */
    public static final String STATE = "state";
    public static final String REQUIRED_FOR_START = "requiredForStart";
    public static final String PRODUCED_AT_COMPLETION = "producedAtCompletion";
    /**
     * Delegate that carries the IBPArtifact behaviour. Java allows one superclass and this class
     * already extends Artifact, so it holds a BPArtifact instead of extending it.
     */
    protected BPArtifact mArtifact = new BPArtifact();

    public BPDataObject() {
        // Gives the delegate this object as its aggregate before any forwarded call can reach it.
        this.mArtifact.setAggregateClass(this);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPDataObject
    public String getState() {
        return getAttributeValue(STATE);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPDataObject
    public void setState(String state) {
        setAttributeValue(STATE, state);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPDataObject
    public void addProperty(IBPProperty property) {
        // Properties are ordinary owned elements, so getProperties finds them by filtering
        // children by type rather than through a dedicated list.
        addElement(property);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPDataObject
    public void removeProperty(IBPProperty property) {
        removeElement(property);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPDataObject
    public List<IBPProperty> getProperties() {
        // A fresh collector on each call builds the list from the current children of type
        // IBPProperty, so it reflects adds and removes made since the last call.
        ElementCollector<IBPProperty> ec = new ElementCollector<>();
        return ec.retrieveChildrenOfTypeAsCollection(this, IBPProperty.class);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPDataObject
    public boolean getRequiredForStart() {
        // The second argument is the fallback when the attribute was never set, so a new data
        // object counts as required for start.
        return getBooleanAttributeValue(REQUIRED_FOR_START, true);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPDataObject
    public void setRequiredForStart(boolean requiredForStart) {
        setBooleanAttributeValue(REQUIRED_FOR_START, requiredForStart);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPDataObject
    public boolean getProducedAtCompletion() {
        // Also defaults to true when unset, so a new data object counts as produced at completion.
        return getBooleanAttributeValue(PRODUCED_AT_COMPLETION, true);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPDataObject
    public void setProducedAtCompletion(boolean producedAtCompletion) {
        setBooleanAttributeValue(PRODUCED_AT_COMPLETION, producedAtCompletion);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public List<IBPLane> getLanes() {
        // Lane and pool lookups use the delegate's owner search, so lanes come back as a list of
        // at most one element.
        return this.mArtifact.getLanes();
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public IBPPool getPool() {
        return this.mArtifact.getPool();
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public void addCategory(String category) {
        this.mArtifact.addCategory(category);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public void addSource(IBPConnectingObject connection) {
        this.mArtifact.addSource(connection);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public void addTarget(IBPConnectingObject connection) {
        this.mArtifact.addTarget(connection);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public List<IBPConnectingObject> getAllIncomingRelationships() {
        return this.mArtifact.getAllIncomingRelationships();
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public List<IBPConnectingObject> getAllOutgoingRelationships() {
        return this.mArtifact.getAllOutgoingRelationships();
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public List<IBPAssociation> getBPAssociations() {
        return this.mArtifact.getBPAssociations();
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public List<IBPMessageFlow> getMessageFlows() {
        return this.mArtifact.getMessageFlows();
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public List<IBPSequenceFlow> getSequenceFlows() {
        return this.mArtifact.getSequenceFlows();
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public List<String> getCategories() {
        return this.mArtifact.getCategories();
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public void removeCategory(String category) {
        this.mArtifact.removeCategory(category);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public void removeSource(IBPConnectingObject connection) {
        this.mArtifact.removeSource(connection);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public void removeTarget(IBPConnectingObject connection) {
        this.mArtifact.removeTarget(connection);
    }

    /**
     * Creates an unattached property through the typed factory by the type name "BPProperty". It
     * is not a child of this data object until passed to addProperty.
     */
    public IBPProperty createProperty() {
        TypedFactoryRetriever<IBPProperty> ret = new TypedFactoryRetriever<>();
        return (IBPProperty) ret.createType("BPProperty");
    }
}
