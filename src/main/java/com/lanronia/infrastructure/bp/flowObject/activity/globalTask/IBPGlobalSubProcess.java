/*
 * Contract for a global sub-process: the root-type elements it contains, plus the ad-hoc flag,
 * ordering and completion condition, which BPGlobal implements for both global kinds.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.globalTask;

import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.internal.BPAdHocOrdering;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

import java.util.List;

public interface IBPGlobalSubProcess 
	extends IBPGlobal 
{
	public List<IBPRootType> getGraphicalElements();
	public boolean getAdHoc();
	public void setAdHoc(boolean value);
	public BPAdHocOrdering getAdHocOrdering();
	public void setAdHocOrdering(BPAdHocOrdering order);
	public IExpression getAdHocCompletionCondition();
	public void setAdHocCompletionCondition(IExpression adHocCompletionCondition);
	
}
