package com.lanronia.infrastructure.coreapplication;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

/**
 * Cleans up or moves the diagrams owned by model elements. Only GUI products have one.
 */
public interface IDiagramCleanupManager
{
	void cleanupOwnedDiagrams(IVersionableElement pElementBeingDeleted);

	void cleanupOwnedAndNestedDiagrams(IVersionableElement pElementBeingDeleted);

	void moveOwnedAndNestedDiagrams(IVersionableElement pFromProject,
			IVersionableElement pToProject,
			IVersionableElement pElementBeingMoved);
}
