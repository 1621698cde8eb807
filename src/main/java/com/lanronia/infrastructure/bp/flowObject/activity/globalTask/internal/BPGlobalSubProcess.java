/*
 * Implements the global sub-process kind, which reports GlobalSubProcess and exposes the model
 * elements it contains; ad-hoc, transaction and event behaviour come from BPGlobal.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.globalTask.internal;

import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.flowObject.activity.globalTask.BPGlobalType;
import com.lanronia.infrastructure.bp.flowObject.activity.globalTask.IBPGlobalSubProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;

import java.util.List;

public class BPGlobalSubProcess 
	extends BPGlobal 
	implements IBPGlobalSubProcess
{
	//------------------------------------------------------------------------

	@Override
	public BPGlobalType getSubProcessType() 
	{
		return BPGlobalType.GlobalSubProcess; 
	}

	@Override
	public List<IBPRootType> getGraphicalElements() 
	{
		ElementCollector<IBPRootType> collector = new ElementCollector<IBPRootType>();
		// Collects the IBPRootType children of this element directly, with no wrapper tag, unlike
		// the property maps of BPGlobalProcess.
		return collector.retrieveChildrenOfTypeAsCollection(this, IBPRootType.class);
		
	}
	
	//------------------------------------------------------------------------

}
