package com.lanronia.cmshared.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.coreapplication.IDependentElementCleanupMgr;
import com.lanronia.infrastructure.support.DependentElementCleanupMgr;

public class CMDependentElementCleanupMgr extends DependentElementCleanupMgr implements IDependentElementCleanupMgr
{
	/**
	 * 
	 * Perform cleanup of sources/target relationships as well as removal of elements from other data structures. 
	 */
	@Override
	public void performDependentElementCleanup(IVersionableElement deletingElement)
	{
		// Passes the CM combined factory so that relations from both the CM and the general
		// factories are covered when the element is deleted.
		super.performDependentElementCleanup(deletingElement, new CMCombinedRelationFactory());
	}
}
