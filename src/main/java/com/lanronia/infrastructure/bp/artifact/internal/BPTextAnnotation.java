/*
 * Implements the text annotation as a structure Comment that also meets the artifact interface.
 * All of its artifact methods, including categories, connections, lane and pool lookup, pass
 * unchanged to the BPArtifact helper in mArtifact. This follows the same delegation pattern used
 * by BPDataObject, BPGroup and BPMessageItem.
 */
package com.lanronia.infrastructure.bp.artifact.internal;

import com.lanronia.infrastructure.bp.artifact.IBPTextAnnotation;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPConversationLink;
import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.structure.Comment;

import java.util.List;

public class BPTextAnnotation extends Comment implements IBPTextAnnotation {

	/**
	 * Helper that supplies artifact behaviour, since this class extends Comment rather than
	 * BPArtifact.
	 */
	protected BPArtifact mArtifact = new BPArtifact();
	
	public BPTextAnnotation() {
		// Hands this annotation to the helper before any delegated call can run.
		mArtifact.setAggregateClass(this);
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

	public List<IBPMessageFlow> getMessageFlows() {
		return mArtifact.getMessageFlows();
	}

	public List<IBPConversationLink> getConversationLink() {
		return mArtifact.getConversationLink();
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
	
	public List<IBPLane> getLanes() {
		// Returns a new list with at most one lane, and it is empty when the helper finds no lane
		// owner.
		return mArtifact.getLanes();
	}

	public IBPPool getPool() {
		// May return null when no pool owner is found.
		return mArtifact.getPool();
	}
}
