package com.lanronia.infrastructure.bp.flowObject.activity.subprocess;

import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.internal.BPAdHocOrdering;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

import java.util.List;

/**
 *	
 * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess
 * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess
 * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPEmbeddedSubProcess
 */
public interface IBPEmbeddedSubProcess extends com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess
{
	/**
	 * Retrieves the graphical elements contained within this sub-process
	 * @return collection of graphical elements
	 */
	public List<IBPRootType> getGraphicalElements();	

	/**
	 * Gets the adHoc flag associated with this sub process.
	 * @return boolean - true if this sub-process is ad hoc
	 */		
	public boolean getAdHoc();

	/**
	 * Sets the adHoc flag associated with this sub-process.
	 * @param adHoc  = boolean - true if this sub-process is ad hoc
	 */		
	public void setAdHoc(boolean adHoc);

	/**
	 * Gets the adHocOrdering associated with this sub process.
	 * @return BPAdHocOrdering - the ordering of this ad-hoc sub-process (default = Parallel)
	 */		
	public BPAdHocOrdering getAdHocOrdering();

	/**
	 * Sets the adHocOrdering associated with this sub-process.
	 * @param adHocOrdering  = BPAdHocOrdering - the ordering of the ad-hoc sub-process
	 */		
	public void setAdHocOrdering(BPAdHocOrdering adHocOrdering);

	/**
	 * Gets the adHocCompletionCondition associated with this sub-process.
	 * @return IExpression - the condition (if any) for completing this ad-hoc sub-process
	 */		
	public IExpression getAdHocCompletionCondition();

	/**
	 * Sets the adHocCompletionCondition associated with this sub-process.
	 * @param adHocCompletionCondition  = IExpression - the condition for completing this ad-hoc sub-process
	 */		
	public void setAdHocCompletionCondition(IExpression 
		adHocCompletionCondition);

}
