/*
 * Represents a sub-process whose contents sit inside it. It reports the Embedded type and exposes
 * its child model elements as graphical elements, and inherits the ad-hoc, transaction and
 * completion-condition handling from BPSubProcess.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal;

import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.BPSubProcessType;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPEmbeddedSubProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;

import java.util.List;

/**
 * Concrete implementation of IBPEmbeddedSubProcess
 * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPEmbeddedSubProcess
 */
public class BPEmbeddedSubProcess extends BPSubProcess
  implements IBPEmbeddedSubProcess{

	public BPEmbeddedSubProcess()
	{
		
	}

	/**
	 * Retrieves the BPSubProcessType for this subProcess.
	 * @return BPSubProcessType - the type of this subProcess
	 */		
	public BPSubProcessType getSubProcessType()
	{
		return BPSubProcessType.Embedded;
	}
	
	/**
	 * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPEmbeddedSubProcess.getGraphicalElements
	 */	
	public List<IBPRootType> getGraphicalElements()
	{
	  ElementCollector<IBPRootType> elementCollector = new ElementCollector<IBPRootType>();
	  // Collects every child that is an IBPRootType, with no node-name filter, so any such child
	  // counts as a graphical element.
	  return elementCollector.retrieveChildrenOfTypeAsCollection(
	    this, IBPRootType.class);
	}

}
