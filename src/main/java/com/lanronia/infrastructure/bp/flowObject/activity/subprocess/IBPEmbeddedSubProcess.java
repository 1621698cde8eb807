package com.lanronia.infrastructure.bp.flowObject.activity.subprocess;

import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.internal.BPAdHocOrdering;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

import java.util.List;

/**
 * Defines the interface for embedded sub-processes. An embedded sub-process is a
 * collection of graphical elements.
 */
public interface IBPEmbeddedSubProcess extends IBPSubProcess {
	
	/**
	 * Returns the graphical elements contained in this subprocess
	 */
	public List<IBPRootType> getGraphicalElements();
	/**
	 * Gets whether the Embedded sub-process is Ad hoc
	 */	
	public boolean getAdHoc();

	/**
	 * Sets whether the Embedded sub-process is Ad hoc or not
	 * 
	 * @param adHoc
	 */
	public void setAdHoc(boolean adHoc);

	/**
	 * Gets a BPAdHocOrdering enum. If no such ordering is set , this method
	 * returns BPAdHocOrdering.Parallel by default
	 * 
	 * @return
	 */
	public BPAdHocOrdering getAdHocOrdering();

	/**
	 * Set the ordering of the embeded sub-process
	 * 
	 * @param adHocOrdering
	 */
	public void setAdHocOrdering(BPAdHocOrdering adHocOrdering);

	/**
	 * Gets the condition for exiting ad hoc loops within an embedded sub-process
	 * @return
	 */
	public IExpression getAdHocCompletionCondition();

	/**
	 * sets the condition for exiting ad hoc loops within an embedded subprocess
	 * @param expression
	 */
	public void setAdHocCompletionCondition(IExpression expression);

}
