/*
 * Marks a sub-process as the embedded kind and collects its child elements of the root type as its
 * graphical elements. It raises the compliance level to BPMN 2 for event-triggered or compensation
 * sub-processes and otherwise defers to the inherited check on stored call categories.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal;

import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.BPSubProcessType;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPEmbeddedSubProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.structure.Compliance;

import java.util.List;

/**
 * Implements the embedded sub-process type.
 */
public class BPEmbeddedSubProcess extends BPSubProcess implements
		IBPEmbeddedSubProcess {

	public BPSubProcessType getSubProcessType() {
		return BPSubProcessType.Embedded;
	}

	public List<IBPRootType> getGraphicalElements() {
		ElementCollector<IBPRootType> collector = new ElementCollector<IBPRootType>();
		return collector.retrieveChildrenOfTypeAsCollection(this,
				IBPRootType.class);
	}
	
	/**
	 * Either flag alone is enough. With both false, a stored Call or Reusable_Call category still
	 * yields BPMN 2 through the inherited method.
	 */
	public Compliance getComplianceLevel() {
		if (getTriggeredByEvent() || isCompensation()) {
			return Compliance.BPMN_2;
		}
		return super.getComplianceLevel();
	}

}
