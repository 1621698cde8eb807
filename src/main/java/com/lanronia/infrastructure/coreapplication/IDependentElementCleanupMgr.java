package com.lanronia.infrastructure.coreapplication;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

/**
 * Registered on the core product; cleans up the elements that depend on an element being deleted.
 */
public interface IDependentElementCleanupMgr
{
	void performDependentElementCleanup(IVersionableElement deletingElement);
}
