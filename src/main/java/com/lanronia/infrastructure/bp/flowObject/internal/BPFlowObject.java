/*
 * Business-process flow object that owns assignments as child elements and finds its pool and lane
 * by walking up its owners. Assignments are built through createAssignment and become children
 * only after addAssignment. Deleting the object also deletes the flows it is source or target of,
 * after the inherited cleanup has run.
 */
package com.lanronia.infrastructure.bp.flowObject.internal;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.bp.IBPAssignment;
import com.lanronia.infrastructure.bp.flowObject.IBPFlowObject;
import com.lanronia.infrastructure.bp.internal.BPRootType;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IFlow;
import com.lanronia.infrastructure.core.metamodel.core.foundation.OwnerRetriever;

import java.util.List;

public class BPFlowObject extends BPRootType implements IBPFlowObject {
	
	@Override
	public void addAssignment(IBPAssignment assignment) {
		addElement(assignment);
	}
	
	@Override
	public void removeAssignment(IBPAssignment assignment) {
		removeElement(assignment);
	}
	
	@Override
	public List<IBPAssignment> getAssignments() {
		ElementCollector<IBPAssignment> collector = new ElementCollector<>();
		// Collects the children that implement the assignment type, so only assignments added
		// through addAssignment appear here.
		return collector.retrieveChildrenOfTypeAsCollection(this, IBPAssignment.class);
	}
			
	@Override
	public IBPPool getPool() {
		return OwnerRetriever.getOwnerByType(this, IBPPool.class);
	}

	@Override
	public List<IBPLane> getLanes() {
		// The list holds at most one lane: the owner of lane type that OwnerRetriever finds. With
		// no such owner the list is empty, not null.
		List<IBPLane> lanes = new ETArrayList<>();
		IBPLane lane = OwnerRetriever.getOwnerByType(this, IBPLane.class);
		if (lane != null) {
			lanes.add(lane);
		}
		return lanes;
	}
	
	@Override
	public IBPAssignment createAssignment() {
		IBPAssignment assignment = null;
		FactoryRetriever ret = FactoryRetriever.instance();
		// The factory builds the object by type name, and instanceof guards the cast, so a null or
		// different object makes the method return null. The new assignment copies this object's
		// nature but is not yet added as a child.
		Object obj = ret.createType("BPAssignment", null);
		if (obj instanceof IBPAssignment) {
			assignment = (IBPAssignment)obj;
			assignment.setNature(getNature());
		}
		return assignment;
	}
	
	@Override
	public void cleanupRelationships() {
		// The inherited cleanup runs first, then the source and target flows are deleted.
		super.cleanupRelationships();
		deleteFlowRelationships();
	}
	
	private void deleteFlowRelationships() {
		List<IFlow> flows = getSourceFlows();
		if (flows != null && flows.size() > 0) {
			for (int i = 0; i < flows.size(); i++) {				
				flows.get(i).delete();	
			}
		}
		flows = getTargetFlows();
		if (flows != null && flows.size() > 0) {
			for (int i = 0; i < flows.size(); i++) {				
				flows.get(i).delete();	
			}
		}
	}
	
}
