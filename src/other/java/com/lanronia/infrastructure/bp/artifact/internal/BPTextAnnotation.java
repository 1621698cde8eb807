/*
 * Implements a business-process text annotation as a Comment element that also satisfies
 * IBPArtifact. It has no state or logic of its own. Categories, source and target connections, the
 * relationship getters, and lane and pool lookup are all forwarded unchanged to an internal
 * BPArtifact delegate. The constructor gives the delegate this annotation before any call can
 * reach it.
 */
package com.lanronia.infrastructure.bp.artifact.internal;

import com.lanronia.infrastructure.bp.artifact.IBPTextAnnotation;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.structure.Comment;

import java.util.List;

public class BPTextAnnotation extends Comment implements IBPTextAnnotation {
    /**
     * Held as a field because the class already extends Comment and cannot also extend BPArtifact.
     */
    protected BPArtifact mArtifact = new BPArtifact();

    public BPTextAnnotation() {
        // Gives the delegate this annotation as its aggregate; the forwarding methods below all
        // rely on this one instance.
        this.mArtifact.setAggregateClass(this);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public void addCategory(String category) {
        this.mArtifact.addCategory(category);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public void addSource(IBPConnectingObject connection) {
        // Adding and removing sources and targets, and reading relationships back, all go to the
        // same delegate object.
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

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public List<IBPLane> getLanes() {
        // Lane lookup uses the delegate's OwnerRetriever search, giving a list of at most one
        // lane, or an empty list when no lane owns the annotation.
        return this.mArtifact.getLanes();
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public IBPPool getPool() {
        return this.mArtifact.getPool();
    }
}
