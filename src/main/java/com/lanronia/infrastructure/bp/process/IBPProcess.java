package com.lanronia.infrastructure.bp.process;

import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;

/**
 * A business process: the namespace that owns the flow objects drawn in the lanes of its pool. Its
 * name is kept in step with its pool's.
 */
public interface IBPProcess extends IBPRootType, INamespace, INameSyncElement
{
}
