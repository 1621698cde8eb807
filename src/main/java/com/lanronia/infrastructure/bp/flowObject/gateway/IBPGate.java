/*
 * Describes one gate of a gateway: a namespace that points to a single outgoing sequence flow and
 * holds a list of assignments. Gateways find their default gate by looking at each gate's outgoing
 * flow.
 */
package com.lanronia.infrastructure.bp.flowObject.gateway;

import com.lanronia.infrastructure.bp.IBPAssignment;
import com.lanronia.infrastructure.bp.IBPType;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;

import java.util.List;

public interface IBPGate extends IBPType, INamespace {
	
	public IBPSequenceFlow getOutgoingSequenceFlow();
	
	public void setOutgoingSequenceFlow(IBPSequenceFlow flow);

	public void addAssignment(IBPAssignment assignment);
	
	public void removeAssignment(IBPAssignment assignment);
	
	public List<IBPAssignment> getAssignments();
	
}
