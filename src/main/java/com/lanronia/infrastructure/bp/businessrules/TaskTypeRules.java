/*
 * Works out which task types a task may switch to based on its message flows. A task starts with
 * every BPTaskType. Incoming message flow removes Send, outgoing removes Receive, and any message
 * flow also removes Script, Manual and None.
 */
package com.lanronia.infrastructure.bp.businessrules;

import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTaskType;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class TaskTypeRules {

	public List<BPTaskType> getAllowedTypes(BPTask task) {
		// Copied into a LinkedList because the list from Arrays.asList has a fixed size, and
		// remove would throw UnsupportedOperationException.
		List<BPTaskType> allowedTypes = new LinkedList<BPTaskType>(getAllTypes());
		boolean flowFound = false;
		if(containsMessageFlow(task.getAllIncomingRelationships())) {
			allowedTypes.remove(BPTaskType.Send);
			flowFound = true;
		}
		if(containsMessageFlow(task.getAllOutgoingRelationships())) {
			allowedTypes.remove(BPTaskType.Receive);
			flowFound = true;
		}
		// Example: a task with only an incoming message flow loses Send, Script, Manual and None
		// but keeps Receive.
		if(flowFound) {
			allowedTypes.remove(BPTaskType.Script);
			allowedTypes.remove(BPTaskType.Manual);
			allowedTypes.remove(BPTaskType.None);
		}
		return allowedTypes;
	}

	private boolean containsMessageFlow(List<IBPConnectingObject> incoming) {
		for(IBPConnectingObject flow : incoming) {
			if(flow instanceof IBPMessageFlow) {
				return true;
			}
		}
		return false;
	}

	private List<BPTaskType> getAllTypes() {
		return Arrays.asList(BPTaskType.values());
	}
}
