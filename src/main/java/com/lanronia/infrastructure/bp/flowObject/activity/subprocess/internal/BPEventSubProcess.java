/*
 * Models an event sub-process that reports the embedded type, so the shared category logic treats
 * it as embedded. It lists its child root-type elements as graphical elements the same way the
 * embedded class does.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal;

import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.BPSubProcessType;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPEmbeddedSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;

import java.util.List;

/**
 * Implements an event sub-process.
 */
public class BPEventSubProcess extends BPSubProcess implements
		IBPEmbeddedSubProcess,IBPSubProcess {

	public BPEventSubProcess() {
		super();
	}
	
	/**
	 * Returning Embedded sends getSubProcessCategory down its embedded branch, so this class reads
	 * as Event only when triggeredByEvent is true and no Call category is stored.
	 */
	public BPSubProcessType getSubProcessType() {
		return BPSubProcessType.Embedded;
	}
	
	public List<IBPRootType> getGraphicalElements() {
		ElementCollector<IBPRootType> collector = new ElementCollector<IBPRootType>();
		return collector.retrieveChildrenOfTypeAsCollection(this,
				IBPRootType.class);
	}	

}
